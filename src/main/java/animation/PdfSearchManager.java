/*
 * Runs a text search over a PDF on a background thread, and shows an Android dialog for entering
 * the word and its options. startSearch stops any running SearchThread, resets the shared result
 * state and starts a new thread. That thread walks pages from a chosen start in a chosen
 * direction, wraps at either end, and stops when it comes back to its start page. Each page with
 * matches is appended to searchedPages and stored in searchedResults, and listeners are told of
 * the start, per-page progress, hits and the finish. uiSearch builds the dialog and calls
 * startSearch with options read back from its fields; disposeSearch, also run when a document is
 * opened, stops the thread and drops the results.
 */
package animation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.collaboration.api.QuadSelection;
import app.pdf.interaction.ChoiceIconFactory;
import app.util3.CollectionUtil;
import app.util3.DebugLog;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.util.SystemUtil;

public class PdfSearchManager implements DocumentListener {
    /**
     * Direction and start-from values double as list indexes: uiSearch turns a chosen label back
     * into one of these numbers by its position in the directions or startFroms list, so the order
     * of those lists must match these values.
     */
    public static int DIRECTION_NORMAL = 0;
    public static int DIRECTION_REVERSE = 1;
    public static int STARTFROM_PAGE_FIRST = 0;
    public static int STARTFROM_PAGE_CURRENT = 1;
    public static int STARTFROM_PAGE_LAST = 2;
    public AlertDialog searchDialog;
    public boolean rememberLastSearchWord;
    /**
     * Options of the latest started search, used to preset the dialog's checkboxes and choice
     * fields the next time uiSearch runs.
     */
    public int lastSearchMode;
    public boolean lastCaseSensitive;
    public boolean lastWholeWord;
    /**
     * True from the moment uiSearch opens its dialog until the dialog is confirmed, cancelled or
     * dismissed.
     */
    public boolean nowInputForSearch;
    public String lastSearchWord;
    /**
     * Non-null while a search runs; the thread sets it back to null itself just before reporting
     * the finish, and isSearchingNow reads exactly this.
     */
    public SearchThread searchThread;
    /**
     * Holds the single-choice list currently open for an option, so that the list's click handler
     * can dismiss it.
     */
    public AlertDialog optionsDialog;
    public PDF pdf;
    /**
     * Copy-on-write, so the search thread can iterate over it while listeners are added or removed
     * from other threads.
     */
    public List<TextSearchListener> listeners;
    /**
     * Maps a page number to its matches; the search thread writes it while the accessors read it.
     * It is null before the first search and after disposeSearch.
     */
    public Map<Integer, List<QuadSelection>> searchedResults;
    /**
     * Pages with matches, in the order the search found them; the positions used by
     * getSearchedForPosition index this list.
     */
    public List<Integer> searchedPages;
    /**
     * Number of pages the current search has visited, including pages without matches; it also
     * tells the thread whether it has already left its start page.
     */
    public int processingTotal;
    /**
     * Total number of matches across all pages, as opposed to the number of pages.
     */
    public int searchedCountTotal;
    public int lastStartFrom;
    public int lastDirection;

    /**
     * One pass over the document for a single word and option set; the fields are fixed at
     * construction, and only running is changed from outside, made volatile so that a stop request
     * is seen by this thread.
     */
    public class SearchThread extends Thread {
        public String word;
        public boolean caseSensitive;
        public int searchMode;
        public int direction;
        public int startFrom;
        public boolean wholeWord;
        public volatile boolean running;

        public SearchThread(String word, boolean caseSensitive, boolean wholeWord, int searchMode, int direction, int startFrom) {
            this.word = word;
            this.caseSensitive = caseSensitive;
            this.wholeWord = wholeWord;
            this.searchMode = searchMode;
            this.direction = direction;
            this.startFrom = startFrom;
            this.running = true;
        }

