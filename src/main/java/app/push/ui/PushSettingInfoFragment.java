/*
 * Bottom-sheet fragment that shows the outcome of a marketing notification consent choice.
 * newInstance stores the choice in the arguments bundle under "ARG_AGREEMENT", and onCreate reads
 * it back into agreement. onViewCreated turns the choice into an agree or refuse word and writes
 * it into the title, message and info text, along with the date from DateUtils. Both close
 * controls dismiss the sheet.
 */
package app.push.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.constants.LayoutIds;
import app.constants.StringIds;
import app.constants.ViewIds;
import app.ui.BaseBottomSheetDialogFragment;
import app.util2.DateUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PushSettingInfoFragment extends BaseBottomSheetDialogFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Stays null until onCreate finds arguments, and stays null when the fragment has no arguments
     * bundle.
     */
    public Boolean agreement;

    /** The companion's factory, as Kotlin callers name it. */
    public static PushSettingInfoFragment newInstance(boolean agreement) {
        return Companion.newInstance(agreement);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The value goes into the arguments bundle, not a field, so it survives when the framework
         * recreates the fragment.
         */
        public final PushSettingInfoFragment newInstance(boolean agreement) {
            PushSettingInfoFragment pushSettingInfoFragment = new PushSettingInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("ARG_AGREEMENT", agreement);
            pushSettingInfoFragment.setArguments(bundle);
            return pushSettingInfoFragment;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getBoolean returns false when the key is absent, so a bundle without ARG_AGREEMENT
            // reads as a refusal.
            this.agreement = Boolean.valueOf(arguments.getBoolean("ARG_AGREEMENT"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return layoutInflater.inflate(LayoutIds.fragment_push_setting_info, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // getView() returns the view that onCreateView inflated; each close control only calls
        // dismiss.
        getView().findViewById(ViewIds.iv_toolbar_close).setOnClickListener(clicked -> dismiss());
        getView().findViewById(ViewIds.btn_push_setting_info_close).setOnClickListener(clicked -> dismiss());
        Boolean agreement = this.agreement;
        String answer = null;
        // answer stays null when agreement was never set.
        if (agreement != null) {
            answer = agreement.booleanValue() ? "동의" : "거부";
        }
        TextView titleView = getView().findViewById(ViewIds.tv_toolbar_title);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "tv_toolbar_title");
        titleView.setText("혜택/ 마케팅(광고) 수신 " + answer);
        TextView dateView = getView().findViewById(ViewIds.tv_push_agreement_date);
        Intrinsics.checkExpressionValueIsNotNull(dateView, "tv_push_agreement_date");
        // The date shown is whatever DateUtils reports when the view is created; it does not come
        // from the arguments.
        dateView.setText(DateUtils.INSTANCE.getPushNotiDate());
        TextView messageView = getView().findViewById(ViewIds.tv_push_agree_msg);
        Intrinsics.checkExpressionValueIsNotNull(messageView, "tv_push_agree_msg");
        // The same answer word fills both slots of the message; for example, agreement true puts
        // 동의 in each.
        StringBuilder sb = new StringBuilder();
        sb.append("샘플북스 광고성 알림에 수신 ");
        sb.append(answer);
        sb.append(" 하였습니다.\n알림 수신 ");
        sb.append(answer);
        sb.append(" 완료");
        messageView.setText(sb.toString());
        TextView infoView = getView().findViewById(ViewIds.tv_setting_msg_push_info);
        Intrinsics.checkExpressionValueIsNotNull(infoView, "tv_setting_msg_push_info");
        // The string resource gets the date and the answer word as its two format arguments, in
        // that order.
        infoView.setText(getString(StringIds.setting_msg_push_info, DateUtils.INSTANCE.getPushNotiDate(), answer));
    }
}
