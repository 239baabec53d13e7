/*
 * Builds a vertical panel for one annotation: an optional action row, an EditText holding the
 * annotation's contents, and a list of its replies below. Editing is switched by focusability:
 * stopEditing makes the field non-focusable and hides the keyboard, while startEditing makes it
 * focusable again and asks for the keyboard, and a tap on the field calls startEditing. The action
 * row exists only when editable and is one span-built TextView. Its Confirm item saves the text
 * through AnnotationSaveTask and then runs onClose, and its Reply item runs AddReplyTask. Static
 * accessors expose the view's state and private methods to those task classes.
 */
package app.pdf.interaction;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import annotation.Annotation2;
import annotation.AnnotationManager;
import annotation.ReplyAnnotation;
import app.resources2.UiStrings;
import app.annotation.toolbar.menu.TextLinkMovementMethod;
import app.util3.CollectionUtil;
import app.menu.MenuItem2;
import app.menu.MenuItemSpan;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.util.SystemUtil;

public class AnnotationNoteView extends LinearLayout {

    // fields --------------------

    public PDF pdf;
    public Annotation2 annotation;
    public AdapterListView repliesView;
    public EditText editText;

    /**
     * Created only when editable is true and null otherwise; updateActions returns before touching
     * it in that case, so it is never read while null.
     */
    public TextView actionView;

    /**
     * Run after Confirm has saved; when null, Confirm only saves.
     */
    public Runnable onClose;

    /**
     * The EditText's own background, captured only in light mode so startEditing can restore it
     * after stopEditing has removed it.
     */
    public Drawable originalBackground;
    public boolean lightBackground;
    public boolean editable;


    // constructors --------------------

    public AnnotationNoteView(Context context, PDF pdf, Annotation2 annotation, boolean lightBackground, boolean editable) {
        super(context);
        this.pdf = pdf;
        this.annotation = annotation;
        this.editable = editable;

        // Replies are fetched once, at construction, and passed to the ReplyAdapter created
        // further down.
        final List<ReplyAnnotation> replies = this.pdf.getAnnotationService().instantLookupAnnotationReplies(this.annotation);
        this.lightBackground = lightBackground;

        if (lightBackground) {
            this.setBackgroundColor(LibConfiguration.COLOR_32_BACKGROUND_LIGHT);
        }

        // 5 dip in pixels, reused for the panel's four sides and for the action text's left and
        // right padding.
        int padding = SystemUtil.dipToPixel(context, 5);
        this.setPadding(padding, padding, padding, padding);

        this.setOrientation(LinearLayout.VERTICAL);

        if (editable) {
            LinearLayout topActions = new LinearLayout(context);
            topActions.setGravity(Gravity.CENTER);
            topActions.setOrientation(LinearLayout.HORIZONTAL);
            {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.weight = 0;
                this.addView(topActions, param);
            }

            {
                // A 1-pixel-high spacer with weight 1 takes all spare width in the row, so the
                // action text, with weight 0, sits at the right end.
                View jiggleView = new View(context);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                param.weight = 1f;
                topActions.addView(jiggleView, param);
            }

            {
                // Must exist before the EditText block below, because stopEditing, called there,
                // ends in updateActions, which writes into this view.
                this.actionView = new TextView(context);
                this.actionView.setMovementMethod(TextLinkMovementMethod.getInstance());
                this.actionView.setPadding(padding, 0, padding, 0);
                this.actionView.setTextScaleX(0.8f);
                this.actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LibConfiguration.SIZE_DIP_MAIN_MENU_TEXT);
                this.actionView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.weight = 0;
                topActions.addView(this.actionView, param);
            }
        }

        {
            this.editText = new EditText(context);
            // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from replacing the field with its
            // full-screen extract editor.
            this.editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            if (lightBackground) {
                // Taken before stopEditing below sets the background to null.
                this.originalBackground = this.editText.getBackground();
            }
            // The field starts read-only, and a note with empty contents goes straight into
            // editing; that works because startEditing acts only while the field is not focusable.
            this.stopEditing();
            if (CollectionUtil.isEmpty(annotation.getContents()))
                this.startEditing();
            // A tap on the read-only field enters editing; once the field is focusable, further
            // taps hit the guard in startEditing and do nothing.
            this.editText.setOnClickListener(new OnClickListener() {
                // event handler
                @Override
                public void onClick(View v) {
                    startEditing();
                }
            });
            this.editText.setHint(UiStrings.PLEASE_INPUT_CONTENTS);
            this.editText.setText(annotation.getContents());
            this.editText.setGravity(Gravity.TOP);
            if (lightBackground) {
                this.editText.setTextColor(LibConfiguration.COLOR_32_TEXT_IN_LIGHT);
            }
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.weight = 0;
            this.addView(this.editText, param);
        }

