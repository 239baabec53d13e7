/*
 * Checks a blog-info response: an unsuccessful one is turned into the error built by ApiErrors and
 * thrown, which fails the stream, and a successful one passes through.
 */
package app.category2;

import com.quavolio.ebook.fourth.api.response.ResGetUserBlogInfo;

import app.network.request.ApiErrors;

import io.reactivex.functions.Predicate;

public final class BlogInfoSuccessFilter implements Predicate<ResGetUserBlogInfo> {
    public static final BlogInfoSuccessFilter INSTANCE = new BlogInfoSuccessFilter();

    @Override
    public boolean test(ResGetUserBlogInfo it) throws Exception {
        if (!it.getSuccess()) {
            throw ApiErrors.INSTANCE.responseMessage(it.getMessage(), it.getSuccess());
        }
        return true;
    }
}
