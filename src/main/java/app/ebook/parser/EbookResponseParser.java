/*
 * Converts ebook API response objects into the app's calendar, review, goal, category and note
 * model objects, with one public method per response type. Most methods follow the same path:
 * reject a null argument, copy scalar fields, then, if the response's list is non-empty, log its
 * size and copy each element field by field into a new model object added to the result. A null
 * list throws a null-pointer exception and stops the conversion, while an empty list gives a
 * result with no items. The class holds no fields, so the methods share no state and can be called
 * in any order.
 */
package app.ebook.parser;

import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewInfo;
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewList;
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewMoreList;
import com.quavolio.ebook.fourth.api.response.ResGetLifePurchaseCalendar;
import com.quavolio.ebook.fourth.api.response.ResGetLifeReadCalendar;
import com.quavolio.ebook.fourth.api.response.ResGetNoteBookDetailList;
import com.quavolio.ebook.fourth.api.response.ResGetNoteBookList;
import com.quavolio.ebook.fourth.api.response.ResGetNoteDateList;
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoal;
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoalMore;
import com.quavolio.ebook.fourth.api.response.ResGetTasteBookList;
import com.quavolio.ebook.fourth.api.response.ResGetTasteCategoryList;
import com.quavolio.ebook.fourth.api.response.ResLotReadingCategory;
import com.quavolio.ebook.fourth.api.response.ResRdAuthorBookList;
import com.quavolio.ebook.fourth.api.response.ResSetEbookCalendarImage;

import app.constants.AppLogger;
import app.calendar.model.CalendarRequest;
import app.calendar.model.CategoryInfo;
import app.calendar.model.SubCategoryInfo;
import app.calendar.model.ReviewItem;
import app.calendar.model.ReviewSummary;
import app.calendar.model.EbookItem;
import app.calendar.model.MonthlyBookList;
import app.calendar.model.ReadGoalInfo;
import app.calendar.model.MonthlyReadInfo;
import app.calendar.model.TotalReadInfo;
import app.calendar.model.AuthorInfo;
import app.calendar.model.BannerItem;
import app.calendar.model.DisplayCategory;
import app.calendar.model.ReadBookInfo;
import app.calendar.model.NoteSummary;
import app.calendar.model.NoteDetail;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * 전자책 응답값 데이타 처리.
 */
public final class EbookResponseParser {


    /**
     * <pre>
     *  Aword 리뷰 정보 처리.
     * </pre>
     */
    public final ReviewSummary parseAwordInfo(ResGetAwordReviewInfo json) {
        Intrinsics.checkParameterIsNotNull(json, "json");

        ReviewSummary resGetEbookPurchaseAwordInfo = new ReviewSummary();
        // The total count is copied as the response gives it, not counted from the list, so it can
        // differ from the number of items added below.
        resGetEbookPurchaseAwordInfo.setTotalCount(json.getTotalCount());

        // A null list throws here instead of being treated as empty, so a response without this
        // list cannot be converted at all.
        if (json.getAwordList() == null) {
            Intrinsics.throwNpe();
        }
        if (json.getAwordList().size() > 0) {
            // The element count is logged once per call, and only when at least one element
            // exists.
            AppLogger.INSTANCE.i("json.awordList?.size : " + (json.getAwordList() != null ? json.getAwordList().size() : null));

            // Each element becomes a new ReviewItem holding member number, goods number, image,
            // name, author, comment and registration date; other fields keep the model's defaults.
            for (ResGetAwordReviewInfo.AwordList info : json.getAwordList()) {

                ReviewItem ebookAwordLite = new ReviewItem();

                ebookAwordLite.setMemNo(info.getMemNo());
                ebookAwordLite.setGoodsNo(info.getGoodsNo());
                ebookAwordLite.setImageUrl(info.getImageUrl());
                ebookAwordLite.setGoodsNm(info.getGoodsNm());
                ebookAwordLite.setGoodsAuth(info.getGoodsAuth());
                ebookAwordLite.setComment(info.getComment());
                ebookAwordLite.setRegDts(info.getRegDts());

                // Items are added in response order to the list held by the new summary.
                resGetEbookPurchaseAwordInfo.getAwordList().add(ebookAwordLite);
            }
        }
        // A summary is returned even with no items; its total count is then just the value the
        // response gave.
        return resGetEbookPurchaseAwordInfo;
    }

