/*
 * Builds a BDBePubView in a Robolectric activity from a book that TestEpub writes to a temporary
 * folder. The view gets a config, a two-entry theme list, a ContentSource that reads files from
 * disk, and a proxy listener that records every callback in heard. OpenedEpub then starts the
 * load. The tests stand in for the page script: they call EpubScriptHelper's bridge methods with
 * the replies the script would send, idle the main looper, and check the "javascript:" URL last
 * loaded into a WebView, the view's fields and the recorded callbacks. countPages(2, 3, 4) answers
 * the three chapters' page counts, making a book of 9 pages.
 */
package com.lanbevia.runaengine.epubviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.webkit.WebView;

import app.audio.TocEntry;
import app.audio.ui.AndroidSaxParserFactory;
import app.epub.annotation.AlignMode;
import app.epub.annotation.ContentSource;
import app.epub.annotation.EpubViewConfig;
import app.epub.annotation.EpubViewListener;
import app.epub.annotation.EpubWebView;
import app.epub.annotation.PageTurnMode;
import app.epub.annotation.ReadingPosition;
import app.epub.annotation.ThemeItem;
import app.epub.annotation.ThemeList;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Opens a book made by the test through BDBePubView the way EpubViewModel.initView does, and plays
 * the page script's part by calling EpubScriptHelper's bridge methods with what the script sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BDBePubViewTest {

    /**
     * Each test gets a fresh folder, so a book changed by one test cannot reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private BDBePubView view;
    /**
     * Each listener call is recorded as its method name followed by its arguments, separated by
     * spaces, for example "OnPageChanged 2 9".
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void openBook() throws Exception {
        // The parser factory has to be installed before the book is read; restoreParser clears the
        // javax.xml.parsers.SAXParserFactory property afterwards.
        AndroidSaxParserFactory.install();
        open(TestEpub.make(tmp.getRoot()));
    }

    private void open(File book) throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new BDBePubView(activity);
        activity.setContentView(view);

        // The config below selects "noTheme", the entry with empty colours.
        ThemeList themes = new ThemeList();
        themes.Add(new ThemeItem("theme09", "#000000", "#ffffff"));
        themes.Add(new ThemeItem("noTheme", "", ""));
        EpubViewConfig config = new EpubViewConfig(activity, "client_example", "1001", "", "", 133, "",
                1.6f, 1.0f, 1.0f, 0.1f, AlignMode.NONE_ALIGN, 1.0f, PageTurnMode.NONE, themes, "noTheme", false, null);
        // The proxy answers every listener method by recording it and returning null, which only
        // suits methods that return void or an object.
        EpubViewListener listener = (EpubViewListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EpubViewListener.class}, (p, m, args) -> {
                    StringBuilder s = new StringBuilder(m.getName());
                    if (args != null) for (Object a : args) s.append(' ').append(a);
                    heard.add(s.toString());
                    return null;
                });
        // Reads each uri as a file path in UTF-8; a file that cannot be read gives an empty string
        // instead of an exception.
        ContentSource files = new ContentSource() {
            @Override public String getFileContent(String uri) {
                try {
                    return new String(Files.readAllBytes(new File(uri).toPath()), "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }
            @Override public String getRootContentPath() { return book.getAbsolutePath(); }
            @Override public boolean isDrm() { return false; }
        };
        view.InitView(book.getAbsolutePath(), new ReadingPosition(), config, new Rect(0, 0, 0, 0), files, listener,
                new ArrayList<>(), true, false, "EPUB", false);
        // Runs the work posted during InitView before loading starts.
        idle();
        OpenedEpub.startLoad(view);
    }

    @After
    public void restoreParser() {
        System.clearProperty("javax.xml.parsers.SAXParserFactory");
    }

    /**
     * Runs everything queued on the main looper, including the work the bridge methods post.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view's script calls appear as the last URL loaded into the WebView.
     */
    private String lastScript(WebView w) {
        return shadowOf(w).getLastLoadedUrl();
    }

    @Test
    public void theBooksSpineAndTocAreRead() {
        assertNotNull(view.ePub);
        // TestEpub's book has three chapters in its spine.
        assertEquals(3, view.ePub.GetContentFileCount());
        assertTrue(view.ePub.getFilename(1).endsWith("ch2.xhtml"));
        TocEntry second = (TocEntry) view.ePub.getToc("Text/ch2.xhtml#light");
        assertNotNull(second);
        // a bare file name, as a link between chapters of one folder gives it, is found by its ending
        assertEquals(1, view.ePub.spineIndexAtAnchorHref("ch2.xhtml"));
    }

    @Test
    public void aChapterWhoseFileNameHasAPlusIsRead() throws Exception {
        File book = TestEpub.make(tmp.newFolder());
        File opf = new File(book, "OEBPS/content.opf");
        Files.write(opf.toPath(), new String(Files.readAllBytes(opf.toPath()), "UTF-8")
                .replace("Text/ch2.xhtml", "Text/ch2+notes.xhtml").getBytes("UTF-8"));
        assertTrue(new File(book, "OEBPS/Text/ch2.xhtml").renameTo(new File(book, "OEBPS/Text/ch2+notes.xhtml")));
        open(book);
        assertEquals(3, view.ePub.GetContentFileCount());
        assertTrue(view.ePub.getFilename(1).endsWith("ch2+notes.xhtml"));
    }

    @Test
    public void anEpub3ContentsEntryOpensItsChapter() throws Exception {
        open(TestEpub.make(tmp.newFolder(), true));
        countPages(2, 3, 4);
        app.reader.toc.TableOfContents toc = new app.reader.toc.TableOfContents();
        toc.setTocArray(view.GetToc());
        // EPUB 3 contents entries come back as NavPoint objects.
        assertTrue(((java.util.List<?>) view.GetToc()).get(0) instanceof app.audio.NavPoint);
        // as EpubTocFragment.open opens a row
        app.reader.toc.TableOfContents.TocEntry storm = toc.getTocArray().get(2), light = toc.getTocArray().get(1);
        // As when a contents row is opened: the chapter file and the row's start page.
        view.GotoPageByAnchor(storm.getFilename(), storm.getStartPage());
        idle();
        // Going to the third row's anchor switches the main view to spine index 2.
        assertEquals(2, view.m_MainWebView.mScriptHelper.mCurrentSpineIdx);
        view.GotoPageByAnchor(light.getFilename(), light.getStartPage());
        // Only the part of the href after # reaches the script call.
        assertEquals("javascript:bdb_GotoPageByAnchor('light')", lastScript(view.m_MainWebView));
    }

    @Test
    public void theFirstChaptersPageIsBuiltWithTheScript() {
        // The first chapter's text is loaded with the engine's asset paths and its content element
        // wrapped around it.
        String html = shadowOf(view.m_MainWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Chapter 1 begins at the quay."));
        assertTrue(html.contains("file:///android_asset/runaengine"));
        assertTrue(html.contains("runaengine_content"));
    }

    /** The chapter pages answered so far. */
    private final java.util.Set<Object> answered = new java.util.HashSet<>();

    /**
     * Totals are given in spine order; answered keeps track of which chapters have already been
     * answered.
     */
    private void countPages(int... totals) {
        OpenedEpub.countPages(view, answered, totals);
    }

    @Test
    public void theScriptsPageCountsPaginateTheBook() {
        countPages(2, 3, 4);
        assertTrue(view.m_bLoadFinished);
        // 2 + 3 + 4 = 9 pages in the book.
        assertEquals(9, view.mTotalPage);
        // The listener hears the current page, 1, and the book total, 9.
        assertTrue(heard.toString(), heard.contains("OnPageCalcEnd 1 9"));
        assertEquals(2, ((TocEntry) view.ePub.getToc("Text/ch2.xhtml#light"))._pageNo);
    }

    @Test
    public void aPageIsPlacedWhileAnEarlierChapterIsStillUncounted() {
        // the first and third chapters' counts came back, the second's not yet
        view.viewHelper.setTotalPage(0, 2);
        view.viewHelper.setTotalPage(2, 4);
        // Book page 3 cannot be given a spine yet, so the spine lookup returns -1 while the page
        // within a chapter is 3 - 2 = 1.
        assertEquals(-1, view.viewHelper.getSpineNoFromPageNo(3));
        assertEquals(1, view.viewHelper.getSpinePageNoFromPageNo(3));
        assertEquals(0, view.viewHelper.getIndexByPage(3));
        // 5 is chapter 0's 2 pages plus 3, with the uncounted chapter adding no pages.
        assertEquals(5, view.viewHelper.getPageByPageIndex(2, 3));
    }

    @Test
    public void turningThePageMovesThePosition() {
        countPages(2, 3, 4);
        EpubWebView main = view.m_MainWebView;
        assertEquals(0, main.mScriptHelper.mCurrentSpineIdx);

        // GotoNextPage only sends bdb_GotoPage; mCurrentPage changes once the script reports the
        // page through getCurrentPageResult.
        assertTrue(view.GotoNextPage());
        assertEquals("javascript:bdb_GotoPage(2)", lastScript(main));
        // The script's reply gives the page within the chapter, a position path and a node path.
        main.mScriptHelper.getCurrentPageResult(2, "/4/4/1:0", "/HTML/BODY/DIV/DIV/P[1]/text()[1]", 0);
        idle();
        assertEquals(2, view.mCurrentPage);
        assertTrue(heard.toString(), heard.contains("OnPageChanged 2 9"));

        // page 3 is the first page of the second chapter, held by another web view
        assertTrue(view.GotoNextPage());
        idle();
        // The main web view is read again because it now refers to the one holding the second
        // chapter.
        EpubWebView second = view.m_MainWebView;
        assertEquals(1, second.mScriptHelper.mCurrentSpineIdx);
        // Page 1 of the second chapter is book page 3, after the first chapter's 2 pages.
        second.mScriptHelper.getCurrentPageResult(1, "/4/2/1:0", "/HTML/BODY/DIV/DIV/H1[1]/text()[1]", 0);
        idle();
        assertEquals(3, view.mCurrentPage);
        assertTrue(heard.toString(), heard.contains("OnPageChanged 3 9"));
    }

    @Test
    public void aThemeAndAFontReachThePage() {
        countPages(2, 3, 4);
        EpubWebView main = view.m_MainWebView;
        view.changeTheme("#ffffff", "#000000"); // as the style panel sends the night theme: font colour, background
        assertEquals("javascript:changeTheme('#ffffff', '#000000')", lastScript(main));
        // The script answers with the background colour, which after idling becomes the view's own
        // background.
        main.mScriptHelper.changeThemeResult("#000000");
        idle();
        assertEquals(android.graphics.Color.BLACK, ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor());

        view.changeFont("Gowun", "/fonts/gowun.ttf");
        assertEquals("javascript:changeFont('Gowun', 'file:///fonts/gowun.ttf')", lastScript(main));
    }

    @Test
    public void aSelectionFromTheScriptIsKeptAndOffersTheMenu() {
        countPages(2, 3, 4);
        app.epub.annotation.EpubScriptHelper script = view.m_MainWebView.mScriptHelper;
        // The JSON the script sends for a new selection: its id, colour, sentence and one position
        // rectangle per line.
        script.CreateSelectionResult("{\"id\":\"bdb_selection\",\"color\":\"#ffff00\",\"sentence\":\"The boats come in at dusk.\","
                + "\"positions\":[{\"left\":40,\"top\":60,\"width\":200,\"height\":18,\"pageNo\":1}]}");
        // The selection is kept under its id, with each rectangle's left edge in _Left.
        app.epub.annotation.HighlightData sel = view.viewHelper.arrSelectionList.get("bdb_selection");
        assertNotNull(sel);
        assertEquals("The boats come in at dusk.", sel.SelectedText);
        assertEquals(Integer.valueOf(40), sel._Left.get(0));

        // After the range data arrives and the looper runs, the selection menu is shown with its
        // highlight entry visible.
        script.SetSelectionData("/4/4/1:34", "/4/4/1:60", "/HTML/BODY/DIV/DIV/P[1]/text()[1]", 34,
                "/HTML/BODY/DIV/DIV/P[1]/text()[1]", 60, "The boats come in at dusk.", 40, 60, 200, 18, false);
        idle();
        assertNotNull(view.selDlg);
        assertEquals(android.view.View.VISIBLE, view.selDlg.mAddHighlight.getVisibility());
    }

    @Test
    public void anAnnotationsPlaceOnItsPageIsWorkedOutEachTimeThePagesAreCounted() {
        countPages(2, 3, 4);
        app.epub.annotation.HighlightData memo = new app.epub.annotation.HighlightData("bdbanno_1", "1",
                app.epub.annotation.AnnotationType.MEMO, "/4/4/1:4", "/4/4/1:9", 4, 9, "#ffff00",
                new ArrayList<>(List.of(40)), new ArrayList<>(List.of(60)), new ArrayList<>(List.of(200)),
                new ArrayList<>(List.of(18)), "light", "Ask at the pier");
        memo._PageNo.add(1);
        view.viewHelper.arrAnnotationList.put(memo.AnnotationId, memo);
        // Running the calculation twice and still finding one entry shows the position lists are
        // rebuilt, not appended to.
        view.bdbWebViewCalAnnotationEnd2(true);
        view.bdbWebViewCalAnnotationEnd2(true);
        assertEquals(List.of(40), memo.Left);
        assertEquals(1, memo.Top.size());
    }

    @Test
    public void searchResultsFromTheScriptReachTheListenerWithBookPages() {
        countPages(2, 3, 4);
        // Search runs in a separate web view, so its script helper is given the state the script
        // would hold: the current spine index and the chapter total.
        app.epub.annotation.EpubScriptHelper search = view.mSearchView.mScriptHelper;
        search.mCurrentSpineIdx = 1;
        search.mTotal = 3;
        search.KeywordSearchResult("<result><item><start>/4/4/1:4</start><end>/4/4/1:9</end><page>2</page>"
                + "<text>The light turns all night.</text></item></result>");
        idle();
        String status = null;
        // Keeps the last search-status callback recorded.
        for (String h : heard) if (h.startsWith("OnSearchStatus")) status = h;
        assertNotNull(heard.toString(), status);
        assertTrue(status, status.startsWith("OnSearchStatus 2 3"));
        app.epub.annotation.SelectionRange hit = view.parser.mResult.get(0);
        assertEquals(4, hit.PageNo); // page 2 of the second chapter, after the first chapter's 2 pages
        assertEquals("/4/4/1:4", hit.StartNo);
    }
}