        @Override
        public void run() {
            // Listeners are called on this background thread, so any UI work in them has to be
            // moved to the UI thread by the listener itself.
            notifySearchStarted((SearchProgress) null);
            int pageCount = PdfSearchManager.this.pdf.getPageCount();
            // Reverse moves to lower page numbers; any direction value other than DIRECTION_NORMAL
            // counts as reverse.
            int step = this.direction == PdfSearchManager.DIRECTION_NORMAL ? 1 : -1;
            int startPage;
            // Any startFrom value other than first or current begins at the last page.
            if (this.startFrom == PdfSearchManager.STARTFROM_PAGE_FIRST) {
                startPage = 1;
            } else if (this.startFrom == PdfSearchManager.STARTFROM_PAGE_CURRENT) {
                startPage = PdfSearchManager.this.pdf.getPage();
            } else {
                startPage = PdfSearchManager.this.pdf.getPageCount();
            }
            int page = startPage;
            while (true) {
                // Wrap around at either end: with 10 pages, reverse from page 5 visits 5, 4, 3, 2,
                // 1, then page 0 becomes 10 and the walk continues 10, 9, 8, 7, 6 before reaching
                // 5 again.
                if (page > pageCount) {
                    page = 1;
                } else if (page < 1) {
                    page = PdfSearchManager.this.pdf.getPageCount();
                }
                // stop once the search has wrapped around to the starting page
                if (page == startPage && PdfSearchManager.this.processingTotal > 0) {
                    break;
                }
                // Counting a page before searching it makes the start-page check succeed only on
                // the second arrival there. This relies on startSearch having reset
                // processingTotal to 0; in a 10-page document the start page comes around again
                // after 10 visits.
                PdfSearchManager.this.processingTotal++;
                // Only pages for which fastFindTextInPage returns true are asked for their
                // selection list; a page whose list comes back null or empty is neither stored nor
                // reported.
                if (PdfSearchManager.this.pdf.fastFindTextInPage(page, this.word, this.caseSensitive, this.wholeWord, this.searchMode)) {
                    List<QuadSelection> foundSelections = PdfSearchManager.this.pdf.findTextInPageSL(page, this.word, this.caseSensitive, this.wholeWord, this.searchMode);
                    if (CollectionUtil.isAssigned(foundSelections)) {
                        // When enabled, each match gets surrounding text as its content. The caret
                        // positions at the middle of its left and right edges are found, widened
                        // by TEXT_SEARCH_INCLUDE_TEXT_WORD_INDEX_COUNT words on each side, and the
                        // text between them is stored. With a count of 3, a match spanning word
                        // indexes 10 to 11 takes words 7 to 14.
                        if (LibConfiguration.TEXT_SEARCH_INCLUDE_TEXT) {
                            float zoom = PdfSearchManager.this.pdf.getZoom();
                            for (QuadSelection next : foundSelections) {
                                PointF leftMiddle = next.leftMiddle(zoom);
                                PointF rightMiddle = next.rightMiddle(zoom);
                                if (LibConfiguration.ADJUST_MARKED_AREA_FOR_TEXT) {
                                    // Shifts both points one unit inward so they lie inside the
                                    // matched area before the caret lookup.
                                    leftMiddle.offset(1.0f, 0.0f);
                                    rightMiddle.offset(-1.0f, 0.0f);
                                }
                                WordPosition startPos = PdfSearchManager.this.pdf.findCaretPos(page, zoom, leftMiddle);
                                WordPosition endPos = PdfSearchManager.this.pdf.findCaretPos(page, zoom, rightMiddle);
                                // If either edge has no caret position, the match keeps its
                                // content as it was.
                                if (!(startPos == null || endPos == null)) {
                                    startPos.wordIndex -= LibConfiguration.TEXT_SEARCH_INCLUDE_TEXT_WORD_INDEX_COUNT;
                                    endPos.wordIndex += LibConfiguration.TEXT_SEARCH_INCLUDE_TEXT_WORD_INDEX_COUNT;
                                    String textInRange = PdfSearchManager.this.pdf.getTextInRange(page, startPos, endPos);
                                    if (CollectionUtil.isAssigned(textInRange)) {
                                        next.setContent(textInRange);
                                    }
                                }
                            }
                        }
                        // Recorded only for pages that had matches, so searchedPages and
                        // searchedResults hold the same set of pages.
                        PdfSearchManager.this.searchedPages.add(Integer.valueOf(page));
                        PdfSearchManager.this.searchedResults.put(Integer.valueOf(page), foundSelections);
                        PdfSearchManager.this.searchedCountTotal += foundSelections.size();
                        SearchProgress searchProgress = new SearchProgress();
                        searchProgress.page = page;
                        searchProgress.searchedCountTotal = PdfSearchManager.this.searchedCountTotal;
                        notifySearchedInPage(searchProgress);
                    }
                }
                // The stop flag is checked only after a page is fully processed, so a stop request
                // lets the current page finish; disposeSearch and startSearch wait for this
                // through join.
                if (!this.running) {
                    break;
                }
                // Reported for every visited page, passing the page number itself rather than a
                // count of visited pages.
                notifySearchProcess(page, pageCount);
                page += step;
            }
            SearchProgress finishedProgress = new SearchProgress();
            finishedProgress.searchedCountTotal = PdfSearchManager.this.searchedCountTotal;
            // Cleared before the finish callback, so a listener that checks isSearchingNow there
            // already sees false.
            PdfSearchManager.this.searchThread = null;
            notifySearchFinished(finishedProgress);
        }
    }

