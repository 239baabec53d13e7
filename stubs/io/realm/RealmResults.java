// Stands for Realm Java's io.realm.RealmResults: the live answer to a query of the io.realm stand-in. It runs its
// query again once the store has changed; its iterator walks a snapshot, as Realm's does.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Supplier;

/**
 * The sort and where methods build on this object's supplier rather than on a snapshot, so the
 * results they return also follow later writes.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Supplier<List<E>> source;
    private List<E> rows;
    private long version = -1;

    RealmResults(Realm realm, Class<E> clazz, Supplier<List<E>> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        this.rows = source.get();
        this.version = realm.store().version;
    }

    private List<E> rows() {
        if (realm.isClosed()) {
            return rows;
        }
        long now = realm.store().version;
        if (rows == null || version != now) {
            rows = source.get();
            version = now;
        }
        return rows;
    }

    @Override
    public E get(int index) {
        // After the Realm is closed, this still returns a row from the last rows fetched; Realm
        // Java throws IllegalStateException when results of a closed Realm are read with get.
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return new ArrayList<>(rows()).listIterator(index);
    }

    /** A query over the objects of these results. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, () -> new ArrayList<>(rows()));
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    /** The Realm these results were read from. */
    public Realm getRealm() {
        return realm;
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }

    public E first() {
        List<E> r = rows();
        if (r.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return r.get(0);
    }

    /** The first object, or defaultValue when there is none. */
    public E first(E defaultValue) {
        List<E> r = rows();
        return r.isEmpty() ? defaultValue : r.get(0);
    }

    public E last() {
        List<E> r = rows();
        if (r.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return r.get(r.size() - 1);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        final List<String> fields = Arrays.asList(fieldNames);
        final List<Sort> orders = Arrays.asList(sortOrders);
        return new RealmResults<>(realm, clazz, () -> {
            List<E> sorted = new ArrayList<>(source.get());
            sorted.sort(RealmQuery.comparator(fields, orders));
            return sorted;
        });
    }

    /** Deletes every object of these results from the store. */
    public boolean deleteAllFromRealm() {
        List<E> r = new ArrayList<>(rows());
        List<RealmObject> objects = new ArrayList<>();
        for (E e : r) {
            objects.add((RealmObject) e);
        }
        realm.store().delete(objects);
        return !r.isEmpty();
    }

    public void deleteFromRealm(int location) {
        RealmObject.deleteFromRealm(rows().get(location));
    }

    public boolean deleteFirstFromRealm() {
        List<E> r = rows();
        if (r.isEmpty()) {
            return false;
        }
        RealmObject.deleteFromRealm(r.get(0));
        return true;
    }

    public boolean deleteLastFromRealm() {
        List<E> r = rows();
        if (r.isEmpty()) {
            return false;
        }
        RealmObject.deleteFromRealm(r.get(r.size() - 1));
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // A null listener is stored here without complaint, whereas Realm Java rejects it with
        // IllegalArgumentException.
        realm.store().addListener(clazz, this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.store().removeListeners(this, listener);
    }

    public void removeAllChangeListeners() {
        realm.store().removeListeners(this, null);
    }
}
