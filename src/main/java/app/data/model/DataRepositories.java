/*
 * Holds one shared store or data-access object per data area as static fields created when the
 * class loads, so every caller reaches the same objects through either the fields or their
 * getters. Change notifications and refreshing the database view are handed to RealmRepo.INSTANCE
 * rather than to the individual stores.
 */
package app.data.model;

import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;

import org.jetbrains.annotations.NotNull;

import app.purchase.sync.AnnotationRepo;
import app.purchase.sync.BlogArtDao;
import app.purchase.sync.CategoryDao;
import app.purchase.sync.DeviceDao;
import app.purchase.sync.FontRepository;
import app.purchase.sync.PurchaseDao;
import app.purchase.sync.SearchHistoryStore;
import app.purchase.sync.ShelfRepo;
import app.purchase.sync.SyncInfoDao;
import app.purchase.sync.UserRealmStore;

import io.reactivex.Observable;
import io.realm.Realm;

public final class DataRepositories {
  public static final UserRealmStore login = new UserRealmStore();

  public static final DeviceDao deivce = new DeviceDao();

  public static final PurchaseDao purchase = new PurchaseDao();

  public static final SyncInfoDao sycnInfo = new SyncInfoDao();

  public static final BlogArtDao blogArt = new BlogArtDao();

  public static final ShelfRepo shelf = new ShelfRepo();

  public static final AnnotationRepo annotation = new AnnotationRepo();

  public static final CategoryDao category = new CategoryDao();

  public static final SearchHistoryStore searchHistory = new SearchHistoryStore();

  public static final FontRepository font = new FontRepository();

  public static final DataRepositories INSTANCE = new DataRepositories();

  /**
   * Returns the observable that RealmRepo exposes; each emitted ChangeKind names the area of data
   * that changed.
   */
  @NotNull
  public static Observable<ChangeKind> changeObservable() {
    return RealmRepo.INSTANCE.changeObservable();
  }

  @NotNull
  public static UserRealmStore getLogin() {
    return login;
  }

  @NotNull
  public static DeviceDao getDeivce() {
    return deivce;
  }

  @NotNull
  public static PurchaseDao getPurchase() {
    return purchase;
  }

  @NotNull
  public static SyncInfoDao getSycnInfo() {
    return sycnInfo;
  }

  @NotNull
  public static BlogArtDao getBlogArt() {
    return blogArt;
  }

  @NotNull
  public static ShelfRepo getShelf() {
    return shelf;
  }

  @NotNull
  public static AnnotationRepo getAnnotation() {
    return annotation;
  }

  @NotNull
  public static CategoryDao getCategory() {
    return category;
  }

  @NotNull
  public static SearchHistoryStore getSearchHistory() {
    return searchHistory;
  }

  @NotNull
  public static FontRepository getFont() {
    return font;
  }

  /**
   * Does nothing when RealmRepo has no current Realm; otherwise refresh brings that Realm instance
   * up to the latest committed data on the calling thread.
   */
  public static void refreshRealm() {
    Realm realm = RealmRepo.INSTANCE.realm();
    if (realm != null) {
      realm.refresh();
    }
  }
}
