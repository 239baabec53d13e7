/*
 * Static facade over Glide. get, the cache-directory lookups, init and tearDown forward unchanged
 * to Glide. Each with overload asks Glide for a request manager tied to the given activity,
 * fragment, view or context, then casts it to GlideRequests. That cast holds only when Glide is
 * configured to return GlideRequests; otherwise it throws ClassCastException.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideUtils {
    public static Glide get(Context context) {
        return Glide.get(context);
    }

    public static File getPhotoCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    public static File getPhotoCacheDir(Context context, String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @SuppressLint("VisibleForTests")
    public static void init(Context context, GlideBuilder options) {
        // Installs a Glide instance built from the given options instead of the lazily built
        // default.
        Glide.init(context, options);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    public static void init(Glide glide) {
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    public static void tearDown() {
        // Clears the Glide singleton, so the next get or with call builds a fresh instance.
        Glide.tearDown();
    }

    public static GlideRequests with(Activity activity) {
        return ((GlideRequests) Glide.with(activity));
    }

    @Deprecated
    public static GlideRequests with(Fragment fragment) {
        // Overload for the platform android.app.Fragment; the androidx Fragment overload sits
        // further down.
        return ((GlideRequests) Glide.with(fragment));
    }

    public static GlideRequests with(FragmentActivity activity) {
        return ((GlideRequests) Glide.with(activity));
    }

    public static GlideRequests with(Context context) {
        // Glide chooses the lifecycle from the context's type, so an application context ties
        // requests to the whole app.
        return ((GlideRequests) Glide.with(context));
    }

    public static GlideRequests with(View view) {
        // Glide looks for the fragment or activity that encloses the view to scope the requests.
        return ((GlideRequests) Glide.with(view));
    }

    public static GlideRequests with(androidx.fragment.app.Fragment fragment) {
        return ((GlideRequests) Glide.with(fragment));
    }
}
