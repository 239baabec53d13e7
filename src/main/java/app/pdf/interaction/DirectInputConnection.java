/*
 * Connects an Android soft keyboard and hardware key events to text entry shown inside a PDFView.
 * clearInit binds a consumer, copies its current string into buffer, focuses the view and shows
 * the keyboard. IME callbacks and the key handlers then edit buffer, and endBatchEdit trims the
 * text to the consumer's maximum length, deletes before the cursor until the consumer accepts the
 * string, then passes it back and asks for a redraw. The cursor is kept on the consumer as a
 * distance from the end of the text, so any insert at the cursor leaves the cursor just after the
 * new text. clearFinalize notifies and drops the consumer and can hide the keyboard.
 */
package app.pdf.interaction;

import android.os.Build;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.util.Locale;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.SystemUtil;
import udk.android.util.ThreadUtil;

import app.util3.DebugLog;

public class DirectInputConnection extends BaseInputConnection implements TextInputHandler {

    /* buffer */
    public SpannableStringBuilder buffer;

    /* init value */
    public editor.input.TextInputHandler consumer;
    /**
     * Set by clearInit and run by performEditorAction when the IME reports its action, here
     * IME_ACTION_NEXT as declared in onCreateInputConnection.
     */
    public Runnable editorAction;

    /* pdf view */
    public PDFView pdfView;

    /* composing text */
    public CharSequence composingText = null;

    /* key event hack ;) */
    public boolean imeToggled;

    /**
     * Constructor.
     * @param pdfView           PDF-visualizing view
     */
    public DirectInputConnection(PDFView pdfView) {
        // Passing true declares this a full text editor to BaseInputConnection, whose editing
        // calls then work on the Editable returned by getEditable, that is buffer.
        super(pdfView, true);
        this.pdfView = pdfView;
    }

    /**
     * Kept as a plain pass-through; the length and validity checks run in endBatchEdit, which the
     * key handlers and insertStringToCursorPosition call right after this.
     */
    @Override
    public boolean beginBatchEdit() {
        return super.beginBatchEdit();
    }

    @Override
    public void clearFinalize(Runnable finalizeExceptMarkupAnnotEditMode, boolean finalizeMarkupAnnotEditMode) {

        /* hide soft input */
        if (finalizeMarkupAnnotEditMode) {
            // Posted to the view's queue so focus and keyboard changes happen on its thread, while
            // the rest of this method goes on at once.
            pdfView.post(new Runnable() {
                @Override
                public void run() {
                    pdfView.setFocusableInTouchMode(false);
                    pdfView.setFocusable(false);
                    SystemUtil.hideSoftInput(pdfView, null);
                }
            });
        }

        /* check consumer */
        if (consumer == null) {
            // Without a bound consumer there is nothing to notify, and the finalize runnable is
            // skipped as well.
            return;
        }

        /* event */
        consumer.onDirectInputFinalizeBefore();

        /* initialize consumer */
        consumer = null;

        /* run */
        if (finalizeExceptMarkupAnnotEditMode != null) {
            finalizeExceptMarkupAnnotEditMode.run();
        }
    }

    @Override
    public void clearInit(editor.input.TextInputHandler consumer, int initialCursor,
                          Runnable editorAction, ResultReceiver customReceiver) {
        String inputString;

        /* initialize */
        this.consumer = consumer;
        this.editorAction = editorAction;

        inputString = consumer.getCurrentInputString();
        // A null input string starts an empty buffer, so later length checks never see null.
        buffer = new SpannableStringBuilder(inputString == null ? "" : inputString);

        // Puts the cursor at the end: cursor-from-last becomes 0.
        setCursor(buffer.length());

        /* focusable */
        pdfView.setFocusableInTouchMode(true);
        pdfView.setFocusable(true);
        pdfView.requestFocus();

        /* show soft input */
        SystemUtil.showSoftInput(pdfView, customReceiver);

        /* event */
        consumer.onDirectInputInitAfter();
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // Clearing this tells the ENTER branch of handleEditKey that no composition is pending, so
        // a newline is inserted straight into buffer.
        composingText = null;
        return super.commitText(text, newCursorPosition);
    }

