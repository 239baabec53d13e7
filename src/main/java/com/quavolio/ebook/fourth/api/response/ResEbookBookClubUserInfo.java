/*
 * Holds a user's book-club subscription on top of ResYes24BaseObject: the product name, the start
 * and end times and a use flag, all kept as strings.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResEbookBookClubUserInfo extends ResYes24BaseObject {
    public String goodsNm;
    public String ordStrDts;
    public String ordEndDts;
    /**
     * A text flag, not a boolean, and no value is checked here.
     */
    public String useYn;

    public String getGoodsNm() {
        return goodsNm;
    }

    public void setGoodsNm(String goodsNm) {
        this.goodsNm = goodsNm;
    }

    public String getOrdStrDts() {
        return ordStrDts;
    }

    public void setOrdStrDts(String ordStrDts) {
        this.ordStrDts = ordStrDts;
    }

    public String getOrdEndDts() {
        return ordEndDts;
    }

    public void setOrdEndDts(String ordEndDts) {
        this.ordEndDts = ordEndDts;
    }

    public String getUseYn() {
        return useYn;
    }

    public void setUseYn(String useYn) {
        this.useYn = useYn;
    }
}