    /**
     * Aword 별점 리스트 처리.
     */
    public final ReviewSummary parseAwordList(ResGetAwordReviewList json) {
        Intrinsics.checkParameterIsNotNull(json, "json");

        ReviewSummary resGetAwordStarList = new ReviewSummary();

        // The star totals need this list to be present; when it is empty, the total and the
        // per-star counts keep the summary's defaults.
        if (json.getTotCount() == null) {
            Intrinsics.throwNpe();
        }
        if (json.getTotCount().size() > 0) {
            // Only the first entry is read, and any later entries are ignored. Its five per-star
            // counts go into a map keyed by star value, e.g. star3Cnt is stored under key 3.
            resGetAwordStarList.setTotalCount(json.getTotCount().get(0).getTotalCnt());
            resGetAwordStarList.getStarTotalCount().put(1, json.getTotCount().get(0).getStar1Cnt());
            resGetAwordStarList.getStarTotalCount().put(2, json.getTotCount().get(0).getStar2Cnt());
            resGetAwordStarList.getStarTotalCount().put(3, json.getTotCount().get(0).getStar3Cnt());
            resGetAwordStarList.getStarTotalCount().put(4, json.getTotCount().get(0).getStar4Cnt());
            resGetAwordStarList.getStarTotalCount().put(5, json.getTotCount().get(0).getStar5Cnt());
        }

        if (json.getAwordList() == null) {
            Intrinsics.throwNpe();
        }
        if (json.getAwordList().size() > 0) {

            AppLogger.INSTANCE.i("json.awordList?.size : " + (json.getAwordList() != null ? json.getAwordList().size() : null));

            for (ResGetAwordReviewList.AwordList info : json.getAwordList()) {

                ReviewItem reviewItem = new ReviewItem();

                reviewItem.setMemNo(info.getMemNo());
                reviewItem.setGoodsNo(info.getGoodsNo());
                reviewItem.setImageUrl(info.getImageUrl());
                reviewItem.setStar(info.getStar());
                reviewItem.setRegDts(info.getRegDts());
                reviewItem.setGoodsNm(info.getGoodsNm());
                reviewItem.setDispNm(info.getDispNm());
                reviewItem.setComment(info.getComment());

                // A review with no star throws here and stops the whole conversion, because the
                // star is the grouping key.
                if (reviewItem.getStar() == null) {
                    Intrinsics.throwNpe();
                }
                // Groups reviews by star: the first review with a given star creates its list, and
                // later ones are added to it. For input stars 5, 3, 5 the map ends as 5 → [first,
                // third] and 3 → [second], with each list in response order.
                if (resGetAwordStarList.getAwordStarList().containsKey(reviewItem.getStar())) {

                    List<ReviewItem> awordStarList = resGetAwordStarList.getAwordStarList().get(reviewItem.getStar());
                    // If the key is present but mapped to null, the review is dropped instead of
                    // stored.
                    if (awordStarList != null) {
                        awordStarList.add(reviewItem);
                    }

                } else {

                    List<ReviewItem> awordStarList = new ArrayList<>();
                    awordStarList.add(reviewItem);

                    resGetAwordStarList.getAwordStarList().put(reviewItem.getStar(), awordStarList);
                }
            }
        }

        // Star groups and star counts are filled from separate lists, so a group's size need not
        // match the count stored for that star.
        return resGetAwordStarList;
    }