        // Weight 1 lets the replies list take the height left over after the action row and the
        // text field, both of which have weight 0.
        this.repliesView = new AdapterListView(context, null, new ReplyAdapter(this.pdf, annotation, replies));
        {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.weight = 1;
            this.addView(this.repliesView, param);
        }

        this.updateActions();

    }


    // component --------------------

    private void startEditing() {
        // Focusability doubles as the editing flag, so repeated calls do nothing until stopEditing
        // runs again.
        if (!this.editText.isFocusable()) {
            if (this.lightBackground) {
                this.editText.setBackgroundDrawable(this.originalBackground);
            }
            this.editText.setFocusable(true);
            this.editText.setFocusableInTouchMode(true);
            this.editText.requestFocus();

            // The keyboard is requested 100 ms later through the EditText's message queue, not in
            // the same step as requestFocus.
            this.editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SystemUtil.showSoftInput(AnnotationNoteView.this.editText, null);
                }
            }, 100);

            this.updateActions();
        }
    }

    private void stopEditing() {
        if (this.lightBackground) {
            // In light mode a null background leaves the read-only text drawn straight on the
            // light panel color.
            this.editText.setBackgroundDrawable(null);
        }
        this.editText.setFocusable(false);
        this.editText.setFocusableInTouchMode(false);
        SystemUtil.hideSoftInput(this.editText, null);
        this.updateActions();
    }

    /**
     * Rebuilds the Confirm and Reply items from scratch on every call; non-editable views have no
     * action row, so nothing is built for them.
     */
    private void updateActions() {
        if (!this.editable) {
            return;
        }

        ArrayList<MenuItem2> menuItem2s = new ArrayList<MenuItem2>();
        {
            // Confirm saves synchronously through a fresh AnnotationSaveTask, which also leaves
            // editing mode, and only then runs onClose if one is set.
            menuItem2s.add(new MenuItem2(UiStrings.CONFIRM, new Runnable() {
                @Override
                public void run() {

                    createSaveTask(AnnotationNoteView.this).run();

                    if (onClose != null)
                        onClose.run();
                }
            }));

            // Reply runs an AddReplyTask bound to this view; reply() starts the same task
            // directly.
            menuItem2s.add(new MenuItem2(UiStrings.REPLY, new AddReplyTask(this)));
        }

        // Joins the items with "  .  " separators and colors them with the deactivated and
        // activated menu colors; the result is stored as spannable text.
        CharSequence ment = MenuItemSpan.build(menuItem2s, "  .  ", LibConfiguration.COLOR_32_MENU_DEACTIVATED, LibConfiguration.COLOR_32_MENU_ACTIVATED);
        this.actionView.setText(ment, TextView.BufferType.SPANNABLE);
    }


    // accessors --------------------

    public static void startEditingOf(AnnotationNoteView view) {
        // Gives outside classes a way into the private startEditing, as stopEditingOf and
        // updateActionsOf do for their methods.
        view.startEditing();
    }

    public static EditText getEditText(AnnotationNoteView view) {
        return view.editText;
    }

    public static Runnable createSaveTask(AnnotationNoteView view) {
        // Each call builds a new task that holds only this view, so the text it saves is read when
        // the task runs, not when it is created.
        return new AnnotationSaveTask(view);
    }

    public static Runnable getOnCloseOf(AnnotationNoteView view) {
        return view.onClose;
    }

    public static PDF getPdf(AnnotationNoteView view) {
        return view.pdf;
    }

    public static Annotation2 getAnnotation(AnnotationNoteView view) {
        return view.annotation;
    }

    public static void stopEditingOf(AnnotationNoteView view) {
        view.stopEditing();
    }

    public static AdapterListView getRepliesView(AnnotationNoteView view) {
        return view.repliesView;
    }

    public static void updateActionsOf(AnnotationNoteView view) {
        view.updateActions();
    }


    // api --------------------

    public Runnable getOnClose() {
        return this.onClose;
    }

    public void reply() {
        new AddReplyTask(this).run();
    }

    public void setOnClose(Runnable onClose) {
        this.onClose = onClose;

        // The menu rebuild is posted to the view's message queue rather than run inline.
        this.post(new Runnable() {
            @Override
            public void run() {
                updateActions();
            }
        });
    }

    public void updateContents() {
        AnnotationManager annotationManager = getPdf(this).getAnnotationService();

        // Null or empty stored contents count as "" for the comparison, so an empty field on an
        // empty note writes nothing. For example, stored "abc" and typed "abcd" differ, so the new
        // text is written. Editing stops either way.
        String contents = getEditText(this).getText().toString();
        if (!contents.equals(CollectionUtil.isEmpty(getAnnotation(this).getContents()) ? "" : getAnnotation(this).getContents())) {
            // Reached only when the text differs from the normalized contents; for example, stored
            // null and typed "x" give true for the third argument, because contents.equals(null)
            // is false.
            annotationManager.updateAnnotationContents(getAnnotation(this), contents, !contents.equals(getAnnotation(this).getContents()), true);
        }

        this.stopEditing();
    }

}
