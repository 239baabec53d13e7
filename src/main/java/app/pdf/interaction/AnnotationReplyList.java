/*
 * Builds a vertical list of rows for an annotation's reply thread. Each reply becomes a horizontal
 * row with a prefix, the contents and the author. addReplyView recurses depth-first, so each child
 * row follows its parent and is indented one more step. Tapping a row passes that reply and
 * replyCallback to the PDF's annotation service and briefly toggles the row's background.
 */
package app.pdf.interaction;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import annotation.ReplyAnnotation;
import app.util3.ViewUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;

public class AnnotationReplyList extends LinearLayout {

    /**
     * Top and bottom padding of every row in pixels, converted from 5 dip.
     */
    public int verticalPadding;
    /**
     * Left padding per nesting level: a level-2 reply is indented 2 * indentWidth, about the pixel
     * width of 20 dip.
     */
    public int indentWidth;

    public Runnable replyCallback;
    public PDF pdf;

    public AnnotationReplyList(final Context context, PDF pdf, List<ReplyAnnotation> replies, Runnable replyCallback) {
        super(context);

        this.pdf = pdf;
        this.replyCallback = replyCallback;
        verticalPadding = (int) LibConfiguration.dip2pixel(5);
        indentWidth = (int) LibConfiguration.dip2pixel(10);

        setOrientation(VERTICAL);

        // Only top-level replies come in here, at level 0; their children are reached through the
        // recursion in addReplyView.
        for (ReplyAnnotation reply : replies) {
            addReplyView(context, reply, 0);
        }

    }

    /**
     * Appends the row for reply, then the rows for all of its descendants, depth-first.
     */
    private void addReplyView(final Context context, final ReplyAnnotation reply, int indentLevel) {

        final LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int indent = indentWidth * indentLevel;
        row.setPadding(indent, verticalPadding, 0, verticalPadding);

        // Left: "re : "
        TextView prefix = new TextView(context);
        prefix.setText("re : ");
        LayoutParams prefixParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        prefixParams.weight = 0f;
        row.addView(prefix, prefixParams);

        // Center: contents
        TextView contents = new TextView(context);
        contents.setText(reply.getContents());
        // The contents take weight 1 and the prefix and author weight 0, so the contents fill
        // whatever width the other two leave.
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.weight = 1f;
        row.addView(contents, contentParams);

        // Right: author
        TextView author = new TextView(context);
        author.setText(reply.getAuthor());
        LayoutParams authorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        authorParams.weight = 0f;
        row.addView(author, authorParams);

        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(row, rowParams);

        // row, reply and context are captured as finals, so each row's click acts on its own
        // reply.
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pdf.getAnnotationService().uiHandleReply(context, reply, replyCallback);

                ViewUtil.toggleViewBackgroundFor(row, 0x22000000, 200);
            }
        });

        // Recursively add nested replies
        if (reply.hasReplies()) {
            // Each child goes one level deeper, so the recursion depth matches the depth of the
            // thread.
            for (ReplyAnnotation r : reply.getReplies()) {
                addReplyView(context, r, indentLevel + 1);
            }
        }
    }

}
