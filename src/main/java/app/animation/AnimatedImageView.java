/*
 * Plays a sequence of bitmaps as an animation inside a View, loaded either from an animated GIF
 * through GifDecoder or from a zip of PNG/JPG images with an optional animation.xml giving order,
 * delays, transition codes and repeat count. Each open method first calls close, fills the shared
 * frames list and then calls showFrame(0, ...). showFrame works on a background thread: it may
 * step a SlideTransition, then publishes currentIndex and requests a redraw, and when looping
 * starts a timer thread that sleeps for the frame's duration and calls showFrame for the next
 * index. onDraw only reads frames, currentIndex and the transition, drawing either the transition
 * or the current frame scaled and centred. Playback is cancelled by clearing animationThreads,
 * because each timer thread continues only while it is still in that list; close also sets
 * currentIndex to -1, which ends running transitions.
 */
package app.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Element;

import animation.SlideTransition;
import animation.Transition;
import app.util3.Closer;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import app.util3.Holder;
import xml.dom.XmlDocument;

import udk.android.util.IOUtil;
import udk.android.util.ThreadUtil;

public class AnimatedImageView extends View
{

    /**
     * Set by pause and cleared at the start of every showFrame; a showFrame thread that sees it
     * true returns before requesting a redraw or starting the next timer thread.
     */
    private boolean paused = false;
    /**
     * Set only by stop and reset by each open method; a timer thread that sees it after its sleep
     * reports onRepeatEnd(true).
     */
    private boolean stopped = false;

    /**
     * Derived from the constructor's InteractionMode. In Slide mode opened animations are shown
     * without looping (loop argument !slideMode), and each click advances one frame.
     */
    private boolean slideMode;
    private boolean toggleMode;

    /**
     * repeatForever is recomputed as repeatCount == 0 when a GIF or zip is opened; otherwise
     * repeatCount is the number of passes through the list still to play, decremented by the timer
     * thread at each wrap.
     */
    private boolean repeatForever;
    private int repeatCount;

    private PlayStateListener playStateListener;

    public enum InteractionMode
    {
        None,
        Slide,
        Toggle
    }

    public static interface PlayStateListener
    {
        public void onStarted();

        public void onPaused();

        public void onResumed();

        public void onRepeatEnd(boolean isStopped);
    }

    /**
     * Frames in play order; the list object is also the lock guarding it and currentIndex against
     * close running on another thread while frames are drawn or advanced.
     */
    private List<Frame> frames = new ArrayList<Frame>();

    /**
     * Index of the frame on screen, or -1 when nothing is open. It is set only after a transition
     * to that frame finishes, so during a transition it still names the frame being left.
     */
    private int currentIndex;

