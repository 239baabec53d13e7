/*
 * Turns an annotation page-sync response into a Triple of the book's Ebook record, its LastRead
 * position (or null) and a list of Annotation rows. parse reads only the first entry of the synced
 * ebook list. It first scans that entry's status list to pick a last-update date for each sync
 * type code, then builds the Ebook, then bookmarks, highlights and memos through the three make
 * helpers, then PDF annotations decoded from XFDF, and finally the last-page record. Each
 * annotation is stamped with the last-update date of its own type, so the status scan must finish
 * before any annotation is built. Null strings from the response are stored as empty strings
 * throughout.
 */
package app.ebook.parser;

import com.quavolio.ebook.fourth.api.response.Ebook;
import com.quavolio.ebook.fourth.api.response.LastRead;
import com.quavolio.ebook.fourth.api.response.ResAnnotatePageSync;
import com.quavolio.ebook.fourth.db.data.Annotation;

import app.constants.AppConstants;
import app.data.model.AnnotationType;
import pdf.annotation.AnnotationData;
import pdf.xfdf.XfdfCodec;
import app.util2.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;

public final class AnnotationSyncParser {

    /**
     * Builds a bookmark Annotation for the given ebook id. The response memo is stored as
     * selectedText, and unlike highlights and memos a bookmark gets no end path or end offset. The
     * last-update date is not set here; parse adds it after the call returns.
     */
    private Annotation makeBookmark(String eBookId, ResAnnotatePageSync.AnnotateEbookInfo.SyncBookmarkList dic) {
        Annotation annotation = new Annotation();
        // 기본 정보를 설정해야 함
        String primaryKey = UUID.randomUUID().toString();
        // A fresh random UUID is made on each call, so the same server bookmark parsed twice gets
        // a different annotationId each time.
        annotation.setAnnotationId(primaryKey);
        annotation.setEbookId(eBookId);
        annotation.setSeq(dic.getSeq());
        annotation.setChapterNo(dic.getChapterNo());
        String statusCD = dic.getStatusCd();
        if (statusCD == null) {
            statusCD = "";
        }
        annotation.setStatusCd(statusCD);
        annotation.setType(AnnotationType.BOOKMARK.getType());
        String regDate = dic.getRegDt();
        if (regDate == null) {
            regDate = "";
        }
        annotation.setRegDt(regDate);
        String selectedText = dic.getMemo();
        if (selectedText == null) {
            selectedText = "";
        }
        annotation.setSelectedText(selectedText);

        annotation.setSyncType(dic.getSyncType());
        annotation.setPercent(dic.getPagePercent());
        String value = dic.getStartPath();
        if (value == null) {
            value = "";
        }
        annotation.setStartPath(value);
        annotation.setStartOffset(dic.getStartOffset());
        annotation.setPrimaryKey();
        return annotation;
    }

    /**
     * Builds a highlight Annotation, copying colour, selected text and both the start and end
     * positions; null strings become "", while numeric fields such as offsets and percent are
     * copied as given.
     */
    private Annotation makeHighlight(String eBookId, ResAnnotatePageSync.AnnotateEbookInfo.SyncHighlightList dic) {
        Annotation annotation = new Annotation();
        // 기본 정보를 설정해야 함
        String primaryKey = UUID.randomUUID().toString();
        annotation.setAnnotationId(primaryKey);
        annotation.setEbookId(eBookId);
        annotation.setSeq(dic.getSeq());
        annotation.setChapterNo(dic.getChapterNo());
        String statusCD = dic.getStatusCd();
        if (statusCD == null) {
            statusCD = "";
        }
        annotation.setStatusCd(statusCD);
        annotation.setType(AnnotationType.HIGHLIGHT.getType());
        String regDate = dic.getRegDt();
        if (regDate == null) {
            regDate = "";
        }
        annotation.setRegDt(regDate);
        String value = dic.getBackColor();
        if (value == null) {
            value = "";
        }
        annotation.setBackColor(value);

        value = dic.getSelectedText();
        if (value == null) {
            value = "";
        }
        annotation.setSelectedText(value);

        annotation.setSyncType(dic.getSyncType());
        annotation.setPercent(dic.getPagePercent());

        value = dic.getStartPath();
        if (value == null) {
            value = "";
        }
        annotation.setStartPath(value);

        value = dic.getEndPath();
        if (value == null) {
            value = "";
        }
        annotation.setEndPath(value);

        annotation.setStartOffset(dic.getStartOffset());
        annotation.setEndOffset(dic.getEndOffset());
        annotation.setPrimaryKey();
        return annotation;
    }

