/*
 * Runs a timed slideshow that advances the PDF view one page per interval until it is stopped or
 * no next page exists. Each run owns a ValueState holding a running flag and the stop message.
 * Starting or stopping sets the old flag to false and drops it, so code still holding an old state
 * sees false and goes no further. uiActivate asks for the interval in seconds and calls start,
 * which launches a daemon BackgroundTask. scheduleNextPage waits, turns one page, then hands off
 * to a new RenderThread or posts a ToolbarDeactivateTask.
 */
package app.pdf.interaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.util3.DebugLog;
import app.util3.ValueState;
import common.ext.ExtensionKt;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.SystemUtil;

public class SlideshowController {

    /**
     * Null when no slideshow is running. booleanState is the running flag and stringState the
     * message shown on stop.
     */
    public ValueState state;

    public static ValueState getState(SlideshowController controller) {
        return controller.state;
    }

    /**
     * The previous run's state is switched off first so that run cannot keep advancing.
     */
    public static void start(SlideshowController controller, int interval, PDFView view, Runnable runnable, String stopMessage) {
        if (controller.state != null) {
            controller.state.booleanState = false;
            controller.state = null;
        }
        ValueState newState = new ValueState();
        controller.state = newState;
        newState.booleanState = true;
        newState.stringState = stopMessage;
        view.zoomToFit();
        // The thread is a daemon so it does not keep the JVM alive; the runnable then runs once,
        // right away, on the caller's thread.
        Thread thread = new BackgroundTask(controller, interval, view, runnable);
        thread.setDaemon(true);
        thread.start();
        runnable.run();
    }

    // Waits for the interval and any running page animation, then moves to the next page while the slideshow is still running.
    public static void scheduleNextPage(SlideshowController controller, ValueState state, int interval, PDFView view, Runnable runnable) {
        // Checked both before and after waiting, since the view may close or the run may be
        // stopped during the sleep.
        if (view.isOpened() && state.booleanState) {
            try {
                Thread.sleep((long) interval);
            } catch (Exception e) {
                DebugLog.e(e);
            }
            // Polls every 100 ms until page folding and animation have both finished, so the page
            // turn does not overlap them.
            while (view.getPageFoldingService().isActivated() || view.getAnimationService().isActivated()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }
            if (view.isOpened() && state.booleanState) {
                if (view.smartNavNext()) {
                    new RenderThread(controller, state, interval, view, runnable).start();
                } else if (controller.state == state) {
                    view.post(new ToolbarDeactivateTask(controller, view, runnable));
                }
            }
        }
    }

    public boolean isActivated() {
        return state != null;
    }

    public void uiActivate(final PDFView view, final Runnable runnable, final String title, final String positiveLabel, final String negativeLabel, final String toastMessage, final String placeholder, final String stopMessage) {
        final Context context = view.getContext();

        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        input.setHint("1 ~ 86400");
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only key-up events, or IME actions without a key event, hide the keyboard; other
                // key events are consumed without acting.
                if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_UP) {
                    return true;
                }
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
                return true;
            }
        });
        input.setSingleLine();

        if (SystemUtil.needWhiteBackgroundForTheme(context)) {
            input.setBackgroundColor(Color.WHITE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(input);
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                int millis = -1;
                try {
                    // Seconds become milliseconds in long arithmetic, clamped to the int range, so
                    // 5 gives 5000. Unparsable text leaves -1.
                    millis = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Integer.parseInt(input.getText().toString()) * 1000L));
                } catch (Exception e) {
                    DebugLog.e(e);
                }
                // Accepts 1 to 86400 seconds (1000 to 86400000 ms). Anything else, including -1
                // and 90000 seconds, reopens the dialog with the same arguments.
                if (millis < 1000 || millis > 86400000) {
                    uiActivate(view, runnable, title, positiveLabel, negativeLabel, toastMessage, placeholder, stopMessage);
                    return;
                }
                // replaceFirst treats the placeholder as a regular expression and puts the
                // interval in whole seconds in its place.
                String reStr = toastMessage.replaceFirst(placeholder, ExtensionKt.startBuilder("").append(millis / 1000).toString());
                Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
                start(SlideshowController.this, millis, view, runnable, stopMessage);
            }
        };
        builder.setPositiveButton(positiveLabel, positiveListener).setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        }).show();
        // The keyboard is requested 100 ms after the dialog is shown.
        input.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    /**
     * Shows the stop message, then clears the running flag so background work using this state
     * stops at its next check.
     */
    public void uiDeactivate(Context context) {
        if (state != null) {
            Toast.makeText(context, state.stringState, Toast.LENGTH_SHORT).show();
        }
        if (state != null) {
            state.booleanState = false;
            state = null;
        }
    }
}
