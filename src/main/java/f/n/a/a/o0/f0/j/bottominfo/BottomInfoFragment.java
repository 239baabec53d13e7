/*
 * Shows a bottom sheet where the user picks one of five ways to display the bottom info.
 * onViewCreated sets up the toolbar, checks the radio button matching the style stored under
 * KEY_EPUB_BOTTOM_STYLE, and only then attaches the change listener. Picking a button stores the
 * matching BottomInfoStyle, pushes it to the static PublishSubject reached through Companion, and
 * closes the sheet. Because the subject is static, a subscriber does not need a reference to any
 * fragment instance to learn of changes.
 */
package f.n.a.a.o0.f0.j.bottominfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.constants.LayoutIds;
import app.constants.StringIds;
import app.constants.ViewIds;
import app.preference.PreferenceManager2;
import app.ui.BaseBottomSheetDialogFragment;

import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 하단 정보 표시 형식을 설정하는 화면이다.
 */
public class BottomInfoFragment extends BaseBottomSheetDialogFragment {

    /**
     * Created once in the static initializer and shared by every instance; PublishSubject only
     * delivers styles emitted after a subscriber subscribes and does not replay the last choice.
     */
    public static final PublishSubject<BottomInfoStyle> bottomInfoSubject;

    /**
     * Static-access holder exposing the shared subject; its marker constructor just delegates to
     * the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final PublishSubject<BottomInfoStyle> getBottomInfoSubject() {
            return BottomInfoFragment.bottomInfoSubject;
        }

    }

    public static final Companion Companion;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(LayoutIds.bottom_page_info, container);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View toolbarLine = this.getView().findViewById(ViewIds.v_toolbar_line);
        Intrinsics.checkExpressionValueIsNotNull(toolbarLine, "v_toolbar_line");
        // The toolbar divider is hidden for this bottom sheet.
        toolbarLine.setVisibility(View.GONE);
        TextView textView = (TextView) this.getView().findViewById(ViewIds.tv_toolbar_title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_toolbar_title");
        textView.setText(getString(StringIds.show_page_info));
        ((ImageView) this.getView().findViewById(ViewIds.iv_toolbar_back)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        // The style is read as an int and matched against each style's value; with nothing saved,
        // NONE (0) is used, and an int outside 0–4 leaves no button checked.
        int epubBottomStyle = PreferenceManager2.INSTANCE.getInt("KEY_EPUB_BOTTOM_STYLE", BottomInfoStyle.NONE.getValue());
        if (epubBottomStyle == BottomInfoStyle.NONE.getValue()) {
            RadioButton radioButton = (RadioButton) this.getView().findViewById(ViewIds.rb_none);
            Intrinsics.checkExpressionValueIsNotNull(radioButton, "rb_none");
            radioButton.setChecked(true);
        } else if (epubBottomStyle == BottomInfoStyle.PAGE.getValue()) {
            RadioButton radioButton = (RadioButton) this.getView().findViewById(ViewIds.rb_page);
            Intrinsics.checkExpressionValueIsNotNull(radioButton, "rb_page");
            radioButton.setChecked(true);
        } else if (epubBottomStyle == BottomInfoStyle.ALL.getValue()) {
            RadioButton radioButton = (RadioButton) this.getView().findViewById(ViewIds.rb_all);
            Intrinsics.checkExpressionValueIsNotNull(radioButton, "rb_all");
            radioButton.setChecked(true);
        } else if (epubBottomStyle == BottomInfoStyle.PERCENT.getValue()) {
            RadioButton radioButton = (RadioButton) this.getView().findViewById(ViewIds.rb_percent);
            Intrinsics.checkExpressionValueIsNotNull(radioButton, "rb_percent");
            radioButton.setChecked(true);
        } else if (epubBottomStyle == BottomInfoStyle.PERCENT_ALL.getValue()) {
            RadioButton radioButton = (RadioButton) this.getView().findViewById(ViewIds.rb_percent_all);
            Intrinsics.checkExpressionValueIsNotNull(radioButton, "rb_percent_all");
            radioButton.setChecked(true);
        }

        ((RadioGroup) this.getView().findViewById(ViewIds.rg_bottom_info)).setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        // Each known button saves its style and then emits it, so subscribers see
                        // the new style after it is stored; for example, tapping rb_percent stores
                        // and emits PERCENT.
                        if (checkedId == ViewIds.rb_none) {
                            PreferenceManager2.INSTANCE.setEnum("KEY_EPUB_BOTTOM_STYLE", BottomInfoStyle.NONE);
                            Companion.getBottomInfoSubject().onNext(BottomInfoStyle.NONE);
                        } else if (checkedId == ViewIds.rb_page) {
                            PreferenceManager2.INSTANCE.setEnum("KEY_EPUB_BOTTOM_STYLE", BottomInfoStyle.PAGE);
                            Companion.getBottomInfoSubject().onNext(BottomInfoStyle.PAGE);
                        } else if (checkedId == ViewIds.rb_all) {
                            PreferenceManager2.INSTANCE.setEnum("KEY_EPUB_BOTTOM_STYLE", BottomInfoStyle.ALL);
                            Companion.getBottomInfoSubject().onNext(BottomInfoStyle.ALL);
                        } else if (checkedId == ViewIds.rb_percent) {
                            PreferenceManager2.INSTANCE.setEnum("KEY_EPUB_BOTTOM_STYLE", BottomInfoStyle.PERCENT);
                            Companion.getBottomInfoSubject().onNext(BottomInfoStyle.PERCENT);
                        } else if (checkedId == ViewIds.rb_percent_all) {
                            PreferenceManager2.INSTANCE.setEnum("KEY_EPUB_BOTTOM_STYLE", BottomInfoStyle.PERCENT_ALL);
                            Companion.getBottomInfoSubject().onNext(BottomInfoStyle.PERCENT_ALL);
                        }
                        // Runs on any checked change, including an id matching none of the
                        // buttons, in which case nothing is saved or emitted.
                        dismiss();
                    }
                });
    }

    static {
        // Companion is assigned before the subject, and both are set during class initialization,
        // so no instance or listener can reach getBottomInfoSubject before the subject exists.
        Companion = new Companion(null);
        PublishSubject<BottomInfoStyle> subject = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(subject, "PublishSubject.create()");
        bottomInfoSubject = subject;
    }
}
