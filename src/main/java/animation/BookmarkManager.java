/*
 * Keeps page bookmarks for the open document, reads them lazily from a serialized file, and writes
 * the whole list back after every change. A page-to-bookmark map sits beside the list for quick
 * lookups. Each add, remove or reorder updates both the list and the map, saves, and then notifies
 * the registered BookmarkListeners followed by one optional update listener. The manager registers
 * itself on the PDF, and onOpen drops the cached list so the next getter reloads it for the new
 * document. It also builds two dialogs: a list that asks a listener to jump to a chosen bookmark,
 * and a toggle that removes the current page's bookmark or asks for a description and adds one.
 */
package animation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util3.Closer;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.Supplier;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.util.SystemUtil;

public class BookmarkManager implements DocumentListener {
    // Bookmark Listener's
    public List<BookmarkListener> listeners;

	/**
	 * A null value means not loaded yet; every getter except isBookmarked calls loadBookmarks
	 * first. After each add the list is sorted in Bookmark's natural order.
	 */
	public List<Bookmark> bookmarks;  // bookmark list

	public PDF pdf;
	public boolean activated;

	/**
	 * When set, its id names the bookmark file ahead of the PDF file path or the trailer document
	 * ID.
	 */
	public Supplier<String> documentIdProvider;


    public BookmarkManager(PDF pdf) {
		this.pdf = pdf;
		// Registering here lets onOpen reset the cached bookmarks whenever another document opens.
		this.pdf.addListener(this);
		listeners = new ArrayList<BookmarkListener>();
    }

    /**
     * The file is chosen from the provider id first, then the PDF file path, then the trailer ID
     * if TRAILER_DOCID_DETECTION is on. No file, a missing file, or any read or cast failure
     * leaves an empty list. If two stored bookmarks share a page, the later one in the list wins
     * in bookmarkByPage.
     */
    private void loadBookmarks(Context context) {
		File bookmarkFile = null;

		if (documentIdProvider != null) {
			bookmarkFile = new File(LibConfiguration.bookmarkPath(context, documentIdProvider.provide()));
		}
		else {
			if (CollectionUtil.isAssigned(pdf.getFilePath())) {
				bookmarkFile = new File(LibConfiguration.bookmarkPath(context, new File(pdf.getFilePath())));
			}
			else if (LibConfiguration.TRAILER_DOCID_DETECTION) {
				bookmarkFile = new File(LibConfiguration.bookmarkPath(context, pdf.lookupOriginalDocumentIDInTrailer()));
			}
		}

		if (bookmarkFile == null || !bookmarkFile.exists()) {
			bookmarks = new ArrayList<Bookmark>();
		}
		else {
	    	ObjectInputStream ois = null;
	    	try {
	    		ois = new ObjectInputStream(new FileInputStream(bookmarkFile));
	    		bookmarks = (List<Bookmark>) ois.readObject();
	    	}
	    	catch (Exception ignored) {
	    		DebugLog.e(ignored);
	    		bookmarks = new ArrayList<Bookmark>();
	    	}
	    	finally {
	    		Closer.close(ois);
	    	}
		}

		bookmarkByPage = new HashMap<Integer, Bookmark>();
		for (Bookmark bookmark : bookmarks) {
			bookmarkByPage.put(bookmark.getPage(), bookmark);
		}
    }

    /**
     * The file is chosen the same way as in loadBookmarks, so saves land where loads read; change
     * both together. A write failure is only logged, and the in-memory list stays as edited.
     */
    private void saveBookmarks(Context context) {
		File bookmarkFile = null;

		if (documentIdProvider != null) {
			bookmarkFile = new File(LibConfiguration.bookmarkPath(context, documentIdProvider.provide()));
		}
		else {
			if (CollectionUtil.isAssigned(pdf.getFilePath())) {
				bookmarkFile = new File(LibConfiguration.bookmarkPath(context, new File(pdf.getFilePath())));
			}
			else if (LibConfiguration.TRAILER_DOCID_DETECTION) {
				bookmarkFile = new File(LibConfiguration.bookmarkPath(context, pdf.lookupOriginalDocumentIDInTrailer()));
			}
		}

		// With no place to keep them, the bookmarks stay in memory only.
		if (bookmarkFile == null) {
			return;
		}

		// The parent directories are created here because FileOutputStream cannot create a file in
		// a directory that does not exist.
		if (!bookmarkFile.getParentFile().exists()) {
			bookmarkFile.getParentFile().mkdirs();
		}

    	ObjectOutputStream oos = null;
    	try {
    		oos = new ObjectOutputStream(new FileOutputStream(bookmarkFile));
    		oos.writeObject(bookmarks);
    		oos.flush();
    	}
    	catch (Exception ignored) {
    		DebugLog.e(ignored);
    	}
    	finally {
    		Closer.close(oos);
    	}
    }

