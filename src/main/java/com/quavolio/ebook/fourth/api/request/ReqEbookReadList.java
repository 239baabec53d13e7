/*
 * Describes a read-list query for one user: a list of ebook ids, a date split into year, month and
 * day strings, and a read status. There is no setData, so each field is set on its own, and
 * strings that are never set stay null.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqEbookReadList extends ReqBaseObject {
    public int userNo;
    /**
     * The setter keeps the caller's list itself, so later edits to that list show up here.
     */
    public java.util.List<String> ebookIdList;
    /**
     * year, month and day are separate Strings, and nothing here parses or checks them.
     */
    public String year;
    public String month;
    public String day;
    public String readStatus;

    public int getUserNo() {
        return userNo;
    }

    public void setUserNo(int userNo) {
        this.userNo = userNo;
    }

    public java.util.List<String> getEbookIdList() {
        return ebookIdList;
    }

    public void setEbookIdList(java.util.List<String> ebookIdList) {
        this.ebookIdList = ebookIdList;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }
}
