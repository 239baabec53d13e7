// Stands for Realm Java's RealmPrimaryKeyConstraintException: a second row with a primary key already kept.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
