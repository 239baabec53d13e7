/*
 * Closes this fragment through AppExtensionsKt.finish when back is pressed or the fl_container
 * view is tapped, and after the first layout caps the bottom container's height at half the root
 * view's height.
 */
package app.reader.viewer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import app.constants.ViewIds;
import app.ui.DisposableFragment;
import app.util2.AppExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

public class ViewerFragment2 extends DisposableFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentActivity activity = requireActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed; passing true enables it at once, so back presses close the
        // fragment instead of going to the activity.
        activity.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            public void handleOnBackPressed() {
                AppExtensionsKt.finish(ViewerFragment2.this);
            }
        });
    }

    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        FrameLayout container = view.findViewById(ViewIds.fl_container);
        if (container != null) {
            // Only taps that reach the container itself close the fragment.
            container.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    AppExtensionsKt.finish(ViewerFragment2.this);
                }
            });
        }

        // After the first layout, the bottom container is limited to half of the view's height.
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                    if (viewTreeObserver != null) {
                        // Removed first so the cap runs once; setLayoutParams below starts another
                        // layout that would otherwise call this listener again.
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                    }

                    LinearLayout ll = view.findViewById(ViewIds.ll_bottom_container);
                    if (ll != null) {
                        // Heights are known only after layout, hence the listener. A 1000-pixel
                        // view with a 700-pixel container sets the height to 500, while a
                        // 400-pixel container is left as it is; for a 999-pixel view the integer
                        // division caps at 499.
                        if (ll.getHeight() > view.getHeight() / 2) {
                            ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
                            layoutParams.height = view.getHeight() / 2;
                            ll.setLayoutParams(layoutParams);
                        }

                    }
                }

            });
        }
    }
}
