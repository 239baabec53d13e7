package app.ui;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options GlideRequests keeps (the type Glide's annotation processor would generate
 * for GlideConfig).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
