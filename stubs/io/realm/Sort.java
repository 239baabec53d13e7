// Stands for Realm Java's io.realm.Sort: the direction of a sort in the io.realm stand-in.
package io.realm;

public enum Sort {
    ASCENDING(true),
    DESCENDING(false);

    private final boolean value;

    Sort(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
