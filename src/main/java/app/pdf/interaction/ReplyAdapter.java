/*
 * Lists an annotation's replies, building each row as a bubble with author and contents and
 * nesting further replies through AnnotationReplyList. Replies come from the constructor or are
 * looked up from the annotation service. A row click opens reply handling, whose refresh posts an
 * AnnotationRepliesRefresh on the parent, and setReplies lets that refresh swap in the new list.
 */
package app.pdf.interaction;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import annotation.Annotation2;
import annotation.ReplyAnnotation;

import app.annotation.ui.BubbleLayout;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;

/**
 * ListAdapter whose items are reply-comment entries rendered inside a bubble
 * layout. Clicking an item calls uiHandleReply on the annotation service of
 * the host {@link PDF}.
 */
public class ReplyAdapter extends BaseAdapter {
    public PDF pdf;
    public Annotation2 annotation;
    public List<ReplyAnnotation> replies;

    public ReplyAdapter(PDF pdf, Annotation2 annotation, List<ReplyAnnotation> replies) {
        this.pdf = pdf;
        this.annotation = annotation;
        // A null list causes an immediate lookup of the annotation's replies from the PDF's
        // annotation service.
        this.replies = replies == null ? pdf.getAnnotationService().instantLookupAnnotationReplies(annotation) : replies;
    }

    @Override
    public int getCount() {
        return this.replies.size();
    }

    /**
     * Rows report themselves disabled so the list does not select them. Clicks are handled by the
     * listener that getView sets on each row's layout.
     */
    @Override
    public boolean isEnabled(int i) {
        return false;
    }

    @Override
    public ReplyAnnotation getItem(int i) {
        return this.replies.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A fresh view tree is built on every call, and the recycled view argument is not reused.
     */
    @Override
    public View getView(int i, View view, final ViewGroup parent) {
        Context context = parent.getContext();

        final ReplyAnnotation item = getItem(i);

        String annotationAuthor = this.annotation.getAuthor();
        String replyAuthor = item.getAuthor();
        // A reply counts as mine only when both authors are non-null and equal, so a missing
        // author on either side gives false.
        boolean mine = annotationAuthor != null && replyAuthor != null && annotationAuthor.equals(replyAuthor);
        // Horizontal and vertical bubble padding are 10 and 20 dip, converted to pixels.
        int hp = (int) LibConfiguration.dip2pixel(10);
        int vp = (int) LibConfiguration.dip2pixel(20);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(context);
        textView.setText(item.getAuthor());
        textView.setTextColor(LibConfiguration.COLOR_32_TEXT_IN_LIGHT);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        layout.addView(textView);

        textView = new TextView(context);
        textView.setText(item.getContents());
        textView.setTextColor(LibConfiguration.COLOR_32_TEXT_IN_LIGHT);
        layout.addView(textView);

        // The refresh is posted to the parent view rather than run directly, so it runs later from
        // the parent's message queue.
        final Runnable refresh = new Runnable() {
            public void run() {
                parent.post(new AnnotationRepliesRefresh(ReplyAdapter.this));
            }
        };

        // Nested replies get their own AnnotationReplyList built with the same refresh callback as
        // this adapter.
        AnnotationReplyList subList = item.hasReplies() ? new AnnotationReplyList(context, this.pdf, item.getReplies(), refresh) : null;

        BubbleLayout bubbleLayout = new BubbleLayout(context, layout, subList, mine, hp, vp);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pdf.getAnnotationService().uiHandleReply(context, item, refresh);
            }
        });

        return bubbleLayout;
    }

    public static PDF getPdf(ReplyAdapter adapter) {
        return adapter.pdf;
    }

    public static Annotation2 getAnnotation(ReplyAdapter adapter) {
        return adapter.annotation;
    }

    /** The reply list shown, after a new lookup. */
    public static void setReplies(ReplyAdapter adapter, List<ReplyAnnotation> replies) {
        adapter.replies = replies;
    }
}
