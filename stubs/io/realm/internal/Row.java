// Stands for Realm Java's io.realm.internal.Row: here just a model object's table and place in it (see ProxyState).
package io.realm.internal;

public final class Row {
    private final Table table;
    private final long index;

    public Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }
}