    /**
     * Aword 전체 리스트 처리.
     */
    public final ReviewSummary parseAwordMoreList(ResGetAwordReviewMoreList json) {
        Intrinsics.checkParameterIsNotNull(json, "json");

        ReviewSummary resGetAwordTotList = new ReviewSummary();

        // As in the info conversion, the total is taken from the response, not from the list size.
        resGetAwordTotList.setTotalCount(json.getTotalCount());

        if (json.getAwordList() == null) {
            Intrinsics.throwNpe();
        }
        if (json.getAwordList().size() > 0) {

            AppLogger.INSTANCE.i("json.awordList?.size : " + (json.getAwordList() != null ? json.getAwordList().size() : null));
            // Unlike the info conversion, each item here keeps display number and name instead of
            // author and comment, and no star.
            for (ResGetAwordReviewMoreList.AwordList info : json.getAwordList()) {
                ReviewItem ebookAwordLite = new ReviewItem();
                ebookAwordLite.setMemNo(info.getMemNo());
                ebookAwordLite.setGoodsNo(info.getGoodsNo());
                ebookAwordLite.setImageUrl(info.getImageUrl());
                ebookAwordLite.setGoodsNm(info.getGoodsNm());
                ebookAwordLite.setDispNo(info.getDispNo());
                ebookAwordLite.setDispNm(info.getDispNm());
                ebookAwordLite.setRegDts(info.getRegDts());

                resGetAwordTotList.getAwordList().add(ebookAwordLite);
            }
        }

        return resGetAwordTotList;
    }

    /**
     * <pre>
     * 목표달성도 리스트1
     * </pre>
     */
    public final ReadGoalInfo parseGetReadBookGoal(ResGetReadBookGoal json) {
        Intrinsics.checkParameterIsNotNull(json, "json");

        ReadGoalInfo resGetReadBookGoal = new ReadGoalInfo();

        // Summary figures are copied unchanged; percentages are not recomputed from the counts.
        resGetReadBookGoal.setReadAddCnt(json.getReadAddCnt());
        resGetReadBookGoal.setReadCnt(json.getReadCnt());
        resGetReadBookGoal.setReadPer(json.getReadPer());
        resGetReadBookGoal.setTargetCnt(json.getTargetCnt());
        resGetReadBookGoal.setYearNow(json.getYearNow());
        resGetReadBookGoal.setMonthNow(json.getMonthNow());
        resGetReadBookGoal.setReadTotCnt(json.getReadTotCnt());

        if (json.getReadInfoList() == null) {
            Intrinsics.throwNpe();
        }
        if (json.getReadInfoList().size() > 0) {

            AppLogger.INSTANCE.i("json.readInfoList?.size : " + (json.getReadInfoList() != null ? json.getReadInfoList().size() : null));
            // The response elements are already MonthlyReadInfo objects, but each is copied into a
            // new instance with only the six listed fields instead of being added directly.
            for (MonthlyReadInfo info : json.getReadInfoList()) {

                MonthlyReadInfo readInfo = new MonthlyReadInfo();
                readInfo.setSeq(info.getSeq());
                readInfo.setReadCnt(info.getReadCnt());
                readInfo.setReadPer(info.getReadPer());
                readInfo.setReadTarget(info.getReadTarget());
                readInfo.setReadYear(info.getReadYear());
                readInfo.setReadMonth(info.getReadMonth());

                resGetReadBookGoal.getReadInfoList().add(readInfo);
            }
        }

        return resGetReadBookGoal;
    }

    /**
     * <pre>
     * 목표달성도 리스트 2
     * </pre>
     */
    public final TotalReadInfo parseGetReadBookGoalMore(ResGetReadBookGoalMore json) {
        Intrinsics.checkParameterIsNotNull(json, "json");

        TotalReadInfo resGetReadBookGoalMore = new TotalReadInfo();

        // Only the three total figures are copied; the per-month list is copied the same way as in
        // the first goal conversion.
        resGetReadBookGoalMore.setReadTotCnt(json.getReadTotCnt());
        resGetReadBookGoalMore.setReadTotPer(json.getReadTotPer());
        resGetReadBookGoalMore.setReadTotTargetPer(json.getReadTotTargetPer());

        if (json.getReadInfoList() == null) {
            Intrinsics.throwNpe();
        }
        if (json.getReadInfoList().size() > 0) {

            AppLogger.INSTANCE.i("json.readInfoList?.size : " + (json.getReadInfoList() != null ? json.getReadInfoList().size() : null));

            for (MonthlyReadInfo info : json.getReadInfoList()) {

                MonthlyReadInfo readInfo = new MonthlyReadInfo();
                readInfo.setSeq(info.getSeq());
                readInfo.setReadCnt(info.getReadCnt());
                readInfo.setReadPer(info.getReadPer());
                readInfo.setReadTarget(info.getReadTarget());
                readInfo.setReadYear(info.getReadYear());
                readInfo.setReadMonth(info.getReadMonth());

                resGetReadBookGoalMore.getReadInfoList().add(readInfo);
            }
        }

        return resGetReadBookGoalMore;
    }