    @Override
    public boolean endBatchEdit() {
        boolean bufferModified;

        /* context menu */
        if (pdfView.isContextMenuActivated()) {
            pdfView.deactivateContextMenu();
        }

        /* consumer check */
        bufferModified = false;
        // A max length of zero or less means no length limit.
        if (consumer == null || consumer.getMaxLength() <= 0) {
            // do nothing
        } else {
            final int maxLength = consumer.getMaxLength();

            // Removes one character before the cursor (from the end when the cursor is at 0) per
            // pass until the text fits. For example,
            // with maxLength 5, "abcdefg" and the cursor at the end, "g" and then "f" are deleted.
            while (buffer.length() > maxLength) {
                if (buffer.length() <= 0) {
                    continue;
                }

                // delete
                if (getCursor() == 0) {
                    buffer.delete(buffer.length() - 1, buffer.length());
                    // At cursor 0 the distance from the end equals the whole length, so it is
                    // reset after the delete to keep the cursor at 0; for example "abcdef" with
                    // max 5 becomes "abcde" with cursor-from-last 5.
                    consumer.setCursorFromLast(buffer.length());
                } else if (LibConfiguration.KEY_INPUT_ADVANCED_DELETE) {
                    // Deleting the character before the cursor leaves cursor-from-last unchanged,
                    // so the cursor steps left by one.
                    buffer.delete(getCursor() - 1, getCursor());
                } else {
                    deleteSurroundingText(1, 0);
                    // Marks that buffer was changed by the base class call; the validity check and
                    // the hand-off to the consumer below are then skipped in this call.
                    bufferModified = true;
                }
            }
        }

        /* consumer check */
        if (consumer != null && !bufferModified) {
            // Removes the character before the cursor until the consumer accepts the string; if
            // the cursor reaches 0 first, the loop stops and the string is left as it is.
            while (!consumer.isValidInputString(buffer.toString(), getCursor())) {
                if (getCursor() == 0) {
                    break;
                }

                // delete
                if (LibConfiguration.KEY_INPUT_ADVANCED_DELETE) {
                    if (getCursor() != 0) {
                        buffer.delete(getCursor() - 1, getCursor());
                    }
                } else {
                    deleteSurroundingText(1, 0);
                }

                bufferModified = true;
            }
        }

        /* invoke consumer */
        if (consumer != null && !bufferModified) {
            // The consumer receives the text unless a nested edit already passed it on.
            consumer.setCurrentInputString(buffer.toString());
            pdfView.requestRendering();
        }

        // The base class ends its own batch count after the checks above have run.
        return super.endBatchEdit();
    }

    /**
     * Get consumer.
     * @return      consumer
     */
    @Override
    public editor.input.TextInputHandler getConsumer() {
        return consumer;
    }

    /**
     * Get cursor position.
     * @return      cursor position
     */
    public int getCursor() {
        if (buffer == null || consumer == null) {
            return 0;
        }

        // Cursor is derived from the distance to the end: with "hello" and cursor-from-last 2 the
        // cursor is 3; inserting "ab" there gives length 7 and the same distance, so the cursor
        // becomes 5, right after "ab".
        return buffer.length() - consumer.getCursorFromLast();
    }

    @Override
    public Editable getEditable() {
        // The base class's commit, compose, delete and selection calls all edit this same buffer.
        return buffer;
    }

    @Override
    public void insertStringToCursorPosition(String string) {
        // Inserting at the cursor keeps cursor-from-last, so the cursor ends after the inserted
        // string.
        buffer.insert(getCursor(), string);

        // This pair makes endBatchEdit run: with max length 5, "abcd" plus "xy" at the end becomes
        // "abcdxy" and is trimmed back to "abcdx".
        beginBatchEdit();
        endBatchEdit();
    }

