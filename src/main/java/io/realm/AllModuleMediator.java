/*
 * Routes every per-class persistence operation of a Realm database to the proxy class generated
 * for that model, covering eleven model classes. Realm calls the overridden mediator methods with
 * a model class or object, and each method matches it against the same fixed list of classes and
 * forwards to the matching proxy's static method: schema description, column info, instances,
 * copies, inserts, JSON import and detached copies. No mutable state is shared across calls except
 * the per-thread object context that newInstance fills and clears around proxy construction.
 * Adding a model means adding it to the class set, the schema map and a branch in every dispatch
 * chain.
 */
package io.realm;

import android.util.JsonReader;

import app.db.proxy.BlogArtProxy;
import app.db.proxy.CategoryRealmProxy;
import app.db.proxy.DeviceRealmProxy;
import app.db.proxy.FontRealmProxy;
import app.db.proxy.PurchaseRealmProxy;
import app.db.proxy.SearchHistoryProxy;
import app.db.proxy.ShelfRealmProxy;
import app.db.proxy.SyncInfoRealmProxy;
import app.db.proxy.UserProxy;
import app.db.proxy.ViewerSettingRealmProxy;
import app.db.proxy.AnnotationRealmProxy;

import com.quavolio.ebook.fourth.db.data.Annotation;
import com.quavolio.ebook.fourth.db.data.BlogArt;
import com.quavolio.ebook.fourth.db.data.Category;
import com.quavolio.ebook.fourth.db.data.Device;
import com.quavolio.ebook.fourth.db.data.Font;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.SearchHistory;
import com.quavolio.ebook.fourth.db.data.Shelf;
import com.quavolio.ebook.fourth.db.data.SyncInfo;
import com.quavolio.ebook.fourth.db.data.User;
import com.quavolio.ebook.fourth.db.data.ViewerSetting;

import io.realm.annotations.RealmModule;
import app.db.proxy.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import app.db.proxy.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks this mediator as a Realm module over the model classes it lists. Every dispatch method
 * below checks the same eleven classes in the same order, and any class outside them ends in the
 * exception from getMissingProxyClassException.
 */
@RealmModule
public class AllModuleMediator extends RealmProxyMediator {

