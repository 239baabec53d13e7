/*
 * Maps the three reading states to fixed ints, and Companion.from turns an int back into its state
 * by scanning values(). For example, 1 gives READ_ALL, while 3 or -1 throws
 * NoSuchElementException.
 */
package app.shelf.purchase;

import java.util.NoSuchElementException;

public enum ReadStatus {

    READING(0),
    READ_ALL(1),
    UN_READ(2); //값 수정 해선 안됨

    public final int value;

    ReadStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static final class ReadStatusCompanion {
        public final ReadStatus from(int value) {
            for (ReadStatus readStatus : ReadStatus.values())
                if (readStatus.getValue() == value)
                    return readStatus;
            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }
    }

    public static final ReadStatusCompanion Companion = new ReadStatusCompanion();
}