    /**
     * <pre>
     * 구매 리스트
     * </pre>
     */
    public final MonthlyBookList parsePurchaseBook(ResGetLifePurchaseCalendar json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        MonthlyBookList resGetLifePurchaseCalendar = new MonthlyBookList();

        resGetLifePurchaseCalendar.setCalMonth(json.getCalMonth());
        resGetLifePurchaseCalendar.setCalYear(json.getCalYear());
        // The user number is set as given, whereas the reading calendar parses it from text.
        resGetLifePurchaseCalendar.setUserNo(json.getUserNo());

        if (json.getEbookCalPurchaseList() == null) {
            Intrinsics.throwNpe();
        }
        if (json.getEbookCalPurchaseList().size() > 0) {
            AppLogger.INSTANCE.i("json.ebookCalPurchaseList?.size : " + (json.getEbookCalPurchaseList() != null ? json.getEbookCalPurchaseList().size() : null));
            // Each purchase row keeps its own purchase year, month and day as given; rows are not
            // filtered against the calendar year and month set above.
            for (ResGetLifePurchaseCalendar.EBookReadInfo info : json.getEbookCalPurchaseList()) {

                EbookItem ebookPurchaseInfo = new EbookItem();
                ebookPurchaseInfo.setEbookCode(info.getEbookCode());
                ebookPurchaseInfo.setEbookId(info.getEbookId());
                ebookPurchaseInfo.setEpubId(info.getEpubId());
                ebookPurchaseInfo.setFinishImageYn(info.getFinishImageYn());
                ebookPurchaseInfo.setImgUrl(info.getImgUrl());
                ebookPurchaseInfo.setItemName(info.getItemName());
                ebookPurchaseInfo.setOrderDts(info.getOrderDts());
                ebookPurchaseInfo.setOrderId(info.getOrderId());
                ebookPurchaseInfo.setPublishName(info.getPublishName());
                ebookPurchaseInfo.setPurchaseDay(info.getPurchaseDay());
                ebookPurchaseInfo.setPurchaseMonth(info.getPurchaseMonth());
                ebookPurchaseInfo.setPurchaseYear(info.getPurchaseYear());
                ebookPurchaseInfo.setSeq(info.getSeq());
                ebookPurchaseInfo.setWriteName(info.getWriteName());

                resGetLifePurchaseCalendar.getBookList().add(ebookPurchaseInfo);
            }
        }
        return resGetLifePurchaseCalendar;
    }

