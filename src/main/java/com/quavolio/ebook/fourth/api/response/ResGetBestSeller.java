/*
 * Holds a goods list whose entries are plain String-keyed maps rather than typed objects, so
 * callers look up each value by key and cast it themselves.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResGetBestSeller extends ResYes24BaseObject {
    /**
     * Null until set; the getter returns this same list, so edits made through it change this
     * response.
     */
    public java.util.ArrayList<java.util.Map<String,Object>> goodsList;

    public java.util.ArrayList<java.util.Map<String,Object>> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(java.util.ArrayList<java.util.Map<String,Object>> goodsList) {
        this.goodsList = goodsList;
    }
}
