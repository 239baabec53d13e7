/*
 * Realm transaction run through executeTransaction by UserRealmStore.updateBookclubInfo; execute
 * reads through the realm captured at construction, not the one passed to it.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.api.response.ResEbookBookClubUserInfo;
import com.quavolio.ebook.fourth.db.data.User;

import io.realm.Realm;

/**
 * Copies the book club state from the response onto the stored user, if there is one.
 */
public final class BookclubInfoTransaction implements Realm.Transaction {
    @Override
    public final void execute(Realm it) {
        User first = realm.where(User.class).findFirst();
        // With no stored user the response is dropped silently, and updateBookclubInfo still
        // reports success.
        if (first != null) {
            first.setUse_Yn(res.getUseYn());
            first.setGoods_Nm(res.getGoodsNm());
            first.setBookClub_End_Dts(res.getOrdEndDts());
            first.setBookClub_Str_Dts(res.getOrdStrDts());
        }
    }
    public BookclubInfoTransaction(Realm realm, ResEbookBookClubUserInfo res) {
        this.realm = realm;
        this.res = res;
    }
    public final Realm realm;
    public final ResEbookBookClubUserInfo res;
}
