/*
 * Glide module that adjusts how the Glide instance is built. It asks for ARGB_8888 decoding on
 * every request by default and puts the disk cache under the thumbnail storage path, capped at
 * 524288000 bytes.
 */
package app.ui;

import android.content.Context;

import app.util2.StoragePaths;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.Intrinsics;

public final class GlideConfig extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        // The path is read first because it is the directory the disk cache below is built on.
        String thumbnailPath = StoragePaths.INSTANCE.getThumbnailPath();
        super.applyOptions(context, builder);
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
        // 500 MB 磁盘缓存
        builder.setDiskCache(new DiskLruCacheFactory(thumbnailPath, 524288000L));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(glide, "glide");
        // No components are registered; only the argument checks run.
        Intrinsics.checkParameterIsNotNull(registry, "registry");
    }
}