    public void activate() {
		activated = true;

		fireBookmarkActivated(null);
    }

    public void deactivate() {
		activated = false;

		fireBookmarkDeactivated(null);
    }

    public boolean isActivated() {
    	return activated;
    }

    public int getBookmarkCount(Context context) {
		// Returns 0 without loading when no document is open or the PDF has no file path, even if
		// documentIdProvider could name a file.
		if (!pdf.isOpened() || pdf.getFilePath() == null) return 0;

		if (bookmarks == null)
		    loadBookmarks(context);

		return bookmarks.size();
    }

    public List<Bookmark> getBookmarks(Context context) {
		if (bookmarks == null)
			loadBookmarks(context);

		return bookmarks;
	}

    public Bookmark getBookmark(Context context, int index) {
		if (bookmarks == null)
		    loadBookmarks(context);

		// An index outside 0..size-1 throws IndexOutOfBoundsException from List.get.
		return bookmarks.get(index);
    }

    public Bookmark getBookmarkOfPage(Context context, int page) {
    	if (bookmarks == null)
    	    loadBookmarks(context);

    	// Loading first guarantees that bookmarkByPage exists, because loadBookmarks builds the
    	// map.
    	return bookmarkByPage.get(page);
    }

    /**
     * Maps each page to its bookmark and mirrors the list. It is null until the first load, so
     * reach it only through methods that load first.
     */
    public Map<Integer, Bookmark> bookmarkByPage;

    public boolean isBookmarked(int page) {
		// Does not load; before the first load it reports false even if the file holds a bookmark
		// for the page.
		if (bookmarks == null) return false;
		return (bookmarkByPage.get(page) != null);
    }

    public void removeBookmarks(Context context, Bookmark bookmark) {
		if (bookmarks == null) {
			loadBookmarks(context);
		}

		// The file is saved before the map entry is dropped, so listeners fired below see both
		// structures updated. The map entry is removed by page, whatever object it holds.
		bookmarks.remove(bookmark);
		saveBookmarks(context);

		bookmarkByPage.remove(bookmark.getPage());    // bookmarkByPage

		// notify
		fireBookmarkUpdated(null);
    }

    public void addBookmarks(Context context, Bookmark bookmark) {
		if (bookmarks == null) {
			loadBookmarks(context);
		}

    	// When the page is already marked, removeBookmarks runs with the incoming bookmark. That
    	// call saves and fires an update of its own, and then this method saves and fires again
    	// after adding.
    	if (isBookmarked(bookmark.getPage())) {
    		removeBookmarks(context, bookmark);
    	}

		bookmarks.add(bookmark);
		Collections.sort(bookmarks);

		saveBookmarks(context);

		bookmarkByPage.put(bookmark.getPage(), bookmark);    // bookmarkByPage

		// notify
		fireBookmarkUpdated(null);
    }

    public void addBookmarks(Context context, int page) {
		// A bookmark added this way has an empty description.
		addBookmarks (context, page, "");
    }

    public void addBookmarks(Context context, int page, String desc) {
		Bookmark bookmark = new Bookmark();
		bookmark.setPage(page);
		bookmark.setDesc(desc);

		addBookmarks(context, bookmark);
    }

