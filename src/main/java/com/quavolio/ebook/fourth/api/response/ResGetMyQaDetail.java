/*
 * Holds one inquiry's detail: its number, a type value, title, body, contact email and mobile
 * number, a linked order number and id, and a list of file entries. Field names are upper-case,
 * and each accessor repeats the name exactly, as in getAPL_NO.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResGetMyQaDetail extends ResYes24BaseObject {
    /**
     * APL_NO and ORD_NO are ints, so either reads 0 when absent, while the String fields read
     * null.
     */
    public int APL_NO;
    public String APL_GB;
    public String APL_TTL;
    public String APL_DESC;
    public String APL_EML;
    public String APL_MOB_NO;
    public int ORD_NO;
    public String ORD_ID;
    /**
     * No accessor covers this list, so it is reached only through the public field. It is null
     * until set.
     */
    public java.util.ArrayList<String> FILE_LIST;

    public int getAPL_NO() {
        return APL_NO;
    }

    public void setAPL_NO(int APL_NO) {
        this.APL_NO = APL_NO;
    }

    public String getAPL_GB() {
        return APL_GB;
    }

    public void setAPL_GB(String APL_GB) {
        this.APL_GB = APL_GB;
    }

    public String getAPL_TTL() {
        return APL_TTL;
    }

    public void setAPL_TTL(String APL_TTL) {
        this.APL_TTL = APL_TTL;
    }

    public String getAPL_DESC() {
        return APL_DESC;
    }

    public void setAPL_DESC(String APL_DESC) {
        this.APL_DESC = APL_DESC;
    }

    public String getAPL_EML() {
        return APL_EML;
    }

    public void setAPL_EML(String APL_EML) {
        this.APL_EML = APL_EML;
    }

    public String getAPL_MOB_NO() {
        return APL_MOB_NO;
    }

    public void setAPL_MOB_NO(String APL_MOB_NO) {
        this.APL_MOB_NO = APL_MOB_NO;
    }

    public int getORD_NO() {
        return ORD_NO;
    }

    public void setORD_NO(int ORD_NO) {
        this.ORD_NO = ORD_NO;
    }
}
