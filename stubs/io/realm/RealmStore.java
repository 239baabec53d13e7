// Part of the io.realm stand-in (Realm's native library does not load on this JVM): the objects of one Realm file,
// kept in memory by class (loaded from the file at the first open in a process) and written whole to the file (Java
// serialisation) at each committed write transaction, so that they survive the app's restarts. One lock serves the single writer and the readers.
package io.realm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One store per file path is kept in OPEN and never dropped, so every Realm opened on a path in a
 * process shares the same tables and the same version counter. A write runs begin, then
 * createObject, copyToRealm or delete, then commit or cancel, all under the one lock, which is
 * held from begin to the end of commit or cancel. Commit first pulls unmanaged linked objects in,
 * then writes a temporary file and renames it over the real one. It then bumps version and calls
 * only the listeners of classes whose fingerprint changed. Cancel reads the last committed bytes
 * back into new objects, so rows read before a cancel are no longer the store's.
 */
final class RealmStore {
    private static final String TAG = "RealmStandIn";
    private static final Map<String, RealmStore> OPEN = new HashMap<>();
    private static final Map<Class<?>, ModelInfo> INFO = new HashMap<>();

    final File file;
    final ReentrantLock lock = new ReentrantLock();
    private int openCount;
    private Thread writer;
    /** Rows by model class name, in insertion order. */
    private LinkedHashMap<String, ArrayList<RealmObject>> tables = new LinkedHashMap<>();
    /** The last committed content, to roll a cancelled transaction back to. */
    private byte[] committed;
    private Map<String, Integer> fingerprints = new HashMap<>();
    /** Bumped at every change of rows, so live results know to run their query again. */
    volatile long version;
    private final List<Listener> listeners = new ArrayList<>();

    private RealmStore(File file) {
        this.file = file;
    }

    // ---------------------------------------------------------------- opening and closing

    static RealmStore open(RealmConfiguration configuration) {
        synchronized (OPEN) {
            String path = configuration.getPath();
            RealmStore store = OPEN.get(path);
            if (store == null) {
                store = new RealmStore(new File(path));
                store.load(configuration);
                OPEN.put(path, store);
            }
            store.openCount++;
            return store;
        }
    }

    /**
     * The store stays loaded after its last instance closes, so that objects read through an instance that a caller
     * closed stay the store's own (Realm shares one instance per thread among its callers). A new process reads the
     * file again.
     */
    void release() {
        synchronized (OPEN) {
            openCount--;
        }
    }