    public void addListener(BookmarkListener listener) {
		// The same listener is added only once; removal uses List.remove equality.
		if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(BookmarkListener listener) {
		listeners.remove(listener);
    }

    /**
     * fire event
     */
    public void fireBookmarkActivated(BookmarkHolder bookmarkHolder) {
		for (BookmarkListener listener : listeners) {
			listener.onBookmarkActivated(bookmarkHolder);
		}
    }

    /**
     * fire event
     */
    public void fireBookmarkDeactivated(BookmarkHolder bookmarkHolder) {
		for (BookmarkListener listener : listeners) {
			listener.onBookmarkDeactivated(bookmarkHolder);
		}
    }

    /**
     * fire event
     */
    public void fireBookmarkUpdated(BookmarkHolder bookmarkHolder) {
		// BookmarkListeners are called in the order they registered, and updateListener, if set,
		// is called last.
		for (BookmarkListener listener : listeners) {
			listener.onBookmarkUpdated(bookmarkHolder);
		}

		if (updateListener != null) {
		    updateListener.onUpdate();
		}
    }

    @Override
    public void onOpen(PageState pageState) {
		// Clearing the cache makes the next getter load the bookmarks for the newly opened
		// document; listeners get the update before that reload happens.
		activated = false;
		bookmarks = null;

		// notify
		fireBookmarkUpdated(null);
    }

    @Override
    public void onClose(PageState pageState) {
    }

    @Override
    public void onPDFReady(PageState pageState) {
    }

    @Override
    public void onStatusChanged(PageState pageState) {
    }

    @Override
    public void onStatusChanging(PageState pageState) {
    }

    @Override
    public void onMemoryLack(PageState pageState) {
    }

    /**
     * Shows the loaded bookmarks in a dialog list whose adapter reads the same list object that
     * getBookmarks returns, so a later change shows up if the list is redrawn. Tapping a row
     * dismisses the dialog and passes the bookmark, wrapped in a BookmarkHolder, to
     * listener.onBookmarkLinkRequested.
     */
    public void uiBookmarkList(BookmarkListener listener, final Context context, final int listItemResId,
                                Drawable listDividerDrawable, final int listItemBookmarkViewId, final int listItemDescViewId,
                                String viewTitle, String buttonCloseText) {
		final List<Bookmark> bookmarks = getBookmarks(context);

		final ListView listView = new ListView(context);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(listDividerDrawable);

		final BaseAdapter adapter = new BaseAdapter() {
		    @Override
		    public int getCount() {
				return bookmarks.size();
		    }

		    @Override
		    public Object getItem(int i) {
				return bookmarks.get(i);
		    }

		    @Override
		    public long getItemId(int i) {
				return i;
		    }

		    @SuppressLint("SetTextI18n")
            @Override
		    public View getView(int i, View convertView, ViewGroup viewGroup) {
				final Bookmark bookmark = bookmarks.get(i);
				// convertView is ignored, so every row inflates a new view; each row shows the
				// page as, for example, "12 page" and the description below it.
				final View bookmarkView = View.inflate(context, listItemResId, null);

				TextView bookmarkTextView = bookmarkView.findViewById(listItemBookmarkViewId);
				TextView descTextView = bookmarkView.findViewById(listItemDescViewId);

				bookmarkTextView.setText(bookmark.getPage() + " page");
				descTextView.setText(bookmark.getDesc());

				return bookmarkView;
		    }
		};

		listView.setAdapter(adapter);

		if (SystemUtil.needWhiteBackgroundForTheme(context)) listView.setBackgroundColor(Color.WHITE);

		final AlertDialog dialog = new AlertDialog.Builder(context)
									.setTitle(viewTitle)
                					.setView(listView)
                					.setPositiveButton(buttonCloseText, null).show();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				dialog.dismiss();

				BookmarkHolder bookmarkHolder = new BookmarkHolder();
				bookmarkHolder.bookmark = (Bookmark) adapter.getItem(i);
				listener.onBookmarkLinkRequested(bookmarkHolder);
		    }
		});
    }

    /**
     * Holds the add-bookmark dialog while it is shown, so the editor's Done action can dismiss it.
     * Every path that adds a bookmark or cancels sets it back to null.
     */
    public AlertDialog dialog;

    /**
     * Works as a toggle for the current page: an existing bookmark is removed at once, and
     * otherwise a dialog asks for a description and adds a new bookmark.
     */
    public void uiThreatBookmark(final Context context, String viewTitle, final String toastAdd, final String toastRemove, String buttonAddname, String buttonCancelName) {
    	Bookmark b = getBookmarkOfPage(context, pdf.getPage());
    	if (b != null) {
    		removeBookmarks(context, b);
    		Toast.makeText(context, toastRemove, Toast.LENGTH_SHORT).show();
    	} else {
			final EditText editText = new EditText(context);
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			    @Override
			    public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
					// A null event comes from an IME action; for a hardware key, only the key-up
					// is handled, so one press adds one bookmark rather than one on down and
					// another on up.
					if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
						// to close softkeyboard
						if (dialog != null && dialog.isShowing())
						    dialog.dismiss();

						Bookmark newBookmark = new Bookmark();
						newBookmark.setPage(pdf.getPage());
						newBookmark.setDesc(editText.getText().toString());

						addBookmarks(context, newBookmark);
						Toast.makeText(context, toastAdd, Toast.LENGTH_SHORT).show();

						dialog = null;
					}

					return true;
			    }
			});

			editText.setSingleLine();

			if (SystemUtil.needWhiteBackgroundForTheme(context)) editText.setBackgroundColor(Color.WHITE);

			// The positive button builds the same bookmark as the Done action, from the current
			// page and the typed text.
			dialog = new AlertDialog.Builder(context).setTitle(viewTitle).setView(editText)
					.setPositiveButton(buttonAddname, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							Bookmark newBookmark = new Bookmark();
							newBookmark.setPage(pdf.getPage());
							newBookmark.setDesc(editText.getText().toString());

							addBookmarks(context, newBookmark);
							Toast.makeText(context, toastAdd, Toast.LENGTH_SHORT).show();

							dialog = null;
						}
					})
					.setNegativeButton(buttonCancelName, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialog = null;
						}
					})
					.show();

			// The keyboard is requested after a 100 ms delay so that the EditText is already
			// inside the dialog that is now showing.
			editText.postDelayed(new Runnable() {
			    @Override
			    public void run() {
					InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(editText, 1);
			    }
			}, 100);
		}
    }

    /**
     * After a page is inserted at position inserted, each bookmark on that page or later moves up
     * one; for example, inserting at 5 turns 5 into 6 and 9 into 10.
     */
    public void reorderBookmarkForAdd(Context context, int inserted) {
		List<Bookmark> bookmarks = this.getBookmarks(context);
		// An empty list returns without saving or firing an event.
		if (CollectionUtil.isEmpty(bookmarks))
		    return;

		boolean updated = false;
		for (Bookmark bookmark : bookmarks) {
			if (bookmark.getPage() >= inserted) {
				// The map key is cleared only if it still points to this bookmark, since a
				// bookmark moved earlier in the loop may already sit there. For bookmarks on pages
				// 5 and 6, moving 5 puts it at key 6. Bookmark 6 then sees a different object at
				// key 6, leaves it in place, and moves to key 7.
				if (bookmarkByPage.get(bookmark.getPage()) == bookmark)
					bookmarkByPage.remove(bookmark.getPage());
				bookmark.setPage(bookmark.getPage() + 1);
				bookmarkByPage.put(bookmark.getPage(), bookmark);
				updated = true;
			}
		}

		if (updated) {
			// save
			saveBookmarks(context);

			// notify
			fireBookmarkUpdated(null);
		}
    }

    /**
     * After a page is removed, a bookmark on that page is dropped, and later
     * ones move down one, e.g. removing 5 turns 9 into 8.
     */
    public void reorderBookmarkForRemove(Context context, int removed) {
		List<Bookmark> bookmarks = this.getBookmarks(context);
		if (CollectionUtil.isEmpty(bookmarks))
		    return;

		boolean updated = false;
		Bookmark removedBookmark = null;
		for (Bookmark bookmark : bookmarks) {
			if (bookmark.getPage() == removed) {
				bookmarkByPage.remove(bookmark.getPage());
				removedBookmark = bookmark;
				updated = true;
			} else if (bookmark.getPage() > removed) {
			    // The loop walks the list in ascending page order, so clearing the old key never
			    // deletes a key written earlier in the same pass. For bookmarks on pages 6 and 7
			    // with page 5 removed, 6 moves to key 5, then 7 moves to key 6.
			    bookmarkByPage.remove(bookmark.getPage());
				bookmark.setPage(bookmark.getPage() - 1);
				bookmarkByPage.put(bookmark.getPage(), bookmark);
				updated = true;
			}
		}
		// The bookmark is dropped after the loop so the for-each never sees the list change
		// mid-iteration; if several bookmarks share the removed page, only the last one is taken
		// out of the list.
		if (removedBookmark != null) bookmarks.remove(removedBookmark);

		if (updated) {
			// save
			saveBookmarks(context);

			// notify
			fireBookmarkUpdated(null);
		}
    }

    /**
     * Called after all BookmarkListeners on each update.
     */
    public OnBookmarkUpdateListener updateListener;

    public void setOnBookmarkUpdateListener(OnBookmarkUpdateListener updateListener) {
    	this.updateListener = updateListener;
    }

    public static interface OnBookmarkUpdateListener {
    	void onUpdate();
    }

    /**
     * Takes effect on the next load or save; bookmarks already cached stay as loaded.
     */
    public void setOpenedDocumentUUIDProvider(Supplier<String> documentIdProvider) {
    	this.documentIdProvider = documentIdProvider;
    }
}
