/*
 * Lets the user walk the file system in a list and pick a file or directory, whose absolute path
 * is shown in a text field that can be editable or read-only. changeDirectory updates currentDir
 * and selectedFile, refreshes the path text and, for directories, rebuilds the shared entries list
 * through loadEntries. show() rebuilds the layout and attaches an adapter that reads entries. A
 * click on a row calls changeDirectory with that adapter so the list refreshes. The filter fields
 * are read by loadEntries, and the constructor's first listing runs before they are assigned, so
 * show() lists the directory again with the filters set.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.DensityUtil;
import app.util3.FileUtil2;

import udk.android.util.SystemUtil;

/** 파일 선택 대화상자. **/
public class FileBrowserDialog extends AlertDialog {

	public File currentDir;
	public File selectedFile;
	public List<File> entries;
	public EditText pathEdit;
	public boolean directoriesOnly;
	public boolean hideHidden;
	public String[] extensions;
	public File rootDir;

	public FileBrowserDialog(final Context context, File initDir, File rootDir, String[] extensions, boolean directoriesOnly, boolean editable, boolean hideHidden) {
		super(context);

		// 경로 입력
		pathEdit = new EditText(context);
		pathEdit.setSingleLine(true);
		pathEdit.setEnabled(editable);
		pathEdit.setFocusable(editable);
		if (editable) {
			pathEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			pathEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
			pathEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// A null event means the IME action button fired. Otherwise only the key
					// release hides the keyboard, so one key press does not act twice. Returning
					// true consumes the action.
					if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
						((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pathEdit.getWindowToken(), 0);
					}
					return true;
				}

			});
		}

		changeDirectory(initDir, null);
		this.directoriesOnly = directoriesOnly;
		this.hideHidden = hideHidden;
		this.extensions = extensions;
		this.rootDir = rootDir;
	}

	private void loadEntries() {
		List<File> entries = new ArrayList<File>();

		final File parent = currentDir.getParentFile();
		final File[] directories = currentDir.listFiles(new FileFilter() {
			public boolean accept(File f) {
				// An entry counts as hidden when its name starts with a dot, and hidden entries
				// are dropped only when hideHidden is set.
				return f.isDirectory() && (!hideHidden || (hideHidden && !f.getName().startsWith(".")));
			}
		});
		File[] files = null;

		if (!directoriesOnly)
			files = currentDir.listFiles(new FileFilter() {
				public boolean accept(File f) {
					// When extensions is assigned, only non-directory files whose extension is
					// found in it pass. Otherwise every non-directory passes, still subject to the
					// hidden rule.
					return (!CollectionUtil.isAssigned(extensions) || (CollectionUtil.isAssigned(extensions) && CollectionUtil.inSilently(FileUtil2.getExtension(f.getName()), extensions, false))) && (!f.isDirectory())
							&& (!hideHidden || (hideHidden && !f.getName().startsWith(".")));
				}
			});

		// The parent goes first so it sits at position 0, where getView shows it as "..". It is
		// left out at rootDir and at a file-system root that has no parent.
		if (parent != null && !currentDir.equals(rootDir)) entries.add(parent);

		List<File> sub = new ArrayList<File>();

		// listFiles returns null when a directory cannot be listed, and files stays null in
		// directories-only mode. These checks decide whether each array is appended.
		if (CollectionUtil.isAssigned(directories)) {
			sub.clear();
			for (File file : directories)
				sub.add(file);
			// Directories and files are sorted separately, each by File's natural pathname order,
			// so every directory is listed before any file.
			Collections.sort(sub);
			entries.addAll(sub);
		}
		if (CollectionUtil.isAssigned(files)) {
			sub.clear();
			for (File file : files)
				sub.add(file);
			Collections.sort(sub);
			entries.addAll(sub);
		}

		this.entries = entries;
	}

	/**
	 * A non-directory only becomes the selection and keeps the current listing. A directory
	 * becomes both the current directory and the selection, and the list is reloaded. If anything
	 * throws, both fields are restored before the path text is updated. listAdapter is null from
	 * the constructor because no list exists yet.
	 */
	private void changeDirectory(File newDir, BaseAdapter listAdapter) {
		File previousCurrentDir = currentDir;
		File previousSelectedFile = selectedFile;

		try {
			if (!newDir.isDirectory()) {
				currentDir = newDir.getParentFile();
				selectedFile = newDir;

			} else {
				currentDir = newDir;
				selectedFile = newDir;

				loadEntries();
				if (listAdapter != null) listAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			currentDir = previousCurrentDir;
			selectedFile = previousSelectedFile;
			DebugLog.e(e);
		}

		// Directories get a trailing separator so the text shows they are folders. For example,
		// /sdcard becomes "/sdcard/", while "/" already ends with the separator and stays "/".
		pathEdit.setText(selectedFile.isDirectory() && !selectedFile.getAbsolutePath().endsWith(File.separator) ? (selectedFile.getAbsolutePath() + File.separator) : selectedFile.getAbsolutePath());
		// Places the cursor after the last character of the new path.
		pathEdit.setSelection(pathEdit.getText().toString().length());
	}

	public String getPath() {
		return pathEdit.getText().toString();
	}

	public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		this.setButton(AlertDialog.BUTTON_NEGATIVE, text, listener);
	}

	public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		this.setButton(AlertDialog.BUTTON_NEUTRAL, text, listener);
	}

	public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		this.setButton(AlertDialog.BUTTON_POSITIVE, text, listener);
	}

	public void show() {
		loadEntries();

		Context context = getContext();

		// 전체 레이아웃 설정
		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);

		final LayoutParams lpContentInner = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpContentInner.weight = 0;

		contentView.setPadding(0, (int) DensityUtil.convertDpToPixel(context, 15), 0, 0);

		// show() can run more than once. A view may have only one parent, so pathEdit is detached
		// from the previous layout before being added again.
		if (pathEdit.getParent() != null) ((ViewGroup) pathEdit.getParent()).removeView(pathEdit);
		contentView.addView(pathEdit, lpContentInner);

		// 파일 목록 설정
		ListView listDirectory = new ListView(context);
		contentView.addView(listDirectory, lpContentInner);

		// This empty spacer has weight 1 and takes the leftover height below the list.
		View view = new View(context);
		LayoutParams lpp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lpp.weight = 1;
		contentView.addView(view, lpp);

		// 배경색 설정
		if (SystemUtil.needWhiteBackgroundForTheme(context)) contentView.setBackgroundColor(Color.WHITE);

		setView(contentView);

		// 파일 목록 설정
		listDirectory.setAdapter(new BaseAdapter() {

			public int getCount() {
				return entries.size();
			}

			public Object getItem(int position) {
				return entries.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				Context context = parent.getContext();

				LinearLayout contentView = null;
				TextView tvItemEntry = null;
				if (convertView == null) {
					contentView = new LinearLayout(context);
					contentView.setGravity(Gravity.CENTER_VERTICAL);

					int padding = SystemUtil.dipToPixel(context, 10);
					contentView.setPadding(padding, padding, padding, padding);
					contentView.setOrientation(LinearLayout.VERTICAL);

					tvItemEntry = new TextView(context);
					// The fixed id lets recycled rows find their text view again in the else
					// branch.
					tvItemEntry.setId(0x1A80);
					tvItemEntry.setGravity(Gravity.CENTER_VERTICAL);

					contentView.addView(tvItemEntry, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				} else {
					contentView = (LinearLayout) convertView;
					tvItemEntry = contentView.findViewById(0x1A80);
				}

				File entry = entries.get(position);
				String entryName = entry.getName();
				// Position 0 holds the parent only when loadEntries added it, so the equality
				// check keeps a real first entry from being renamed.
				if (position == 0 && entry.equals(currentDir.getParentFile())) entryName = "..";
				// Directories are wrapped in brackets, for example "[ Music ]", and files show
				// their plain name.
				tvItemEntry.setText(!entry.isDirectory() ? entryName : ("[ " + entryName + " ]"));

				return contentView;
			}

		});
		listDirectory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passing the adapter lets a directory click call notifyDataSetChanged after
				// entries is replaced.
				changeDirectory((File) parent.getItemAtPosition(position), (BaseAdapter) parent.getAdapter());
			}

		});

		// For an editable field, a request to hide the soft keyboard is posted to run 10 ms later,
		// after show() has returned and the dialog is on screen.
		if (pathEdit.isEnabled()) contentView.postDelayed(new Runnable() {
			public void run() {
				SystemUtil.hideSoftInput(pathEdit, null);
			}
		}, 10);

		super.show();
	}
}
