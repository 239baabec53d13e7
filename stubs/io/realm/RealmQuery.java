// Stands for Realm Java's io.realm.RealmQuery: conditions over a model class's fields (a dotted name follows links and
// lists; a list matches when any of its objects does), groups, or/not, sort and limit, run over the stand-in's rows.
// As in Realm, conditions are and-ed, and or() joins the and-ed runs on its two sides.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E extends RealmModel> {

    interface Condition {
        boolean matches(Object row);
    }

    private static final class Group implements Condition {
        final List<List<Condition>> alternatives = new ArrayList<>();

        Group() {
            alternatives.add(new ArrayList<>());
        }

        @Override
        public boolean matches(Object row) {
            for (List<Condition> all : alternatives) {
                boolean ok = true;
                for (Condition c : all) {
                    if (!c.matches(row)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    return true;
                }
            }
            return false;
        }
    }

    private interface ValueTest {
        boolean test(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final Group root = new Group();
    private final Deque<Group> open = new ArrayDeque<>();
    private boolean negateNext;
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();
    private long limit = -1;
    /** The rows to search: those of the results this query was made from, else all of the class. */
    private final java.util.function.Supplier<List<E>> base;

    RealmQuery(Realm realm, Class<E> clazz) {
        this(realm, clazz, null);
    }

    RealmQuery(Realm realm, Class<E> clazz, java.util.function.Supplier<List<E>> base) {
        this.realm = realm;
        this.clazz = clazz;
        this.base = base;
        open.push(root);
    }

    // ---------------------------------------------------------------- building

    private RealmQuery<E> add(Condition condition) {
        final Condition c = condition;
        if (negateNext) {
            negateNext = false;
            condition = row -> !c.matches(row);
        }
        List<List<Condition>> alternatives = open.peek().alternatives;
        alternatives.get(alternatives.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> any(final String fieldName, final ValueTest test) {
        final String[] path = fieldName.split("\\.");
        checkField(path);
        return add(row -> {
            for (Object value : values(realm.store(), row, path)) {
                if (test.test(value)) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Only the existence of each field on the path is checked in this stub, never its type. So a
     * value that does not fit the field, such as an Integer against a String field, simply fails
     * to match, and greaterThan on text compares the values' string forms. Realm instead throws an
     * IllegalArgumentException for the type mismatch.
     */
    private void checkField(String[] path) {
        Class<?> type = clazz;
        for (String name : path) {
            Field field = type == null ? null : RealmStore.info(type).byName.get(name);
            if (field == null) {
                throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                        + (type == null ? "?" : type.getSimpleName()) + "'.");
            }
            type = linkedClass(field);
        }
    }

    private static Class<?> linkedClass(Field field) {
        if (RealmModel.class.isAssignableFrom(field.getType())) {
            return field.getType();
        }
        if ((RealmList.class.isAssignableFrom(field.getType()) || RealmResults.class.isAssignableFrom(field.getType()))
                && field.getGenericType() instanceof java.lang.reflect.ParameterizedType) {
            java.lang.reflect.Type arg = ((java.lang.reflect.ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            if (arg instanceof Class && RealmModel.class.isAssignableFrom((Class<?>) arg)) {
                return (Class<?>) arg;
            }
        }
        return null;
    }

    /**
     * The values at the end of a field path; through a list, those of each of its objects; through a
     * {@code @LinkingObjects} field, the objects of the store that link to this one.
     */
    static List<Object> values(RealmStore store, Object row, String[] path) {
        List<Object> current = Collections.singletonList(row);
        for (int i = 0; i < path.length; i++) {
            List<Object> next = new ArrayList<>();
            for (Object object : current) {
                if (object == null) {
                    continue;
                }
                Field field = RealmStore.info(object.getClass()).byName.get(path[i]);
                if (field == null) {
                    continue;
                }
                io.realm.annotations.LinkingObjects backlink = field.getAnnotation(io.realm.annotations.LinkingObjects.class);
                Object value = backlink == null || store == null ? RealmStore.get(field, object)
                        : linking(store, object, linkedClass(field), backlink.value());
                if (i < path.length - 1 && value instanceof Collection) {
                    next.addAll((Collection<?>) value);
                } else if (i < path.length - 1) {
                    if (value != null) {
                        next.add(value);
                    }
                } else {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    private static List<Object> linking(RealmStore store, Object target, Class<?> sourceClass, String sourceField) {
        List<Object> sources = new ArrayList<>();
        if (sourceClass == null) {
            return sources;
        }
        Field field = RealmStore.info(sourceClass).byName.get(sourceField);
        for (Object source : store.rows(sourceClass)) {
            Object value = RealmStore.get(field, source);
            boolean links = value == target;
            if (value instanceof Collection) {
                for (Object element : (Collection<?>) value) {
                    links |= element == target;
                }
            }
            if (links) {
                sources.add(source);
            }
        }
        return sources;
    }

    public RealmQuery<E> beginGroup() {
        Group group = new Group();
        final boolean negate = negateNext;
        negateNext = false;
        add(negate ? row -> !group.matches(row) : group);
        open.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (open.size() <= 1) {
            throw new UnsupportedOperationException("endGroup() without a matching beginGroup()");
        }
        open.pop();
        return this;
    }

    public RealmQuery<E> or() {
        open.peek().alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> isNull(String fieldName) {
        return any(fieldName, value -> value == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return any(fieldName, value -> value != null);
    }

    public RealmQuery<E> isEmpty(String fieldName) {
        return any(fieldName, value -> value instanceof String && ((String) value).isEmpty()
                || value instanceof Collection && ((Collection<?>) value).isEmpty());
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return any(fieldName, value -> !(value instanceof String && ((String) value).isEmpty()
                || value instanceof Collection && ((Collection<?>) value).isEmpty()));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        // Case.INSENSITIVE folds case for all of Unicode in this stub, here and in notEqualTo, in
        // and the string tests, while Realm folds case only for Latin-1 letters.
        final boolean sensitive = casing == null || casing.getValue();
        return any(fieldName, v -> value == null ? v == null
                : v instanceof String && (sensitive ? value.equals(v) : value.equalsIgnoreCase((String) v)));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Short value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Float value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return equalToValue(fieldName, value);
    }

    private RealmQuery<E> equalToValue(String fieldName, Object value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return notEqualTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) {
        final boolean sensitive = casing == null || casing.getValue();
        return any(fieldName, v -> value == null ? v != null
                : !(v instanceof String && (sensitive ? value.equals(v) : value.equalsIgnoreCase((String) v))));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return notEqualToValue(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return notEqualToValue(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Double value) {
        return notEqualToValue(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return notEqualToValue(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Date value) {
        return notEqualToValue(fieldName, value);
    }

    private RealmQuery<E> notEqualToValue(String fieldName, Object value) {
        return any(fieldName, v -> !same(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return in(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) {
        final boolean sensitive = casing == null || casing.getValue();
        return any(fieldName, v -> {
            for (String value : values) {
                if (value == null ? v == null
                        : v instanceof String && (sensitive ? value.equals(v) : value.equalsIgnoreCase((String) v))) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return inValues(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return inValues(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Boolean[] values) {
        return inValues(fieldName, values);
    }

    private RealmQuery<E> inValues(String fieldName, Object[] values) {
        return any(fieldName, v -> {
            for (Object value : values) {
                if (same(v, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return stringTest(fieldName, value, casing, String::contains);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return beginsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return stringTest(fieldName, value, casing, String::startsWith);
    }

    public RealmQuery<E> endsWith(String fieldName, String value) {
        return endsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> endsWith(String fieldName, String value, Case casing) {
        return stringTest(fieldName, value, casing, String::endsWith);
    }

    private interface StringTest {
        boolean test(String value, String part);
    }

    private RealmQuery<E> stringTest(String fieldName, String part, Case casing, StringTest test) {
        final boolean sensitive = casing == null || casing.getValue();
        return any(fieldName, v -> {
            if (!(v instanceof String) || part == null) {
                return false;
            }
            String value = (String) v;
            return sensitive ? test.test(value, part)
                    : test.test(value.toLowerCase(Locale.ROOT), part.toLowerCase(Locale.ROOT));
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return any(fieldName, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return any(fieldName, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return any(fieldName, v -> v != null && compare(v, value) >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return any(fieldName, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return any(fieldName, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return any(fieldName, v -> v != null && compare(v, value) <= 0);
    }

    // ---------------------------------------------------------------- comparing

    static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if ((a instanceof Double || a instanceof Float) || (b instanceof Double || b instanceof Float)) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    static <T> Comparator<T> comparator(List<String> fields, List<Sort> orders) {
        final List<String[]> paths = new ArrayList<>();
        for (String field : fields) {
            paths.add(field.split("\\."));
        }
        return (x, y) -> {
            for (int i = 0; i < paths.size(); i++) {
                List<Object> vx = values(null, x, paths.get(i));
                List<Object> vy = values(null, y, paths.get(i));
                int c = compare(vx.isEmpty() ? null : vx.get(0), vy.isEmpty() ? null : vy.get(0));
                if (c != 0) {
                    return orders.get(i) == Sort.DESCENDING ? -c : c;
                }
            }
            return 0;
        };
    }

    // ---------------------------------------------------------------- sort and limit

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        // A path through a list passes this check, because linkedClass gives the list's element
        // class. The comparator then sorts by the value of the first linked object, while Realm
        // refuses to sort on a to-many link.
        checkField(fieldName.split("\\."));
        sortFields.add(fieldName);
        sortOrders.add(sortOrder);
        return this;
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        for (int i = 0; i < fieldNames.length; i++) {
            sort(fieldNames[i], sortOrders[i]);
        }
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        this.limit = limit;
        return this;
    }

    // ---------------------------------------------------------------- running

    List<E> run() {
        if (open.size() != 1) {
            throw new UnsupportedOperationException("Missing an endGroup()");
        }
        List<E> found = new ArrayList<>();
        for (E row : base != null ? base.get() : realm.store().rows(clazz)) {
            if (root.matches(row)) {
                found.add(row);
            }
        }
        if (!sortFields.isEmpty()) {
            found.sort(comparator(sortFields, sortOrders));
        }
        if (limit > 0 && found.size() > limit) {
            found = new ArrayList<>(found.subList(0, (int) limit));
        }
        return found;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, this::run);
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return run().size();
    }

    public Number max(String fieldName) {
        String[] path = fieldName.split("\\.");
        checkField(path);
        Object max = null;
        for (E row : run()) {
            for (Object value : values(realm.store(), row, path)) {
                if (value != null && (max == null || compare(value, max) > 0)) {
                    max = value;
                }
            }
        }
        return (Number) max;
    }
}
