/*
 * Bottom sheet that shows the read status held in a PurchaseItem and lets the user pick another
 * one. onCreate fetches the PurchaseItem scoped to the host activity, so the same instance is
 * shared with the activity and its other fragments. onViewCreated sets the title and the close
 * button, checks the radio button that matches the current status, and only then attaches the
 * change listener, which writes the new status and closes the sheet.
 */
package app.shelf.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.constants.LayoutIds;
import app.constants.StringIds;
import app.constants.ViewIds;
import app.ui.BaseBottomSheetDialogFragment;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public class ReadStatusDialog extends BaseBottomSheetDialogFragment {

    @NotNull
    public PurchaseItem viewModel;

    /**
     * Throws the uninitialized-property error if it is called before onCreate has stored the
     * model.
     */
    @NotNull
    public final PurchaseItem getViewModel() {
        PurchaseItem viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        return viewModel;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the model is scoped to requireActivity rather than to this fragment, the status
        // update is visible to every other holder of that activity-scoped PurchaseItem.
        ViewModel model = ViewModelProviders.of(this.requireActivity()).get(PurchaseItem.class);
        Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(re…ailViewModel::class.java)");
        this.viewModel = (PurchaseItem)model;
    }

    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(LayoutIds.read_status, container);
    }

    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {

        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);

        TextView tv_toolbar_title = getView().findViewById(ViewIds.tv_toolbar_title);
        Intrinsics.checkExpressionValueIsNotNull(tv_toolbar_title, "tv_toolbar_title");
        tv_toolbar_title.setText(getString(StringIds.read_status));

        getView().findViewById(ViewIds.iv_toolbar_close).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                ReadStatusDialog.this.dismiss();
            }
        });
        // Preselection runs before the listener below is set, so checking a button here does not
        // itself trigger an update or dismiss the sheet.
        switch (getViewModel().getReadStatus()) {
            case READING:{
                RadioButton rb_reading = getView().findViewById(ViewIds.rb_reading);
                Intrinsics.checkExpressionValueIsNotNull(rb_reading, "rb_reading");
                rb_reading.setChecked(true);
                break;
            }
            case READ_ALL:{
                RadioButton rb_read_all = getView().findViewById(ViewIds.rb_read_all);
                Intrinsics.checkExpressionValueIsNotNull(rb_read_all, "rb_read_all");
                rb_read_all.setChecked(true);
                break;
            }
            case UN_READ:{
                RadioButton rb_unread = getView().findViewById(ViewIds.rb_unread);
                Intrinsics.checkExpressionValueIsNotNull(rb_unread, "rb_unread");
                rb_unread.setChecked(true);
                break;
            }
        }

        ((RadioGroup)getView().findViewById(ViewIds.rg_read_status)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Any check change, including an id that none of the branches match, dismisses the
            // dialog after at most one updateReadStatus call.
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == ViewIds.rb_unread) {
                    ReadStatusDialog.this.getViewModel().updateReadStatus(ReadStatus.UN_READ);
                } else if (checkedId == ViewIds.rb_reading) {
                    ReadStatusDialog.this.getViewModel().updateReadStatus(ReadStatus.READING);
                } else if (checkedId == ViewIds.rb_read_all) {
                    ReadStatusDialog.this.getViewModel().updateReadStatus(ReadStatus.READ_ALL);
                }

                ReadStatusDialog.this.dismiss();
            }
        });
    }

    /**
     * Replaces the model; a later onCreate would overwrite it again with the activity-scoped
     * instance.
     */
    public final void setViewModel(@NotNull PurchaseItem viewModel) {
        Intrinsics.checkParameterIsNotNull(viewModel, "<set-?>");
        this.viewModel = viewModel;
    }
}
