/*
 * Keeps a list of blog articles of one HelpType, read from the local blog-article repository, and
 * fetches fresh ones from the server. getEbookBlogArtList requests a page and turns each response
 * item into a BlogArt tagged with the model's type. BlogArtRenewFunction then writes that list to
 * the repository. The model's own data is reloaded only in modelChanged, for the blogart kind that
 * observeType declares, and observers are told afterwards.
 */
package app.device.manage;

import com.quavolio.ebook.fourth.api.response.ResBlogArtList;
import com.quavolio.ebook.fourth.db.data.BlogArt;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.core.http.ApiRequest;
import app.core.http.RequestExecutor;
import app.core.http.RequestFactory;
import app.data.model.ChangeKind;
import app.data.model.DataRepositories;
import app.data.model.HelpType;
import app.note.viewmodel.DataChangeEvent;
import app.note.viewmodel.ModelAwareViewModel;

public final class BlogArtListModel extends ModelAwareViewModel<BlogArt> {

   public HelpType type;

   public BlogArtListModel() {
   }

   public BlogArtListModel(HelpType type) {
      Intrinsics.checkParameterIsNotNull(type, "type");
      this.type = type;
      this.resetData(DataRepositories.INSTANCE.getBlogArt().getBlogArtList(type));
   }

   public final BlogArt getBlogArt(String pk) {
      Intrinsics.checkParameterIsNotNull(pk, "pk");
      return DataRepositories.INSTANCE.getBlogArt().getBlogArt(pk);
   }

   /**
    * The Single yields the boolean from renewBlogArtList, not the articles themselves.
    */
   public final Single<Boolean> getEbookBlogArtList(Integer page, Integer pageSize) {
      RequestFactory factory = RequestFactory.INSTANCE;
      // The query is "?type=T" plus optional page and pageSize parts. For type 3, page 2 and
      // pageSize null it becomes ?type=3&page=2.
      StringBuilder builder = new StringBuilder().append("?type=");
      HelpType type = this.type;
      ApiRequest request = factory.defaultRequest("https://api.samplereader.example/MobileAPI3/EbookApp.svc/GetEbookBlogArtList",
            builder.append(type != null ? Integer.valueOf(type.getType()) : null)
                  .append(page != null ? "&page=" + page : "")
                  .append(pageSize != null ? "&pageSize=" + pageSize : "").toString(),
            ApiRequest.HttpMethod.get, null, null);
      // The type is read again inside the mapping, when the response arrives. A setType call made
      // in between tags the items with the newer type, not the one sent in the query.
      // singleOrError makes the result fail unless exactly one response list comes through.
      Single single = RequestExecutor.Companion.request(request, Reflection.getOrCreateKotlinClass(ResBlogArtList.class)).map(new Function<ResBlogArtList, List<BlogArt>>() {

		   @Override
		   public List<BlogArt> apply(ResBlogArtList it)
		   {
			   Intrinsics.checkParameterIsNotNull(it, "it");
			   List<BlogArt> list = new ArrayList<>();
			   ArrayList<ResBlogArtList.BlogArt> items = it.getItems();
			   // A response without an items list fails the Single with a NullPointerException
			   // instead of giving an empty list.
			   if (items == null)
			   {
				   Intrinsics.throwNpe();
			   }

			   for (ResBlogArtList.BlogArt item : items)
			   {
				   HelpType itemType = BlogArtListModel.this.getType();
				   Intrinsics.checkExpressionValueIsNotNull(item, "item");
				   list.add(new BlogArt(itemType, item));
			   }

			   return list;
		   }
	   }).map(BlogArtRenewFunction.INSTANCE).singleOrError();
      Intrinsics.checkExpressionValueIsNotNull(single, "API.request(request, Res…         .singleOrError()");
      return single;
   }

   public final HelpType getType() {
      return this.type;
   }

   @Override
   public void modelChanged(ChangeKind modelChange) {
      Intrinsics.checkParameterIsNotNull(modelChange, "modelChange");
      // Reloading comes before dataChanged is emitted, so observers that react to the event read
      // the refreshed list.
      this.resetData(DataRepositories.INSTANCE.getBlogArt().getBlogArtList(this.type));
      this.getDataChange().onNext(DataChangeEvent.dataChanged);
   }

   @Override
   public List<ChangeKind> observeType() {
      return CollectionsKt.listOf(ChangeKind.blogart);
   }

   public final void setType(HelpType type) {
      this.type = type;
   }
}
