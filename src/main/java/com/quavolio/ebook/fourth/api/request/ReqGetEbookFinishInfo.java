/*
 * Holds four String values for the route "GetEbookFinishInfo". saleType is one of them, although
 * the download and licence requests hold saleType as an int.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetEbookFinishInfo extends ReqBaseObject {
    public String code;
    public String isSetYn;
    public String saleType;
    public String seriesCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIsSetYn() {
        return isSetYn;
    }

    public void setIsSetYn(String isSetYn) {
        this.isSetYn = isSetYn;
    }

    public String getSaleType() {
        return saleType;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = seriesCode;
    }

    /**
     * Assigns code, isSetYn, saleType and seriesCode in that order. All four are Strings, so a
     * misordered call compiles and sends the values under the wrong names.
     */
    public void setData(String code, String isSetYn, String saleType, String seriesCode) {
        this.code = code;
        this.isSetYn = isSetYn;
        this.saleType = saleType;
        this.seriesCode = seriesCode;
    }
}
