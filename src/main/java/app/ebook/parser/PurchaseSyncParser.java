/*
 * Turns a purchase-list response into a map with two entries: purchases keyed by primary key, and
 * a category list. Series entries, ebook entries and each ebook's nested child entries all get the
 * user number, a primary key, a trimmed title and local sync state from the Realm purchase map.
 * Ebook entries and their children also get the book-club order-date and rent-priority
 * adjustments. Categories get their number length filled in and are preceded by one extra
 * Category.
 */
package app.ebook.parser;

import com.quavolio.ebook.fourth.api.response.ResGetPurchaseList;
import com.quavolio.ebook.fourth.db.data.Category;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.SyncInfo;

import app.constants.AppConstants;
import app.data.model.DataRepositories;
import app.network.request.ApiErrors;
import app.util2.AppExtensionsKt;
import app.util2.RentExpiryChecker;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class PurchaseSyncParser {

    // Removes bracketed parts such as "[...]" from the title and trims it
    private void doTitleTrim(Purchase purchase) {
        String title = purchase.getTitle();
        String trimmedTitle;
        if (title != null) {
            // The pattern is non-greedy, so each bracketed part is removed on its own: "[Set]
            // Title [Vol 1]" becomes " Title " and then "Title".
            String regex = "\\[(.*?)\\]";
            Regex tagPattern = new Regex(regex);
            String r_title = tagPattern.replace(title, "");
            trimmedTitle = StringsKt.trim(r_title).toString();
        } else {
            trimmedTitle = null;
        }
        purchase.setTitle(trimmedTitle);
    }

    /**
     * The primary key must already be set, since the local copy is looked up by getPk. On a match,
     * the local data is copied onto the purchase; otherwise the purchase gets a new SyncInfo with
     * the same key.
     */
    private void setLocalInfo(Purchase purchase, HashMap<String, Purchase> localMap) {
        Purchase local = localMap.get(purchase.getPk());
        if (local != null) {
            AppExtensionsKt.copyLocalData(purchase, local);
        } else {
            SyncInfo syncInfo = new SyncInfo();
            syncInfo.setPk(purchase.getPk());
            purchase.setSyncInfo(syncInfo);
        }
    }

    private void updateBookClubOrderDate(Purchase purchase) {
        // For book-club sales, the order date is replaced by the select date as a string.
        if (purchase.getSaleType() == AppConstants.getSALE_TYPE_BOOK_CLUB()) {
            purchase.setOrderDate(String.valueOf(purchase.getSelectDate()));
        }
    }

    /**
     * Skipped when rentEndDate is null or empty. A rental that is still running gets the high sort
     * priority. An expired rental is marked with status "D" only if it is a book-club sale, and is
     * otherwise left as it is.
     */
    private void updateSortRentPriority(Purchase purchase) {
        CharSequence rentEndDate = purchase.getRentEndDate();
        boolean isNull = rentEndDate == null || rentEndDate.length() == 0 ? true : false;

        if (!isNull) {
            String purchaseStatusCD;
            if (RentExpiryChecker.INSTANCE.isRentExpire(purchase)) {
                if (purchase.getSaleType() == AppConstants.getSALE_TYPE_BOOK_CLUB()) {
                    purchaseStatusCD = "D";
                    purchase.setPurchaseStatusCd(purchaseStatusCD);
                }
            } else {
                purchase.setSortRentPriority(AppConstants.getSORT_RENT_HIGH_PRIORITY());
            }
        }
    }

    /**
     * Throws the user-number-null API error when the response has no userNo. Results go into a
     * LinkedHashMap, so insertion order is kept, and a later entry with the same primary key
     * replaces the earlier value.
     */
    public final Map<Integer, Object> parse(ResGetPurchaseList.PurchaseInfo resGetPurchaseList, Realm realm) throws Exception {
        Map result = new LinkedHashMap();
        HashMap localMap = DataRepositories.INSTANCE.getPurchase().allMap(realm);

        Integer userNo = resGetPurchaseList.getUserNo();
        if (userNo == null) {
            throw ApiErrors.INSTANCE.getPurchaseSyncResponseUserNoIsNull();
        }
        int nUserNo = userNo;
        Iterable seriesMetaList = resGetPurchaseList.getSeriesMetaList();
        if (seriesMetaList != null) {
            Iterator seriesIterator = seriesMetaList.iterator();
            Purchase purchase;
            int seriesCode;

            while (seriesIterator.hasNext()) {
                Object element = seriesIterator.next();
                purchase = (Purchase) element;
                // Series entries copy seriesCode into ebookCode before the key is set, and they
                // skip the book-club and rent steps.
                purchase.setSeriesMeta(true);
                purchase.setUserNo(nUserNo);
                seriesCode = purchase.getSeriesCode();
                purchase.setEbookCode(seriesCode);
                purchase.setPrimaryKey();
                doTitleTrim(purchase);
                setLocalInfo(purchase, localMap);
                result.put((purchase).getPk(), purchase);
            }
        }

        Iterable ebookList = resGetPurchaseList.getEbookList();
        if (ebookList != null) {
            Iterator ebookIterator = ebookList.iterator();

            Purchase purchase;
            while (ebookIterator.hasNext()) {
                Object element = ebookIterator.next();
                purchase = (Purchase) element;
                purchase.setUserNo(nUserNo);
                purchase.setPrimaryKey();

                Collection eList = purchase.getEbookList();
                boolean isEmpty = eList == null || eList.isEmpty();
                // An ebook with a non-empty nested list is flagged as a set, and its children are
                // processed and put into the map before the parent itself.
                if (!isEmpty) {
                    purchase.setSetMeta(true);
                    Iterator childIterator = purchase.getEbookList().iterator();

                    while (childIterator.hasNext()) {
                        Object element1 = childIterator.next();
                        Purchase child = (Purchase) element1;
                        child.setUserNo(nUserNo);
                        child.setPrimaryKey();
                        doTitleTrim(child);
                        updateBookClubOrderDate(child);
                        setLocalInfo(child, localMap);
                        updateSortRentPriority(child);
                        result.put(child.getPk(), child);
                    }
                }

                doTitleTrim(purchase);
                updateBookClubOrderDate(purchase);
                setLocalInfo(purchase, localMap);
                updateSortRentPriority(purchase);
                result.put((purchase).getPk(), purchase);
            }
        }

        Iterable categoryInfo = resGetPurchaseList.getCategoryInfo();
        if (categoryInfo != null) {
            Iterator categoryIterator = categoryInfo.iterator();

            while (categoryIterator.hasNext()) {
                Object element = categoryIterator.next();
                Category category;
                category = (Category) element;
                String categoryNo = category.getCategoryNo();
                // categoryNoLength is the character count of categoryNo, for example 6 for
                // "001002".
                category.setCategoryNoLength(categoryNo.length());
            }
        }

        ArrayList categories = new ArrayList();
        // This extra Category is created with only categoryNoLength set to 9 and is placed first,
        // ahead of the response's categories in their original order.
        Category all = new Category();
        all.setCategoryNoLength(9);
        categories.add(all);
        List categoryInfo1 = resGetPurchaseList.getCategoryInfo();
        if (categoryInfo1 != null) {
            categories.addAll(categoryInfo1);
        }

        // 1: purchases keyed by primary key, 2: categories
        Map categoryResult = new LinkedHashMap();
        categoryResult.put(1, result);
        categoryResult.put(2, categories);

        return categoryResult;
    }
}
