/*
 * Base Android ViewModel that subscribes to repository change notifications when constructed,
 * keeps only the change kinds listed by observeType, and passes each match to modelChanged on the
 * main thread. It also holds a data list, a BehaviorSubject for publishing change events, and a
 * CompositeDisposable for subclass subscriptions. onCleared disposes both the bag and the change
 * subscription.
 */
package app.note.viewmodel;

import androidx.lifecycle.ViewModel;

import app.data.model.ChangeKind;
import app.data.model.DataRepositories;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public class ModelAwareViewModel<T> extends ViewModel {
    /**
     * Seeded with dataChanged, so every new subscriber receives a value straight away.
     */
    public final BehaviorSubject<DataChangeEvent> dataChange;
    /**
     * Disposed in finalize; an RxJava CompositeDisposable that is already disposed also disposes
     * anything added to it later.
     */
    public CompositeDisposable disposeBag;
    public List<? extends T> data;
    public Disposable modelDisposable;

    public ModelAwareViewModel() {
        BehaviorSubject createDefault = BehaviorSubject.createDefault(DataChangeEvent.dataChanged);
        Intrinsics.checkExpressionValueIsNotNull(createDefault, "BehaviorSubject.createDe\u2026wModelChange.dataChanged)");
        this.dataChange = createDefault;
        this.disposeBag = new CompositeDisposable();
        setModelObserver();
    }

    public final BehaviorSubject<DataChangeEvent> getDataChange() {
        return this.dataChange;
    }

    public final CompositeDisposable getDisposeBag() {
        return this.disposeBag;
    }

    /**
     * Unchecked cast of the stored list; returns null until setData or resetData is called.
     */
    public final List<T> getData() {
        return (List<T>) this.data;
    }

    public final void setData(List<? extends T> list) {
        this.data = list;
    }

    public final Disposable getModelDisposable() {
        return this.modelDisposable;
    }

    public final void setDisposeBag(CompositeDisposable disposeBag) {
        Intrinsics.checkParameterIsNotNull(disposeBag, "<set-?>");
        this.disposeBag = disposeBag;
    }

    public final void setModelDisposable(Disposable modelDisposable) {
        this.modelDisposable = modelDisposable;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Calls the cleanup below directly rather than waiting for garbage collection; disposing a
        // CompositeDisposable a second time does nothing.
        finalize();
    }

    @Override
    public void finalize() {
        this.disposeBag.dispose();
        Disposable disposable = this.modelDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Disposes any live subscription before replacing it, so calling this again never leaves two
     * subscriptions delivering events.
     */
    public final void setModelObserver() {
        Disposable current = this.modelDisposable;
        if (current != null && !current.isDisposed()) {
            Disposable previous = this.modelDisposable;

            if (previous != null) {
                previous.dispose();
            }
        }
        this.modelDisposable = DataRepositories.INSTANCE.changeObservable().filter(new Predicate<ChangeKind>() {
            @Override
            public final boolean test(ChangeKind it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // observeType is called for each event rather than once, so a subclass override
                // also applies to events that arrive after construction. With the default list,
                // only ChangeKind.none passes.
                return observeType().contains(it);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ChangeKind>() {
            @Override
            public final void accept(ChangeKind change) {
                Intrinsics.checkExpressionValueIsNotNull(change, "it");
                modelChanged(change);
            }
        });
    }

    /**
     * No-op hook; subclasses override it to react to matching changes on the main thread.
     */
    public void modelChanged(ChangeKind modelChange) {
        Intrinsics.checkParameterIsNotNull(modelChange, "modelChange");
    }

    /**
     * Default filter list that subclasses override to choose which change kinds reach
     * modelChanged.
     */
    public List<ChangeKind> observeType() {
        return CollectionsKt.listOf(ChangeKind.none);
    }

    /**
     * Same effect as setData.
     */
    public final void resetData(List<? extends T> list) {
        this.data = list;
    }

    /** Stops the repository-change subscription that setModelObserver started. */
    public final void removeModelObserver() {
        // The field keeps pointing at the disposed subscription; a later setModelObserver call
        // subscribes again.
        Disposable current = this.modelDisposable;
        if (current != null) {
            current.dispose();
        }
    }
}
