// Stands for Realm Java's io.realm.internal.Table: here just its name ("class_" and the model class's simple name).
package io.realm.internal;

public final class Table {
    public static final String TABLE_PREFIX = "class_";
    private final String name;

    public Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
