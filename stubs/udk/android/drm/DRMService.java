package udk.android.drm;

import android.content.Context;

/**
 * Stand-in for the vendor's device DRM service, whose native key store can't be had here. This
 * device holds no CSP keys, so both lookups answer null: a document locked to device keys stays
 * locked.
 */
public class DRMService {

    private static final DRMService INSTANCE = new DRMService();

    public static DRMService getInstance() {
        return INSTANCE;
    }

    public String getKeys1ForCSP(Context context) {
        return null;
    }

    public String getKeys2ForCSP(Context context) {
        return null;
    }
}