    @Override
    public boolean isInited() {
        return consumer != null;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Reports the view as a text editor only when direct user input is enabled in the
        // configuration.
        return LibConfiguration.ENABLE_DIRECT_USER_INPUT;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        DebugLog.d("## ON CREATE INPUT CONNECTION");

        outAttrs.actionLabel = null;
        outAttrs.label = "ezPDFView";
        // Plain text with suggestions turned off.
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        // No fullscreen extract UI, and the IME shows a Next action that leads to
        // performEditorAction.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT;

        return this;
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        if (this.editorAction != null) {
            // The action is handed to ThreadUtil.checkAndRunOnUiThread before the base class
            // handling runs.
            ThreadUtil.checkAndRunOnUiThread(this.editorAction);
        }

        return super.performEditorAction(editorAction);
    }

    @Override
    public void processKeyDownEvent(int keyCode, KeyEvent event) {
        // Key-down handling is active only with advanced key processing; processKeyUpEvent returns
        // under the opposite setting, so exactly one of the two handles keys.
        if (!LibConfiguration.KEY_INPUT_ADVANCED_PROCESS) {
            return;
        }

        DebugLog.d("## PROCESS KEY DOWN EVENT : " + event);

        /* handle edit key */
        handleEditKey(event);

        /* punctuation */
        insertPunctuation(event);

        /* english letters */
        insertLetter(event);

        // Runs the endBatchEdit checks and passes the result to the consumer.
        beginBatchEdit();
        endBatchEdit();
    }

    @Override
    public void processKeyUpEvent(int keyCode, KeyEvent event) {
        if (LibConfiguration.KEY_INPUT_ADVANCED_PROCESS) {
            return;
        }

        DebugLog.d("## PROCESS KEY UP EVENT : " + event);

        boolean insertPunctuation;
        boolean insertLetter;

        /* handle edit key */
        handleEditKey(event);

        /* complicated HACK */
        insertPunctuation = !(event.getDeviceId() >= 1 && Build.MANUFACTURER != null && "samsung".equals(Build.MANUFACTURER.toLowerCase()));

        // Letters are skipped for a device id of 1 or more on samsung or lge devices, unless the
        // default language is ko and imeToggled is set; for example a samsung key event with id 2
        // inserts a letter only under ko with the toggle on.
        insertLetter = !(event.getDeviceId() >= 1 && Build.MANUFACTURER != null &&
                ("samsung".equals(Build.MANUFACTURER.toLowerCase()) ||
                        "lge".equals(Build.MANUFACTURER.toLowerCase()))) ||
                ("ko".equals(Locale.getDefault().getLanguage()) &&
                imeToggled);

        /* punctuation */
        if (insertPunctuation) {
            insertPunctuation(event);
        }

        /* english letters */
        if (insertLetter) {
            insertLetter(event);
        }

        // Same check-and-hand-off step as at the end of processKeyDownEvent.
        beginBatchEdit();
        endBatchEdit();
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        // Recorded so the ENTER branch of handleEditKey can commit the pending composition
        // together with its newline.
        composingText = text;
        return super.setComposingText(text, newCursorPosition);
    }

    @Override
    public void setCursor(int cursor) {
        if (consumer == null) {
            return;
        }

        /* finish composing */
        finishComposingText();

        /* fit range */
        if (cursor < 0) {
            // Out-of-range values are clamped, so DPAD_LEFT at 0 or DPAD_RIGHT at the end leaves
            // the cursor where it is.
            cursor = 0;
        } else if (cursor > buffer.length()) {
            cursor = buffer.length();
        }

        /* set cursor */
        consumer.setCursorFromLast(buffer.length() - cursor);
        // Keeps the Editable selection, which the base class uses for deletes and inserts, at the
        // same spot as the consumer's cursor.
        setSelection(getCursor(), getCursor());
    }

