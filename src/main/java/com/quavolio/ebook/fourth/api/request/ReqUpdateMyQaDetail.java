/*
 * Holds the update of one entry identified by aplNo: the strings aplTtl, aplDesc, aplGb, aplEml
 * and aplMobNo, plus the int ordNo.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqUpdateMyQaDetail extends ReqBaseObject {
    /**
     * There is no setData here, so each field goes through its own setter. An unset int stays zero
     * and an unset string stays null.
     */
    public int aplNo;
    public String aplTtl;
    public String aplDesc;
    /**
     * ordNo is separate from aplNo. When it is left unset it reads as zero, which cannot be told
     * apart from a real zero.
     */
    public int ordNo;
    public String aplGb;
    public String aplEml;
    public String aplMobNo;

    public int getAplNo() {
        return aplNo;
    }

    public void setAplNo(int aplNo) {
        this.aplNo = aplNo;
    }

    public String getAplTtl() {
        return aplTtl;
    }

    public void setAplTtl(String aplTtl) {
        this.aplTtl = aplTtl;
    }

    public String getAplDesc() {
        return aplDesc;
    }

    public void setAplDesc(String aplDesc) {
        this.aplDesc = aplDesc;
    }

    public int getOrdNo() {
        return ordNo;
    }

    public void setOrdNo(int ordNo) {
        this.ordNo = ordNo;
    }

    public String getAplGb() {
        return aplGb;
    }

    public void setAplGb(String aplGb) {
        this.aplGb = aplGb;
    }

    public String getAplEml() {
        return aplEml;
    }

    public void setAplEml(String aplEml) {
        this.aplEml = aplEml;
    }

    public String getAplMobNo() {
        return aplMobNo;
    }

    public void setAplMobNo(String aplMobNo) {
        this.aplMobNo = aplMobNo;
    }
}
