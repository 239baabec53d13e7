/*
 * A stateless singleton mapper that writes a fetched blog-article list into the repository and
 * yields the boolean result of renewBlogArtList.
 */
package app.device.manage;

import com.quavolio.ebook.fourth.db.data.BlogArt;

import io.reactivex.functions.Function;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.data.model.DataRepositories;

public final class BlogArtRenewFunction implements Function {

   public static final BlogArtRenewFunction INSTANCE = new BlogArtRenewFunction();

   /**
    * The untyped Function entry point casts its input to a BlogArt list and boxes the result.
    */
   @Override
   public Object apply(Object o) {
      return this.apply((List<BlogArt>)o);
   }

   public final boolean apply(List<BlogArt> it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return DataRepositories.INSTANCE.getBlogArt().renewBlogArtList(it);
   }

}
