/*
 * Holds a list of EbookMyQa rows: inquiry number, title, processing code and name, and
 * registration time, without body or answer text. The list is null until set, and its getter
 * returns the same list.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResGetMyQaList extends ResYes24BaseObject {
    public java.util.ArrayList<EbookMyQa> qaList;

    public java.util.ArrayList<EbookMyQa> getQaList() {
        return qaList;
    }

    public void setQaList(java.util.ArrayList<EbookMyQa> qaList) {
        this.qaList = qaList;
    }

    /**
     * Shares field names with MyQa in ResGetMyQaDetailList but is a separate type. Moving data
     * between them means copying fields, not casting.
     */
    public static class EbookMyQa {
        public int APL_NO;
        public String APL_TTL;
        /**
         * Code and display name arrive together, and nothing here ties one to the other.
         */
        public String APL_PROC_CODE;
        public String APL_PROC_NM;
        public String REG_DTS;

        public int getAPL_NO() {
            return APL_NO;
        }

        public void setAPL_NO(int APL_NO) {
            this.APL_NO = APL_NO;
        }

        public String getAPL_TTL() {
            return APL_TTL;
        }

        public void setAPL_TTL(String APL_TTL) {
            this.APL_TTL = APL_TTL;
        }

        public String getAPL_PROC_CODE() {
            return APL_PROC_CODE;
        }

        public void setAPL_PROC_CODE(String APL_PROC_CODE) {
            this.APL_PROC_CODE = APL_PROC_CODE;
        }

        public String getAPL_PROC_NM() {
            return APL_PROC_NM;
        }

        public void setAPL_PROC_NM(String APL_PROC_NM) {
            this.APL_PROC_NM = APL_PROC_NM;
        }

        public String getREG_DTS() {
            return REG_DTS;
        }

        public void setREG_DTS(String REG_DTS) {
            this.REG_DTS = REG_DTS;
        }
    }
}
