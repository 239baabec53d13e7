/*
 * Fetches a list of banner entries over HTTP, picks one at random and publishes it as a one-shot
 * event for the UI. On an empty list or an error it publishes a banner with only a fallback link.
 * The subscription goes into a disposable bag that is disposed when the view model is cleared.
 */
package app.purchase.list

import androidx.lifecycle.ViewModel
import app.core.http.API
import app.core.http.APIRequestFactory
import app.core.http.HttpMethod
import app.rx.disposeBy
import app.ui.SingleLiveEvent
import com.quavolio.ebook.fourth.api.response.ResBanner
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Random

class BannerViewModel : ViewModel() {

  var disposeBag: CompositeDisposable = CompositeDisposable()

  var bannerData: SingleLiveEvent<ResBanner> = SingleLiveEvent()

  fun getBannerData() {
    @Suppress("UNCHECKED_CAST")
    API
      .request(APIRequestFactory.defaultRequest("https://m.ebookstore.example/_par_/App/M_R5_eBook_End_Banners.js", null, HttpMethod.get, null, null), ArrayList<Any>()::class)
      .observeOn(Schedulers.io())
      .subscribe(Consumer {
        if (it != null && it.isNotEmpty()) {
          // Show one randomly chosen banner from the list
          val random = Random()
          // Each entry is cast to a string map. With three entries, nextInt(3) gives an index from
          // 0 to 2.
          val img = it[random.nextInt(it.size)] as Map<String, String>
          // Nothing is posted if either ImagePath or LinkUrl is missing.
          img["ImagePath"]?.let { path ->
            img["LinkUrl"]?.let { link ->
              bannerData.postValue(ResBanner().apply {
                imagePath = path
                linkUrl = link
              })
            }
          }
        } else {
          bannerData.postValue(ResBanner().apply { linkUrl = "http://m.ebookstore.example" })
        }
      }, Consumer {
        // postValue is needed because observeOn(Schedulers.io()) runs both callbacks off the main
        // thread.
        bannerData.postValue(ResBanner().apply { linkUrl = "http://m.ebookstore.example" })
      }).disposeBy(disposeBag)
  }

  override fun onCleared() {
    super.onCleared()
    disposeBag.dispose()
  }

}
