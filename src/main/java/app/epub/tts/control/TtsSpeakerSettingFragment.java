/*
 * Shows the TTS speaker setting screen as a panel over the parent fragment, bound to a
 * TtsSettingViewModel that it shares with that parent. onCreateView inflates the layout, wires the
 * view model, and makes the back key, the toolbar back arrow and a tap on flContainer all pop the
 * back stack. A gear icon opens the system TTS settings. After the first layout pass,
 * onViewCreated caps the bottom container at half the root height. _binding is only valid between
 * onCreateView and onDestroyView.
 */
package app.epub.tts.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentViewModelLazyKt;

import app.constants.LayoutIds;
import app.constants.StringIds;
import app.ui.binding.TtsSpeakerDialogBinding;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

public final class TtsSpeakerSettingFragment extends  Fragment {

    /**
     * Resolves TtsSettingViewModel lazily from the parent fragment's ViewModelStore, so this
     * fragment and its parent get the same instance; the first access throws if there is no parent
     * fragment.
     */
    public final Lazy viewModelDelegate;

    /**
     * Created enabled in the constructor, added to the dispatcher in onCreateView and removed in
     * onDestroyView, so each created view registers it once.
     */
    public final OnBackPressedCallback onBackPressedCallback;
    /**
     * Non-null only from the end of onCreateView until onDestroyView; read through getBinding.
     */
    public TtsSpeakerDialogBinding _binding;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        ComponentActivity activity = this.requireActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
        activity.getOnBackPressedDispatcher().addCallback(this, this.onBackPressedCallback);
        TtsSpeakerDialogBinding binding = DataBindingUtil.inflate(inflater,
                LayoutIds.tts_speaker_dialog, container, false);
        // Uses the view's lifecycle rather than the fragment's, so observed LiveData stops
        // updating the binding once the view is destroyed.
        binding.setLifecycleOwner(this.getViewLifecycleOwner());
        binding.setViewModel(this.getViewModel());
        TextView tvToolbarTitle = binding.clToolbarArea.tvToolbarTitle;
        Intrinsics.checkExpressionValueIsNotNull(tvToolbarTitle, "clToolbarArea.tvToolbarTitle");
        tvToolbarTitle.setText(this.getText(StringIds.tts_speaker_setting));
        (binding.clToolbarArea.ivToolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TtsSpeakerSettingFragment.this.goBackStack();
            }
        });
        View vToolbarLine = binding.clToolbarArea.vToolbarLine;
        Intrinsics.checkExpressionValueIsNotNull(vToolbarLine, "clToolbarArea.vToolbarLine");
        // Hides the divider under the toolbar on this screen.
        vToolbarLine.setVisibility(View.GONE);
        (binding.flContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TtsSpeakerSettingFragment.this.goBackStack();
            }
        });
        (binding.ivTTsInnnerSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // If no activity handles this settings action, startActivity throws; the exception
                // is caught and ignored, so the tap then does nothing.
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.android.settings.TTS_SETTINGS");
                    TtsSpeakerSettingFragment.this.startActivity(intent);
                } catch (Exception e) {
                }

            }

        });
        _binding = binding;
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onBackPressedCallback.remove();
        // Releases the views; any later getBinding call throws until a new view is created.
        _binding = null;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        final ViewTreeObserver treeObserver = view.getViewTreeObserver();
        if (treeObserver != null) {
            // A one-shot listener, because the heights it compares are only known after layout.
            treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Fetches the observer again instead of reusing treeObserver, since the
                    // captured observer may no longer be alive when the callback runs.
                    ViewTreeObserver observer = view.getViewTreeObserver();
                    if (observer != null) {
                       observer.removeOnGlobalLayoutListener(this);
                    }
                    // limit the bottom container to half of the view height
                    final LinearLayout llBottomContainer = getBinding().llBottomContainer;
                    // With a root 1000 px high, a 700 px container is set to 500 px, while a 400
                    // px one is left unchanged.
                    if (llBottomContainer.getHeight() > view.getHeight() / 2) {
                        ViewGroup.LayoutParams layoutParams = llBottomContainer.getLayoutParams();
                        layoutParams.height = view.getHeight() / 2;
                        (llBottomContainer).setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }


    public TtsSpeakerSettingFragment() {
        final class ParentFragmentProducer extends Lambda<Fragment> implements Function0<Fragment> {
            ParentFragmentProducer() {
                super(0);
            }

            @NotNull
            @Override
            public final Fragment invoke() {
                Fragment parentFragment = TtsSpeakerSettingFragment.this.requireParentFragment();
                Intrinsics.checkExpressionValueIsNotNull(parentFragment, "requireParentFragment()");
                return parentFragment;
            }
        }
        // A null factory argument lets createViewModelLazy use the default factory. The store
        // comes from the parent fragment through ViewModelStoreProducer.
        this.viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(TtsSettingViewModel.class),
                new ViewModelStoreProducer(new ParentFragmentProducer()), null);
        this.onBackPressedCallback = (new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                TtsSpeakerSettingFragment.this.goBackStack();
            }
        });
    }

    /**
     * Throws NullPointerException when called outside the view's lifetime.
     */
    private final  TtsSpeakerDialogBinding getBinding() {
        TtsSpeakerDialogBinding binding = this._binding;
        if (binding == null) {
            Intrinsics.throwNpe();
        }

        return binding;
    }

    private final TtsSettingViewModel getViewModel() {
        return (TtsSettingViewModel) this.viewModelDelegate.getValue();
    }

    private final void goBackStack() {
        // Null when the fragment is not attached; the press is then ignored.
        FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        }

    }


}
