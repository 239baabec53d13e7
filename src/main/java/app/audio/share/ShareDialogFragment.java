package app.audio.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.constants.AppConstants;
import app.constants.LayoutIds;
import app.constants.StringIds;
import app.constants.ViewIds;
import app.reader.viewer.ViewerFragment2;
import app.util2.AppExtensionsKt;

import io.reactivex.subjects.PublishSubject;
import kotlin.Pair;

/**
 * Dialog that publishes the chosen share type with the text on a static subject, then closes
 * itself.
 */
public final class ShareDialogFragment extends ViewerFragment2 {

	public String text;

	/**
	 * Shared by every instance. A PublishSubject delivers only to current subscribers, so a choice
	 * made while nobody subscribes is lost.
	 */
	public static final PublishSubject<Pair<ShareType, String>> shareSubject;

    /**
     * Kinds of sharing offered by the dialog: TEXT or IMAGE.
     */
    public enum ShareType {
        TEXT, IMAGE
    }

    /**
     * The ShareDialogFactory implements:
     * - newInstance - creates a ShareDialogFragment for the given text
     * - shareSubject - a PublishSubject on which the chosen ShareType and the text are published as a Pair
     */
	public static final class ShareDialogFactory {
		public final PublishSubject<Pair<ShareType, String>> getShareSubject() {
			return shareSubject;
		}

		/**
		 * The text travels in the arguments, so it survives the fragment being recreated.
		 */
		public final ShareDialogFragment newInstance(String shareText) {
			ShareDialogFragment fragment = new ShareDialogFragment();
			Bundle args = new Bundle();
			args.putString(AppConstants.getSHARE_TEXT(), shareText);
			fragment.setArguments(args);
			return fragment;
		}

	}

    // Companion instance
    public static final ShareDialogFactory Companion = new ShareDialogFactory();

    public static ShareDialogFragment newInstance(String shareText) {
        return Companion.newInstance(shareText);
    }

    /**
     * Reads the text to share from the arguments; closes the dialog if there are none.
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = this.getArguments();
		if (arguments != null) {
			// A missing or null value gives an empty string, not null.
			this.text = arguments.getString(AppConstants.getSHARE_TEXT(), "");
		} else {
			// Without arguments text stays null and the dialog closes.
			AppExtensionsKt.finish(this);
		}

	}

    /**
     * Inflates the share dialog layout.
     */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout parameters of the layout root are not applied.
		return inflater.inflate(LayoutIds.share_dialog, null);
	}

    /**
     * Sets up the toolbar and publishes the chosen share type together with the text, then closes the dialog.
     */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.getView().findViewById(ViewIds.iv_toolbar_close)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                AppExtensionsKt.finish(ShareDialogFragment.this);
            }
        });

		TextView titleView = this.getView().findViewById(ViewIds.tv_toolbar_title);
		titleView.setText(this.getString(StringIds.menu_share));
		((RadioGroup) this.getView().findViewById(ViewIds.rg_share)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any other id publishes nothing, but the dialog still closes.
                if (checkedId == ViewIds.rb_text) {
                    ShareDialogFragment.Companion.getShareSubject().onNext(new Pair<>(ShareType.TEXT, ShareDialogFragment.this.getText()));
                } else if (checkedId == ViewIds.rb_image) {
                    ShareDialogFragment.Companion.getShareSubject().onNext(new Pair<>(ShareType.IMAGE, ShareDialogFragment.this.getText()));
                }

                AppExtensionsKt.finish(ShareDialogFragment.this);
            }
        });
	}

	public final String getText() {
		return this.text;
	}

    public final void setText(String text) {
		this.text = text;
	}

    /**
     * Subject on which the chosen share type and text are published.
     */
	static {
        // Created once at class load and kept for the life of the process.
		shareSubject = PublishSubject.create();
	}
}
