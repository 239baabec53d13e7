/*
 * Connects an S Pen remote to the reading screens. `SpenCompanion.getInstance` checks whether the
 * device reports either of two remote features, then maps the calling activity to a `ViewerType`.
 * It returns a handler only when both steps succeed, and in that case it sets the shared static
 * flag. A caller registers an `AirActionListener` with `setAirActionListener` and then routes key
 * events through `doAirAction`, which turns Ctrl+letter keys into page, speech and volume calls.
 * The handler can also enable or disable each viewer activity's manifest component through
 * `PackageManager`, using `ViewerType.getActivity` to find each activity's class.
 */
package app.viewer.spen;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.quavolio.ebook.fourth.ui.viewer.audio.AudioActivity;
import com.quavolio.ebook.fourth.ui.viewer.comic.ComicActivity;
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubActivity;
import com.quavolio.ebook.fourth.ui.viewer.pdf.PDFActivity;

import spen.remote.SpenRemote;
import app.reader.viewer.ViewerActivity;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SpenAirActionHandler {

    /**
     * Single shared companion that holds the factory method, the device check and the accessors
     * for the static flag.
     */
    public static final SpenCompanion Companion = new SpenCompanion(null);

    public AirActionListener listener;
    public Context appContext;
    public ViewerType viewerType;

    /**
     * Shared by all handlers; `getInstance` sets it to true when it builds a handler, and nothing
     * in this class sets it back to false.
     */
    public static boolean isAbleToUseSPen;

    public SpenAirActionHandler(Context context) {
        this.appContext = context;
    }

    public SpenAirActionHandler(Context context, DefaultConstructorMarker defaultConstructorMarker) {
        this(context);
    }

    /**
     * Keeps only the application context, so the handler does not hold the activity itself; the
     * viewer type records which screen must stay enabled.
     */
    public SpenAirActionHandler(ViewerActivity viewerActivity, ViewerType viewerType) {
        Context applicationContext = viewerActivity.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "viewerActivity.applicationContext");
        this.appContext = applicationContext;
        this.viewerType = viewerType;
    }

    public SpenAirActionHandler(ViewerActivity viewerActivity, ViewerType viewerType,
                                DefaultConstructorMarker defaultConstructorMarker) {
        this(viewerActivity, viewerType);
    }

    /**
     * Turns off the component of the given viewer's activity class, and does nothing when it is
     * already disabled. `DONT_KILL_APP` keeps the running process alive while the component state
     * changes.
     */
    private void disabledActivity(final ViewerType requestViewerType) {

        Context context = this.appContext;
        ViewerActivity targetActivity;
        targetActivity = requestViewerType.getActivity();
        if (this.isEnabledActivity(targetActivity)) {
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, targetActivity.getClass()),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }

    }

    private void enableActivity(final ViewerType requestViewerType) {
        Context context = this.appContext;
        ViewerActivity targetActivity;
        targetActivity = requestViewerType.getActivity();
        if (!this.isEnabledActivity(targetActivity)) {
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, targetActivity.getClass()),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }

    }

    /**
     * `COMPONENT_ENABLED_STATE_DEFAULT` means no runtime override exists, and it is counted as
     * enabled here. So an activity that was never toggled is disabled by `disabledActivity` and
     * skipped by `enableActivity`.
     */
    private boolean isEnabledActivity(final ViewerActivity viewerActivity) {
        Context context = this.appContext;
        int componentState = context.getPackageManager().getComponentEnabledSetting(
                new ComponentName(context, viewerActivity.getClass())
        );
        if (componentState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ||
                componentState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            return true;
        }

        return false;
    }

    /**
     * Disables every viewer activity except the one this handler was built for. For example, from
     * `PDF` it disables the `COMIC`, `EPUB` and `AUDIO` components.
     */
    public final void disabledActivities() {
        for (ViewerType requestViewerType : ViewerType.values()) {
            if (requestViewerType != this.viewerType) {
                this.disabledActivity(requestViewerType);
            }

        }

    }

    /**
     * Returns true only when the event carried Ctrl and one of the keys A to G, after calling the
     * matching listener method. Any other event returns false, so the caller can pass it on. A
     * listener must already be set.
     */
    public final boolean doAirAction(final int keyCode, final KeyEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        if ((event.getMetaState() & KeyEvent.META_CTRL_ON) != 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_A:
                    this.listener.moveToNextPage();
                    break;
                case KeyEvent.KEYCODE_B:
                    this.listener.moveToPreviousPage();
                    break;
                case KeyEvent.KEYCODE_C:
                    this.listener.playNStopTTS();
                    break;
                case KeyEvent.KEYCODE_D:
                    this.listener.playNextSentence();
                    break;
                case KeyEvent.KEYCODE_E:
                    this.listener.playPreviousSentence();
                    break;
                case KeyEvent.KEYCODE_F:
                    this.listener.raiseTheVolume();
                    break;
                case KeyEvent.KEYCODE_G:
                    this.listener.lowerTheVolume();
                    break;
                // Ctrl with any other key is not handled.
                default:
                    return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Reverses `disabledActivities` by enabling all four viewer components; those already enabled
     * are skipped.
     */
    public final void enableActivitiesAll() {
        for (ViewerType requestViewerType : ViewerType.values()) {
            this.enableActivity(requestViewerType);
        }

    }

    /**
     * Stores the target of `doAirAction`; a later call replaces the earlier listener.
     */
    public final void setAirActionListener(final AirActionListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;

    }

    public enum ViewerType {
        COMIC, EPUB, PDF, AUDIO;

        public static final ViewerTypeResolver Companion = new ViewerTypeResolver(null);

        /**
         * Builds a throwaway activity object only so callers can take its class for a
         * `ComponentName`. The switch relies on the declaration order (`COMIC` 0, `EPUB` 1, `PDF`
         * 2, `AUDIO` 3), so reordering the constants would change which activity each type maps
         * to.
         */
        public final ViewerActivity getActivity() {
            ViewerActivity viewerActivity;

            switch (this.ordinal()) {
                case 0:
                    viewerActivity = new ComicActivity();
                    break;
                case 1:
                    viewerActivity = new EpubActivity();
                    break;
                case 2:
                    viewerActivity = new PDFActivity();
                    break;
                case 3:
                    viewerActivity = new AudioActivity();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            return viewerActivity;
        }

        public static final class ViewerTypeResolver {
            public ViewerTypeResolver() {
            }

            public ViewerTypeResolver(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Picks the type with `instanceof` checks and returns null for any activity outside
             * the four viewer classes, which makes `getInstance` return null.
             */
            public final ViewerType getViewerType(final ViewerActivity viewerActivity) {
                Intrinsics.checkParameterIsNotNull(viewerActivity, "viewerActivity");
                return (viewerActivity instanceof EpubActivity ?
                        EPUB : (viewerActivity instanceof PDFActivity ?
                        PDF : (viewerActivity instanceof ComicActivity ?
                                COMIC : (viewerActivity instanceof AudioActivity ? AUDIO : null))));
            }

        }

    }

    public interface AirActionListener {
        void moveToNextPage();

        void moveToPreviousPage();

        void playPreviousSentence();

        void playNextSentence();

        void playNStopTTS();

        void raiseTheVolume();

        void lowerTheVolume();

    }

    public static final class SpenCompanion {
        public SpenCompanion() {
        }

        public SpenCompanion(DefaultConstructorMarker defaultConstructorMarker) {

        }

        /**
         * Reports support when either of the two queried remote features is enabled. If the remote
         * classes cannot be loaded, the `NoClassDefFoundError` is caught and the result is false,
         * so devices without the remote library do not crash.
         */
        private boolean checkSupportingSpenOnDevice() {
            boolean isSupported;
            try {
                SpenRemote spenRemote = SpenRemote.getInstance();
                boolean panFeatureAvailable = spenRemote.isFeatureEnabled(0);
                boolean airFeatureAvailable = spenRemote.isFeatureEnabled(1);
                if (!panFeatureAvailable && !airFeatureAvailable) {
                    isSupported = false;
                } else {
                    isSupported = true;
                }
            } catch (NoClassDefFoundError e) {
                // the S Pen remote classes may be absent at runtime
                isSupported = false;
            }

            return isSupported;
        }

        /**
         * Uses the context-only constructor, which leaves the viewer type null; that is harmless
         * here because enabling all components never reads it.
         */
        public final void enableViewerActivitiesAll(final Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            (new SpenAirActionHandler(context, null)).enableActivitiesAll();

        }

        /**
         * Returns null when the device lacks both features or the activity is not a known viewer.
         * Only a successful call sets the shared flag to true.
         */
        public final SpenAirActionHandler getInstance(final ViewerActivity viewerActivity) {
            Intrinsics.checkParameterIsNotNull(viewerActivity, "viewerActivity");
            boolean isExistFeature = this.checkSupportingSpenOnDevice();
            if (!isExistFeature) {
                return null;
            }

            ViewerType viewerType = ViewerType.Companion.getViewerType(viewerActivity);

            if (viewerType != null) {
                this.setAbleToUseSPen(true);
                return new SpenAirActionHandler(viewerActivity, viewerType, null);
            }
            return null;
        }

        public final boolean isAbleToUseSPen() {
            return isAbleToUseSPen;
        }

        public final void setAbleToUseSPen(boolean ableToUseSPen) {
            isAbleToUseSPen = ableToUseSPen;
        }
    }
}