    /**
     * Of the document events, only onOpen changes search state; these callbacks do nothing.
     */
    @Override
    public void onMemoryLack(PageState pageState) {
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

    /**
     * Registers with the document so that opening a document disposes the previous search.
     * Remembering the last word is on by default.
     */
    public PdfSearchManager(PDF pdf) {
        this.pdf = pdf;
        this.listeners = new CopyOnWriteArrayList<>();
        this.rememberLastSearchWord = true;
        pdf.addListener(this);
    }

    @Override
    public void onOpen(PageState pageState) {
        // Results belong to the previous document, so the search is stopped and its results
        // dropped.
        disposeSearch();
    }

    @Override
    public void onClose(PageState pageState) {
    }

    /**
     * Duplicates are ignored, so each listener is notified once per event.
     */
    public void addListener(TextSearchListener textSearchListener) {
        if (!this.listeners.contains(textSearchListener)) {
            this.listeners.add(textSearchListener);
        }
    }

    public void removeListener(TextSearchListener textSearchListener) {
        this.listeners.remove(textSearchListener);
    }

    /**
     * Blocks the caller until the running search has stopped; the thread's current page and its
     * finish callback complete first. Afterwards the result accessors report nothing, and each
     * listener gets onTextSearchDisposed with null.
     */
    public void disposeSearch() {
        SearchThread thread = this.searchThread;
        if (thread != null) {
            thread.running = false;
            try {
                thread.join();
            } catch (Throwable th) {
                DebugLog.e(th);
            }
        }
        this.searchedResults = null;
        this.searchedPages = null;
        this.processingTotal = 0;
        for (TextSearchListener listener : this.listeners) {
            listener.onTextSearchDisposed(null);
        }
    }

    /**
     * Pages visited so far, with or without matches.
     */
    public int getNowProcessingTotal() {
        return this.processingTotal;
    }

    /**
     * Counts pages with matches, not matches; 0 when no search has run or after disposeSearch.
     */
    public int getNowSearchedTotal() {
        if (CollectionUtil.isEmpty(this.searchedPages)) {
            return 0;
        }
        return this.searchedPages.size();
    }

    public boolean isNowInputForSearch() {
        return this.nowInputForSearch;
    }

    /**
     * True from startSearch until the thread finishes or is stopped.
     */
    public boolean isSearchingNow() {
        return this.searchThread != null;
    }

    /**
     * Null whenever remembering is off.
     */
    public String getLastSearchWord() {
        if (this.rememberLastSearchWord) {
            return this.lastSearchWord;
        }
        return null;
    }

    /**
     * The position has to refer to a stored page, because the returned list is used without a null
     * check; the page is read from its first match.
     */
    public int getSearchedPageForPosition(int position) {
        return getSearchedForPosition(position).get(0).getPage();
    }

    /**
     * Number of pages with matches, read from the map; 0 before any search or after disposeSearch.
     */
    public int getSearchedPageCount() {
        Map<Integer, List<QuadSelection>> map = this.searchedResults;
        if (map == null) {
            return 0;
        }
        return map.size();
    }

    /**
     * The position is an index in discovery order. Searching forward from page 5 of 10 with hits
     * on pages 7 and 2 gives position 0 for page 7 and position 1 for page 2. An out-of-range
     * position, or no search, gives null.
     */
    public List<QuadSelection> getSearchedForPosition(int position) {
        List<Integer> pages = this.searchedPages;
        if (pages != null && position >= 0 && position <= pages.size() - 1) {
            return getSearchedForPage(this.searchedPages.get(position).intValue());
        }
        return null;
    }

    /**
     * Null when no search has results, or when the page had no matches.
     */
    public List<QuadSelection> getSearchedForPage(int page) {
        Map<Integer, List<QuadSelection>> map = this.searchedResults;
        if (map == null) {
            return null;
        }
        return map.get(Integer.valueOf(page));
    }

    public boolean hasSearched(int page) {
        Map<Integer, List<QuadSelection>> map = this.searchedResults;
        return map != null && map.containsKey(Integer.valueOf(page));
    }

    /**
     * Turning it off also forgets the stored word, so the dialog no longer presets it.
     */
    public void setRememberLastSearchWord(boolean remember) {
        this.rememberLastSearchWord = remember;
        if (!remember) {
            this.lastSearchWord = null;
        }
    }

    /**
     * Searches forward, starting from the first page.
     */
    public void startSearch(String word, boolean caseSensitive, boolean wholeWord, int searchMode) {
        startSearch(word, caseSensitive, wholeWord, searchMode, DIRECTION_NORMAL, STARTFROM_PAGE_FIRST);
    }

    /**
     * Any running search is stopped and waited for first. An empty word stops the search without
     * starting a new one and leaves the earlier results and options in place. Otherwise the
     * results, counters and options are reset before the new thread starts, and the thread's wrap
     * check depends on that reset.
     */
    public void startSearch(String word, boolean caseSensitive, boolean wholeWord, int searchMode, int direction, int startFrom) {
        SearchThread thread = this.searchThread;
        if (thread != null) {
            thread.running = false;
            try {
                thread.join();
            } catch (Throwable th) {
                DebugLog.e(th);
            }
        }
        if (!CollectionUtil.isEmpty(word)) {
            if (this.rememberLastSearchWord) {
                this.lastSearchWord = word;
            }
            this.lastCaseSensitive = caseSensitive;
            this.lastWholeWord = wholeWord;
            this.lastSearchMode = searchMode;
            this.lastDirection = direction;
            this.lastStartFrom = startFrom;
            // Synchronized because the search thread fills these collections while other threads
            // read them.
            this.searchedResults = Collections.synchronizedMap(new HashMap<Integer, List<QuadSelection>>());
            this.searchedCountTotal = 0;
            this.searchedPages = Collections.synchronizedList(new ArrayList<Integer>());
            this.processingTotal = 0;
            this.searchThread = new SearchThread(word, caseSensitive, wholeWord, searchMode, direction, startFrom);
            // Daemon, so the search does not keep the process alive; it runs at priority 2, below
            // Thread.NORM_PRIORITY of 5.
            this.searchThread.setDaemon(true);
            this.searchThread.setPriority(2);
            this.searchThread.start();
        }
    }

    /**
     * Passing null for every option label gives the simple form, with only the word field shown.
     */
    public void uiSearch(Context context, String title, String positiveLabel, String negativeLabel) {
        uiSearch(context, null, null, null, null, null, null, null, null, null, null, null, null, null, null, title, positiveLabel, negativeLabel);
    }

    /**
     * Each option row shows "prefix label" text. Reading an option back strips the prefix, trims
     * the rest and looks the label up in its list, so the label's index becomes the mode,
     * direction or start-from value. For example, direction text "Direction: Reverse" with the
     * prefix "Direction:" yields "Reverse", index 1, which is DIRECTION_REVERSE.
     */
    public void uiSearch(final Context context, String searchWord, String caseSensitiveLabel, String wholeWordLabel,
            final String searchModePrefix, String searchMode1, String searchMode2, String searchMode3,
            final String directionPrefix, String direction1, String direction2,
            final String startFromPrefix, String startFrom1, String startFrom2, String startFrom3,
            String title, String positiveLabel, String negativeLabel) {
        // Cleared again by each of the dialog's exit paths: the search action, both buttons and
        // the dismiss listener.
        this.nowInputForSearch = true;
        int padding = SystemUtil.dipToPixel(context, 5);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(padding, padding, padding, padding);
        final ArrayList<String> searchModes = new ArrayList<>();
        searchModes.add(searchMode1);
        searchModes.add(searchMode2);
        searchModes.add(searchMode3);
        final ArrayList<String> directions = new ArrayList<>();
        directions.add(direction1);
        directions.add(direction2);
        final ArrayList<String> startFroms = new ArrayList<>();
        startFroms.add(startFrom1);
        startFroms.add(startFrom2);
        startFroms.add(startFrom3);
        final CheckBox caseSensitiveCheck = new CheckBox(context);
        final CheckBox wholeWordCheck = new CheckBox(context);
        final View searchModeIcon = ChoiceIconFactory.getInstance().getChoiceIconInLinearLayout(context);
        final View directionIcon = ChoiceIconFactory.getInstance().getChoiceIconInLinearLayout(context);
        final View startFromIcon = ChoiceIconFactory.getInstance().getChoiceIconInLinearLayout(context);
        final LinearLayout caseSensitiveRow = new LinearLayout(context);
        final LinearLayout wholeWordRow = new LinearLayout(context);
        final LinearLayout searchModeRow = new LinearLayout(context);
        final LinearLayout directionRow = new LinearLayout(context);
        final LinearLayout startFromRow = new LinearLayout(context);
        // Read-only text fields show the chosen option; a click opens a chooser instead of the
        // keyboard.
        final EditText searchModeText = new EditText(context);
        searchModeText.setFocusable(false);
        searchModeText.setFocusableInTouchMode(false);
        final EditText directionText = new EditText(context);
        directionText.setFocusable(false);
        directionText.setFocusableInTouchMode(false);
        final EditText startFromText = new EditText(context);
        startFromText.setFocusable(false);
        startFromText.setFocusableInTouchMode(false);
        // without option labels only the search word is asked for
        final boolean simpleSearch = caseSensitiveLabel == null && wholeWordLabel == null && searchModePrefix == null && directionPrefix == null && startFromPrefix == null;
        if (simpleSearch) {
            caseSensitiveRow.setVisibility(View.GONE);
            wholeWordRow.setVisibility(View.GONE);
            searchModeRow.setVisibility(View.GONE);
            directionRow.setVisibility(View.GONE);
            startFromRow.setVisibility(View.GONE);
        }
        final EditText searchText = new EditText(context);
        searchText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the key-up of a hardware key, or an IME action with no key event, starts
                // the search; the key-down is consumed, so the search runs once.
                if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_UP) {
                    return true;
                }
                if (PdfSearchManager.this.searchDialog != null && PdfSearchManager.this.searchDialog.isShowing()) {
                    PdfSearchManager.this.searchDialog.dismiss();
                }
                String word = searchText.getText().toString();
                if (simpleSearch) {
                    // Simple mode searches case-insensitively, not by whole word, in mode 0,
                    // forward from the first page.
                    PdfSearchManager.this.startSearch(word, false, false, 0);
                } else {
                    PdfSearchManager.this.startSearch(word, caseSensitiveCheck.isChecked(), wholeWordCheck.isChecked(), searchModes.indexOf(searchModeText.getText().toString().replaceAll(searchModePrefix, "").trim()), directions.indexOf(directionText.getText().toString().replaceAll(directionPrefix, "").trim()), startFroms.indexOf(startFromText.getText().toString().replaceAll(startFromPrefix, "").trim()));
                }
                PdfSearchManager.this.searchDialog = null;
                PdfSearchManager.this.nowInputForSearch = false;
                return true;
            }
        });
        searchText.setSingleLine();
        // An explicit word takes precedence over the remembered one; select-all on focus lets
        // typing replace it.
        if (CollectionUtil.isAssigned(searchWord)) {
            searchText.setText(searchWord);
            searchText.setSelectAllOnFocus(true);
        } else if (CollectionUtil.isAssigned(this.lastSearchWord)) {
            searchText.setText(this.lastSearchWord);
            searchText.setSelectAllOnFocus(true);
        }
        linearLayout.addView(searchText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        caseSensitiveRow.setGravity(Gravity.CENTER_VERTICAL);
        caseSensitiveRow.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(caseSensitiveRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The checkboxes start from the previous search's options.
        caseSensitiveCheck.setChecked(this.lastCaseSensitive);
        caseSensitiveRow.addView(caseSensitiveCheck, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Tapping the label toggles the box as well.
        View.OnClickListener caseSensitiveToggle = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                caseSensitiveCheck.setChecked(!caseSensitiveCheck.isChecked());
            }
        };
        TextView caseSensitiveTextView = new TextView(context);
        caseSensitiveTextView.setOnClickListener(caseSensitiveToggle);
        caseSensitiveTextView.setText(caseSensitiveLabel);
        caseSensitiveRow.addView(caseSensitiveTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        wholeWordRow.setGravity(Gravity.CENTER_VERTICAL);
        wholeWordRow.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(wholeWordRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        wholeWordCheck.setChecked(this.lastWholeWord);
        wholeWordRow.addView(wholeWordCheck, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View.OnClickListener wholeWordToggle = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wholeWordCheck.setChecked(!wholeWordCheck.isChecked());
            }
        };
        TextView wholeWordTextView = new TextView(context);
        wholeWordTextView.setOnClickListener(wholeWordToggle);
        wholeWordTextView.setText(wholeWordLabel);
        wholeWordRow.addView(wholeWordTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Opens a single-choice list with the current mode checked; picking an item writes it back
        // with the prefix and closes the list through optionsDialog.
        final Runnable searchModeChooser = new Runnable() {
            @Override
            public void run() {
                String current = searchModeText.getText().toString().replaceAll(searchModePrefix, "").trim();
                String[] items = searchModes.toArray(new String[0]);
                DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        searchModeText.setText(searchModePrefix + " " + searchModes.get(which));
                        PdfSearchManager.this.optionsDialog.dismiss();
                    }
                };
                PdfSearchManager.this.optionsDialog = new AlertDialog.Builder(context).setSingleChoiceItems(items, searchModes.indexOf(current), choiceListener).show();
            }
        };
        searchModeRow.setGravity(Gravity.CENTER_VERTICAL);
        searchModeRow.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(searchModeRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        searchModeIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Fires once, on release; returning true consumes every touch event on the icon.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    searchModeChooser.run();
                }
                return true;
            }
        });
        searchModeRow.addView(searchModeIcon);
        searchModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchModeChooser.run();
            }
        });
        // Preset from lastSearchMode, which indexes the three mode labels.
        searchModeText.setText(searchModePrefix + " " + searchModes.get(this.lastSearchMode));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        searchModeRow.addView(searchModeText, layoutParams);
        // Same chooser pattern as for the mode, but choosing the first or last page also rewrites
        // the direction field; choosing the current page leaves the direction as it is.
        final Runnable startFromChooser = new Runnable() {
            @Override
            public void run() {
                String current = startFromText.getText().toString().replaceAll(startFromPrefix, "").trim();
                String[] items = startFroms.toArray(new String[0]);
                DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        startFromText.setText(startFromPrefix + " " + startFroms.get(which));
                        // starting at the first or last page implies the search direction
                        if (which == PdfSearchManager.STARTFROM_PAGE_FIRST) {
                            directionText.setText(directionPrefix + " " + directions.get(PdfSearchManager.DIRECTION_NORMAL));
                        } else if (which == PdfSearchManager.STARTFROM_PAGE_LAST) {
                            directionText.setText(directionPrefix + " " + directions.get(PdfSearchManager.DIRECTION_REVERSE));
                        }
                        PdfSearchManager.this.optionsDialog.dismiss();
                    }
                };
                PdfSearchManager.this.optionsDialog = new AlertDialog.Builder(context).setSingleChoiceItems(items, startFroms.indexOf(current), choiceListener).show();
            }
        };
        startFromRow.setGravity(Gravity.CENTER_VERTICAL);
        startFromRow.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(startFromRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        startFromIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    startFromChooser.run();
                }
                return true;
            }
        });
        startFromRow.addView(startFromIcon);
        startFromText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFromChooser.run();
            }
        });
        // Preset from lastStartFrom, which indexes the three start-from labels.
        startFromText.setText(startFromPrefix + " " + startFroms.get(this.lastStartFrom));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.weight = 1.0f;
        startFromRow.addView(startFromText, layoutParams2);
        final Runnable directionChooser = new Runnable() {
            @Override
            public void run() {
                String current = directionText.getText().toString().replaceAll(directionPrefix, "").trim();
                String[] items = directions.toArray(new String[0]);
                DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        directionText.setText(directionPrefix + " " + directions.get(which));
                        PdfSearchManager.this.optionsDialog.dismiss();
                    }
                };
                PdfSearchManager.this.optionsDialog = new AlertDialog.Builder(context).setSingleChoiceItems(items, directions.indexOf(current), choiceListener).show();
            }
        };
        directionRow.setGravity(Gravity.CENTER_VERTICAL);
        directionRow.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(directionRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        directionIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    directionChooser.run();
                }
                return true;
            }
        });
        directionRow.addView(directionIcon);
        directionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                directionChooser.run();
            }
        });
        // Preset from lastDirection, which indexes the two direction labels.
        directionText.setText(directionPrefix + " " + directions.get(this.lastDirection));
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.weight = 1.0f;
        directionRow.addView(directionText, layoutParams3);
        // The form sits in a scroll view, so all of its rows can be reached when it is taller than
        // the dialog.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(linearLayout);
        // A white background is set only when SystemUtil reports that the theme needs it.
        if (SystemUtil.needWhiteBackgroundForTheme(context)) {
            scrollView.setBackgroundColor(Color.WHITE);
        }
        // Reads the options the same way as the IME action, but does not dismiss the dialog,
        // because an AlertDialog button closes the dialog itself.
        DialogInterface.OnClickListener searchClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                String word = searchText.getText().toString();
                if (simpleSearch) {
                    PdfSearchManager.this.startSearch(word, false, false, 0);
                } else {
                    PdfSearchManager.this.startSearch(word, caseSensitiveCheck.isChecked(), wholeWordCheck.isChecked(), searchModes.indexOf(searchModeText.getText().toString().replaceAll(searchModePrefix, "").trim()), directions.indexOf(directionText.getText().toString().replaceAll(directionPrefix, "").trim()), startFroms.indexOf(startFromText.getText().toString().replaceAll(startFromPrefix, "").trim()));
                }
                PdfSearchManager.this.searchDialog = null;
                PdfSearchManager.this.nowInputForSearch = false;
            }
        };
        // Kept in searchDialog so that the IME search action can dismiss it.
        this.searchDialog = new AlertDialog.Builder(context).setTitle(title).setView(scrollView).setPositiveButton(positiveLabel, searchClickListener).setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PdfSearchManager.this.searchDialog = null;
                PdfSearchManager.this.nowInputForSearch = false;
            }
        }).show();
        // Covers closing by the back key or by touching outside, which bypass both button
        // handlers.
        this.searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PdfSearchManager.this.searchDialog = null;
                PdfSearchManager.this.nowInputForSearch = false;
            }
        });
        // The soft keyboard request is deferred by 100 ms so that it runs after the dialog has
        // been shown.
        searchText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100L);
    }

    /**
     * Like the other notify methods, this calls listeners on the caller's thread, which during a
     * search is the search thread.
     */
    private void notifySearchStarted(SearchProgress searchProgress) {
        for (TextSearchListener listener : this.listeners) {
            listener.onTextSearchStarted(searchProgress);
        }
    }

    private void notifySearchProcess(int page, int pageCount) {
        for (TextSearchListener listener : this.listeners) {
            listener.onTextSearchProcess(page, pageCount);
        }
    }

    private void notifySearchedInPage(SearchProgress searchProgress) {
        for (TextSearchListener listener : this.listeners) {
            listener.onTextSearchedInPage(searchProgress);
        }
    }

    private void notifySearchFinished(SearchProgress searchProgress) {
        for (TextSearchListener listener : this.listeners) {
            listener.onTextSearchFinished(searchProgress);
        }
    }
}