    /**
     * Fixed set of the eleven model classes this mediator can route, filled once when the class
     * loads and handed out by getModelClasses.
     */
    public static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Initial capacity 11 equals the number of classes added below, so the set is sized for
        // its contents from the start.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(11);
        modelClasses.add(Shelf.class);
        modelClasses.add(BlogArt.class);
        modelClasses.add(Purchase.class);
        modelClasses.add(Category.class);
        modelClasses.add(User.class);
        modelClasses.add(Font.class);
        modelClasses.add(SyncInfo.class);
        modelClasses.add(SearchHistory.class);
        modelClasses.add(Device.class);
        modelClasses.add(ViewerSetting.class);
        modelClasses.add(Annotation.class);
        // Wrapping the set as unmodifiable lets getModelClasses return this one shared instance
        // without callers being able to add or remove model classes.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds the schema each model class is expected to have by asking each proxy for its object
     * schema info, keyed by the model class rather than the proxy class.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A new map is built on every call, so callers get their own instance; it has one entry
        // per model class, eleven in all.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(11);
        infoMap.put(Shelf.class, ShelfRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(BlogArt.class, BlogArtProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Purchase.class, PurchaseRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Category.class, CategoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(User.class, UserProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Font.class, FontRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SyncInfo.class, SyncInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SearchHistory.class, SearchHistoryProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Device.class, DeviceRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ViewerSetting.class, ViewerSettingRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Annotation.class, AnnotationRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Creates the column lookup data for one model class from the supplied schema info by
     * delegating to that class's proxy; the proxy-specific result is what copyOrUpdate later casts
     * back from the schema.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // The inherited check runs before any comparison, so a null class is rejected here rather
        // than surfacing as a failure inside clazz.equals.
        checkClass(clazz);

        if (clazz.equals(Shelf.class)) {
            return ShelfRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(BlogArt.class)) {
            return BlogArtProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(Purchase.class)) {
            return PurchaseRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(Category.class)) {
            return CategoryRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(User.class)) {
            return UserProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(Font.class)) {
            return FontRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SyncInfo.class)) {
            return SyncInfoRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SearchHistory.class)) {
            return SearchHistoryProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(Device.class)) {
            return DeviceRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(ViewerSetting.class)) {
            return ViewerSettingRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(Annotation.class)) {
            return AnnotationRealmProxy.createColumnInfo(schemaInfo);
        }
        // Reached only when the class passed the check but is none of the eleven models, for
        // example a model class that was never added to this mediator.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Maps each model class to its plain class name, which Realm uses as the schema name of that
     * class; the string returned here has to match the class it is returned for.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        // Comparison uses exact class equality, so a proxy subclass passed in directly would not
        // match any branch and would reach the exception at the end.
        if (clazz.equals(Shelf.class)) {
            return "Shelf";
        }
        if (clazz.equals(BlogArt.class)) {
            return "BlogArt";
        }
        if (clazz.equals(Purchase.class)) {
            return "Purchase";
        }
        if (clazz.equals(Category.class)) {
            return "Category";
        }
        if (clazz.equals(User.class)) {
            return "User";
        }
        if (clazz.equals(Font.class)) {
            return "Font";
        }
        if (clazz.equals(SyncInfo.class)) {
            return "SyncInfo";
        }
        if (clazz.equals(SearchHistory.class)) {
            return "SearchHistory";
        }
        if (clazz.equals(Device.class)) {
            return "Device";
        }
        if (clazz.equals(ViewerSetting.class)) {
            return "ViewerSetting";
        }
        if (clazz.equals(Annotation.class)) {
            return "Annotation";
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Creates a proxy instance for a stored row. The realm, row, column info, default-value flag
     * and excluded fields are not passed to the proxy constructor; they travel through the
     * per-thread object context that is set before construction and cleared afterwards.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Takes the context object belonging to the calling thread, so concurrent calls on
        // different threads each fill their own context.
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // This must happen before any proxy is constructed, because the constructor takes no
            // arguments and the row and realm reach the new object only through this context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // The class check runs inside the try block, so even when it throws, the finally block
            // still clears the context that was just filled.
            checkClass(clazz);

            if (clazz.equals(Shelf.class)) {
                // new ShelfRealmProxy() is cast to Class<Shelf>, which works because the proxy is
                // a subclass of the model class; callers receive it typed as the model.
                return clazz.cast(new ShelfRealmProxy());
            }
            if (clazz.equals(BlogArt.class)) {
                return clazz.cast(new BlogArtProxy());
            }
            if (clazz.equals(Purchase.class)) {
                return clazz.cast(new PurchaseRealmProxy());
            }
            if (clazz.equals(Category.class)) {
                return clazz.cast(new CategoryRealmProxy());
            }
            if (clazz.equals(User.class)) {
                return clazz.cast(new UserProxy());
            }
            if (clazz.equals(Font.class)) {
                return clazz.cast(new FontRealmProxy());
            }
            if (clazz.equals(SyncInfo.class)) {
                return clazz.cast(new SyncInfoRealmProxy());
            }
            if (clazz.equals(SearchHistory.class)) {
                return clazz.cast(new SearchHistoryProxy());
            }
            if (clazz.equals(Device.class)) {
                return clazz.cast(new DeviceRealmProxy());
            }
            if (clazz.equals(ViewerSetting.class)) {
                return clazz.cast(new ViewerSettingRealmProxy());
            }
            if (clazz.equals(Annotation.class)) {
                return clazz.cast(new AnnotationRealmProxy());
            }
            throw getMissingProxyClassException(clazz);
        } finally {
            // Clearing in finally means a context filled for one creation never lingers on the
            // thread into a later one, whether the proxy was built or an exception was thrown.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set built in the static block, so repeated calls return the
     * same instance.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies an object into the realm or, when update is true, updates the existing stored one, by
     * calling the proxy for its model class with that class's column info. A managed object is a
     * generated proxy whose superclass is the model class, so for a managed Shelf the class
     * resolves to Shelf; an unmanaged Shelf resolves to Shelf directly. A null obj fails at
     * getClass before any branch.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // The column info comes from the realm's current schema for the model class and is cast to
        // the proxy's own ColumnInfo subtype, so the schema has to contain this class; the cache
        // and import flags pass through unchanged.
        if (clazz.equals(Shelf.class)) {
            return clazz.cast(ShelfRealmProxy.copyOrUpdate(realm, (ShelfRealmProxy.ShelfColumnInfo) realm.getSchema().getColumnInfo(Shelf.class), (Shelf) obj, update, cache, flags));
        }
        else if (clazz.equals(BlogArt.class)) {
            return clazz.cast(BlogArtProxy.copyOrUpdate(realm, (BlogArtProxy.BlogArtColumnInfo) realm.getSchema().getColumnInfo(BlogArt.class), (BlogArt) obj, update, cache, flags));
        }
        else if (clazz.equals(Purchase.class)) {
            return clazz.cast(PurchaseRealmProxy.copyOrUpdate(realm, (PurchaseRealmProxy.PurchaseColumnInfo) realm.getSchema().getColumnInfo(Purchase.class), (Purchase) obj, update, cache, flags));
        }
        else if (clazz.equals(Category.class)) {
            return clazz.cast(CategoryRealmProxy.copyOrUpdate(realm, (CategoryRealmProxy.CategoryColumnInfo) realm.getSchema().getColumnInfo(Category.class), (Category) obj, update, cache, flags));
        }
        else if (clazz.equals(User.class)) {
            return clazz.cast(UserProxy.copyOrUpdate(realm, (UserProxy.UserColumnInfo) realm.getSchema().getColumnInfo(User.class), (User) obj, update, cache, flags));
        }
        else if (clazz.equals(Font.class)) {
            return clazz.cast(FontRealmProxy.copyOrUpdate(realm, (FontRealmProxy.FontColumnInfo) realm.getSchema().getColumnInfo(Font.class), (Font) obj, update, cache, flags));
        }
        else if (clazz.equals(SyncInfo.class)) {
            return clazz.cast(SyncInfoRealmProxy.copyOrUpdate(realm, (SyncInfoRealmProxy.SyncInfoColumnInfo) realm.getSchema().getColumnInfo(SyncInfo.class), (SyncInfo) obj, update, cache, flags));
        }
        else if (clazz.equals(SearchHistory.class)) {
            return clazz.cast(SearchHistoryProxy.copyOrUpdate(realm, (SearchHistoryProxy.SearchHistoryColumnInfo) realm.getSchema().getColumnInfo(SearchHistory.class), (SearchHistory) obj, update, cache, flags));
        }
        else if (clazz.equals(Device.class)) {
            return clazz.cast(DeviceRealmProxy.copyOrUpdate(realm, (DeviceRealmProxy.DeviceColumnInfo) realm.getSchema().getColumnInfo(Device.class), (Device) obj, update, cache, flags));
        }
        else if (clazz.equals(ViewerSetting.class)) {
            return clazz.cast(ViewerSettingRealmProxy.copyOrUpdate(realm, (ViewerSettingRealmProxy.ViewerSettingColumnInfo) realm.getSchema().getColumnInfo(ViewerSetting.class), (ViewerSetting) obj, update, cache, flags));
        }
        else if (clazz.equals(Annotation.class)) {
            return clazz.cast(AnnotationRealmProxy.copyOrUpdate(realm, (AnnotationRealmProxy.AnnotationColumnInfo) realm.getSchema().getColumnInfo(Annotation.class), (Annotation) obj, update, cache, flags));
        }
        else {
            // Reached when the resolved class is not one of the eleven models, including a class
            // whose superclass lookup does not land on a model.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object without returning a managed copy; the model class is resolved the same
     * way as in copyOrUpdate, and the caller's cache is forwarded so the proxy can record the row
     * index stored for each object.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // Only the first matching branch runs, and a class outside the eleven models throws
        // instead of being skipped silently.
        if (clazz.equals(Shelf.class)) {
            ShelfRealmProxy.insert(realm, (Shelf) object, cache);
        } else if (clazz.equals(BlogArt.class)) {
            BlogArtProxy.insert(realm, (BlogArt) object, cache);
        } else if (clazz.equals(Purchase.class)) {
            PurchaseRealmProxy.insert(realm, (Purchase) object, cache);
        } else if (clazz.equals(Category.class)) {
            CategoryRealmProxy.insert(realm, (Category) object, cache);
        } else if (clazz.equals(User.class)) {
            UserProxy.insert(realm, (User) object, cache);
        } else if (clazz.equals(Font.class)) {
            FontRealmProxy.insert(realm, (Font) object, cache);
        } else if (clazz.equals(SyncInfo.class)) {
            SyncInfoRealmProxy.insert(realm, (SyncInfo) object, cache);
        } else if (clazz.equals(SearchHistory.class)) {
            SearchHistoryProxy.insert(realm, (SearchHistory) object, cache);
        } else if (clazz.equals(Device.class)) {
            DeviceRealmProxy.insert(realm, (Device) object, cache);
        } else if (clazz.equals(ViewerSetting.class)) {
            ViewerSettingRealmProxy.insert(realm, (ViewerSetting) object, cache);
        } else if (clazz.equals(Annotation.class)) {
            AnnotationRealmProxy.insert(realm, (Annotation) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection, choosing the target proxy once from the first element and then
     * handing the rest of the iterator to that same proxy. Every element is therefore expected to
     * be of the first element's model class; a collection of Shelf objects goes entirely to
     * ShelfRealmProxy.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object;
        Class<RealmModel> clazz;
        // One cache spans the whole call, shared by the first element's insert and the bulk insert
        // of the rest; it is sized to the collection, for example 50 for 50 objects, to avoid
        // rehashing while it fills.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips everything: nothing is inserted, no exception is thrown, and
        // the cache is simply discarded.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> tmpClazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());
            // The class of the first element decides routing for both the single insert and the
            // later bulk insert; later elements are not checked here.
            clazz = tmpClazz;
            if (clazz.equals(Shelf.class)) {
                ShelfRealmProxy.insert(realm, (Shelf) object, cache);
            } else if (clazz.equals(BlogArt.class)) {
                BlogArtProxy.insert(realm, (BlogArt) object, cache);
            } else if (clazz.equals(Purchase.class)) {
                PurchaseRealmProxy.insert(realm, (Purchase) object, cache);
            } else if (clazz.equals(Category.class)) {
                CategoryRealmProxy.insert(realm, (Category) object, cache);
            } else if (clazz.equals(User.class)) {
                UserProxy.insert(realm, (User) object, cache);
            } else if (clazz.equals(Font.class)) {
                FontRealmProxy.insert(realm, (Font) object, cache);
            } else if (clazz.equals(SyncInfo.class)) {
                SyncInfoRealmProxy.insert(realm, (SyncInfo) object, cache);
            } else if (clazz.equals(SearchHistory.class)) {
                SearchHistoryProxy.insert(realm, (SearchHistory) object, cache);
            } else if (clazz.equals(Device.class)) {
                DeviceRealmProxy.insert(realm, (Device) object, cache);
            } else if (clazz.equals(ViewerSetting.class)) {
                ViewerSettingRealmProxy.insert(realm, (ViewerSetting) object, cache);
            } else if (clazz.equals(Annotation.class)) {
                AnnotationRealmProxy.insert(realm, (Annotation) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Only when more elements remain is the same iterator, already past the first element,
            // passed on; for a single-element collection the bulk call never happens. For three
            // objects, the first goes through the single insert and the remaining two go through
            // the proxy's iterator insert.
            if (iterator.hasNext()) {
                if (clazz.equals(Shelf.class)) {
                    ShelfRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(BlogArt.class)) {
                    BlogArtProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Purchase.class)) {
                    PurchaseRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Category.class)) {
                    CategoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(User.class)) {
                    UserProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Font.class)) {
                    FontRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SyncInfo.class)) {
                    SyncInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SearchHistory.class)) {
                    SearchHistoryProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Device.class)) {
                    DeviceRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ViewerSetting.class)) {
                    ViewerSettingRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Annotation.class)) {
                    AnnotationRealmProxy.insert(realm, iterator, cache);
                } else {
                    // Cannot be reached with a class that passed the first chain, since both
                    // chains test the same classes; it mirrors the first chain's fallback.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same as the single-object insert, except each proxy's insertOrUpdate is used, so a stored
     * object that matches the incoming one is updated rather than added; class resolution and the
     * cache work as in insert.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(Shelf.class)) {
            ShelfRealmProxy.insertOrUpdate(realm, (Shelf) object, cache);
        } else if (clazz.equals(BlogArt.class)) {
            BlogArtProxy.insertOrUpdate(realm, (BlogArt) object, cache);
        } else if (clazz.equals(Purchase.class)) {
            PurchaseRealmProxy.insertOrUpdate(realm, (Purchase) object, cache);
        } else if (clazz.equals(Category.class)) {
            CategoryRealmProxy.insertOrUpdate(realm, (Category) object, cache);
        } else if (clazz.equals(User.class)) {
            UserProxy.insertOrUpdate(realm, (User) object, cache);
        } else if (clazz.equals(Font.class)) {
            FontRealmProxy.insertOrUpdate(realm, (Font) object, cache);
        } else if (clazz.equals(SyncInfo.class)) {
            SyncInfoRealmProxy.insertOrUpdate(realm, (SyncInfo) object, cache);
        } else if (clazz.equals(SearchHistory.class)) {
            SearchHistoryProxy.insertOrUpdate(realm, (SearchHistory) object, cache);
        } else if (clazz.equals(Device.class)) {
            DeviceRealmProxy.insertOrUpdate(realm, (Device) object, cache);
        } else if (clazz.equals(ViewerSetting.class)) {
            ViewerSettingRealmProxy.insertOrUpdate(realm, (ViewerSetting) object, cache);
        } else if (clazz.equals(Annotation.class)) {
            AnnotationRealmProxy.insertOrUpdate(realm, (Annotation) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection version of insertOrUpdate, with the same flow as the collection insert: the first
     * element picks the proxy and is handled alone, then any remaining elements go to that proxy
     * through the shared iterator.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object;
        Class<RealmModel> clazz;
        // One cache for the whole collection, sized to its element count, shared by the first
        // element's call and the bulk call for the rest.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // With an empty collection the method returns without touching the realm.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> tmpClazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());
            clazz = tmpClazz;
            if (clazz.equals(Shelf.class)) {
                ShelfRealmProxy.insertOrUpdate(realm, (Shelf) object, cache);
            } else if (clazz.equals(BlogArt.class)) {
                BlogArtProxy.insertOrUpdate(realm, (BlogArt) object, cache);
            } else if (clazz.equals(Purchase.class)) {
                PurchaseRealmProxy.insertOrUpdate(realm, (Purchase) object, cache);
            } else if (clazz.equals(Category.class)) {
                CategoryRealmProxy.insertOrUpdate(realm, (Category) object, cache);
            } else if (clazz.equals(User.class)) {
                UserProxy.insertOrUpdate(realm, (User) object, cache);
            } else if (clazz.equals(Font.class)) {
                FontRealmProxy.insertOrUpdate(realm, (Font) object, cache);
            } else if (clazz.equals(SyncInfo.class)) {
                SyncInfoRealmProxy.insertOrUpdate(realm, (SyncInfo) object, cache);
            } else if (clazz.equals(SearchHistory.class)) {
                SearchHistoryProxy.insertOrUpdate(realm, (SearchHistory) object, cache);
            } else if (clazz.equals(Device.class)) {
                DeviceRealmProxy.insertOrUpdate(realm, (Device) object, cache);
            } else if (clazz.equals(ViewerSetting.class)) {
                ViewerSettingRealmProxy.insertOrUpdate(realm, (ViewerSetting) object, cache);
            } else if (clazz.equals(Annotation.class)) {
                AnnotationRealmProxy.insertOrUpdate(realm, (Annotation) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Only reached when at least two elements were supplied; the iterator continues from
            // the second element.
            if (iterator.hasNext()) {
                if (clazz.equals(Shelf.class)) {
                    ShelfRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(BlogArt.class)) {
                    BlogArtProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Purchase.class)) {
                    PurchaseRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Category.class)) {
                    CategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(User.class)) {
                    UserProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Font.class)) {
                    FontRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SyncInfo.class)) {
                    SyncInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SearchHistory.class)) {
                    SearchHistoryProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Device.class)) {
                    DeviceRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ViewerSetting.class)) {
                    ViewerSettingRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Annotation.class)) {
                    AnnotationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates or, when update is true, updates an object of the given class from a parsed JSON
     * object by delegating to that class's proxy. Because the class is given explicitly, nothing
     * is resolved from an instance, and a JSONException raised while reading the JSON passes
     * straight through to the caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Rejects a null class before any branch, as in the other methods that take a class
        // argument.
        checkClass(clazz);

        if (clazz.equals(Shelf.class)) {
            return clazz.cast(ShelfRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(BlogArt.class)) {
            return clazz.cast(BlogArtProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Purchase.class)) {
            return clazz.cast(PurchaseRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Category.class)) {
            return clazz.cast(CategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(UserProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Font.class)) {
            return clazz.cast(FontRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SyncInfo.class)) {
            return clazz.cast(SyncInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SearchHistory.class)) {
            return clazz.cast(SearchHistoryProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Device.class)) {
            return clazz.cast(DeviceRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ViewerSetting.class)) {
            return clazz.cast(ViewerSettingRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Annotation.class)) {
            return clazz.cast(AnnotationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Streaming counterpart of the JSON object import: reads one object of the given class from
     * the reader through that class's proxy. It takes no update flag, and an IOException from
     * reading propagates to the caller unchanged.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
            throws IOException {
        checkClass(clazz);

        if (clazz.equals(Shelf.class)) {
            return clazz.cast(ShelfRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(BlogArt.class)) {
            return clazz.cast(BlogArtProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Purchase.class)) {
            return clazz.cast(PurchaseRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Category.class)) {
            return clazz.cast(CategoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(UserProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Font.class)) {
            return clazz.cast(FontRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SyncInfo.class)) {
            return clazz.cast(SyncInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SearchHistory.class)) {
            return clazz.cast(SearchHistoryProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Device.class)) {
            return clazz.cast(DeviceRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ViewerSetting.class)) {
            return clazz.cast(ViewerSettingRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Annotation.class)) {
            return clazz.cast(AnnotationRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds an unmanaged copy of a managed object through its proxy, following references up to
     * maxDepth, with the cache passed along so the proxy can reuse copies it has already made. The
     * class is always taken from the superclass, so the object passed in is expected to be a
     * managed proxy; a plain model instance would resolve to its own parent class and reach the
     * exception at the end.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Detached copies are made from managed proxies, whose superclass is the model class
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(Shelf.class)) {
            // The copy starts at depth 0 for the object passed in, with maxDepth given alongside
            // as the limit.
            return clazz.cast(ShelfRealmProxy.createDetachedCopy((Shelf) realmObject, 0, maxDepth, cache));
        }
        else if (clazz.equals(BlogArt.class)) {
            return clazz.cast(BlogArtProxy.createDetachedCopy((BlogArt) realmObject, 0, maxDepth, cache));
        }
        else if (clazz.equals(Purchase.class)) {
            return clazz.cast(PurchaseRealmProxy.createDetachedCopy((Purchase) realmObject, 0, maxDepth, cache));
        }
        else if (clazz.equals(Category.class)) {
            return clazz.cast(CategoryRealmProxy.createDetachedCopy((Category) realmObject, 0, maxDepth, cache));
        }
        else if (clazz.equals(User.class)) {
            return clazz.cast(UserProxy.createDetachedCopy((User) realmObject, 0, maxDepth, cache));
        }
        else if (clazz.equals(Font.class)) {
            return clazz.cast(FontRealmProxy.createDetachedCopy((Font) realmObject, 0, maxDepth, cache));
        }
        else if (clazz.equals(SyncInfo.class)) {
            return clazz.cast(SyncInfoRealmProxy.createDetachedCopy((SyncInfo) realmObject, 0, maxDepth, cache));
        }
        else if (clazz.equals(SearchHistory.class)) {
            return clazz.cast(SearchHistoryProxy.createDetachedCopy((SearchHistory) realmObject, 0, maxDepth, cache));
        }
        else if (clazz.equals(Device.class)) {
            return clazz.cast(DeviceRealmProxy.createDetachedCopy((Device) realmObject, 0, maxDepth, cache));
        }
        else if (clazz.equals(ViewerSetting.class)) {
            return clazz.cast(ViewerSettingRealmProxy.createDetachedCopy((ViewerSetting) realmObject, 0, maxDepth, cache));
        }
        else if (clazz.equals(Annotation.class)) {
            return clazz.cast(AnnotationRealmProxy.createDetachedCopy((Annotation) realmObject, 0, maxDepth, cache));
        }
        else {
            // Reached when the superclass of the given object is none of the eleven model classes.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Always true, telling the Realm runtime that the Realm transformer step has been applied to
     * the model classes in this module.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
