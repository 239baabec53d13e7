/*
 * Holds a group of purchases: a count, the list of child purchases and an OPEN or CLOSED state. A
 * new group starts OPEN with an empty child list, whatever count it is given. The setters for the
 * list and the state reject null through Kotlin's parameter checks.
 */
package app.library.purchase.ui;

import com.quavolio.ebook.fourth.db.data.Purchase;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PurchaseGroup {
    public int count;
    public List<? extends Purchase> children;
    public State state;

    public PurchaseGroup(int count) {
        this.count = count;

        state = State.OPEN;
        // Starting with an empty list means getChildren never returns null before a list is set.
        this.children = CollectionsKt.emptyList();
    }

    public final List<Purchase> getChildren() {
        // The cast only changes the element type the caller sees; the same list object that was
        // set is returned.
        return (List<Purchase>) children;
    }

    public final int getCount() {
        return count;
    }

    public final State getState() {
        return state;
    }

    public final void setChildItems(List<? extends Purchase> children) {
        Intrinsics.checkParameterIsNotNull(children, "children");
        this.children = children;
    }

    public final void setChildren(List<? extends Purchase> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        this.children = list;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setState(State state) {
        Intrinsics.checkParameterIsNotNull(state, "<set-?>");
        this.state = state;
    }

    public enum State{
        OPEN,
        CLOSED
    }
}
