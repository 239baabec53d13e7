package com.quavolio.ebook.fourth;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.audio.ui.AndroidSaxParserFactory;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: boots the app under Robolectric through its launcher activity, as a tap on
 * its icon would, prints the texts of each screen that it reaches and saves a PNG of it under
 * target/screens. Steps given on the command line drive it:
 * tap:ID_OR_TEXT, hold:ID_OR_TEXT (a long press), key:NAME (a device key, e.g. key:MENU, key:PAGE_DOWN), wait:SECONDS,
 * type:TEXT, touch:X,Y / press:X,Y (a tap / a long press at a point of the screen), drag:X1,Y1,X2,Y2 (a finger moved
 * from one point to another), pinch:X,Y,SCALE (two fingers pinched apart, SCALE > 1, or together across a point), swipe:left / swipe:right (turn a pager's page),
 * swipe:left:ID / swipe:right:ID (a finger drawn across that view), swipe:down (a finger drags down
 * the screen's middle: a list pulled to refresh), back, allow / deny (answer the system's permission request),
 * pick:PATH (answer the system's file picker with that file, `_` for a space), relaunch (close the app and tap its icon again),
 * widget / home (go to the home screen, placing the app's widget there first / looking at it, and back through the app's icon).
 * Run: mvn -q test-compile exec:exec [-Dsteps="tap:btn_dialog_confirm allow"] [-Duserfiles=PATH[,PATH]]
 */
public class StartApp {
    public static void main(String[] args) {
        // Robolectric loads the run in its own class loader: the steps go over as a system property.
        System.setProperty("startapp.steps", String.join(" ", args).trim());
        // A device creates a bound service when a screen binds it (the audio player, TTS); Robolectric only does so when asked.
        System.setProperty("robolectric.bindRealServices", "true");
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The device's web view where an EPUB page needs it: Robolectric's runs no script, so this one answers as the
     * device and the page script (assets/runaengine.js) do, through the page's "android" bridge: window.devicePixelRatio
     * is the screen's density, a loaded page finishes, bdb_page_init counts the chapter's pages (its text laid out at
     * the page's width, 16px) and the page moves report the page shown; positions are not measured (nothing is drawn):
     * the page reports none, and a move to a position (a CFI, an anchor) shows the chapter's first page; bdb_search answers each place of the word in the chapter's text.
     */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class PageScript extends org.robolectric.shadows.ShadowWebView {
        @org.robolectric.annotation.RealObject private android.webkit.WebView page;
        private int current, total;

        private static void later(Runnable r) {
            new android.os.Handler(Looper.getMainLooper()).post(r);
        }

        @Override @org.robolectric.annotation.Implementation
        protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            if (script.contains("window.devicePixelRatio") && callback != null) later(() -> callback.onReceiveValue(String.valueOf(page.getResources().getDisplayMetrics().density)));
        }

        @Override @org.robolectric.annotation.Implementation
        protected void loadDataWithBaseURL(String base, String data, String mime, String encoding, String history) {
            super.loadDataWithBaseURL(base, data, mime, encoding, history);
            if (getJavascriptInterface("android") instanceof app.epub.annotation.EpubScriptHelper) later(() -> getWebViewClient().onPageFinished(page, base));
        }

        @Override @org.robolectric.annotation.Implementation
        protected void loadUrl(String url) {
            super.loadUrl(url);
            Object bridge = getJavascriptInterface("android");
            if (!(bridge instanceof app.epub.annotation.EpubScriptHelper) || !url.startsWith("javascript:bdb_")) return;
            app.epub.annotation.EpubScriptHelper script = (app.epub.annotation.EpubScriptHelper) bridge;
            String call = url.substring(15);
            String[] args = call.substring(call.indexOf('(') + 1).split("[,)]");
            String text = getLastLoadDataWithBaseURL() == null ? "" : getLastLoadDataWithBaseURL().data.replaceAll("(?s)<head.*?</head>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            if (call.startsWith("search('")) {
                // Each place of the word in the chapter's text (any case), on the page its place falls in, with no position.
                String word = call.substring(8, call.lastIndexOf("')")).toLowerCase(), lower = text.toLowerCase();
                StringBuilder found = new StringBuilder("<result>");
                for (int at = word.isEmpty() ? -1 : lower.indexOf(word); at >= 0; at = lower.indexOf(word, at + word.length())) {
                    String around = text.substring(Math.max(0, at - 20), Math.min(text.length(), at + word.length() + 40));
                    found.append("<item><start></start><end></end><page>").append(1 + (long) at * total / text.length()).append("</page><text>")
                            .append(around.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</text></item>");
                }
                later(() -> script.KeywordSearchResult(found.append("</result>").toString()));
                return;
            }
            if (call.startsWith("page_init(")) {
                android.text.TextPaint paint = new android.text.TextPaint();
                paint.setTextSize(16);
                int height = android.text.StaticLayout.Builder.obtain(text, 0, text.length(), paint, Integer.parseInt(args[0].trim())).build().getHeight();
                int pages = total = Math.max(1, (int) Math.ceil(height / Double.parseDouble(args[1].trim())));
                current = 1;
                later(() -> script.InitResult("[{\"total\":\"" + pages + "\"},{\"tocs\":[]},{\"annos\":[]}]"));
                return;
            }
            int to = call.startsWith("GotoPage(") ? Integer.parseInt(args[0].trim()) : call.startsWith("GotoNextPage(") ? current + 1
                    : call.startsWith("GotoPrevPage(") ? current - 1 : call.startsWith("GotoFirstPage(") || call.startsWith("GotoPageBy") ? 1 : call.startsWith("GotoLastPage(") ? total : 0;
            if (to == 0) return;
            int shown = current = Math.max(1, Math.min(total, to));
            later(() -> script.getCurrentPageResult(shown, "", "", 0));
        }
    }

    /**
     * The system's side of a placed widget's list: notifyAppWidgetViewDataChanged reaches the home screen, whose list asks the
     * app's RemoteViewsService for its rows again when it shows (Robolectric drops the call).
     */
    @Implements(android.appwidget.AppWidgetManager.class)
    public static class WidgetService extends ShadowAppWidgetManager {
        public static final java.util.Set<Integer> changed = new java.util.HashSet<>();

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] ids, int viewId) {
            for (int id : ids) changed.add(id);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {PageScript.class, WidgetService.class})
    public static class Run {
        private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        private final List<Object> answered = new ArrayList<>();
        private int shot;
        private final java.util.Map<android.content.ComponentName, android.content.ServiceConnection> keptServices = new java.util.HashMap<>();
        private android.widget.Toast lastToast;
        /** Background tasks of the app running now. */
        private final java.util.concurrent.atomic.AtomicInteger working = new java.util.concurrent.atomic.AtomicInteger();
        /** What the app last started outside itself (the system's file picker), and the screen that started it. */
        private Intent outside;
        private Activity outsideFrom;
        private android.speech.tts.TextToSpeech lastVoice;
        private int spoken;
        private final List<String> played = new ArrayList<>();
        private final java.util.Set<android.speech.tts.TextToSpeech> startedVoices = new java.util.HashSet<>();
        private final java.util.Set<android.view.SurfaceView> madeSurfaces = new java.util.HashSet<>();
        /** The widgets placed on the home screen, each with the factory of its list's rows that the system bound for it. */
        private final java.util.Map<Integer, com.android.internal.widget.IRemoteViewsFactory> widgets = new java.util.LinkedHashMap<>();

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // A device has an id (ANDROID_ID) and a shared storage with its apps' data folder; Robolectric's has neither.
            android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5a17e3c0d2b94f61");
            new File(android.os.Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
            // A device's SAX parser reports local names (the book parsers match on them), and its player decodes the audio;
            // Robolectric's player decodes nothing, so each audio file plays as a one-minute track.
            AndroidSaxParserFactory.install();
            // Work the app hands its background threads (an import that a pick starts) counts as movement while it runs.
            io.reactivex.plugins.RxJavaPlugins.setScheduleHandler(run -> () -> {
                working.incrementAndGet();
                try {
                    run.run();
                } finally {
                    working.decrementAndGet();
                }
            });
            ShadowMediaPlayer.setMediaInfoProvider(source -> {
                played.add(org.robolectric.util.ReflectionHelpers.getField(source, "dataSource"));
                return new ShadowMediaPlayer.MediaInfo(60_000, 0);
            });
            // A device starts the app's content providers with the app; Robolectric leaves them to the host.
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
            // Files that the device's user imported before (-Duserfiles=PATH[,PATH]), through the app's own importer as
            // UserFileAddActivity hands it the picker's answer: they stand on the library's user shelf.
            for (String path : System.getProperty("startapp.userfiles", "").trim().split("\\s*,\\s*")) {
                if (path.isEmpty()) continue;
                String name = new app.device.manage.UserFileImporter(app).addUserFile(android.net.Uri.fromFile(new File(path))).blockingGet();
                System.out.println("> the user's file " + name + " is in the library");
            }
            // Robolectric's SurfaceView shows nothing: the PDF engine draws into a plain view, as in the tests.
            udk.android.reader.env.LibConfiguration.RENDER_WITH_SURFACEVIEW = false;
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launcher == null) throw new IllegalStateException("the manifest names no launcher activity");
            System.out.println("> tap on the app's icon: " + launcher.getComponent().getClassName());
            try {
                open(launcher);
            } catch (IllegalStateException e) {
                System.out.println("  ! " + e.getMessage());
                throw e;
            }
            settle();
            print();
            String steps = System.getProperty("startapp.steps", "");
            for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
                System.out.println("> " + step);
                try {
                    doStep(step);
                } catch (IllegalStateException | IllegalArgumentException e) {
                    System.out.println("  ! " + e.getMessage() + ": the remaining steps are not run");
                    break;
                }
                settle();
                print();
            }
        }

        private void open(Intent intent) throws Exception {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (name == null) {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    System.out.println("  (started outside the app: " + intent + ")");
                    outside = intent;
                    outsideFrom = top();
                    return;
                }
                name = info.activityInfo.name;
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                // Only the top screen runs; the ones it covers are stopped already.
                for (ActivityController<? extends Activity> c : screens) (c == screens.get(screens.size() - 1) ? c.pause().stop() : c).destroy();
                screens.clear();
            }
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(name + " is not in the build yet (files-left-out.txt)");
            }
            // The screen below is covered: it pauses and stops, as on a phone.
            if (!screens.isEmpty()) screens.get(screens.size() - 1).pause().stop();
            screens.add(Robolectric.buildActivity(type, intent).setup());
        }

        /** Runs the main thread's queue, draws the top screen's frames and follows started activities until nothing moves for 1.5 s. */
        private void settle() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            long quietSince = System.currentTimeMillis();
            long end = quietSince + 15_000;
            while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
                // The main thread's clock moves on with the real one, so delayed work (postDelayed, delay()) runs.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                if (working.get() > 0) quietSince = System.currentTimeMillis();
                // A device draws the screen's frames, and scrolls move on as it does (a pager turning to a tapped tab).
                View frame = top() != null ? top().getWindow().getDecorView() : null;
                if (frame != null && frame.getWidth() > 0) frame.draw(new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888)));
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    open(next);
                    quietSince = System.currentTimeMillis();
                }
                // A started service runs until it is stopped, bound or not, as on a device (Robolectric ends it with its last
                // binding): the run holds a binding to it meanwhile. Its onStartCommand is not called.
                Intent started = shadowOf(app).getNextStartedService();
                if (started != null && started.getComponent() != null && !keptServices.containsKey(started.getComponent())) {
                    android.content.ServiceConnection keeper = new android.content.ServiceConnection() {
                        @Override public void onServiceConnected(android.content.ComponentName name, android.os.IBinder service) { }
                        @Override public void onServiceDisconnected(android.content.ComponentName name) { }
                    };
                    app.bindService(started, keeper, android.content.Context.BIND_AUTO_CREATE);
                    keptServices.put(started.getComponent(), keeper);
                }
                // The device's text-to-speech engine reports itself ready to each one the app makes (on the main thread, later).
                android.speech.tts.TextToSpeech voice = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
                if (voice != null && startedVoices.add(voice)) {
                    android.speech.tts.TextToSpeech.OnInitListener ready = shadowOf(voice).getOnInitListener();
                    new android.os.Handler(Looper.getMainLooper()).post(() -> ready.onInit(android.speech.tts.TextToSpeech.SUCCESS));
                    quietSince = System.currentTimeMillis();
                }
                // A device makes a surface for each surface view shown (a video's screen among them) and tells its callbacks.
                for (View root : new View[]{top() == null ? null : top().getWindow().getDecorView(), dialog() == null ? null : dialog().getWindow().getDecorView()}) {
                    for (android.view.SurfaceView surface : all(root, android.view.SurfaceView.class)) {
                        if (!surface.isShown() || !madeSurfaces.add(surface)) continue;
                        for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) callback.surfaceCreated(surface.getHolder());
                        quietSince = System.currentTimeMillis();
                    }
                }
                Intent stopped = shadowOf(app).getNextStoppedService();
                if (stopped != null && keptServices.containsKey(stopped.getComponent())) app.unbindService(keptServices.remove(stopped.getComponent()));
                for (int i = screens.size() - 1; i >= 0; i--) {
                    if (screens.get(i).get().isFinishing()) {
                        Activity done = screens.get(i).get();
                        if (i > 0) {
                            // The screen below gets the result, if it started this one for a result.
                            try {
                                shadowOf(screens.get(i - 1).get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                            } catch (RuntimeException notForResult) {
                            }
                        }
                        ActivityController<? extends Activity> closed = screens.remove(i);
                        (i == screens.size() ? closed.pause().stop() : closed).destroy();
                        // The screen below comes back on top: it restarts and resumes, as on a phone.
                        if (i > 0 && i == screens.size()) screens.get(i - 1).restart().resume();
                        quietSince = System.currentTimeMillis();
                    }
                }
                Thread.sleep(50);
            }
        }

        private Activity top() {
            return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
        }

        private Dialog dialog() {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        }

        private ShadowActivity.PermissionsRequest permissionRequest() {
            Activity top = top();
            ShadowActivity.PermissionsRequest r = top == null ? null : shadowOf(top).getLastRequestedPermission();
            return r == null || answered.contains(r) ? null : r;
        }

        private void doStep(String step) throws Exception {
            Activity top = top();
            if (step.equals("back")) {
                if (dialog() != null) dialog().onBackPressed();
                else if (top != null) top.onBackPressed();
            } else if (step.equals("relaunch")) {
                // The user closes the app and taps its icon again: its screens close, its data stays.
                open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            } else if (step.equals("allow") || step.equals("deny")) {
                ShadowActivity.PermissionsRequest r = permissionRequest();
                if (r == null) throw new IllegalStateException("no permission request is waiting");
                answered.add(r);
                int[] results = new int[r.requestedPermissions.length];
                if (step.equals("allow")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
                else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                top.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
            } else if (step.startsWith("tap:")) {
                View v = find(step.substring(4));
                if (v == null) throw new IllegalStateException("nothing to tap: " + step.substring(4));
                if (!v.isEnabled()) throw new IllegalStateException("not enabled: " + step.substring(4));
                // A tap on a text field gives it the focus, as a touch would.
                if (v.isFocusable()) v.requestFocus();
                // A touch on a view that takes no clicks reaches the nearest one around it that does (a list's row).
                while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
                if (!v.isClickable() && v.getParent() instanceof android.widget.AdapterView) {
                    // A row of a list (a dialog's choices): the list takes the touch as a click on its item.
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else v.performClick();
            } else if (step.startsWith("wait:")) {
                // The app's clock runs on for the given seconds (its timers fire, as they would while one waits).
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(Long.parseLong(step.substring(5))));
            } else if (step.equals("swipe:left") || step.equals("swipe:right")) {
                ViewPager pager = first(top.getWindow().getDecorView(), ViewPager.class);
                if (pager == null) throw new IllegalStateException("nothing to swipe");
                pager.setCurrentItem(pager.getCurrentItem() + (step.equals("swipe:left") ? 1 : -1), false);
            } else if (step.matches("swipe:(left|right):\\w+")) {
                View v = find(step.substring(step.lastIndexOf(':') + 1));
                if (v == null) throw new IllegalStateException("nothing to swipe: " + step);
                drag(v, step.startsWith("swipe:left") ? -1 : 1);
            } else if (step.startsWith("hold:")) {
                View v = find(step.substring(5));
                if (v == null) throw new IllegalStateException("nothing to hold: " + step.substring(5));
                while (!v.isLongClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
                v.performLongClick();
            } else if (step.equals("swipe:down")) {
                View root = top.getWindow().getDecorView();
                float x = root.getWidth() / 2f, from = root.getHeight() * 0.45f, to = root.getHeight() * 0.95f;
                long t = android.os.SystemClock.uptimeMillis();
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
                for (int i = 1; i <= 10; i++) {
                    root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
                }
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x, to, 0));
            } else if (step.startsWith("pick:")) {
                // The user picks the file in the system's picker: the screen that opened it gets it back.
                if (outside == null || !Intent.ACTION_OPEN_DOCUMENT.equals(outside.getAction()) && !Intent.ACTION_GET_CONTENT.equals(outside.getAction())) {
                    throw new IllegalStateException("no file picker is open");
                }
                File file = new File(step.substring(5).replace('_', ' '));
                if (!file.isFile()) throw new IllegalArgumentException("no file " + file);
                shadowOf(outsideFrom).receiveResult(outside, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
                outside = null;
            } else if (step.startsWith("type:")) {
                View root = dialog() != null ? dialog().getWindow().getDecorView() : top.getWindow().getDecorView();
                View focus = root.findFocus();
                EditText edit = focus instanceof EditText ? (EditText) focus : first(root, EditText.class);
                // A view that takes text itself (not a text field) gets it as a keyboard gives it, through its input connection.
                android.view.inputmethod.InputConnection input = focus != null && !(focus instanceof EditText) && focus.onCheckIsTextEditor()
                        ? focus.onCreateInputConnection(new android.view.inputmethod.EditorInfo()) : null;
                if (input != null) input.commitText(step.substring(5).replace('_', ' '), 1);
                else if (edit == null) throw new IllegalStateException("no text field");
                else edit.setText(step.substring(5).replace('_', ' '));
            } else if (step.startsWith("touch:") || step.startsWith("press:")) {
                // A finger on the screen at x,y (pixels, as in the PNGs): a tap, or held for a long press.
                String[] xy = step.substring(6).split(",");
                float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
                View root = dialog() != null ? dialog().getWindow().getDecorView() : top.getWindow().getDecorView();
                long down = android.os.SystemClock.uptimeMillis();
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                long held = step.startsWith("press:") ? android.view.ViewConfiguration.getLongPressTimeout() + 100 : 50;
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(held));
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + held, android.view.MotionEvent.ACTION_UP, x, y, 0));
            } else if (step.startsWith("drag:")) {
                // A finger put down at x1,y1, moved to x2,y2 and lifted there (e.g. drawing a figure on a page).
                String[] p = step.substring(5).split(",");
                float x1 = Float.parseFloat(p[0]), y1 = Float.parseFloat(p[1]), x2 = Float.parseFloat(p[2]), y2 = Float.parseFloat(p[3]);
                View root = dialog() != null ? dialog().getWindow().getDecorView() : top.getWindow().getDecorView();
                long down = android.os.SystemClock.uptimeMillis();
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
                for (int i = 1; i <= 10; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                    root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20 * i, android.view.MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
                }
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 220, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
            } else if (step.startsWith("pinch:")) {
                String[] p = step.substring(6).split(",");
                pinch(top.getWindow().getDecorView(), Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]));
            } else if (step.startsWith("key:")) {
                // A key of the device (a hardware or Bluetooth page key, the volume keys), by its KeyEvent name: key:PAGE_DOWN.
                int code = android.view.KeyEvent.keyCodeFromString("KEYCODE_" + step.substring(4));
                if (code == android.view.KeyEvent.KEYCODE_UNKNOWN) throw new IllegalArgumentException("no such key: " + step.substring(4));
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
            } else if (step.equals("widget") || step.equals("home")) {
                // The user goes to the home screen (the app's screen stops), places the app's widget there first (widget),
                // looks at it, and comes back through the app's icon (its screen restarts).
                ActivityController<? extends Activity> shown = screens.get(screens.size() - 1);
                shown.pause().stop();
                if (step.equals("widget")) placeWidget();
                home(top());
                shown.restart().resume();
            } else {
                throw new IllegalArgumentException("unknown step " + step + " (tap:ID_OR_TEXT, hold:ID_OR_TEXT, key:NAME, wait:SECONDS, type:TEXT, touch:X,Y, press:X,Y, drag:X1,Y1,X2,Y2, pinch:X,Y,SCALE, swipe:left, swipe:right, swipe:left:ID, swipe:right:ID, swipe:down, back, allow, deny, pick:PATH, relaunch, widget, home)");
            }
        }

        /**
         * As a launcher places a widget: it binds a new widget id to the app's widget provider, the system asks the provider
         * for the widget's views (APPWIDGET_UPDATE) and binds the RemoteViewsService of its list for the home screen.
         */
        private void placeWidget() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            android.appwidget.AppWidgetManager manager = android.appwidget.AppWidgetManager.getInstance(app);
            List<ResolveInfo> providers = app.getPackageManager().queryBroadcastReceivers(
                    new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()), 0);
            if (providers.isEmpty()) throw new IllegalStateException("the app has no home-screen widget");
            android.content.ComponentName provider = new android.content.ComponentName(app, providers.get(0).activityInfo.name);
            int id = widgets.size() + 1;
            shadowOf(manager).setAllowedToBindAppWidgets(true);
            manager.bindAppWidgetIdIfAllowed(id, provider);
            app.sendBroadcast(new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                    .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
            shadowOf(Looper.getMainLooper()).idle();
            android.widget.AbsListView list = first(shadowOf(manager).getViewFor(id), android.widget.AbsListView.class);
            Intent rows = ((android.widget.RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
            app.bindService(rows, new android.content.ServiceConnection() {
                @Override public void onServiceConnected(android.content.ComponentName name, android.os.IBinder service) {
                    widgets.put(id, com.android.internal.widget.IRemoteViewsFactory.Stub.asInterface(service));
                }
                @Override public void onServiceDisconnected(android.content.ComponentName name) { }
            }, android.content.Context.BIND_AUTO_CREATE);
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** The home screen with the placed widgets, on the top third of the screen: their texts and a PNG. */
        private void home(Activity screen) throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            View decor = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xFF37474F);
            System.out.println("== the home screen");
            for (java.util.Map.Entry<Integer, com.android.internal.widget.IRemoteViewsFactory> widget : widgets.entrySet()) {
                View view = shadowOf(android.appwidget.AppWidgetManager.getInstance(app)).getViewFor(widget.getKey());
                com.android.internal.widget.IRemoteViewsFactory factory = widget.getValue();
                // The list asks for its rows again once the app said they changed (the widget's provider says so when placed).
                if (WidgetService.changed.remove(widget.getKey())) factory.onDataSetChanged();
                List<android.widget.RemoteViews> rows = new ArrayList<>();
                for (int i = 0; i < factory.getCount(); i++) rows.add(factory.getViewAt(i));
                first(view, android.widget.AbsListView.class).setAdapter(new android.widget.BaseAdapter() {
                    @Override public int getCount() { return rows.size(); }
                    @Override public Object getItem(int position) { return rows.get(position); }
                    @Override public long getItemId(int position) { return position; }
                    @Override public View getView(int position, View convertView, ViewGroup parent) { return rows.get(position).apply(app, parent); }
                });
                view.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(decor.getHeight() / 3, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, decor.getWidth(), decor.getHeight() / 3);
                texts(view, "  ");
                view.draw(canvas);
            }
            File file = new File("target/screens", String.format("%02d-HomeScreen.png", ++shot));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved " + file.getPath());
        }

        /** A finger drawn across the middle of the view over 3/4 of its width, left (-1) or right (1), through its window. */
        private void drag(View v, int direction) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            float from = at[0] + v.getWidth() * (direction < 0 ? 0.875f : 0.125f), y = at[1] + v.getHeight() / 2f;
            long down = android.os.SystemClock.uptimeMillis();
            for (int i = 0; i <= 10; i++) {
                int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                android.view.MotionEvent e = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action,
                        from + direction * v.getWidth() * 0.075f * i, y, 0);
                v.getRootView().dispatchTouchEvent(e);
                e.recycle();
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            }
        }

        private View find(String key) {
            List<View> roots = new ArrayList<>();
            if (dialog() != null) roots.add(dialog().getWindow().getDecorView());
            if (top() != null) roots.add(top().getWindow().getDecorView());
            for (View root : roots) {
                int id = root.getResources().getIdentifier(key, "id", root.getContext().getPackageName());
                View v = id != 0 ? shownById(root, id) : null;
                if (v == null) v = byText(root, key.replace('_', ' '));
                if (v != null) return v;
            }
            return null;
        }

        /** The first view of that id that is shown (it and its parents visible), as a finger can only reach those. */
        private View shownById(View v, int id) {
            if (v.getVisibility() != View.VISIBLE) return null;
            if (v.getId() == id) return v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = shownById(((ViewGroup) v).getChildAt(i), id);
                    if (found != null) return found;
                }
            }
            return null;
        }

        private View byText(View v, String text) {
            if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return null;
            if (v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(text)) return v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = byText(((ViewGroup) v).getChildAt(i), text);
                    if (found != null) return found;
                }
            }
            return null;
        }

        private <T> List<T> all(View v, Class<T> type) {
            List<T> found = new ArrayList<>();
            if (type.isInstance(v)) found.add(type.cast(v));
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(all(((ViewGroup) v).getChildAt(i), type));
            }
            return found;
        }

        private <T> T first(View v, Class<T> type) {
            if (type.isInstance(v)) return type.cast(v);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    T found = first(((ViewGroup) v).getChildAt(i), type);
                    if (found != null) return found;
                }
            }
            return null;
        }

        private void print() throws Exception {
            Activity top = top();
            if (top == null) {
                System.out.println("== the app has closed");
                return;
            }
            System.out.println("== screen: " + top.getClass().getName());
            texts(top.getWindow().getDecorView(), "  ");
            Dialog dialog = dialog();
            if (dialog != null) {
                System.out.println("  -- dialog:");
                texts(dialog.getWindow().getDecorView(), "    ");
            }
            android.speech.tts.TextToSpeech voice = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
            List<String> said = voice == null ? java.util.Collections.emptyList() : shadowOf(voice).getSpokenTextList();
            for (String words : said.subList(voice == lastVoice ? Math.min(spoken, said.size()) : 0, said.size())) System.out.println("  -- the device says: " + words);
            lastVoice = voice;
            spoken = said.size();
            for (String source : played) System.out.println("  -- the device's player plays " + source);
            played.clear();
            android.widget.Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) System.out.println("  -- toast: " + ShadowToast.getTextOfLatestToast());
            lastToast = toast;
            ShadowActivity.PermissionsRequest r = permissionRequest();
            if (r != null) System.out.println("  -- the system asks for " + Arrays.toString(r.requestedPermissions) + " (allow / deny)");
            System.out.println("  saved " + save(top, dialog));
        }

        private void texts(View v, String indent) {
            // A web view here neither draws nor takes room: its text is the page it loaded.
            if (v instanceof android.webkit.WebView && v.isShown() && shadowOf((android.webkit.WebView) v).getLastLoadData() != null) {
                System.out.println(indent + "(web page) " + shadowOf((android.webkit.WebView) v).getLastLoadData().data.replaceAll("<[^>]*>", " ").trim());
            }
            if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                // An id the code sets itself (no resource of that number) shows no name.
                String id = v.getId() != View.NO_ID && v.getId() > 0x7f000000 && v.getId() < 0x7fff0000 ? "[" + v.getResources().getResourceEntryName(v.getId()) + "] " : "";
                String text = ((TextView) v).getText().toString().replace("\n", " / ");
                // A password field shows dots, as on the screen.
                if (((TextView) v).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod) text = text.replaceAll(".", "\u2022");
                System.out.println(indent + id + text);
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), indent);
            }
        }

        private String save(Activity top, Dialog dialog) throws Exception {
            View decor = top.getWindow().getDecorView();
            int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            if (dialog != null) {
                View d = dialog.getWindow().getDecorView();
                canvas.drawARGB(0x99, 0, 0, 0);
                canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
                d.draw(canvas);
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, String.format("%02d-%s.png", ++shot, top.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        }
    }

    /**
     * Two fingers put down 30 mm apart across x,y, moved apart (SCALE > 1) or together and lifted, as a pinch is:
     * the thumb (the first finger) moves half as far as the forefinger, so the point between them moves a little too.
     */
    public static void pinch(View root, float x, float y, float scale) {
        float from = 30 * root.getResources().getDisplayMetrics().xdpi / 25.4f;
        android.view.MotionEvent.PointerProperties[] fingers = {new android.view.MotionEvent.PointerProperties(), new android.view.MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        fingers[0].toolType = fingers[1].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 13; i++) {
            float moved = from * (scale - 1) * Math.max(0, Math.min(10, i - 1)) / 10;
            android.view.MotionEvent.PointerCoords[] at = {new android.view.MotionEvent.PointerCoords(), new android.view.MotionEvent.PointerCoords()};
            at[0].x = x - from / 2 - moved / 3; at[1].x = x + from / 2 + moved * 2 / 3; at[0].y = at[1].y = y; at[0].pressure = at[1].pressure = at[0].size = at[1].size = 1;
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 1 ? android.view.MotionEvent.ACTION_POINTER_DOWN | 1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : i == 12 ? android.view.MotionEvent.ACTION_POINTER_UP | 1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT : i == 13 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            int count = i == 0 || i == 13 ? 1 : 2;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, down + 16 * i, action, count, fingers, at, 0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            // The device draws a frame meanwhile, as it does while the fingers move.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }
}