    @SuppressWarnings("unchecked")
    private void load(RealmConfiguration configuration) {
        if (!file.exists()) {
            return;
        }
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            tables = (LinkedHashMap<String, ArrayList<RealmObject>>) read(bytes);
            committed = bytes;
            for (ArrayList<RealmObject> rows : tables.values()) {
                for (RealmObject row : rows) {
                    row.realm$store = this;
                }
            }
            fingerprints = fingerprints();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            // What was written by other model classes cannot be read back.
            if (!configuration.shouldDeleteRealmIfMigrationNeeded()) {
                throw new RealmException("Could not read " + file, e);
            }
            Log.w(TAG, "Could not read " + file + ", starting empty", e);
            tables = new LinkedHashMap<>();
        }
    }

    private Object read(byte[] bytes) throws IOException, ClassNotFoundException {
        final ClassLoader loader = RealmStore.class.getClassLoader();
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                try {
                    return Class.forName(desc.getName(), false, loader);
                } catch (ClassNotFoundException e) {
                    return super.resolveClass(desc);
                }
            }
        }) {
            return in.readObject();
        }
    }

    // ---------------------------------------------------------------- transactions

    void begin() {
        lock.lock();
        if (writer == Thread.currentThread()) {
            lock.unlock();
            throw new IllegalStateException("The Realm is already in a write transaction in " + file);
        }
        writer = Thread.currentThread();
    }

    boolean inTransaction() {
        return writer == Thread.currentThread();
    }

    void checkInTransaction() {
        if (!inTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    void commit() {
        checkInTransaction();
        Set<String> changed;
        try {
            linkNewObjects();
            byte[] bytes = write();
            File tmp = new File(file.getPath() + ".tmp");
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(bytes);
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("Could not replace " + file);
            }
            committed = bytes;
            version++;
            Map<String, Integer> now = fingerprints();
            changed = new HashSet<>();
            for (String name : union(now.keySet(), fingerprints.keySet())) {
                if (!Objects.equals(now.get(name), fingerprints.get(name))) {
                    changed.add(name);
                }
            }
            fingerprints = now;
        } catch (IOException e) {
            rollback();
            throw new RealmException("Could not write " + file, e);
        } finally {
            writer = null;
            lock.unlock();
        }
        notifyListeners(changed);
    }

    void cancel() {
        checkInTransaction();
        try {
            rollback();
        } finally {
            writer = null;
            lock.unlock();
        }
    }

    @SuppressWarnings("unchecked")
    private void rollback() {
        for (ArrayList<RealmObject> rows : tables.values()) {
            for (RealmObject row : rows) {
                row.realm$store = null;
            }
        }
        tables = new LinkedHashMap<>();
        if (committed != null) {
            try {
                tables = (LinkedHashMap<String, ArrayList<RealmObject>>) read(committed);
            } catch (IOException | ClassNotFoundException e) {
                throw new RealmException("Could not roll back " + file, e);
            }
            for (ArrayList<RealmObject> rows : tables.values()) {
                for (RealmObject row : rows) {
                    row.realm$store = this;
                }
            }
        }
        version++;
    }

    private byte[] write() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(tables);
        }
        return bytes.toByteArray();
    }

    private static Set<String> union(Set<String> a, Set<String> b) {
        Set<String> all = new HashSet<>(a);
        all.addAll(b);
        return all;
    }

    // ---------------------------------------------------------------- reading

    /** A copy of the rows of one class, taken under the lock. */
    <E> List<E> rows(Class<E> clazz) {
        // Any thread may read rows here, and objects read on one thread can be used on another.
        // Realm Java confines an instance and its objects to the thread that opened it and throws
        // IllegalStateException on use from any other thread.
        lock.lock();
        try {
            ArrayList<RealmObject> rows = tables.get(clazz.getName());
            List<E> copy = new ArrayList<>();
            if (rows != null) {
                for (RealmObject row : rows) {
                    copy.add(clazz.cast(row));
                }
            }
            return copy;
        } finally {
            lock.unlock();
        }
    }

    private ArrayList<RealmObject> table(Class<?> clazz) {
        ArrayList<RealmObject> rows = tables.get(clazz.getName());
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(clazz.getName(), rows);
        }
        return rows;
    }

    private RealmObject findByPrimaryKey(Class<?> clazz, Field pk, Object key) {
        ArrayList<RealmObject> rows = tables.get(clazz.getName());
        if (rows != null) {
            for (RealmObject row : rows) {
                if (Objects.equals(get(pk, row), key)) {
                    return row;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- writing

    <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKey, boolean withKey) {
        checkInTransaction();
        ModelInfo info = info(clazz);
        if (withKey && info.primaryKey == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
        }
        if (!withKey && info.primaryKey != null) {
            throw new RealmException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        RealmObject object = (RealmObject) newInstance(clazz);
        if (withKey) {
            if (findByPrimaryKey(clazz, info.primaryKey, primaryKey) != null) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + primaryKey);
            }
            set(info.primaryKey, object, primaryKey);
        }
        // A new object's own links start empty, as Realm's do.
        for (Field field : info.fields) {
            Object value = get(field, object);
            if (value instanceof RealmModel) {
                set(field, object, null);
            } else if (value instanceof RealmList) {
                ((RealmList<?>) value).clear();
            }
        }
        object.realm$store = this;
        table(clazz).add(object);
        version++;
        return clazz.cast(object);
    }

    /** Realm's copyToRealm / copyToRealmOrUpdate: the managed object that now holds the given one's values. */
    @SuppressWarnings("unchecked")
    <E extends RealmModel> E copyToRealm(E object, boolean update, Map<Object, Object> done) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        RealmObject source = (RealmObject) object;
        if (source.realm$store == this && !source.realm$deleted) {
            return object;
        }
        Object already = done.get(source);
        if (already != null) {
            return (E) already;
        }
        Class<?> clazz = source.getClass();
        ModelInfo info = info(clazz);
        RealmObject target = null;
        if (info.primaryKey != null) {
            target = findByPrimaryKey(clazz, info.primaryKey, get(info.primaryKey, source));
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + get(info.primaryKey, source));
            }
        }
        boolean added = target == null;
        if (added) {
            target = (RealmObject) newInstance(clazz);
        }
        done.put(source, target);
        for (Field field : info.fields) {
            Object value = get(field, source);
            if (value instanceof RealmModel) {
                value = copyToRealm((RealmModel) value, update, done);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmModel ? copyToRealm((RealmModel) element, update, done) : element);
                }
                value = list;
            }
            set(field, target, value);
        }
        if (added) {
            target.realm$store = this;
            table(clazz).add(target);
            version++;
        }
        return (E) target;
    }

    void delete(Collection<? extends RealmObject> objects) {
        checkInTransaction();
        Set<RealmObject> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        for (RealmObject object : objects) {
            if (object.realm$store == this && !object.realm$deleted) {
                gone.add(object);
            }
        }
        if (gone.isEmpty()) {
            return;
        }
        for (ArrayList<RealmObject> rows : tables.values()) {
            rows.removeIf(gone::contains);
        }
        for (RealmObject object : gone) {
            object.realm$deleted = true;
        }
        // Links to a deleted object go away with it.
        for (ArrayList<RealmObject> rows : tables.values()) {
            for (RealmObject row : rows) {
                for (Field field : info(row.getClass()).fields) {
                    Object value = get(field, row);
                    if (value instanceof RealmObject && gone.contains(value)) {
                        set(field, row, null);
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(gone::contains);
                    }
                }
            }
        }
        version++;
    }

    void deleteAll(Class<?> clazz) {
        checkInTransaction();
        ArrayList<RealmObject> rows = tables.get(clazz.getName());
        if (rows != null) {
            delete(new ArrayList<>(rows));
        }
    }

    void deleteAll() {
        checkInTransaction();
        List<RealmObject> all = new ArrayList<>();
        for (ArrayList<RealmObject> rows : tables.values()) {
            all.addAll(rows);
        }
        delete(all);
    }

    /**
     * Objects that the code put into a managed object's field or list during the transaction are taken in, as
     * Realm's managed setters and lists do (objects with a primary key update the row that has it).
     */
    private void linkNewObjects() {
        Map<Object, Object> done = new IdentityHashMap<>();
        List<RealmObject> all = new ArrayList<>();
        for (ArrayList<RealmObject> rows : tables.values()) {
            all.addAll(rows);
        }
        for (RealmObject row : all) {
            for (Field field : info(row.getClass()).fields) {
                Object value = get(field, row);
                if (value instanceof RealmObject) {
                    RealmObject link = (RealmObject) value;
                    if (link.realm$deleted) {
                        set(field, row, null);
                    } else if (link.realm$store != this) {
                        set(field, row, copyToRealm(link, true, done));
                    }
                } else if (value instanceof RealmList) {
                    @SuppressWarnings("unchecked")
                    RealmList<Object> list = (RealmList<Object>) value;
                    for (Iterator<Object> it = list.iterator(); it.hasNext(); ) {
                        Object element = it.next();
                        if (element instanceof RealmObject && ((RealmObject) element).realm$deleted) {
                            it.remove();
                        }
                    }
                    for (int i = 0; i < list.size(); i++) {
                        Object element = list.get(i);
                        if (element instanceof RealmObject && ((RealmObject) element).realm$store != this) {
                            list.set(i, copyToRealm((RealmObject) element, true, done));
                        }
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- detached copies

    @SuppressWarnings("unchecked")
    static <E> E copyOf(E object, int depth, Map<Object, Object> done) {
        Object already = done.get(object);
        if (already != null) {
            return (E) already;
        }
        RealmObject copy = (RealmObject) newInstance(object.getClass());
        done.put(object, copy);
        for (Field field : info(object.getClass()).fields) {
            Object value = get(field, object);
            if (value instanceof RealmModel) {
                value = depth > 0 ? copyOf(value, depth - 1, done) : null;
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    if (!(element instanceof RealmModel)) {
                        list.add(element);
                    } else if (depth > 0) {
                        list.add(copyOf(element, depth - 1, done));
                    }
                }
                value = list;
            }
            set(field, copy, value);
        }
        return (E) copy;
    }

    // ---------------------------------------------------------------- change listeners

    private static final class Listener {
        final String className;
        final WeakReference<RealmResults<?>> results;
        final RealmChangeListener<?> listener;
        final Handler handler;

        Listener(String className, RealmResults<?> results, RealmChangeListener<?> listener, Handler handler) {
            this.className = className;
            this.results = new WeakReference<>(results);
            this.listener = listener;
            this.handler = handler;
        }
    }

    void addListener(Class<?> clazz, RealmResults<?> results, RealmChangeListener<?> listener) {
        Looper looper = Looper.myLooper();
        synchronized (listeners) {
            // On a thread without a Looper the listener is still registered with a null handler,
            // and notifyListeners later calls it directly on whichever thread commits. Realm Java
            // refuses to add a change listener on such a thread and throws IllegalStateException.
            listeners.add(new Listener(clazz.getName(), results, listener, looper == null ? null : new Handler(looper)));
        }
    }

    void removeListeners(RealmResults<?> results, RealmChangeListener<?> listener) {
        synchronized (listeners) {
            listeners.removeIf(l -> l.results.get() == null || l.results.get() == results
                    && (listener == null || l.listener == listener));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void notifyListeners(Set<String> changed) {
        List<Listener> due = new ArrayList<>();
        synchronized (listeners) {
            listeners.removeIf(l -> l.results.get() == null);
            for (Listener l : listeners) {
                if (changed.contains(l.className)) {
                    due.add(l);
                }
            }
        }
        for (Listener l : due) {
            final RealmResults results = l.results.get();
            if (results == null) {
                continue;
            }
            final RealmChangeListener listener = l.listener;
            if (l.handler == null || l.handler.getLooper() == Looper.myLooper()) {
                listener.onChange(results);
            } else {
                l.handler.post(() -> listener.onChange(results));
            }
        }
    }

    /** A number per class that changes when any row of it, or any value in its rows, changes. */
    private Map<String, Integer> fingerprints() {
        Map<String, Integer> result = new HashMap<>();
        for (Map.Entry<String, ArrayList<RealmObject>> entry : tables.entrySet()) {
            int hash = 1;
            for (RealmObject row : entry.getValue()) {
                hash = 31 * hash + System.identityHashCode(row);
                for (Field field : info(row.getClass()).fields) {
                    Object value = get(field, row);
                    int h;
                    if (value instanceof RealmModel) {
                        h = System.identityHashCode(value);
                    } else if (value instanceof RealmList) {
                        h = 1;
                        for (Object element : (RealmList<?>) value) {
                            h = 31 * h + (element instanceof RealmModel ? System.identityHashCode(element) : Objects.hashCode(element));
                        }
                    } else {
                        h = Objects.hashCode(value);
                    }
                    hash = 31 * hash + h;
                }
            }
            result.put(entry.getKey(), hash);
        }
        return result;
    }

    // ---------------------------------------------------------------- model classes

    static final class ModelInfo {
        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field primaryKey;
    }

    static ModelInfo info(Class<?> clazz) {
        synchronized (INFO) {
            ModelInfo info = INFO.get(clazz);
            if (info == null) {
                info = new ModelInfo();
                for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                                || field.isAnnotationPresent(Ignore.class) || field.isSynthetic()) {
                            continue;
                        }
                        field.setAccessible(true);
                        info.byName.put(field.getName(), field);
                        if (field.isAnnotationPresent(io.realm.annotations.LinkingObjects.class)) {
                            // Fields marked LinkingObjects stay findable through byName but are
                            // left out of copying, link clean-up on delete and fingerprints.
                            // Nothing here fills them with the objects that link to this one, as
                            // Realm Java does.
                            continue;
                        }
                        info.fields.add(field);
                        info.byName.put(field.getName(), field);
                        if (field.isAnnotationPresent(PrimaryKey.class)) {
                            info.primaryKey = field;
                        }
                    }
                }
                INFO.put(clazz, info);
            }
            return info;
        }
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException(e.toString(), e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException(e.toString(), e);
        }
    }

    static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create " + clazz.getName(), e);
        }
    }
}