    /**
     * Builds a memo Annotation with the same fields as a highlight plus the memo text from the
     * response.
     */
    private Annotation makeMemo(String eBookId, ResAnnotatePageSync.AnnotateEbookInfo.SyncMemoList dic) {
        Annotation annotation = new Annotation();
        // 기본 정보를 설정해야 함
        String primaryKey = UUID.randomUUID().toString();
        annotation.setAnnotationId(primaryKey);
        annotation.setEbookId(eBookId);
        annotation.setSeq(dic.getSeq());
        annotation.setChapterNo(dic.getChapterNo());
        String statusCD = dic.getStatusCd();
        if (statusCD == null) {
            statusCD = "";
        }
        annotation.setStatusCd(statusCD);
        annotation.setType(AnnotationType.MEMO.getType());
        String regDate = dic.getRegDt();
        if (regDate == null) {
            regDate = "";
        }
        annotation.setRegDt(regDate);
        String value = dic.getBackColor();
        if (value == null) {
            value = "";
        }
        annotation.setBackColor(value);

        value = dic.getSelectedText();
        if (value == null) {
            value = "";
        }
        annotation.setSelectedText(value);

        annotation.setSyncType(dic.getSyncType());
        annotation.setPercent(dic.getPagePercent());

        value = dic.getStartPath();
        if (value == null) {
            value = "";
        }
        annotation.setStartPath(value);

        value = dic.getEndPath();
        if (value == null) {
            value = "";
        }
        annotation.setEndPath(value);

        annotation.setStartOffset(dic.getStartOffset());
        annotation.setEndOffset(dic.getEndOffset());
        annotation.setMemo(dic.getMemo());
        annotation.setPrimaryKey();
        return annotation;
    }