    /**
     * <pre>
     * 책 읽기 달력
     * </pre>
     */
    public final MonthlyBookList parseReadingBook(ResGetLifeReadCalendar json) {
        Intrinsics.checkParameterIsNotNull(json, "json");

        MonthlyBookList resGetLifeReadCalendar = new MonthlyBookList();

        resGetLifeReadCalendar.setCalMonth(json.getCalMonth());
        resGetLifeReadCalendar.setCalYear(json.getCalYear());
        // userNo arrives as text and is parsed to an int: "42" gives 42, while a null, empty or
        // non-numeric value throws NumberFormatException before any book is read.
        resGetLifeReadCalendar.setUserNo(Integer.parseInt(json.getUserNo()));

        if (json.getSyncEbookReadList() == null) {
            Intrinsics.throwNpe();
        }
        if (json.getSyncEbookReadList().size() > 0) {
            AppLogger.INSTANCE.i("json.syncEbookReadList?.size : " + (json.getSyncEbookReadList() != null ? json.getSyncEbookReadList().size() : null));
            // Reading rows carry an ebook sequence and finish-reading fields instead of order and
            // purchase dates, but they fill the same EbookItem type and book list as purchases.
            for (ResGetLifeReadCalendar.EBookReadInfo info : json.getSyncEbookReadList()) {

                EbookItem ebookReadSync = new EbookItem();

                ebookReadSync.setEbookCode(info.getEbookCode());
                ebookReadSync.setEbookId(info.getEbookId());
                ebookReadSync.setEbookSeq(info.getEbookSeq());
                ebookReadSync.setEpubId(info.getEpubId());
                ebookReadSync.setFinishImageYn(info.getFinishImageYn());
                ebookReadSync.setFinishRead(info.getFinishRead());
                ebookReadSync.setFinishReadDay(info.getFinishReadDay());
                ebookReadSync.setFinishReadDts(info.getFinishReadDts());
                ebookReadSync.setFinishReadMonth(info.getFinishReadMonth());
                ebookReadSync.setFinishReadYear(info.getFinishReadYear());
                ebookReadSync.setImgUrl(info.getImgUrl());
                ebookReadSync.setItemName(info.getItemName());
                ebookReadSync.setOrderId(info.getOrderId());
                ebookReadSync.setPublishName(info.getPublishName());
                ebookReadSync.setSeq(info.getSeq());
                ebookReadSync.setWriteName(info.getWriteName());

                resGetLifeReadCalendar.getBookList().add(ebookReadSync);
            }
        }
        return resGetLifeReadCalendar;
    }

    /**
     * 이미지 정보.
     */
    public final CalendarRequest parseSetBookCalendarImage(ResSetEbookCalendarImage json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        // No list is involved here: five fields are copied into a new CalendarRequest and nothing
        // is logged.
        CalendarRequest ebookCalendarImage = new CalendarRequest();
        ebookCalendarImage.setCalDate(json.getCalDate());
        ebookCalendarImage.setCalGb(json.getCalGb());
        ebookCalendarImage.setEbookId(json.getEbookId());
        ebookCalendarImage.setImageInsertYn(json.getImageInsertYn());
        ebookCalendarImage.setUserNo(json.getUserNo());
        return ebookCalendarImage;
    }

    /**
     * 주제별 독서 현황 처리.
     */
    public final List<CategoryInfo> parserLotReadingCategory(ResLotReadingCategory json) {
        Intrinsics.checkParameterIsNotNull(json, "json");

        // A new list is made on each call and is returned empty when the response has no
        // categories.
        List<CategoryInfo> tmpList = new ArrayList<>();

        if (json.getCateInfoList() == null) {
            Intrinsics.throwNpe();
        }
        if (json.getCateInfoList().size() > 0) {

            AppLogger.INSTANCE.i("json.cateInfoList?.size : " + (json.getCateInfoList() != null ? json.getCateInfoList().size() : null));
            for (ResLotReadingCategory.LotReadingCategory info : json.getCateInfoList()) {

                CategoryInfo item = new CategoryInfo();
                item.setSeq(info.getSeq());
                item.setCateNm(info.getCateNm());
                item.setCateNo(info.getCateNo());

                // A null sub-category list in any category throws and discards the categories
                // already built, not just that one.
                if (info.getCateSubList() == null) {
                    Intrinsics.throwNpe();
                }
                // A category with an empty sub-category list is still added, with no sub-items.
                if (info.getCateSubList().size() > 0) {

                    AppLogger.INSTANCE.i("info.cateSubList?.size : " + (info.getCateSubList() != null ? info.getCateSubList().size() : null));

                    // Sub-categories are copied into new objects nested under their parent, in
                    // response order.
                    for (SubCategoryInfo subInfo : info.getCateSubList()) {
                        SubCategoryInfo subItem = new SubCategoryInfo();
                        subItem.setCateNm(subInfo.getCateNm());
                        subItem.setPer(subInfo.getPer());
                        subItem.setSeq(subInfo.getSeq());
                        subItem.setTotCnt(subInfo.getTotCnt());

                        item.getCateSubList().add(subItem);
                    }
                }
                tmpList.add(item);
            }
        }
        return tmpList;
    }

