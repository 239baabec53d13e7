/*
 * Holds a list of EbookMyOrder rows, each with an order number, a goods name and an order time
 * kept as text. Values are stored as given, and the list is null until set.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResGetMyOrderList extends ResYes24BaseObject {
    public java.util.ArrayList<EbookMyOrder> orderList;

    public java.util.ArrayList<EbookMyOrder> getOrderList() {
        return orderList;
    }

    public void setOrderList(java.util.ArrayList<EbookMyOrder> orderList) {
        this.orderList = orderList;
    }

    public static class EbookMyOrder {
        /**
         * An int, so a missing number reads as 0. Accessors keep the same spelling, getOderNo and
         * setOderNo.
         */
        public int oderNo;
        public String goodsNm;
        /**
         * Raw text; nothing here parses or checks its format.
         */
        public String ordDts;

        public int getOderNo() {
            return oderNo;
        }

        public void setOderNo(int oderNo) {
            this.oderNo = oderNo;
        }

        public String getGoodsNm() {
            return goodsNm;
        }

        public void setGoodsNm(String goodsNm) {
            this.goodsNm = goodsNm;
        }

        public String getOrdDts() {
            return ordDts;
        }

        public void setOrdDts(String ordDts) {
            this.ordDts = ordDts;
        }
    }
}
