package app.ui;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 단 한번만 이벤트 감지 가능하게 만든 LiveData.
 *
 * <p> method 2개 이상이 변화를 감지하고 있을때 하나에서만 동작하도록 한다.</p>
 *
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    public final AtomicBoolean mPending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {

        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                // compareAndSet lets exactly one wrapped observer take each value. The others see
                // false and skip it.
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T t) {
        // The flag is raised before dispatch so that the observers called by super.setValue find
        // it set.
        mPending.set(true);
        super.setValue(t);
    }

    /**
     * Sets a null value.
     */
    public final void call() {
        setValue(null);
    }
}