    /**
     * Returns (null, null, null) when the sync ebook list is null or empty, or when its first
     * entry has no status list. Otherwise the Ebook is always non-null and the annotation list is
     * non-null but may be empty. LastRead stays null unless the entry has a last-page record.
     * Entries after the first in the ebook list are ignored.
     */
    public final Triple<Ebook, LastRead, List<Annotation>> parse(ResAnnotatePageSync json) {
        ArrayList<ResAnnotatePageSync.AnnotateEbookInfo.EbookList> array = json.getSyncEbookList();
        if (array != null && array.size() > 0) {
            // first() is reached only after the non-empty check, so it cannot fail on an empty
            // list.
            ResAnnotatePageSync.AnnotateEbookInfo.EbookList syncData = CollectionsKt.first(array);
            ArrayList<ResAnnotatePageSync.AnnotateEbookInfo.StatusList> items = syncData.getSyncStatusList();
            if (items != null) {
                // Each date stays "" when no status entry carries its type code, so annotations of
                // that kind get an empty last-update date.
                String lastReadPercentDate = "";
                String favorDate = "";
                String bookmarkDate = "";
                String highlightDate = "";
                String memoDate = "";
                String pdfDate = "";
                String lastPageDate = "";
                String finishReadDate = "";
                String readDeviceName = "";
                String readDeviceId = "";
                // Collect the last update date of each sync type
                for (ResAnnotatePageSync.AnnotateEbookInfo.StatusList lastUpdate : items) {
                    int type = lastUpdate.getSyncTypeCd();
                    String date = lastUpdate.getLastUpdateDate();
                    if (date == null) {
                        date = "";
                    }
                    switch (type) {
                        case 0:
                            lastPageDate = date;
                            String name = lastUpdate.getLastUpdateDeviceName();
                            if (name == null) {
                                name = "";
                            }
                            readDeviceName = name;

                            String id = lastUpdate.getLastUpdateDeviceId();
                            if (id == null) {
                                id = "";
                            }
                            readDeviceId = id;
                            break;
                        case 1:
                            bookmarkDate = date;
                            break;
                        case 2:
                            highlightDate = date;
                            break;
                        case 3:
                            memoDate = date;
                            break;
                        case 4:
                            pdfDate = date;
                            break;
                        case 5:
                            lastReadPercentDate = date;
                            break;
                        case 6:
                            favorDate = date;
                            break;
                        case 7:
                            finishReadDate = date;
                            break;
                    }
                }

                // The Ebook carries the synced flags and percentages plus the last-update dates
                // for codes 5, 6 and 7; the dates for codes 1 to 4 go onto annotations, and the
                // date for code 0 goes onto LastRead.
                Ebook existVO = new Ebook();
                existVO.setSeq(syncData.getSeq());
                String syncedEbookId = syncData.getEbookId();
                if (syncedEbookId == null) {
                    syncedEbookId = "";
                }
                existVO.setEbookId(syncedEbookId);
                existVO.setFavor(syncData.getFavor());

                existVO.setLastReadPercent(syncData.getLastReadPercent());
                existVO.setFinishRead(syncData.getFinishRead());
                existVO.setFinishReadCount(syncData.getFinishReadCount());
                String syncedFinishReadDate = syncData.getFinishReadDate();
                if (syncedFinishReadDate == null) {
                    syncedFinishReadDate = "";
                }
                existVO.setFinishReadDate(syncedFinishReadDate);

                existVO.setLastReadPercent_lastUpdateDate(lastReadPercentDate);
                existVO.setFavor_lastUpdateDate(favorDate);
                existVO.setFinishReadDate_lastUpdateDate(finishReadDate);

                LastRead lastRead = null;
                // Read back from existVO, so a null ebook id in the response reaches every
                // annotation and the LastRead as "".
                String eBookId = existVO.getEbookId();
                // Filled in a fixed order: bookmarks, highlights, memos, then PDF annotations.
                List<Annotation> annotations = new ArrayList<>();

                ArrayList<ResAnnotatePageSync.AnnotateEbookInfo.SyncBookmarkList> arrayBookmarkList = syncData.getSyncBookmarkList();
                if (arrayBookmarkList != null) {
                    for (ResAnnotatePageSync.AnnotateEbookInfo.SyncBookmarkList dic : arrayBookmarkList) {
                        Annotation annotation = makeBookmark(eBookId, dic);
                        annotation.setLastUpdateDate(bookmarkDate);
                        annotations.add(annotation);
                    }
                }

                ArrayList<ResAnnotatePageSync.AnnotateEbookInfo.SyncHighlightList> arrayHighlightList = syncData.getSyncHighlightList();
                if (arrayHighlightList != null) {
                    for (ResAnnotatePageSync.AnnotateEbookInfo.SyncHighlightList dic : arrayHighlightList) {
                        Annotation annotation = makeHighlight(eBookId, dic);
                        annotation.setLastUpdateDate(highlightDate);
                        annotations.add(annotation);
                    }
                }

                ArrayList<ResAnnotatePageSync.AnnotateEbookInfo.SyncMemoList> arrayMemoList = syncData.getSyncMemoList();
                if (arrayMemoList != null) {
                    for (ResAnnotatePageSync.AnnotateEbookInfo.SyncMemoList dic : arrayMemoList) {
                        Annotation annotation = makeMemo(eBookId, dic);
                        annotation.setLastUpdateDate(memoDate);
                        annotations.add(annotation);
                    }
                }

                ResAnnotatePageSync.AnnotateEbookInfo.SyncUnidocsPdf dicUnidocsPdf = syncData.getSyncUnidocsPdf();
                if (dicUnidocsPdf != null) {
                    String xfdf = dicUnidocsPdf.getMessage();
                    if (xfdf != null) {
                        // XfdfCodec turns the XFDF message into AnnotationData items. Each item
                        // becomes one Annotation whose id is the item's name rather than a random
                        // UUID.
                        Iterable<AnnotationData> list = XfdfCodec.INSTANCE.parse(xfdf);
                        if (list != null) {
                            for (AnnotationData data : list) {
                                Annotation annotation = new Annotation();
                                // Every PDF annotation shares the seq of the single PDF sync
                                // record.
                                annotation.setSeq(dicUnidocsPdf.getSeq());
                                annotation.setAnnotationId(data.getName());
                                annotation.setEbookId(eBookId);
                                annotation.setType(data.getType());
                                // The status is set to the sync constant rather than read from the
                                // response.
                                annotation.setStatusCd(AppConstants.getKEY_SYNC_STATUS_SYNC());
                                annotation.setRegDt(DateUtils.getPdfDateString(data.getDate()));
                                // Page numbers are shifted by one into chapterNo, so an annotation
                                // on page 0 is stored with chapterNo 1.
                                annotation.setChapterNo(data.getPage() + 1);
                                annotation.setBackColor(data.getBackColor());

                                String memo = data.getContentsText();
                                if (memo == null) {
                                    memo = "";
                                }
                                annotation.setMemo(memo);
                                // The full string form of the AnnotationData is kept alongside the
                                // parsed fields.
                                annotation.setEzpdfAnnotation(data.toString());

                                // Every PDF annotation gets the date recorded for code 4.
                                annotation.setLastUpdateDate(pdfDate);
                                annotation.setPrimaryKey();
                                annotations.add(annotation);
                            }
                        }
                    }
                }

                // LastRead is built only from a last-page record. Its percent is the ebook's
                // lastReadPercent, and its device name and id come from the status entry with code
                // 0, or "" if there is none.
                ResAnnotatePageSync.AnnotateEbookInfo.Lastpage dicLastPage = syncData.getSyncLastpage();
                if (dicLastPage != null) {
                    lastRead = new LastRead();
                    lastRead.setEbookId(eBookId);
                    lastRead.setSeq(dicLastPage.getSeq());
                    lastRead.setSyncType(dicLastPage.getSyncType());
                    String value = dicLastPage.getStatusCd();
                    if (value == null) {
                        value = "";
                    }
                    lastRead.setStatusCd(value);

                    lastRead.setChapterNo(dicLastPage.getChapterNo());

                    value = dicLastPage.getStartPath();
                    if (value == null) {
                        value = "";
                    }
                    lastRead.setStartPath(value);

                    lastRead.setStartOffset(dicLastPage.getStartOffset());
                    String regDate = dicLastPage.getRegDt();
                    if (regDate == null) {
                        regDate = "";
                    }
                    lastRead.setRegDt(regDate);

                    lastRead.setLastUpdateDate(lastPageDate);
                    lastRead.setPercent(existVO.getLastReadPercent());
                    lastRead.setDeviceName(readDeviceName);
                    lastRead.setDeviceId(readDeviceId);
                }

                return new Triple<>(existVO, lastRead, annotations);
            }
        }

        // Reached when there is nothing to parse; callers receive a Triple whose three parts are
        // all null rather than a null Triple.
        return new Triple<>(null, null, null);
    }
}