    /**
     * Handle edit key.
     * @param event     key event
     */
    private void handleEditKey(final KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DEL:
                // DEL on an empty buffer does nothing; with advanced delete a cursor at 0 also
                // deletes nothing.
                if (buffer.length() > 0) {
                    if (LibConfiguration.KEY_INPUT_ADVANCED_DELETE) {
                        if (getCursor() != 0) {
                            buffer.delete(getCursor() - 1, getCursor());
                        }
                    } else {
                        deleteSurroundingText(1, 0);
                    }
                }
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                setCursor(getCursor() - 1);
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                setCursor(getCursor() + 1);
                break;

            case KeyEvent.KEYCODE_ENTER:
                // ENTER inserts a newline only for a multiline consumer and is ignored otherwise.
                if (consumer.isMultiline()) {
                    if (composingText != null) {
                        // While composing, the newline is committed to buffer together with the
                        // pending composition.
                        commitText(composingText + "\n", 1);
                    } else {
                        buffer.insert(getCursor(), "\n");
                    }
                }
                break;

            case KeyEvent.KEYCODE_SPACE:
                // Space is inserted here, not in insertPunctuation, for both key-down and key-up
                // handling.
                buffer.insert(getCursor(), " ");
                break;

            // toggles the flag used to decide letter insertion on key up
            case 228:
                imeToggled = !imeToggled;
                break;
        }
    }

    /**
     * Insert alphabet.
     * @param event     key event
     */
    private void insertLetter(final KeyEvent event) {
        String insertString;
        boolean shiftPressed;

        /* alpha */
        insertString = null;
        shiftPressed = event.isShiftPressed();
        // Shift picks the capital letter; any key outside A to Z leaves insertString null and
        // nothing is inserted.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_A:
                insertString = shiftPressed ? "A" : "a";
                break;

            case KeyEvent.KEYCODE_B:
                insertString = shiftPressed ? "B" : "b";
                break;

            case KeyEvent.KEYCODE_C:
                insertString = shiftPressed ? "C" : "c";
                break;

            case KeyEvent.KEYCODE_D:
                insertString = shiftPressed ? "D" : "d";
                break;

            case KeyEvent.KEYCODE_E:
                insertString = shiftPressed ? "E" : "e";
                break;

            case KeyEvent.KEYCODE_F:
                insertString = shiftPressed ? "F" : "f";
                break;

            case KeyEvent.KEYCODE_G:
                insertString = shiftPressed ? "G" : "g";
                break;

            case KeyEvent.KEYCODE_H:
                insertString = shiftPressed ? "H" : "h";
                break;

            case KeyEvent.KEYCODE_I:
                insertString = shiftPressed ? "I" : "i";
                break;

            case KeyEvent.KEYCODE_J:
                insertString = shiftPressed ? "J" : "j";
                break;

            case KeyEvent.KEYCODE_K:
                insertString = shiftPressed ? "K" : "k";
                break;

            case KeyEvent.KEYCODE_L:
                insertString = shiftPressed ? "L" : "l";
                break;

            case KeyEvent.KEYCODE_M:
                insertString = shiftPressed ? "M" : "m";
                break;

            case KeyEvent.KEYCODE_N:
                insertString = shiftPressed ? "N" : "n";
                break;

            case KeyEvent.KEYCODE_O:
                insertString = shiftPressed ? "O" : "o";
                break;

            case KeyEvent.KEYCODE_P:
                insertString = shiftPressed ? "P" : "p";
                break;

            case KeyEvent.KEYCODE_Q:
                insertString = shiftPressed ? "Q" : "q";
                break;

            case KeyEvent.KEYCODE_R:
                insertString = shiftPressed ? "R" : "r";
                break;

            case KeyEvent.KEYCODE_S:
                insertString = shiftPressed ? "S" : "s";
                break;

            case KeyEvent.KEYCODE_T:
                insertString = shiftPressed ? "T" : "t";
                break;

            case KeyEvent.KEYCODE_U:
                insertString = shiftPressed ? "U" : "u";
                break;

            case KeyEvent.KEYCODE_V:
                insertString = shiftPressed ? "V" : "v";
                break;

            case KeyEvent.KEYCODE_W:
                insertString = shiftPressed ? "W" : "w";
                break;

            case KeyEvent.KEYCODE_X:
                insertString = shiftPressed ? "X" : "x";
                break;

            case KeyEvent.KEYCODE_Y:
                insertString = shiftPressed ? "Y" : "y";
                break;

            case KeyEvent.KEYCODE_Z:
                insertString = shiftPressed ? "Z" : "z";
                break;
        }
        if (insertString == null) {
            return;
        }
        // The cursor ends after the letter: "ac" with the cursor at 1 and KEYCODE_B gives "abc"
        // with the cursor at 2.
        buffer.insert(getCursor(), insertString);
    }

    /**
     * Insert punctuation.
     * @param event     key event
     */
    private void insertPunctuation(final KeyEvent event) {
        String insertString;
        boolean shiftPressed;

        /* sign */
        insertString = null;
        shiftPressed = event.isShiftPressed();
        // Shift picks the symbol shown above each key on a US-style layout; the bracket keys
        // ignore shift and always insert "[" or "]".
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_COMMA:
                insertString = shiftPressed ? "<" : ",";
                break;

            case KeyEvent.KEYCODE_PERIOD:
                insertString = shiftPressed ? ">" : ".";
                break;

            case KeyEvent.KEYCODE_SLASH:
                insertString = shiftPressed ? "?" : "/";
                break;

            case KeyEvent.KEYCODE_BACKSLASH:
                insertString = shiftPressed ? "|" : "\\";
                break;

            case KeyEvent.KEYCODE_SEMICOLON:
                insertString = shiftPressed ? ":" : ";";
                break;

            case KeyEvent.KEYCODE_APOSTROPHE:
                insertString = shiftPressed ? "\"" : "'";
                break;

            case KeyEvent.KEYCODE_LEFT_BRACKET:
                insertString = "[";
                break;

            case KeyEvent.KEYCODE_RIGHT_BRACKET:
                insertString = "]";
                break;

            case KeyEvent.KEYCODE_GRAVE:
                insertString = shiftPressed ? "~" : "`";
                break;

            case KeyEvent.KEYCODE_EQUALS:
                insertString = shiftPressed ? "+" : "=";
                break;

            case KeyEvent.KEYCODE_MINUS:
                insertString = shiftPressed ? "_" : "-";
                break;

            // Digit keys are handled here, so insertPunctuation, not insertLetter, puts numbers
            // into buffer.
            case KeyEvent.KEYCODE_0:
                insertString = shiftPressed ? ")" : "0";
                break;

            case KeyEvent.KEYCODE_1:
                insertString = shiftPressed ? "!" : "1";
                break;

            case KeyEvent.KEYCODE_2:
                insertString = shiftPressed ? "@" : "2";
                break;

            case KeyEvent.KEYCODE_3:
                insertString = shiftPressed ? "#" : "3";
                break;

            case KeyEvent.KEYCODE_4:
                insertString = shiftPressed ? "$" : "4";
                break;

            case KeyEvent.KEYCODE_5:
                insertString = shiftPressed ? "%" : "5";
                break;

            case KeyEvent.KEYCODE_6:
                insertString = shiftPressed ? "^" : "6";
                break;

            case KeyEvent.KEYCODE_7:
                insertString = shiftPressed ? "&" : "7";
                break;

            case KeyEvent.KEYCODE_8:
                insertString = shiftPressed ? "*" : "8";
                break;

            case KeyEvent.KEYCODE_9:
                insertString = shiftPressed ? "(" : "9";
                break;
        }
        if (insertString == null) {
            return;
        }
        // As with letters, cursor-from-last is unchanged, so the cursor ends after the inserted
        // symbol.
        buffer.insert(getCursor(), insertString);
    }
}
