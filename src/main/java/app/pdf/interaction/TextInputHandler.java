package app.pdf.interaction;

import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;



/**
 * Mirrors the View text-editing hooks (onCheckIsTextEditor, onCreateInputConnection) and key
 * events. Input goes to the editor.input.TextInputHandler passed to clearInit.
 */
public interface TextInputHandler {
    void clearFinalize(Runnable finalizer, boolean immediate);

    void clearInit(editor.input.TextInputHandler consumer, int type, Runnable initializer, ResultReceiver resultReceiver);

    editor.input.TextInputHandler getConsumer();

    void insertStringToCursorPosition(String string);

    boolean isInited();

    boolean onCheckIsTextEditor();

    InputConnection onCreateInputConnection(EditorInfo editorInfo);

    void processKeyDownEvent(int keyCode, KeyEvent keyEvent);

    void processKeyUpEvent(int keyCode, KeyEvent keyEvent);

    void setCursor(int cursorPosition);
}
