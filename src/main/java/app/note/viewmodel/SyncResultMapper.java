/*
 * Turns the server's last-read position into the Triple the viewer uses to offer a jump. The
 * Triple holds a flag saying whether to offer it, a localized prompt naming the server device, its
 * reformatted update date and percent read, and an action that moves the viewer to the server
 * page. The local date, chapter and start path used for the comparison are captured at
 * construction.
 */
package app.note.viewmodel;

import android.content.Context;

import app.R;
import app.reader.viewer.ViewerViewModel;
import app.util2.DateUtils;

import com.quavolio.ebook.fourth.api.response.LastRead;

import io.reactivex.functions.Function;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SyncResultMapper implements Function<LastRead, Triple<? extends Boolean, ? extends String, ? extends Function0<? extends Unit>>> {

    public final String lastReadDate;
    public final boolean isEpub;
    public final Integer chapterNo;
    public final String startPath;
    public final AnnotationSyncRepository repository;
    public final boolean isOpen;
    public final Context context;
    public final ViewerViewModel viewModel;

    public SyncResultMapper(String lastReadDate, boolean isEpub, Integer chapterNo, String startPath, AnnotationSyncRepository annotationSyncRepository, boolean isOpen,  Context context, ViewerViewModel viewModel) {
        this.lastReadDate = lastReadDate;
        this.isEpub = isEpub;
        this.chapterNo = chapterNo;
        this.startPath = startPath;
        this.repository = annotationSyncRepository;
        this.isOpen = isOpen;
        this.context = context;
        this.viewModel = viewModel;
    }

    @Override
    public final Triple<Boolean, String, Function0<Unit>> apply(LastRead lastRead) {
        Intrinsics.checkParameterIsNotNull(lastRead, "lastRead");

        boolean isSync = false;
        // Plain String.compareTo, so the dates are ordered lexically; a positive result means the
        // server date sorts after the local one.
        int comparison = lastRead.getLastUpdateDate().compareTo(lastReadDate);
        String startPath;

        // Offer the server position only when it is newer and points somewhere other than the local one.
        if (comparison > 0) {
            // For EPUB, the offer is made when the local chapter is unknown, the chapter differs,
            // or the start path differs. Example: local chapter 3 with path a against server
            // chapter 3 with path b gives isSync true.
            if (isEpub) {
                int id = lastRead.getChapterNo();
                startPath = this.startPath;
                if (this.chapterNo == null || this.chapterNo.intValue() != id || !Intrinsics.areEqual(startPath, lastRead.getStartPath())) {
                    isSync = true;
                }
            } else {
                // Other formats compare chapter numbers only: local 5 against server 5 gives no
                // offer, even if the paths differ.
                int id = lastRead.getChapterNo();
                Integer localChapterNo = this.chapterNo;
                if (localChapterNo != null && localChapterNo.intValue() == id) {

                } else {
                    isSync=true;
                }
            }
        }
        DateUtils dateUtils = DateUtils.INSTANCE;
        // The prompt is built even when isSync is false. The date is reformatted from the
        // book-club pattern to the last-read pattern, and the percent is truncated, so 42.7 shows
        // as 42.
        String title = context.getString(R.string.move_server_last_read, lastRead.getDeviceName(), dateUtils.dateFormatChanger(lastRead.getLastUpdateDate(), dateUtils.getBOOK_CLUB_DATE_PATTERN(), dateUtils.getLAST_READ_PATTERTN()), Integer.valueOf((int) lastRead.getPercent()));
        Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.stri\u2026lastRead.percent.toInt())");

        // Captures the outer viewModel; the move happens only when the caller invokes the
        // function, using the server's chapter, start path and unrounded percent.
        final class MoveToLastReadAction extends Lambda<Unit> implements Function0<Unit> {
            private final LastRead lastRead;

            MoveToLastReadAction(LastRead lastRead) {
                super(0);
                this.lastRead = lastRead;
            }

            @Override
            public Unit invoke() {
                moveToLastRead();
                return Unit.INSTANCE;
            }

            public final void moveToLastRead() {
                viewModel.moveServerPage(lastRead.getChapterNo(), lastRead.getStartPath(), lastRead.getPercent());
            }
        }

        MoveToLastReadAction moveAction = new MoveToLastReadAction(lastRead);

        // The title and action are returned even when isSync is false; the caller decides whether
        // to show the offer.
        return new Triple<>(isSync, title, moveAction);
    }
}
