/*
 * Holds a destination URI and two poster bitmaps, normal and complete, either given directly or
 * loaded lazily from URLs. Each lazy getter returns the cached bitmap, or null while none is
 * available. On first need it starts a background thread that downloads and decodes the image,
 * stores it in the field and runs onComplete, so callers call the getter again from onComplete to
 * get the bitmap.
 */
package app.pdf.interaction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import app.util3.DebugLog;
import udk.android.util.IOUtil;

public class PosterHolder {

    public Bitmap posterNormal = null;
    public String posterNormalUrl = null;

    /**
     * Set when a download of posterNormalUrl starts, so later calls do not start a second thread;
     * it is cleared when that download throws, so a later call can retry.
     */
    public boolean posterNormalLoading = false;

    public Bitmap posterComplete = null;
    public String posterCompleteUrl = null;

    public boolean posterCompleteLoading = false;

    public String destURI;

    /**
     * For bitmaps already in memory: the URL fields stay null, so the getters hand these bitmaps
     * back without any download.
     */
    public PosterHolder(String destURI, Bitmap posterNormal, Bitmap posterComplete) {
        this.destURI = destURI;
        this.posterNormal = posterNormal;
        this.posterComplete = posterComplete;
    }

    /**
     * For remote posters: the bitmaps start null and are fetched on the first getter call.
     */
    public PosterHolder(String destURI, String posterNormalUrl, String posterCompleteUrl) {
        this.destURI = destURI;
        this.posterNormalUrl = posterNormalUrl;
        this.posterCompleteUrl = posterCompleteUrl;
    }

    public String getDestURI() {
        return destURI;
    }

    public void setDestURI(String destURI) {
        this.destURI = destURI;
    }

    /**
     * Checks in order: a cached bitmap is returned; with no URL, or with a download already
     * running, the still-null field is returned; otherwise a download starts and null is returned.
     */
    public Bitmap getPosterNormal(final Runnable onComplete) {

        if (this.posterNormal != null)
            return this.posterNormal;

        if (TextUtils.isEmpty(posterNormalUrl))
            return this.posterNormal;

        if (this.posterNormalLoading)
            return this.posterNormal;

        this.posterNormalLoading = true;

        // The worker thread stores posterNormal and then runs onComplete on itself, not on the UI
        // thread, so onComplete must post any view work.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    URL url = new URL(posterNormalUrl);
                    URLConnection urlConnection = IOUtil.openURLConnection(url, null);
                    InputStream in = urlConnection.getInputStream();
                    try {
                        // decodeStream returns null for data it cannot decode without throwing,
                        // and onComplete still runs in that case.
                        posterNormal = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }

                    if (onComplete != null)
                        onComplete.run();

                } catch (Throwable tr) {
                    posterNormalLoading = false;
                    DebugLog.e(tr);
                }

            }
        }).start();

        return null;
    }

    /**
     * Same lookup and lazy download as getPosterNormal, but for the complete poster, its URL and
     * its loading flag.
     */
    public Bitmap getPosterComplete(final Runnable onComplete) {

        if (this.posterComplete != null)
            return this.posterComplete;

        if (TextUtils.isEmpty(posterCompleteUrl))
            return this.posterComplete;

        if (this.posterCompleteLoading)
            return this.posterComplete;

        this.posterCompleteLoading = true;

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    URL url = new URL(posterCompleteUrl);
                    URLConnection urlConnection = IOUtil.openURLConnection(url, null);
                    InputStream in = urlConnection.getInputStream();
                    try {
                        posterComplete = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }

                    if (onComplete != null)
                        onComplete.run();

                } catch (Throwable tr) {
                    posterCompleteLoading = false;
                    DebugLog.e(tr);
                }

            }
        }).start();

        return null;
    }

    /**
     * Returns the field as it is and never starts a download.
     */
    public Bitmap getPosterNormalBitmap() {
        return posterNormal;
    }

    public void setPosterNormal(Bitmap posterNormal) {
        this.posterNormal = posterNormal;
    }


    public Bitmap getPosterCompleteBitmap() {
        return posterComplete;
    }

    public void setPosterComplete(Bitmap posterComplete) {
        this.posterComplete = posterComplete;
    }
}
