/*
 * Shows a bottom-sheet dialog where the user picks a read status for a purchase, then passes the
 * choice to a PurchaseMetaViewModel taken from the hosting activity. onCreate fetches that view
 * model. onCreateView inflates the data-binding layout and gives it this fragment, and
 * onViewCreated sets the toolbar title and close action. onAccept turns the checked radio button
 * into a ReadStatus, and the binding exists only between onCreateView and onDestroyView.
 */
package app.purchase.meta;

import static java.util.Objects.requireNonNull;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import app.ebook.reader.main.R;
import app.ui.binding.ReadStatusChangeDialogBinding;
import app.ui.BaseBottomSheetDialogFragment;
import app.shelf.purchase.ReadStatus;

public final class ReadStatusDialog extends BaseBottomSheetDialogFragment {
    public static final Companion Companion = new Companion();

    /**
     \~korean
     * ViewModel 객체
     *
     \~english
     * ViewModel object
     */
    public PurchaseMetaViewModel viewModel;

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the view does not
     * exist.
     */
    public ReadStatusChangeDialogBinding _binding;

    /**
     * Throws NullPointerException when called outside the view's lifetime instead of returning
     * null.
     */
    private ReadStatusChangeDialogBinding getBinding() {
        return requireNonNull(_binding);
    }

    public PurchaseMetaViewModel getViewModel() {
        return viewModel;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReadStatusChangeDialogBinding binding = ReadStatusChangeDialogBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        // Hands this fragment to the layout as a binding variable, so the layout can refer to its
        // public members.
        binding.setFragment(this);

        _binding = binding;

        return _binding.getRoot();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        _binding = null;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getBinding().toolbarArea.tvToolbarTitle.setText(getString(R.string.purchase_meta_change_read_state));
        getBinding().toolbarArea.ivToolbarClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so every fragment of that activity that asks for this class gets
        // the same instance and sees the updated status.
        viewModel = ViewModelProviders.of(requireActivity()).get(PurchaseMetaViewModel.class);
    }

    /**
     \~korean
     * 저장
     *
     \~english
     * Save
     */
    public void onAccept() {
        ReadStatus newReadStatus = null;

        int checkedRadioButtonId = getBinding().rgReadStatus.getCheckedRadioButtonId();

        // With nothing checked the id is -1, no branch matches and the status stays null. A toast
        // is shown and the dialog stays open.
        if (checkedRadioButtonId == R.id.rb_unread) {
            newReadStatus = ReadStatus.UN_READ;
        } else if (checkedRadioButtonId == R.id.rb_reading) {
            newReadStatus = ReadStatus.READING;
        } else if (checkedRadioButtonId == R.id.rb_read_all) {
            newReadStatus = ReadStatus.READ_ALL;
        }

        if (newReadStatus != null) {
            viewModel.updateReadStatus(newReadStatus);
            dismiss();
        } else {
            Toast.makeText(requireContext(), getString(R.string.purchase_meta_change_read_state_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void setViewModel(@NonNull PurchaseMetaViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public static final class Companion {
        @NonNull
        public final ReadStatusDialog newInstance() {
            return new ReadStatusDialog();
        }
    }}
