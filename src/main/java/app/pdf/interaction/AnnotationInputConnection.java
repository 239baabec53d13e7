/*
 * Feeds soft-keyboard and hardware-key text into the editable string of one annotation shown on
 * the PDF view. clearInit binds a consumer, seeds a SpannableStringBuilder from the consumer's
 * current string, and adds a hidden focusable View whose input connection is this object.
 * clearFinalize later removes that View and unbinds the consumer. Edits made here are followed by
 * a beginBatchEdit/endBatchEdit pair. endBatchEdit trims the text to the consumer's max length and
 * deletes characters until the consumer accepts the string, then writes it back and requests
 * rendering. The cursor is stored in the consumer as a distance from the end of the buffer, so the
 * consumer and inputBuffer must both be set before any cursor method runs.
 */
package app.pdf.interaction;

import android.content.Context;
import android.os.Build;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.util.Locale;


import app.util3.DebugLog;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.SystemUtil;
import udk.android.util.ThreadUtil;

public class AnnotationInputConnection extends BaseInputConnection implements TextInputHandler {

    /**
     * Hosts the hidden input View in its root layout and is asked to render after each accepted
     * edit.
     */
    public PDFView pdfView;

    /**
     * Hidden View created by each clearInit. A queued clearFinalize removes only the View it
     * captured, so a newer View added in the meantime is left in place.
     */
    public View inputView;

    /**
     * Receives the edited text. Null means no session is bound, which isInited, clearFinalize and
     * endBatchEdit test.
     */
    public editor.input.TextInputHandler consumer;

    /**
     * Editable handed to the input method. It is replaced with a fresh copy of the consumer's
     * string on each clearInit.
     */
    public SpannableStringBuilder inputBuffer;

    /**
     * Run on the UI thread whenever the input method performs an editor action; null skips it.
     */
    public Runnable editorActionTask;

    /**
     * Flipped by key code 228. In the key-up path it lets letters through when the default locale
     * language is ko.
     */
    public boolean koreanMode;

    public AnnotationInputConnection(PDFView pdfView) {
        // Passing true makes this a full editor, so the base class works on the Editable that
        // getEditable returns.
        super(pdfView, true);
        this.pdfView = pdfView;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return LibConfiguration.ENABLE_DIRECT_USER_INPUT;
    }

