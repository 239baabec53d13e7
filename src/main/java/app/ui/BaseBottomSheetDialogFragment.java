/*
 * Bottom sheet dialog fragment base that forces its sheet into the expanded state whenever its
 * view lays out. It also owns an RxJava CompositeDisposable that subclasses fill and that is
 * disposed when the fragment is destroyed.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * <p>Base bottom sheet dialog fragment.</p>
 *
 * <p>Expands the bottom sheet on layout and disposes {@link #compositeDisposable} on destroy.</p>
 */
public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    public final CompositeDisposable getCompositeDisposable() {
        return this.compositeDisposable;
    }

    public final void setCompositeDisposable(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is never removed, so every later layout pass of this view sets the sheet
        // expanded again. getDialog() can be null when the fragment is not shown as a dialog,
        // hence the check.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                Dialog dialog = getDialog();
                if (dialog != null) {
                    FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                    if (bottomSheet != null) {
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

            }
        });

    }

    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing in onDestroy rather than onDestroyView keeps subscriptions alive while the
        // view is recreated. Once disposed, the container also disposes anything added to it
        // later.
        this.compositeDisposable.dispose();
    }
}