    public AnimatedImageView(Context context, InteractionMode interactionMode)
    {
        super(context);

        slideMode = interactionMode == InteractionMode.Slide;
        toggleMode = interactionMode == InteractionMode.Toggle;

        this.currentIndex = -1;

        // Clicks only reach here in Slide or Toggle mode, because onTouchEvent returns false in
        // None mode. They are ignored while a transition is running or before the first frame has
        // been published.
        this.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (transitionHolder.value == null)
                {
                    if (currentIndex > -1)
                    {
                        // Wraps to the first frame: with 3 frames, a click on index 2 gives 3,
                        // which exceeds 2 and becomes 0.
                        int nextIndex = currentIndex + 1;
                        if (nextIndex > frames.size() - 1)
                        {
                            nextIndex = 0;
                        }

                        if (slideMode)
                        {
                            // slideMode is true here, so the loop argument is false and the frame
                            // is shown once without a timer thread.
                            showFrame(nextIndex, !slideMode);
                        }
                        else if (toggleMode)
                        {
                            // Toggle acts as pause/resume: if CollectionUtil.isAssigned accepts
                            // the list of timer threads, clearing it makes each of them stop at
                            // its next check; otherwise a looping showFrame restarts playback from
                            // the next frame. The pausing branch does not set the paused flag.
                            synchronized (animationThreads)
                            {
                                if (CollectionUtil.isAssigned(animationThreads))
                                {
                                    animationThreads.clear();

                                    notifyPaused();
                                }
                                else
                                {
                                    showFrame(nextIndex, true);

                                    notifyResumed();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Each callback runs on the calling thread: clicks notify from the UI thread, while
     * onRepeatEnd comes from a timer thread.
     */
    private void notifyStarted()
    {
        if (this.playStateListener != null)
        {
            this.playStateListener.onStarted();
        }
    }

    private void notifyPaused()
    {
        if (this.playStateListener != null)
        {
            this.playStateListener.onPaused();
        }
    }

    private void notifyResumed()
    {
        if (this.playStateListener != null)
        {
            this.playStateListener.onResumed();
        }
    }

    private void notifyRepeatEnd(boolean isStopped)
    {
        if (this.playStateListener != null)
        {
            this.playStateListener.onRepeatEnd(isStopped);
        }
    }

    /**
     * Recycles every frame bitmap and empties the list under the frames lock, setting currentIndex
     * to -1 first so a drawer or timer thread that takes the lock afterwards sees a closed view.
     * Clearing animationThreads then cancels pending timer threads, and a running transition loop
     * sees currentIndex < 0 and clears itself.
     */
    public void close()
    {
        synchronized (frames)
        {
            this.currentIndex = -1;

            for (Frame frame : frames)
            {
                if (frame.image != null)
                {
                    frame.image.recycle();
                }
            }

            frames.clear();
        }

        synchronized (animationThreads)
        {
            animationThreads.clear();
        }
    }

    /**
     * Open means at least one frame and a published index; between an open call and the first
     * showFrame thread setting currentIndex, this still returns false.
     */
    public boolean isOpened()
    {
        return this.frames != null && this.frames.size() > 0 && this.currentIndex > -1;
    }

    public boolean isPaused()
    {
        return this.paused;
    }

    @Override
    public void onDetachedFromWindow()
    {
        // Releases the bitmaps and cancels playback whenever the view leaves its window, so it
        // must be opened again to be shown afterwards.
        this.close();

        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(final Canvas canvas)
    {
        final int displayWidth = this.getWidth();
        final int displayHeight = this.getHeight();

        // Nothing can be drawn before layout gives the view a size.
        if (displayWidth < 1 || displayHeight < 1)
        {
            return;
        }

        // Draws the current frame only; it is run directly or handed to the active transition's
        // draw. It copies the bitmap reference under the frames lock and checks isRecycled
        // afterwards, since close may recycle it once the lock is released.
        Runnable normalDrawer = new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap image = null;
                synchronized (frames)
                {
                    if (CollectionUtil.isEmpty(frames) || currentIndex < 0 || currentIndex > frames.size() - 1)
                    {
                        return;
                    }

                    image = frames.get(currentIndex).image;
                }

                if (image != null && !image.isRecycled())
                {
                    int picWidth = image.getWidth();
                    int picHeight = image.getHeight();

                    float newPicWidth = 0;
                    float newPicHeight = 0;
                    float destX = 0;
                    float destY = 0;
                    // The frame is scaled by a single rate from GeometryUtil on both axes, so its
                    // aspect ratio is kept, and then centred.
                    float calcRate = GeometryUtil.calcurateFitImageFull(picWidth, picHeight, displayWidth, displayHeight);

                    newPicWidth = picWidth * calcRate;
                    newPicHeight = picHeight * calcRate;

                    // Example: with a 1080x1920 view, a 540x540 frame and a rate of 2, the frame
                    // becomes 1080x1080 and lands at destX 540 - 540 = 0, destY 960 - 540 = 420.
                    destX = displayWidth / 2 - newPicWidth / 2;
                    destY = displayHeight / 2 - newPicHeight / 2;

                    Rect srcRect = new Rect(0, 0, picWidth, picHeight);
                    RectF destRect = new RectF(destX, destY, destX + newPicWidth, destY + newPicHeight);

                    if (!srcRect.isEmpty() && !destRect.isEmpty())
                    {
                        canvas.drawBitmap(image, srcRect, destRect, null);
                    }
                }
            }
        };

        Transition transition = transitionHolder.value;

        // transitionHolder is read here without a lock; the showFrame thread replaces or clears it
        // while redraws are pending.
        if (transition != null && currentIndex >= 0)
        {
            transition.draw(canvas, displayWidth, displayHeight, normalDrawer);
        }
        else
        {
            normalDrawer.run();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Passing the event to View lets the click listener fire; in None mode the view takes no
        // touches and clicks never happen.
        if (this.slideMode || this.toggleMode)
        {
            return super.onTouchEvent(ev);
        }
        else
        {
            return false;
        }
    }

    /**
     * Timer threads that may still advance playback. A thread keeps going only while it is in this
     * list, so clearing the list is how pause, close and toggle cancel the animation; each thread
     * removes itself when done.
     */
    private List<Thread> animationThreads = new ArrayList<Thread>();

    /**
     * Transition currently playing, or null. The holder object is also the lock that keeps
     * showFrame threads from stepping transitions at the same time.
     */
    private Holder<Transition> transitionHolder = new Holder<Transition>(null);

    /**
     * Shows frame index on a new thread and returns at once. With loop true it schedules the next
     * frame after the shown frame's duration, so playback is a chain of showFrame calls with one
     * timer thread per frame. An index past the end of the list is ignored.
     */
    private void showFrame(final int index, final boolean loop)
    {
        // Clearing the flag here lets resume and toggle restart playback that pause stopped.
        this.paused = false;

        Runnable goRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Any earlier transition is dropped before a new one is chosen.
                synchronized (transitionHolder)
                {
                    transitionHolder.value = null;

                    // No transition is played into the first frame after opening, because
                    // currentIndex is still -1 then.
                    if (currentIndex >= 0)
                    {
                        synchronized (frames)
                        {
                            // The code of the frame being entered selects the effect. Codes other than
                            // 5 and 6 switch frames directly. A closed or reopened list is skipped.
                            if (currentIndex >= 0 && index <= frames.size() - 1)
                            {
                                int transition = frames.get(index).transition;

                                // transition codes 5 and 6 are played as bitmap transitions
                                if (transition == 5)
                                {
                                    transitionHolder.value = new SlideTransition(frames.get(currentIndex).image, frames.get(index).image, false);
                                }
                                else if (transition == 6)
                                {
                                    transitionHolder.value = new SlideTransition(frames.get(currentIndex).image, frames.get(index).image, true);
                                }
                            }
                        }

                        // Steps the transition about every 16 ms, requesting a redraw after each
                        // step, until it reports isFinished.
                        if (transitionHolder.value != null)
                        {
                            while (true)
                            {
                                // close() ends the transition, since its bitmaps are recycled.
                                if (currentIndex < 0)
                                {
                                    transitionHolder.value = null;
                                    return;
                                }

                                // Pausing mid-transition leaves transitionHolder set and
                                // currentIndex unchanged, so onDraw keeps drawing the current step
                                // and clicks stay ignored until showFrame runs again.
                                if (paused)
                                {
                                    return;
                                }

                                if (transitionHolder.value.isFinished())
                                {
                                    transitionHolder.value = null;
                                    break;
                                }
                                else
                                {
                                    transitionHolder.value.nextFrame();

                                    postInvalidate();

                                    ThreadUtil.sleepQuietly(16);
                                }
                            }
                        }
                    }
                }

                // The index changes only after the transition finishes, and not once the list
                // has been closed.
                synchronized (frames)
                {
                    if (index > frames.size() - 1)
                    {
                        return;
                    }

                    currentIndex = index;
                }

                // A pause while the frame was being switched keeps the new index but requests no
                // redraw and starts no timer thread.
                if (paused)
                {
                    return;
                }

                postInvalidate();

                // isOpened is checked so no timer thread is started for a view closed in the
                // meantime.
                if (loop)
                {
                    if (isOpened())
                    {
                        // Timer thread for the frame just shown: it waits out this frame's
                        // duration, then, if still listed in animationThreads, calls showFrame for
                        // the following frame and removes itself.
                        final Thread newThread = new Thread()
                        {
                            public void run()
                            {
                                boolean repeatEnd = false;
                                long delay = 0;

                                synchronized (frames)
                                {
                                    if (index <= frames.size() - 1)
                                    {
                                        delay = frames.get(index).duration;
                                    }
                                    else
                                    {
                                        // to protect loop abnormal

                                        synchronized (animationThreads)
                                        {
                                            animationThreads.remove(this);
                                        }

                                        return;
                                    }
                                }

                                // The sleep holds no lock, so close, pause and toggle can act
                                // while it waits; their effect is seen in the checks below.
                                ThreadUtil.sleepQuietly(delay);

                                synchronized (frames)
                                {
                                    // skipped when the view was closed or this thread was cancelled
                                    if (isOpened())
                                    {
                                        if (animationThreads.contains(this))
                                        {
                                            // Wrap handling at the end of the list. Example with 3
                                            // frames and repeatCount 2: after frame 2 the count
                                            // drops to 1 and play restarts at 0; after frame 2
                                            // again the count is not above 1, so repeatEnd is set
                                            // and playback ends on the last frame. repeatCount 1
                                            // plays the list once.
                                            int nextIndex = index + 1;
                                            if (nextIndex > frames.size() - 1)
                                            {
                                                if (!repeatForever)
                                                {
                                                    if (repeatCount > 1)
                                                    {
                                                        repeatCount--;
                                                        nextIndex = 0;
                                                    }
                                                    else
                                                    {
                                                        repeatEnd = true;
                                                    }
                                                }
                                                else
                                                {
                                                    nextIndex = 0;
                                                }
                                            }
                                            if (!repeatEnd)
                                            {
                                                // Called while holding the frames lock; showFrame
                                                // only starts a thread, so the lock is not held
                                                // across the next frame.
                                                showFrame(nextIndex, loop);
                                            }
                                        }
                                    }
                                }

                                synchronized (animationThreads)
                                {
                                    animationThreads.remove(this);
                                }

                                // Reports a natural end with isStopped false; after stop, a timer
                                // thread that wakes up reports onRepeatEnd(true) instead of
                                // advancing.
                                if (repeatEnd || stopped)
                                {
                                    notifyRepeatEnd(stopped);
                                }
                            }
                        };

                        // Daemon, so a sleeping timer thread does not keep the JVM from exiting.
                        newThread.setDaemon(true);

                        synchronized (animationThreads)
                        {
                            // Registered before start so the thread's own contains check finds it.
                            animationThreads.add(newThread);
                        }

                        newThread.start();
                    }
                }
            }
        };

        // The showFrame thread itself is not tracked; only the timer threads it starts are.
        new Thread(goRunnable).start();
    }

    public boolean openAnimatedGif(InputStream is)
    {
        return this.openAnimatedGif(is, false);
    }

    /**
     * The flag only picks the repeat count passed on, 0 if true and 1 if false; it does not change
     * the view's slideMode, which still decides looping.
     */
    public boolean openAnimatedGif(InputStream is, boolean slideMode)
    {
        return this.openAnimatedGif(is, slideMode ? 0 : 1);
    }

    public boolean openAnimatedGif(InputStream is, int repeatCount)
    {
        this.close();
        this.stopped = false;

        GifDecoder gd = new GifDecoder();

        // Frames are taken only when read returns 0; otherwise the list stays empty and the method
        // returns false.
        if (gd.read(is) == 0)
        {
            int frameCount = gd.getFrameCount();

            // When decoding succeeds, the GIF's loop count always replaces the repeatCount
            // argument, and 0 then means repeat forever.
            repeatCount = gd.getLoopCount();

            for (int i = 0; i < frameCount; i++)
            {
                Frame frame = new Frame();

                frame.duration = gd.getDelay(i);

                // Delays below 10 become 100: a delay of 0 plays as 100, while 10 stays 10.
                if (frame.duration < 10)
                {
                    frame.duration = 100;
                }

                frame.image = gd.getFrame(i);

                synchronized (this.frames)
                {
                    this.frames.add(frame);
                }
            }
        }

        this.repeatForever = repeatCount == 0;
        this.repeatCount = repeatCount;

        if (CollectionUtil.isAssigned(this.frames))
        {
            // Loops unless the view is in Slide mode; listeners hear onStarted right after the
            // first frame's thread is launched, before that frame is shown.
            showFrame(0, !slideMode);

            notifyStarted();

            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean openZip(InputStream is)
    {
        return this.openZip(is, 0);
    }

    /**
     * Reads the whole zip first, keeping decoded images by entry name, and only then builds
     * frames, since animation.xml can come after the images in the archive.
     */
    public boolean openZip(InputStream is, int repeatCount)
    {
        this.close();
        this.stopped = false;

        ZipInputStream zis = null;
        try
        {
            Map<String, Bitmap> map = new HashMap<String, Bitmap>();
            List<String> entryNames = new ArrayList<String>();

            XmlDocument animationXdoc = null;

            zis = new ZipInputStream(is);

            ZipEntry ze = null;

            while ((ze = zis.getNextEntry()) != null)
            {
                if (ze.isDirectory())
                {
                    continue;
                }

                String entryName = ze.getName();
                Bitmap image = null;

                // Image entries are picked by a case-insensitive name suffix; entries that fail to
                // decode are left out.
                if (entryName.toLowerCase().endsWith("png") || entryName.toLowerCase().endsWith("jpg"))
                {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    try
                    {
                        IOUtil.streamBytes(zis, baos);
                        baos.flush();

                        byte[] bytes = baos.toByteArray();

                        baos.close();

                        image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                    catch (Exception e)
                    {
                        DebugLog.e(e);
                    }

                    if (image != null)
                    {
                        entryNames.add(entryName);

                        map.put(entryName, image);
                    }
                }
                else if ("animation.xml".equals(entryName))
                {
                    // Only an entry named exactly animation.xml is parsed as the frame
                    // description; a later entry with that name replaces an earlier one.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    try
                    {
                        IOUtil.streamBytes(zis, baos);
                        baos.flush();

                        byte[] bytes = baos.toByteArray();

                        baos.close();

                        animationXdoc = new XmlDocument(bytes, false);
                    }
                    catch (Exception e)
                    {
                        DebugLog.e(e);
                    }
                }
            }

            // Defaults used when animation.xml lacks a value or a value is not an integer: 100 per
            // frame and transition code 0, which switches frames directly.
            int defaultDuration = 100;
            int defaultTransition = 0;

            if (animationXdoc != null)
            {
                try
                {
                    // Each setting is parsed on its own; a missing or malformed REPEAT_COUNT keeps
                    // the repeatCount argument.
                    repeatCount = Integer.parseInt(animationXdoc.getTextValueOfFirstChildElementByTagName(animationXdoc.getDocumentElement(), "REPEAT_COUNT"));
                }
                catch (Exception e)
                {

                }

                this.repeatCount = repeatCount;

                try
                {
                    defaultDuration = Integer.parseInt(animationXdoc.getTextValueOfFirstChildElementByTagName(animationXdoc.getDocumentElement(), "DEFAULT_DELAY"));
                }
                catch (Exception e1)
                {

                }

                try
                {
                    defaultTransition = Integer.parseInt(animationXdoc.getTextValueOfFirstChildElementByTagName(animationXdoc.getDocumentElement(), "DEFAULT_TRANSITION"));
                }
                catch (Exception e)
                {

                }

                // Frames follow the order of FRAME elements in the first FRAME_LIST, not the order
                // of entries in the zip.
                Element[] frameEles = animationXdoc.getChildElementsByTagName(animationXdoc.getElementsByTagNameFromRootElement("FRAME_LIST")[0], "FRAME");

                for (Element frameEle : frameEles)
                {
                    String filename = frameEle.getAttribute("filename");

                    // A frame's transition attribute overrides DEFAULT_TRANSITION when present and
                    // numeric.
                    int transition = defaultTransition;

                    try
                    {
                        String transitionValue = frameEle.getAttribute("transition");

                        if (CollectionUtil.isAssigned(transitionValue))
                        {
                            transition = Integer.parseInt(transitionValue);
                        }
                    }
                    catch (Exception e)
                    {

                    }

                    // Frames naming a file that is not a decoded image in the archive are skipped.
                    Bitmap image = map.get(filename);

                    if (image != null)
                    {
                        Frame frame = new Frame();
                        frame.image = image;
                        frame.duration = defaultDuration;
                        frame.transition = transition;

                        try
                        {
                            // A numeric delay attribute overrides DEFAULT_DELAY for this frame
                            // only.
                            frame.duration = Integer.parseInt(frameEle.getAttribute("delay"));
                        }
                        catch (Exception e)
                        {

                        }

                        synchronized (this.frames)
                        {
                            frames.add(frame);
                        }
                    }
                }
            }
            else
            {
                // Without animation.xml, images play in archive entry order, 100 each, with
                // transition 0.
                this.repeatCount = repeatCount;

                for (String entryName : entryNames)
                {
                    Bitmap image = map.get(entryName);

                    if (image != null)
                    {
                        Frame frame = new Frame();
                        frame.image = image;
                        frame.duration = defaultDuration;

                        synchronized (this.frames)
                        {
                            frames.add(frame);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            DebugLog.e(e);
        }
        finally
        {
            Closer.close(zis);
        }

        // A repeat count of 0, the value openZip(is) passes, means loop forever.
        this.repeatForever = this.repeatCount == 0;

        if (CollectionUtil.isAssigned(this.frames))
        {
            showFrame(0, !slideMode);

            notifyStarted();

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Treats every non-directory entry that BitmapFactory can decode as a frame, in archive order,
     * 100 each with no transition. Repeat settings are not touched, so they keep whatever the
     * previous open left.
     */
    @Deprecated
    public boolean openZipLegacy(InputStream is)
    {
        this.close();
        this.stopped = false;

        ZipInputStream zis = null;
        try
        {
            zis = new ZipInputStream(is);

            ZipEntry ze = null;

            while ((ze = zis.getNextEntry()) != null)
            {
                if (ze.isDirectory())
                {
                    continue;
                }

                Bitmap image = null;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                try
                {
                    IOUtil.streamBytes(zis, baos);
                    baos.flush();

                    byte[] bytes = baos.toByteArray();

                    baos.close();

                    image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
                catch (Exception e)
                {
                    DebugLog.e(e);
                }

                if (image == null)
                {
                    continue;
                }

                Frame frame = new Frame();
                frame.image = image;
                frame.duration = 100;
                frame.transition = 0;

                synchronized (this.frames)
                {
                    frames.add(frame);
                }
            }
        }
        catch (Exception e)
        {
            DebugLog.e(e);
        }
        finally
        {
            Closer.close(zis);
        }

        if (CollectionUtil.isAssigned(this.frames))
        {
            showFrame(0, !this.slideMode);

            notifyStarted();

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Cancels the timer threads and sets paused so a running showFrame thread stops at its next
     * check; the frame on screen stays drawn.
     */
    public void pause()
    {
        this.paused = true;

        synchronized (animationThreads)
        {
            this.animationThreads.clear();
        }

        if (this.playStateListener != null)
        {
            this.playStateListener.onPaused();
        }
    }

    /**
     * Only undoes pause: it reshows the current frame, so a looping animation waits that frame's
     * full duration again before advancing.
     */
    public void resume()
    {
        if (!this.paused)
        {
            return;
        }

        if (this.isOpened())
        {
            showFrame(this.currentIndex, !slideMode);
        }

        if (this.playStateListener != null)
        {
            this.playStateListener.onResumed();
        }
    }

    public void setOnPlayStateChangeListener(PlayStateListener playStateListener)
    {
        this.playStateListener = playStateListener;
    }

    /**
     * Releases all frames like close, so a new open call is needed to play again.
     */
    public void stop()
    {
        this.stopped = true;

        this.close();
    }

    /**
     * One decoded image with its display time and transition code.
     */
    public static class Frame
    {
        public Bitmap image;
        /**
         * Passed to ThreadUtil.sleepQuietly by the timer thread after this frame is shown.
         */
        public int duration;
        /**
         * Code checked when this frame is entered: 5 or 6 slides from the previous frame, anything
         * else switches directly.
         */
        public int transition;
    }
}
