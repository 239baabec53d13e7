/*
 * Reads the standard document-info entries and the encryption state of the open PDF into
 * name/value pairs, and shows them as a list in a dialog. Tapping a row copies "name - value" to
 * the clipboard and shows a toast. getInfoList is the dialog's only data source.
 */
package animation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.PdfUtils;
import udk.android.reader.pdf.PDF;
import udk.android.util.SystemUtil;

public class DocumentInfoDialog {
	public PDF pdf;

	public DocumentInfoDialog(PDF pdf) {
		this.pdf = pdf;
	}

	// get info list
	public List<String[]> getInfoList() {
		List<String[]> infoList = new ArrayList<String[]>();
		// With no document open the list is empty, so the dialog shows no rows.
		if (!pdf.isOpened()) return infoList;

		String[] docInfoNames = {"Title", "Author", "Creator", "CreationDate", "ModDate", "Producer"};
		for (String name : docInfoNames) {
			String value = pdf.lookupDocInfoSL(name);
			// Missing entries are shown as an empty string rather than null.
			if (CollectionUtil.isEmpty(value)) value = "";

			// Entries whose name contains "date" (CreationDate, ModDate) are converted with
			// PdfUtils.toDate and then toString. If the conversion fails, the error is logged and
			// the raw text is kept.
			if (name.toLowerCase().indexOf("date") > -1) {
				try {
					value = PdfUtils.toDate(value).toString();
				} catch (Exception ignored) { DebugLog.e(ignored);}
			}

			infoList.add(new String[]{name, value});
		}

		// The last row shows the encryption filter name when the document is encrypted, and "No
		// Security" otherwise.
		infoList.add(new String[]{"Security Method", pdf.isEncryptedSL() ? pdf.getEncryptFilterSL() : "No Security"});

		return infoList;
	}

	public void uiDocInfo(final Context context, final int listItemResId, Drawable listDividerDrawable,
	                      final int listItemTitleViewId, final int listItemValueViewId,
	                      String viewTitle, String buttonCloseText, final String toastCopied) {

		final List<String[]> infoList = getInfoList();

		final ListView listView = new ListView(context);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read back through the adapter, so the copied text matches what is
                // displayed.
                String[] infoItem = (String[])parent.getAdapter().getItem(position);
                String copyText = infoItem[0] + " - " + infoItem[1];
                SystemUtil.copyToClipboardAndToast(parent, copyText, toastCopied);
            }
        });

		listView.setAdapter(new BaseAdapter() {
		    @Override
		    public int getCount() {
				return infoList.size();
		    }

		    @Override
		    public Object getItem(int i) {
				return infoList.get(i);
		    }

		    @Override
		    public long getItemId(int i) {
				return i;
		    }

		    @SuppressLint("SetTextI18n")
            @Override
		    public View getView(int i, View convertView, ViewGroup viewGroup) {
		    	String[] infoItem = infoList.get(i);
				// convertView is ignored, so each row inflates a new view.
				final View infoView = View.inflate(context, listItemResId, null);

				TextView titleTextView = infoView.findViewById(listItemTitleViewId);
				TextView valueTextView = infoView.findViewById(listItemValueViewId);

				titleTextView.setText(infoItem[0]);
				valueTextView.setText(infoItem[1]);

				return infoView;
		    }
		});

		if (SystemUtil.needWhiteBackgroundForTheme(context)) listView.setBackgroundColor(Color.WHITE);

        // show
        new AlertDialog.Builder(context)
                    .setTitle(viewTitle)
                    .setView(listView)
                    .setPositiveButton(buttonCloseText, null)
                    .show();
    }
}
