/*
 * Keeps the reader's font catalogue in Realm. Construction seeds twelve built-in fonts: one in-app
 * font with a local path and eleven download fonts whose URL is the download base address plus a
 * file name. Each write opens the default Realm, runs one of the Font*Transaction classes, closes
 * the instance and reports success as a boolean. Reads use the shared Realm from RealmRepo and
 * give an empty list or null when it is null; query results are returned as they are.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.Font;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;

import app.constants.AppConstants;
import app.constants.AppLogger;
import app.data.model.PurchaseType;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class FontRepository {
    public FontRepository() {
        // Each seeded font gets a name, purchase type and family; download fonts get a URL and no
        // path is set on them here, while the in-app font gets a path.
        ArrayList arrayList = new ArrayList();
        Font font = new Font();
        font.setFontName("예스고딕");
        font.setFontPosType(PurchaseType.DOWNLOAD.getType());
        font.setFontFamily("YES24GothicR");
        font.setUrl(AppConstants.getFONT_DOWNLOAD_URL() + "YES24GothicR.ttf");
        arrayList.add(font);
        Font font2 = new Font();
        font2.setFontName("예스명조");
        font2.setFontPosType(PurchaseType.DOWNLOAD.getType());
        font2.setFontFamily("YES24MyoungjoR");
        font2.setUrl(AppConstants.getFONT_DOWNLOAD_URL() + "YES24MyoungjoR.ttf");
        arrayList.add(font2);
        Font font3 = new Font();
        font3.setFontName("예스체");
        font3.setFontPosType(PurchaseType.INAPP.getType());
        font3.setFontFamily("yes24");
        // The path is built from the family just set, e.g. FONT_INAPP + "yes24" + ".ttf".
        font3.setPath(AppConstants.getFONT_INAPP() + font3.getFontFamily() + ".ttf");
        arrayList.add(font3);
        Font font4 = new Font();
        font4.setFontName("KoPub바탕");
        font4.setFontPosType(PurchaseType.DOWNLOAD.getType());
        font4.setFontFamily("KoPubBatangMedium");
        font4.setUrl(AppConstants.getFONT_DOWNLOAD_URL() + "KoPubBatangMedium.ttf");
        arrayList.add(font4);
        Font font5 = new Font();
        font5.setFontName("KoPub돋움체");
        font5.setFontPosType(PurchaseType.DOWNLOAD.getType());
        font5.setFontFamily("KoPubDotumLight");
        font5.setUrl(AppConstants.getFONT_DOWNLOAD_URL() + "KoPubDotumLight.ttf");
        arrayList.add(font5);
        Font font6 = new Font();
        font6.setFontName("본고딕");
        font6.setFontPosType(PurchaseType.DOWNLOAD.getType());
        font6.setFontFamily("NotoSansCJKkr-Regular");
        font6.setUrl(AppConstants.getFONT_DOWNLOAD_URL() + "NotoSansCJKkr-Regular.otf");
        arrayList.add(font6);
        Font font7 = new Font();
        font7.setFontName("본명조");
        font7.setFontPosType(PurchaseType.DOWNLOAD.getType());
        font7.setFontFamily("NotoSerifCJKkr-Regular");
        font7.setUrl(AppConstants.getFONT_DOWNLOAD_URL() + "NotoSerifCJKkr-Regular.otf");
        arrayList.add(font7);
        Font font8 = new Font();
        font8.setFontName("서울남산체");
        font8.setFontPosType(PurchaseType.DOWNLOAD.getType());
        font8.setFontFamily("SeoulNamsanB");
        font8.setUrl(AppConstants.getFONT_DOWNLOAD_URL() + "SeoulNamsanB.ttf");
        arrayList.add(font8);
        Font font9 = new Font();
        font9.setFontName("서울한강체");
        font9.setFontPosType(PurchaseType.DOWNLOAD.getType());
        font9.setFontFamily("SeoulHangangB");
        font9.setUrl(AppConstants.getFONT_DOWNLOAD_URL() + "SeoulHangangB.ttf");
        arrayList.add(font9);
        Font font10 = new Font();
        font10.setFontName("나눔바른고딕");
        font10.setFontPosType(PurchaseType.DOWNLOAD.getType());
        font10.setFontFamily("NanumBarunGothic");
        font10.setUrl(AppConstants.getFONT_DOWNLOAD_URL() + "NanumBarunGothic.ttf");
        arrayList.add(font10);
        Font font11 = new Font();
        font11.setFontName("나눔바른펜");
        font11.setFontPosType(PurchaseType.DOWNLOAD.getType());
        font11.setFontFamily("NanumBarunpenR");
        font11.setUrl(AppConstants.getFONT_DOWNLOAD_URL() + "NanumBarunpenR.ttf");
        arrayList.add(font11);
        Font font12 = new Font();
        font12.setFontName("크레마명조");
        font12.setFontPosType(PurchaseType.DOWNLOAD.getType());
        font12.setFontFamily("CREMA_MYUNGJO2B");
        font12.setUrl(AppConstants.getFONT_DOWNLOAD_URL() + "CREMA_MYUNGJO2B.ttf");
        arrayList.add(font12);
        // Register the built-in fonts; fonts that are already stored are skipped.
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Font font13 = (Font) it.next();
            try {
                // addFont throws on a primary-key conflict and returns false on other failures, so
                // neither stops the loop; a conflicting insert is rolled back, which leaves a
                // stored record and its path untouched.
                addFont(font13);
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Returns true after a committed insert and false after any other exception, which is logged;
     * a primary-key conflict instead throws a new Exception, so callers can tell duplicates from
     * errors.
     */
    public final boolean addFont(Font font) throws Exception {
        Intrinsics.checkParameterIsNotNull(font, "font");
        try {
            // Every getDefaultInstance is reference counted and must be matched by a close;
            // closeFinally closes it on both the success and failure paths, and the failure is
            // then rethrown to the catches below.
            Realm defaultInstance = Realm.getDefaultInstance();
            try {
                defaultInstance.executeTransaction(new FontInsertTransaction(font));
            } catch (Throwable th) {
                CloseableKt.closeFinally(defaultInstance, th);
                throw th;
            }
            CloseableKt.closeFinally(defaultInstance, null);
            return true;
        } catch (RealmPrimaryKeyConstraintException unused) {
            // A primary key conflict means the font is already stored.
            throw new Exception("이미 추가된 글꼴입니다.");
        } catch (Exception e) {
            AppLogger.INSTANCE.e("readerapp", e.toString());
            return false;
        }
    }

    /**
     * Returns every stored font from the shared RealmRepo instance, or an empty list when that
     * instance is null; the results are not copied.
     */
    public final List<Font> allFontList() {
        RealmQuery realmQuery;
        RealmResults results;
        Realm realm = RealmRepo.INSTANCE.realm();
        if (realm == null) {
            return CollectionsKt.emptyList();
        }
        realmQuery = realm.where(Font.class);
        Intrinsics.checkExpressionValueIsNotNull(realmQuery, "this.where(T::class.java)");
        results = realmQuery.findAll();
        Intrinsics.checkExpressionValueIsNotNull(results, "realm.where<Font>().findAll()");
        return results;
    }

    /**
     * Returns true even when no stored font matched, since FontDeleteTransaction treats a miss as
     * nothing to do; false only on a logged exception.
     */
    public final boolean deleteFont(Font font) {
        Intrinsics.checkParameterIsNotNull(font, "font");
        try {
            Realm defaultInstance = Realm.getDefaultInstance();
            try {
                defaultInstance.executeTransaction(new FontDeleteTransaction(font));
            } catch (Throwable th) {
                CloseableKt.closeFinally(defaultInstance, th);
                throw th;
            }
            CloseableKt.closeFinally(defaultInstance, null);
            return true;
        } catch (Exception e) {
            AppLogger.INSTANCE.e("readerapp", e.toString());
            return false;
        }
    }

    /**
     * First font whose family matches exactly, or null when none matches or the shared Realm is
     * null.
     */
    public final Font getFont(String fontFamily) {
        Intrinsics.checkParameterIsNotNull(fontFamily, "fontFamily");
        Realm realm = RealmRepo.INSTANCE.realm();
        if (realm != null) {
            return realm.where(Font.class).equalTo("fontFamily", fontFamily).findFirst();
        }
        return null;
    }

    /**
     * Filters on the stored integer type, e.g. PurchaseType.DOWNLOAD's getType() value selects the
     * seeded download fonts along with any added later with that type.
     */
    public final List<Font> getFontList(PurchaseType type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Realm realm = RealmRepo.INSTANCE.realm();
        if (realm == null) {
            return CollectionsKt.emptyList();
        }
        RealmQuery where = realm.where(Font.class);
        Intrinsics.checkExpressionValueIsNotNull(where, "this.where(T::class.java)");
        RealmResults findAll = where.equalTo("fontPosType", Integer.valueOf(type.getType())).findAll();
        Intrinsics.checkExpressionValueIsNotNull(findAll, "realm.where<Font>().equa…pe\", type.type).findAll()");
        return findAll;
    }

    /**
     * Builds a fresh map keyed by font family; if two stored fonts share a family, the one
     * iterated later replaces the earlier. Empty when the shared Realm is null, since allFontList
     * then returns an empty list.
     */
    public final HashMap<String, Font> getFontMap() {
        HashMap<String, Font> hashMap = new HashMap<>();
        Iterable allFontList = allFontList();
        if (allFontList != null) {
            Iterator it = allFontList.iterator();
            while (it.hasNext()) {
                Font font = (Font) it.next();
                hashMap.put(font.getFontFamily(), font);
            }
        }
        return hashMap;
    }

    /**
     * Download-type fonts whose stored path equals the empty string; both filters must hold, so
     * the in-app font is excluded by type alone. After updateFontPath stores a non-empty path,
     * that font drops out of this list.
     */
    public final List<Font> getNotDownloadFont() {
        RealmQuery realmQuery;
        RealmResults results;
        Realm realm = RealmRepo.INSTANCE.realm();
        if (realm == null) {
            return CollectionsKt.emptyList();
        }
        realmQuery = realm.where(Font.class);
        Intrinsics.checkExpressionValueIsNotNull(realmQuery, "this.where(T::class.java)");
        results = realmQuery.equalTo("fontPosType", Integer.valueOf(PurchaseType.DOWNLOAD.getType())).equalTo("path", "").findAll();
        Intrinsics.checkExpressionValueIsNotNull(results, "realm.where<Font>()\n    …\")\n            .findAll()");
        return results;
    }

    /**
     * Fixed one-element list of a family name; nothing is read from Realm.
     */
    public final List<String> getUnusedFontList() {
        return CollectionsKt.listOf("NanumSquareR");
    }

    /**
     * Writes the whole font as passed, so any field the caller left stale overwrites the stored
     * value; true on commit, false on a logged exception.
     */
    public final boolean updateFont(Font font) {
        Intrinsics.checkParameterIsNotNull(font, "font");
        try {
            Realm defaultInstance = Realm.getDefaultInstance();
            try {
                defaultInstance.executeTransaction(new FontUpdateTransaction(font));
            } catch (Throwable th) {
                CloseableKt.closeFinally(defaultInstance, th);
                throw th;
            }
            CloseableKt.closeFinally(defaultInstance, null);
            return true;
        } catch (Exception e) {
            AppLogger.INSTANCE.e("readerapp", e.toString());
            return false;
        }
    }

    /**
     * Unlike updateFont, only the path is changed before the write; the passed font object itself
     * receives the new path.
     */
    public final boolean updateFontPath(Font font, String path) {
        Intrinsics.checkParameterIsNotNull(font, "font");
        Intrinsics.checkParameterIsNotNull(path, "path");
        try {
            Realm defaultInstance = Realm.getDefaultInstance();
            try {
                defaultInstance.executeTransaction(new FontPathUpdateTransaction(font, path));
            } catch (Throwable th) {
                CloseableKt.closeFinally(defaultInstance, th);
                throw th;
            }
            CloseableKt.closeFinally(defaultInstance, null);
            return true;
        } catch (Exception e) {
            AppLogger.INSTANCE.e("readerapp", e.toString());
            return false;
        }
    }
}