    @Override
    public synchronized void clearInit(editor.input.TextInputHandler consumer, final int inputType, final Runnable editorActionTask, final ResultReceiver resultReceiver) {
        this.consumer = consumer;
        this.editorActionTask = editorActionTask;

        String initInputString = consumer.getCurrentInputString();

        // A null current string starts the session with an empty buffer instead of failing.
        inputBuffer = new SpannableStringBuilder(initInputString != null ? initInputString : "");

        // Puts the cursor at the end. This needs the consumer and buffer assigned above: for a
        // 5-character string, position 5 stores a distance from the end of 0.
        setCursor(inputBuffer.length());

        final Context context = pdfView.getContext();

        // Removes the previous hidden View, if any, so repeated sessions do not stack Views in the
        // root layout.
        if (this.inputView != null) {
            this.pdfView.getRootLayout().removeView(this.inputView);
        }

        this.inputView = new View(context) {
            @Override
            public boolean onCheckIsTextEditor() {
                return AnnotationInputConnection.this.onCheckIsTextEditor();
            }

            @Override
            public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
                // The input type comes from the caller. The flags ask for no full-screen extract
                // UI and a Next action, and the label is cleared.
                editorInfo.actionLabel = null;
                editorInfo.inputType = inputType;
                editorInfo.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT;
                return AnnotationInputConnection.this.onCreateInputConnection(editorInfo);
            }

            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                // Key-up events are translated here first and then passed to the default View
                // handling.
                AnnotationInputConnection.this.processKeyUpEvent(keyCode, event);
                return super.onKeyUp(keyCode, event);
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                AnnotationInputConnection.this.processKeyDownEvent(keyCode, event);
                return super.onKeyDown(keyCode, event);
            }

            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                // Back is caught before the input method sees it and deselects the annotation,
                // which ends the edit.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    pdfView.deselectAnnotation();
                }
                return super.onKeyPreIme(keyCode, event);
            }
        };

        this.pdfView.getRootLayout().addView(inputView);
        // The View is made focusable and given focus before the keyboard is requested, because the
        // soft keyboard attaches to the focused view.
        this.inputView.setFocusableInTouchMode(true);
        this.inputView.setFocusable(true);
        this.inputView.requestFocus();

        SystemUtil.showSoftInput(this.inputView, resultReceiver);

        // The consumer is told only after the View is in place and the keyboard has been
        // requested.
        consumer.onDirectInputInitAfter();
    }

    @Override
    public void clearFinalize(final Runnable callback, boolean cleanTargetTextInputView) {
        if (cleanTargetTextInputView) {
            // Captures the current View so the posted task can tell whether clearInit has replaced
            // it since.
            final View targetView = inputView;
            pdfView.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (AnnotationInputConnection.this) {
                        // Skips the removal if the View is already gone or a later clearInit
                        // installed a different one.
                        if (inputView != null && inputView == targetView) {
                            inputView.setFocusableInTouchMode(false);
                            inputView.setFocusable(false);

                            SystemUtil.hideSoftInput(inputView, null);

                            pdfView.getRootLayout().removeView(inputView);

                            AnnotationInputConnection.this.inputView = null;
                        }
                    }
                }
            });
        }

        // With no consumer bound, the method returns here and the callback is not run.
        if (consumer == null) return;

        consumer.onDirectInputFinalizeBefore();
        // Clearing the consumer makes isInited false and turns endBatchEdit into a plain
        // base-class call.
        consumer = null;

        if (callback != null) callback.run();
    }


    @Override
    public synchronized boolean isInited() {
        return this.consumer != null;
    }

    @Override
    public editor.input.TextInputHandler getConsumer() {
        return consumer;
    }

    @Override
    public void insertStringToCursorPosition(String string) {
        // The cursor is kept as a distance from the end, so it stays after the inserted text.
        // Inserting "ab" at index 2 of "xyz" gives "xyabz", with the cursor at 4. The batch pair
        // then validates and pushes the result.
        inputBuffer.insert(getCursor(), string);
        beginBatchEdit();
        endBatchEdit();
    }

    @Override
    public Editable getEditable() {
        return inputBuffer;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        DebugLog.d("## ON CREATE INPUT CONNECTION");

        // The EditorInfo has already been filled in by the hidden View, so the same connection
        // object is returned every time.
        return this;
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        if (editorActionTask != null)
            ThreadUtil.checkAndRunOnUiThread(editorActionTask);

        return super.performEditorAction(actionCode);
    }

    @Override
    public boolean beginBatchEdit() {
        return super.beginBatchEdit();
    }

    @Override
    public boolean endBatchEdit() {

        // Any edit closes an open context menu on the view.
        if (pdfView.isContextMenuActivated()) {
            pdfView.deactivateContextMenu();
        }

        // Set when a deletion went through deleteSurroundingText or the string could not be made
        // valid. Either way, the push to the consumer below is skipped.
        boolean isNeedBackward = false;

        // A max length of zero or less means no limit. Extra characters are removed one at a time
        // from just before the cursor, or from the end when the cursor is at 0.
        if (consumer != null && consumer.getMaxLength() > 0) {

            int maxLength = consumer.getMaxLength();

            while (inputBuffer.length() > maxLength) {
                if (inputBuffer.length() > 0) {
                    if (getCursor() == 0) {
                        inputBuffer.delete(inputBuffer.length() - 1, inputBuffer.length());
                        // Shrinks the stored distance with the buffer so the cursor stays at 0:
                        // "abcd" with distance 4 becomes "abc" with distance 3.
                        consumer.setCursorFromLast(inputBuffer.length());
                    } else if (LibConfiguration.KEY_INPUT_ADVANCED_DELETE) {
                        // The distance from the end is unchanged, so the cursor steps back with
                        // the removed character: "abcd" with the cursor at 2 becomes "acd" with
                        // the cursor at 1.
                        inputBuffer.delete(getCursor() - 1, getCursor());
                    } else {
                        deleteSurroundingText(1, 0);
                        isNeedBackward = true;
                    }
                }
            }
        }


        // Validity is checked here unless a nested edit already checked it. Characters before the
        // cursor are removed until the consumer accepts the string; at cursor 0 it is left as is.
        if (consumer != null && !isNeedBackward) {
            // The consumer judges the whole string together with the cursor index, so acceptance
            // can depend on where the cursor is.
            while (!consumer.isValidInputString(inputBuffer.toString(), getCursor())) {
                if (getCursor() == 0) {
                    isNeedBackward = true;
                    break;
                }
                if (LibConfiguration.KEY_INPUT_ADVANCED_DELETE) {
                    inputBuffer.delete(getCursor() - 1, getCursor());
                } else {
                    deleteSurroundingText(1, 0);
                    isNeedBackward = true;
                }
            }
        }

        // The consumer's text is updated and redrawn unless a nested edit already did so or the
        // string stayed invalid.
        if (consumer != null && !isNeedBackward) {
            // Only a string that passed both loops reaches the consumer, and a render is requested
            // so the annotation shows it.
            consumer.setCurrentInputString(inputBuffer.toString());
            pdfView.requestRendering();
        }

        return super.endBatchEdit();
    }

    /**
     * Converts the consumer's distance from the end into an index: length 10 with distance 3 gives
     * 7. It needs a bound consumer.
     */
    public int getCursor() {
        return inputBuffer.length() - consumer.getCursorFromLast();
    }

    @Override
    public void setCursor(int position) {
        try {
            finishComposingText();

            if (position < 0) {
                position = 0;
            } else if (position > inputBuffer.length()) {
                position = inputBuffer.length();
            }

            consumer.setCursorFromLast(inputBuffer.length() - position);

            setSelection(getCursor(), getCursor());
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    /**
     * Handles delete, cursor movement, Enter, space and key 228. Changes are not checked here; the
     * caller's batch pair validates them. The key codes do not overlap those of insertSymbol or
     * insertLetter, so at most one of the three acts on a key.
     */
    private void handleEditKey(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DEL:
                if (inputBuffer.length() > 0) {
                    if (LibConfiguration.KEY_INPUT_ADVANCED_DELETE) {
                        // With advanced delete, nothing is removed when the cursor is at 0.
                        // Otherwise the base class deletes one character before the selection.
                        if (getCursor() != 0) {
                            inputBuffer.delete(getCursor() - 1, getCursor());
                        }
                    } else {
                        deleteSurroundingText(1, 0);
                    }
                }
                break;

            case 228: // toggles the Korean input mode
                this.koreanMode = !this.koreanMode;
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and right go through setCursor, which clamps, so moving past either end
                // leaves the cursor at that end.
                setCursor(getCursor() - 1);
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                setCursor(getCursor() + 1);
                break;

            case KeyEvent.KEYCODE_ENTER:
                // Enter inserts a newline only for multiline consumers; single-line input ignores
                // it.
                if (consumer.isMultiline()) {
                    inputBuffer.insert(getCursor(), "\n");
                }
                break;

            case KeyEvent.KEYCODE_SPACE:
                inputBuffer.insert(getCursor(), " ");
                break;
        }
    }

    /**
     * Maps digit and punctuation keys to a character, using the shifted character when Shift is
     * held. The bracket keys insert the same character either way. Any other key returns without
     * touching the buffer.
     */
    private void insertSymbol(KeyEvent event) {
        boolean isShift = event.isShiftPressed();
        String insertString;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_0:
                insertString = isShift ? ")" : "0";
                break;
            case KeyEvent.KEYCODE_1:
                insertString = isShift ? "!" : "1";
                break;
            case KeyEvent.KEYCODE_2:
                insertString = isShift ? "@" : "2";
                break;
            case KeyEvent.KEYCODE_3:
                insertString = isShift ? "#" : "3";
                break;
            case KeyEvent.KEYCODE_4:
                insertString = isShift ? "$" : "4";
                break;
            case KeyEvent.KEYCODE_5:
                insertString = isShift ? "%" : "5";
                break;
            case KeyEvent.KEYCODE_6:
                insertString = isShift ? "^" : "6";
                break;
            case KeyEvent.KEYCODE_7:
                insertString = isShift ? "&" : "7";
                break;
            case KeyEvent.KEYCODE_8:
                insertString = isShift ? "*" : "8";
                break;
            case KeyEvent.KEYCODE_9:
                insertString = isShift ? "(" : "9";
                break;
            case KeyEvent.KEYCODE_APOSTROPHE:
                insertString = isShift ? "\"" : "'";
                break;
            case KeyEvent.KEYCODE_BACKSLASH:
                insertString = isShift ? "|" : "\\";
                break;
            case KeyEvent.KEYCODE_COMMA:
                insertString = isShift ? "<" : ",";
                break;
            case KeyEvent.KEYCODE_EQUALS:
                insertString = isShift ? "+" : "=";
                break;
            case KeyEvent.KEYCODE_GRAVE:
                insertString = isShift ? "~" : "`";
                break;
            case KeyEvent.KEYCODE_LEFT_BRACKET:
                insertString = "[";
                break;
            case KeyEvent.KEYCODE_MINUS:
                insertString = isShift ? "_" : "-";
                break;
            case KeyEvent.KEYCODE_PERIOD:
                insertString = isShift ? ">" : ".";
                break;
            case KeyEvent.KEYCODE_RIGHT_BRACKET:
                insertString = "]";
                break;
            case KeyEvent.KEYCODE_SEMICOLON:
                insertString = isShift ? ":" : ";";
                break;
            case KeyEvent.KEYCODE_SLASH:
                insertString = isShift ? "?" : "/";
                break;
            default:
                return;
        }
        inputBuffer.insert(getCursor(), insertString);
    }

    /**
     * Maps A to Z to an upper-case letter with Shift and a lower-case letter without it. Other
     * keys leave the buffer unchanged.
     */
    private void insertLetter(KeyEvent event) {
        boolean isShift = event.isShiftPressed();
        String insertString;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_A:
                insertString = isShift ? "A" : "a";
                break;
            case KeyEvent.KEYCODE_B:
                insertString = isShift ? "B" : "b";
                break;
            case KeyEvent.KEYCODE_C:
                insertString = isShift ? "C" : "c";
                break;
            case KeyEvent.KEYCODE_D:
                insertString = isShift ? "D" : "d";
                break;
            case KeyEvent.KEYCODE_E:
                insertString = isShift ? "E" : "e";
                break;
            case KeyEvent.KEYCODE_F:
                insertString = isShift ? "F" : "f";
                break;
            case KeyEvent.KEYCODE_G:
                insertString = isShift ? "G" : "g";
                break;
            case KeyEvent.KEYCODE_H:
                insertString = isShift ? "H" : "h";
                break;
            case KeyEvent.KEYCODE_I:
                insertString = isShift ? "I" : "i";
                break;
            case KeyEvent.KEYCODE_J:
                insertString = isShift ? "J" : "j";
                break;
            case KeyEvent.KEYCODE_K:
                insertString = isShift ? "K" : "k";
                break;
            case KeyEvent.KEYCODE_L:
                insertString = isShift ? "L" : "l";
                break;
            case KeyEvent.KEYCODE_M:
                insertString = isShift ? "M" : "m";
                break;
            case KeyEvent.KEYCODE_N:
                insertString = isShift ? "N" : "n";
                break;
            case KeyEvent.KEYCODE_O:
                insertString = isShift ? "O" : "o";
                break;
            case KeyEvent.KEYCODE_P:
                insertString = isShift ? "P" : "p";
                break;
            case KeyEvent.KEYCODE_Q:
                insertString = isShift ? "Q" : "q";
                break;
            case KeyEvent.KEYCODE_R:
                insertString = isShift ? "R" : "r";
                break;
            case KeyEvent.KEYCODE_S:
                insertString = isShift ? "S" : "s";
                break;
            case KeyEvent.KEYCODE_T:
                insertString = isShift ? "T" : "t";
                break;
            case KeyEvent.KEYCODE_U:
                insertString = isShift ? "U" : "u";
                break;
            case KeyEvent.KEYCODE_V:
                insertString = isShift ? "V" : "v";
                break;
            case KeyEvent.KEYCODE_W:
                insertString = isShift ? "W" : "w";
                break;
            case KeyEvent.KEYCODE_X:
                insertString = isShift ? "X" : "x";
                break;
            case KeyEvent.KEYCODE_Y:
                insertString = isShift ? "Y" : "y";
                break;
            case KeyEvent.KEYCODE_Z:
                insertString = isShift ? "Z" : "z";
                break;
            default:
                return;
        }
        inputBuffer.insert(getCursor(), insertString);
    }

    @Override
    public void processKeyDownEvent(int keyCode, KeyEvent event) {

        // Key-down handling runs only when the advanced-process flag is on, and key-up handling
        // only when it is off, so each key is translated once.
        if (!LibConfiguration.KEY_INPUT_ADVANCED_PROCESS) return;

        DebugLog.d("## PROCESS KEY DOWN EVENT : " + event);

        try {
            // An exception from any handler is logged, and the batch pair below still runs.
            handleEditKey(event);

            insertSymbol(event);

            insertLetter(event);
        } catch (Exception e) {
            DebugLog.e(e);
        }

        beginBatchEdit();
        endBatchEdit();

    }

    @Override
    public void processKeyUpEvent(int keyCode, KeyEvent event) {

        // This path is used when advanced processing is off, and only while a consumer is bound.
        if (LibConfiguration.KEY_INPUT_ADVANCED_PROCESS) return;

        if (consumer == null) return;

        DebugLog.d("## PROCESS KEY UP EVENT : " + event);

        // edit key 처리
        handleEditKey(event);

        // insertSymbol
        boolean insertSymbol = event.getDeviceId() < 1 || Build.MANUFACTURER == null || !"samsung".equals(Build.MANUFACTURER.toLowerCase());

        // insertLetter
        boolean insertLetter = event.getDeviceId() < 1 || Build.MANUFACTURER == null || !(("samsung".equals(Build.MANUFACTURER.toLowerCase())) || ("lge".equals(Build.MANUFACTURER.toLowerCase())));

        // Symbols are inserted for events with a device id below 1, an unknown manufacturer, or a
        // manufacturer other than the first value compared above. Letters require a manufacturer
        // outside both values compared. With the ko default language and korean mode on, letters
        // are inserted anyway.
        if (!insertLetter && "ko".equals(Locale.getDefault().getLanguage()) && this.koreanMode) {
            insertLetter = true;
        }

        if (insertSymbol) insertSymbol(event);

        if (insertLetter) insertLetter(event);

        // Runs the same validation and push as the other edit paths, even when no handler changed
        // the buffer.
        beginBatchEdit();
        endBatchEdit();

    }
}
