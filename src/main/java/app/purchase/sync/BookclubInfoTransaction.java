package app.purchase.sync;

import com.quavolio.ebook.fourth.api.response.ResEbookBookClubUserInfo;
import com.quavolio.ebook.fourth.db.data.User;

import app.db.proxy.z;

/**
 * Copies the book club state from the response onto the stored user, if there is one.
 */
public final class BookclubInfoTransaction implements z.g_2 {
    @Override
    public final void execute(z it) {
        User first = realm.where(User.class).findFirst();
        // With no stored user nothing is written, yet updateBookclubInfo still returns true.
        if (first != null) {
            first.setUse_Yn(res.getUseYn());
            first.setGoods_Nm(res.getGoodsNm());
            // The order end and start dates become the book club end and start dates.
            first.setBookClub_End_Dts(res.getOrdEndDts());
            first.setBookClub_Str_Dts(res.getOrdStrDts());
        }
    }
    public BookclubInfoTransaction(z realm, ResEbookBookClubUserInfo res) {
        this.realm = realm;
        this.res = res;
    }
    public final z realm;
    public final ResEbookBookClubUserInfo res;
}