    /**
     * <pre>
     * 작가 추천
     * </pre>
     */
    public final List<AuthorInfo> parserRecommendAuthor(ResRdAuthorBookList json) {
        Intrinsics.checkParameterIsNotNull(json, "json");

        List<AuthorInfo> tmpList = new ArrayList<>();
        if (json.getAuthorInfoList() == null) {
            Intrinsics.throwNpe();
        }
        if (json.getAuthorInfoList().size() > 0) {
            AppLogger.INSTANCE.i("json.authorInfoList?.size : " + (json.getAuthorInfoList() != null ? json.getAuthorInfoList().size() : null));
            // Sequence, author name and count are copied into a new AuthorInfo for each author;
            // order and duplicates are kept as received.
            for (AuthorInfo info : json.getAuthorInfoList()) {

                AuthorInfo item = new AuthorInfo();
                item.setSeq(info.getSeq());
                item.setAuthorName(info.getAuthorName());
                item.setAuthorCnt(info.getAuthorCnt());

                tmpList.add(item);
            }
        }
        return tmpList;
    }

    /**
     * <pre>
     * 취향독서 리스트
     * </pre>
     */
    public final List<BannerItem> parserTasteBook(ResGetTasteBookList json) {
        Intrinsics.checkParameterIsNotNull(json, "json");

        List<BannerItem> tmpList = new ArrayList<>();
        if (json.getCateGoodsList() == null) {
            Intrinsics.throwNpe();
        }
        if (json.getCateGoodsList().size() > 0) {
            AppLogger.INSTANCE.i("json.cateGoodsList?.size : " + (json.getCateGoodsList() != null ? json.getCateGoodsList().size() : null));
            // Each book keeps only goods number, display number, image and link.
            for (ResGetTasteBookList.TasteBook info : json.getCateGoodsList()) {
                BannerItem item = new BannerItem();
                item.setGoodsNo(info.getGoodsNo());
                item.setDispNo(info.getDispNo());
                item.setImageUrl(info.getImageUrl());
                item.setLinkUrl(info.getLinkUrl());

                tmpList.add(item);
            }
        }
        return tmpList;
    }

    /**
     * <pre>
     * 취향독서 카테고리
     * </pre>
     */
    public final List<DisplayCategory> parserTasteCategory(ResGetTasteCategoryList json) {
        Intrinsics.checkParameterIsNotNull(json, "json");

        List<DisplayCategory> tmpList = new ArrayList<>();
        if (json.getCateList() == null) {
            Intrinsics.throwNpe();
        }
        if (json.getCateList().size() > 0) {
            AppLogger.INSTANCE.i("json.cateList?.size : " + (json.getCateList() != null ? json.getCateList().size() : null));
            for (ResGetTasteCategoryList.TasteCategory info : json.getCateList()) {

                DisplayCategory item = new DisplayCategory();

                item.setDispNm(info.getDispNm());
                item.setDispNo(info.getDispNo());
                item.setDispSeq(info.getDispSeq());
                // The selection flag is passed through as received; nothing checks that one or any
                // category is selected.
                item.setSelectYn(info.getSelectYn());

                tmpList.add(item);
            }
        }
        return tmpList;
    }

