/*
 * Holds a sign-in answer on top of the fields of ResYes24BaseObject: the user's id, number, token,
 * name, level, sex, age, age group and region, plus three nested parts. Kepub_Info reuses
 * ResAuthService, so it brings its own result code and message from ResBaseObject, separate from
 * the outer answer's status. ord_Info carries the last order time and bookClub_Info the book-club
 * period. Each nested part is null until filled.
 */
package com.quavolio.ebook.fourth.api.response;

/** Sign-in answer: the user's profile and the device check (Kepub_Info). */
public class ResEbookAppLogin extends ResYes24BaseObject {
    /**
     * These underscored, mixed-case names have no mapping annotation, so any binding by field name
     * depends on these exact spellings.
     */
    public String user_Id;
    /**
     * Primitive, so it is 0 when absent, while the Integer age fields below stay null.
     */
    public int user_No;
    public String auth_Token;
    public String user_Nm;
    public String user_Lvl_Code;
    public String user_Lvl_Nm;
    public String user_Sex;
    /**
     * Boxed, so null means no value was given, and unboxing it directly would throw
     * NullPointerException.
     */
    public Integer user_Age;
    public Integer user_Age_Group;
    public String user_Addr_Code;
    public String user_Addr_Nm;
    /**
     * The capital K breaks the pattern of the other fields, and the accessors follow it as
     * getKepub_Info and setKepub_Info.
     */
    public ResAuthService Kepub_Info;
    public OrdInfo ord_Info;
    public BookClubInfo bookClub_Info;

    public String getUser_Id() {
        return user_Id;
    }

    public void setUser_Id(String user_Id) {
        this.user_Id = user_Id;
    }

    public int getUser_No() {
        return user_No;
    }

    public void setUser_No(int user_No) {
        this.user_No = user_No;
    }

    public String getAuth_Token() {
        return auth_Token;
    }

    public void setAuth_Token(String auth_Token) {
        this.auth_Token = auth_Token;
    }

    public String getUser_Nm() {
        return user_Nm;
    }

    public void setUser_Nm(String user_Nm) {
        this.user_Nm = user_Nm;
    }

    public String getUser_Lvl_Code() {
        return user_Lvl_Code;
    }

    public void setUser_Lvl_Code(String user_Lvl_Code) {
        this.user_Lvl_Code = user_Lvl_Code;
    }

    public String getUser_Lvl_Nm() {
        return user_Lvl_Nm;
    }

    public void setUser_Lvl_Nm(String user_Lvl_Nm) {
        this.user_Lvl_Nm = user_Lvl_Nm;
    }

    public String getUser_Sex() {
        return user_Sex;
    }

    public void setUser_Sex(String user_Sex) {
        this.user_Sex = user_Sex;
    }

    public Integer getUser_Age() {
        return user_Age;
    }

    public void setUser_Age(Integer user_Age) {
        this.user_Age = user_Age;
    }

    public Integer getUser_Age_Group() {
        return user_Age_Group;
    }

    public void setUser_Age_Group(Integer user_Age_Group) {
        this.user_Age_Group = user_Age_Group;
    }

    public String getUser_Addr_Code() {
        return user_Addr_Code;
    }

    public void setUser_Addr_Code(String user_Addr_Code) {
        this.user_Addr_Code = user_Addr_Code;
    }

    public String getUser_Addr_Nm() {
        return user_Addr_Nm;
    }

    public void setUser_Addr_Nm(String user_Addr_Nm) {
        this.user_Addr_Nm = user_Addr_Nm;
    }

    public ResAuthService getKepub_Info() {
        return Kepub_Info;
    }

    public void setKepub_Info(ResAuthService Kepub_Info) {
        this.Kepub_Info = Kepub_Info;
    }

    public OrdInfo getOrd_Info() {
        return ord_Info;
    }

    public void setOrd_Info(OrdInfo ord_Info) {
        this.ord_Info = ord_Info;
    }

    public BookClubInfo getBookClub_Info() {
        return bookClub_Info;
    }

    public void setBookClub_Info(BookClubInfo bookClub_Info) {
        this.bookClub_Info = bookClub_Info;
    }

    /**
     * Holds only the last order time, as a string.
     */
    public static class OrdInfo {
        public String last_Ord_Dts;

        public String getLast_Ord_Dts() {
            return last_Ord_Dts;
        }

        public void setLast_Ord_Dts(String last_Ord_Dts) {
            this.last_Ord_Dts = last_Ord_Dts;
        }
    }

    /**
     * Book-club product, period and use flag. The dates and the flag are strings, with no parsing
     * or checking here.
     */
    public static class BookClubInfo {
        public String goods_Nm;
        public String bookClub_Str_Dts;
        public String bookClub_End_Dts;
        /**
         * A flag held as a string rather than a boolean, so callers must compare text.
         */
        public String use_Yn;

        public String getGoods_Nm() {
            return goods_Nm;
        }

        public void setGoods_Nm(String goods_Nm) {
            this.goods_Nm = goods_Nm;
        }

        public String getBookClub_Str_Dts() {
            return bookClub_Str_Dts;
        }

        public void setBookClub_Str_Dts(String bookClub_Str_Dts) {
            this.bookClub_Str_Dts = bookClub_Str_Dts;
        }

        public String getBookClub_End_Dts() {
            return bookClub_End_Dts;
        }

        public void setBookClub_End_Dts(String bookClub_End_Dts) {
            this.bookClub_End_Dts = bookClub_End_Dts;
        }

        public String getUse_Yn() {
            return use_Yn;
        }

        public void setUse_Yn(String use_Yn) {
            this.use_Yn = use_Yn;
        }
    }
}