    /**
     * <pre>
     * User 노트 정보 처리.
     * </pre>
     */
    public final NoteSummary parserUserNoteBookDetailList(ResGetNoteBookDetailList json) {
        Intrinsics.checkParameterIsNotNull(json, "json");

        NoteSummary resGetNoteBookDetailList = new NoteSummary();

        resGetNoteBookDetailList.setEbookId(json.getEbookId());
        // The total count comes from the response, not from the size of the note list copied
        // below.
        resGetNoteBookDetailList.setTotCnt(json.getTotCnt());

        if (json.getNoteDetailList() == null) {
            Intrinsics.throwNpe();
        }
        if (json.getNoteDetailList().size() > 0) {

            AppLogger.INSTANCE.i("json.noteDetailList?.size : " + (json.getNoteDetailList() != null ? json.getNoteDetailList().size() : null));

            // Notes here are copied without ebook id, book name or image; the ebook id is held
            // once on the summary.
            for (NoteDetail info : json.getNoteDetailList()) {

                NoteDetail resNoteGetBook = new NoteDetail();

                resNoteGetBook.setSeq(info.getSeq());
                resNoteGetBook.setNoteGb(info.getNoteGb());
                resNoteGetBook.setPagePerCent(info.getPagePerCent());
                resNoteGetBook.setRegDt(info.getRegDt());
                resNoteGetBook.setStrText(info.getStrText());
                resNoteGetBook.setStrMemo(info.getStrMemo());
                resNoteGetBook.setBackColor(info.getBackColor());

                resGetNoteBookDetailList.getNoteDetailList().add(resNoteGetBook);
            }
        }

        return resGetNoteBookDetailList;
    }

    /**
     * <pre>
     * UserNoteBook List 반환.
     * </pre>
     */
    public final List<ReadBookInfo> parserUserNoteBookList(ResGetNoteBookList json) {
        Intrinsics.checkParameterIsNotNull(json, "json");

        List<ReadBookInfo> tmpList = new ArrayList<>();

        if (json.getNoteList() == null) {
            Intrinsics.throwNpe();
        }
        if (json.getNoteList().size() > 0) {

            AppLogger.INSTANCE.i("json.noteList?.size : " + (json.getNoteList() != null ? json.getNoteList().size() : null));

            // Highlight, bookmark and memo counts are copied per book as received, not counted
            // from notes.
            for (ReadBookInfo info : json.getNoteList()) {

                ReadBookInfo item = new ReadBookInfo();

                item.setSeq(info.getSeq());
                item.setGoodsNm(info.getGoodsNm());
                item.setAuthorNm(info.getAuthorNm());
                item.setImageUrl(info.getImageUrl());
                item.setEbookId(info.getEbookId());
                item.setHighLightCnt(info.getHighLightCnt());
                item.setBookMarkCnt(info.getBookMarkCnt());
                item.setMemoCnt(info.getMemoCnt());
                item.setRegDt(info.getRegDt());

                tmpList.add(item);
            }
        }

        return tmpList;
    }

    /**
     * <pre>
     * UserNoteBook 날짜별 리스트 반환.
     * </pre>
     */
    public final List<NoteDetail> parserUserNoteDateList(ResGetNoteDateList json) {
        Intrinsics.checkParameterIsNotNull(json, "json");

        List<NoteDetail> tmpList = new ArrayList<>();

        if (json.getNoteDateList() == null) {
            Intrinsics.throwNpe();
        }
        if (json.getNoteDateList().size() > 0) {

            AppLogger.INSTANCE.i("json.noteDateList?.size : " + (json.getNoteDateList() != null ? json.getNoteDateList().size() : null));

            // Unlike the detail conversion, each note here also keeps ebook id, book name and
            // image, so each entry in this flat list carries its own book data.
            for (NoteDetail info : json.getNoteDateList()) {

                NoteDetail item = new NoteDetail();

                item.setSeq(info.getSeq());
                item.setNoteGb(info.getNoteGb());
                item.setPagePerCent(info.getPagePerCent());
                item.setRegDt(info.getRegDt());
                item.setStrText(info.getStrText());
                item.setStrMemo(info.getStrMemo());
                item.setBackColor(info.getBackColor());
                item.setEbookId(info.getEbookId());
                item.setGoodsNm(info.getGoodsNm());
                item.setImageUrl(info.getImageUrl());

                tmpList.add(item);
            }
        }

        // The list is never null: it is empty when the response list is empty.
        return tmpList;
    }
}
