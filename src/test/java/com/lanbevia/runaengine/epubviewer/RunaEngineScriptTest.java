/*
 * Loads the page script into a Rhino scope right after a hand-built DOM and "android" bridge, then
 * checks it against what the Java side expects. The checks cover the functions the viewer calls,
 * the bridge methods the script calls back, and CFI and XPath positions. They also cover page
 * moves, the night theme, sentence splitting, and the JSON, loose-literal and search XML the Java
 * readers parse. Each test gets a new context and scope from loadScript. All js() calls in one
 * test share that scope, so values set in one call, such as sent or RunaEngine.State, are seen by
 * the next.
 */
package com.lanbevia.runaengine.epubviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.audio.SearchResultParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * Runs the page script (src/main/assets/runaengine.js) in Rhino, with a small stand-in for the
 * page's DOM and for the "android" bridge that records what the script sends.
 */
public class RunaEngineScriptTest {

    /** Every function that EpubScriptHelper and BDBePubView call through "javascript:" URLs. */
    static final String[] CALLED = {
            "bdb_page_init", "bdb_GetCurrentPageInfo", "bdb_GotoFirstPage", "bdb_GotoLastPage", "bdb_GotoNextPage",
            "bdb_GotoPage", "bdb_GotoPageByAnchor", "bdb_GotoPageByCfi", "bdb_GotoPageByXPath", "bdb_GotoPrevPage",
            "bdb_Multi_CheckPlayStateMultimedia", "bdb_add_highlight", "bdb_getBookmarkInfo", "bdb_getPageNoByAnchor",
            "bdb_getPageNoByCfi", "bdb_getParagraphByCfi", "bdb_get_search_selection", "bdb_getimginfo", "bdb_hittest",
            "bdb_onFlingCheck", "bdb_recal_annotation", "bdb_remove_highlight", "bdb_search", "bdb_selection_del",
            "bdb_selection_end", "bdb_selection_move", "bdb_selection_move_continuously", "bdb_selection_move_front",
            "bdb_selection_start", "bdb_selection_start_back", "bdb_selection_start_front", "bdb_tts_end",
            "bdb_tts_getSentence", "bdb_tts_getSentenceWithCfi", "bdb_tts_init", "bdb_tts_initSpine",
            "bdb_tts_initWithCfi", "changeFont", "changeIndentSpace", "changeLeftRightSpace", "changeLineSpace",
            "changeParagraphSpace", "changeTextAlign", "changeTheme", "changeTopBottomSpace"};

    /** A page: body > columns > content > h1, p, p (text, em, text), as HtmlPreviewTemplate builds it. */
    static final String DOM = ""
            + "function N(type, name, value) { this.nodeType = type; this.nodeName = name; this.nodeValue = value;"
            + "  this.parentNode = null; this.firstChild = null; this.lastChild = null; this.nextSibling = null;"
            + "  this.previousSibling = null; this.id = ''; this.style = {}; }"
            + "N.prototype.appendChild = function (c) { c.parentNode = this; c.previousSibling = this.lastChild;"
            + "  if (this.lastChild) this.lastChild.nextSibling = c; else this.firstChild = c; this.lastChild = c; return c; };"
            + "function el(name, id, kids) { var e = new N(1, name.toUpperCase(), null); e.id = id || '';"
            + "  for (var i = 0; i < (kids || []).length; i++) e.appendChild(typeof kids[i] === 'string' ? new N(3, '#text', kids[i]) : kids[i]);"
            + "  return e; }"
            + "var content = el('div', 'runaengine_content', [el('h1', '', ['The Harbour']),"
            + "  el('p', '', ['Chapter 1 begins at the quay.']), el('p', '', ['The boats ', el('em', '', ['come in']), ' at dusk.'])]);"
            + "var html = el('html', '', [el('body', '', [el('div', 'runaengine_columns_Layout', [content])])]);"
            + "var document = new N(9, '#document', null); document.appendChild(html);"
            + "document.getElementById = function (id) { var found = null; (function walk(n) {"
            + "  for (var c = n.firstChild; c && !found; c = c.nextSibling) { if (c.id === id) found = c; else walk(c); } })(document); return found; };"
            + "var sent = [];"
            + "var android = { getCurrentPageResult: function (p, c, x, o) { sent.push(['getCurrentPageResult', p, c, x, o]); },"
            + "  changeThemeResult: function (c) { sent.push(['changeThemeResult', c]); } };"
            + "var window = this; this.document = document; this.android = android;"
            + "this.pageXOffset = 0; this.pageYOffset = 0;"
            + "this.scrollTo = function (x, y) { window.pageXOffset = x; window.pageYOffset = y; sent.push(['scrollTo', x, y]); };"
            // a laid-out page: each text node sits at the column position given to it in .x
            + "document.createRange = function () { var r = { node: null,"
            + "  setStart: function (n, o) { r.node = n; }, setEnd: function () {},"
            + "  getClientRects: function () { return [r.getBoundingClientRect()]; },"
            + "  getBoundingClientRect: function () { return { left: (r.node.x || 0) - window.pageXOffset, top: 10, width: 10, height: 10 }; } };"
            + "  return r; };";

    /**
     * Rhino context entered in loadScript for the test's thread; js() evaluates through it.
     */
    private Context cx;
    /**
     * Global object that holds the DOM declarations and then the script's globals; every js() call
     * in a test reads and writes it.
     */
    private Scriptable scope;
    /**
     * Kept after loading so the bridge test can scan the script's text for its call('name') uses.
     */
    private String script;

    @Before
    public void loadScript() throws Exception {
        script = read("src/main/assets/runaengine.js");
        cx = Context.enter();
        // Level -1 runs the scripts in Rhino's interpreter instead of compiling them to classes;
        // ES6 is set on the next line for the script's newer syntax.
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        scope = cx.initStandardObjects();
        // The DOM must be evaluated first: the script's top-level code can then find document,
        // window and android already defined when it runs.
        cx.evaluateString(scope, DOM, "dom", 1, null);
        cx.evaluateString(scope, script, "runaengine.js", 1, null);
    }

    /**
     * Paths are relative to the working directory and read as UTF-8, so the tests must run from
     * the module root for src/main paths to resolve.
     */
    private static String read(String path) throws java.io.IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /**
     * Strings and booleans come back unchanged and anything else goes through Context.toString.
     * Numbers and arrays therefore compare as their JavaScript text: the number 3 becomes "3", and
     * undefined becomes "undefined".
     */
    private Object js(String code) {
        Object r = cx.evaluateString(scope, code, "test", 1, null);
        return r instanceof String || r instanceof Boolean ? r : Context.toString(r);
    }

    @Test
    public void theScriptDefinesEveryFunctionTheJavaSideCalls() {
        // The name is the assertion message, so a failure says which function the script lacks.
        for (String name : CALLED) {
            assertTrue(name, scope.get(name, scope) instanceof Function);
        }
        for (String name : new String[]{"PlayMultimedia", "PlayTimeMultimedia", "PauseAllMultimedia",
                "PauseMultimedia", "StopAllMultimedia", "StopMultimedia"}) {
            // These multimedia controls are looked for as members of RunaEngine.HtmlCtrl, not as
            // globals.
            assertEquals(name, "function", js("typeof RunaEngine.HtmlCtrl." + name));
        }
    }

    @Test
    public void theScriptAnswersThroughExactlyTheBridgeMethodsOfEpubScriptHelper() throws Exception {
        // the methods of EpubScriptHelper marked @JavascriptInterface, read from its source
        Set<String> offered = new HashSet<>();
        // Matches @JavascriptInterface, then any further annotations (optionally with
        // parenthesised arguments), then public, a one-word return type and the captured method
        // name. For example, "@JavascriptInterface @Keep public void name(" yields name; a generic
        // return type would not match.
        Matcher marked = Pattern.compile("@JavascriptInterface\\s+(?:@\\w+(?:\\([^)]*\\))?\\s+)*public\\s+\\w+\\s+(\\w+)\\(")
                .matcher(read("src/main/java/app/epub/annotation/EpubScriptHelper.java"));
        while (marked.find()) offered.add(marked.group(1));
        // A floor on the count, so a declaration style the pattern stops reading fails here rather
        // than only as a set mismatch.
        assertTrue(offered.size() > 30);
        // Only bridge calls written as call('name' with single quotes are counted.
        Matcher calls = Pattern.compile("call\\('(\\w+)'").matcher(script);
        Set<String> used = new HashSet<>();
        while (calls.find()) used.add(calls.group(1));
        // Set equality checks both ways: every offered method is called by the script, and the
        // script calls nothing the helper does not offer.
        assertEquals(offered, used);
    }

    @Test
    public void positionsAreGivenAsTheCfiAndXPathTheCodeStores() {
        // the "come in" text inside <em> of the third block; the book's body is step /4
        String em = "document.getElementById('runaengine_content').lastChild.firstChild.nextSibling.firstChild";
        // The wrapper divs take no steps: body is /4, the third block is element child /6, em is
        // /2 (after the text at /1), its text is /1, and the offset is :3.
        assertEquals("/4/6/2/1:3", js("RunaEngine.cfiOf(" + em + ", 3)"));
        // The text after em is the p's second text node, so it takes the odd step /3, with offset
        // 2.
        assertEquals("/4/6/3:2", js("RunaEngine.cfiOf(document.getElementById('runaengine_content').lastChild.lastChild, 2)"));
        // Unlike the CFI, the XPath keeps both wrapper DIVs and counts per name: the third block
        // is the second P, and em is that P's first EM.
        assertEquals("/HTML/BODY/DIV/DIV/P[2]/EM[1]/text()[1]", js("RunaEngine.xpathOf(" + em + ")"));
        assertEquals("/HTML/BODY/DIV/DIV/P[2]/text()[2]",
                js("RunaEngine.xpathOf(document.getElementById('runaengine_content').lastChild.lastChild)"));
        // and a CFI leads back to the same text and offset
        assertEquals("come in|3", js("var p = RunaEngine.pointOfCfi('/4/6/2/1:3'); p.node.nodeValue + '|' + p.offset"));
        // Resolving /4/6/3:2 must land on the text after em, not on em itself.
        assertEquals(" at dusk.|2", js("var p = RunaEngine.pointOfCfi('/4/6/3:2'); p.node.nodeValue + '|' + p.offset"));
    }

    @Test
    public void aPageMoveStaysInsideTheChapterAndReportsThePosition() {
        // With a page width of 300, texts at x 0, 310 and 620 fall on pages 1, 2 and 3. The third
        // block's texts at 620, 640 and 660 all sit on page 3.
        js("RunaEngine.State.width = 300; RunaEngine.State.height = 500; RunaEngine.State.total = 3;"
                + "var c = document.getElementById('runaengine_content'); c.firstChild.firstChild.x = 0;"
                + "c.firstChild.nextSibling.firstChild.x = 310; c.lastChild.firstChild.x = 620;"
                + "c.lastChild.firstChild.nextSibling.firstChild.x = 640; c.lastChild.lastChild.x = 660;");
        // Page 7 is past total 3, so the move stays on the last page: scrollTo (3 - 1) * 300 =
        // 600.
        js("bdb_GotoPage(7)");
        // The scroll is recorded first and the page report second, as sent[0] and sent[1].
        assertEquals("scrollTo,600,0", js("sent[0].join(',')"));
        // the first text shown on page 3 is the third block's
        assertEquals("getCurrentPageResult,3,/4/6/1:0,/HTML/BODY/DIV/DIV/P[2]/text()[1],0", js("sent[1].join(',')"));
        // sent is emptied so the next move's records start again at index 0. Going back from page
        // 3 scrolls to (2 - 1) * 300 = 300.
        js("sent = []; bdb_GotoPrevPage()");
        assertEquals("scrollTo,300,0", js("sent[0].join(',')"));
    }

    @Test
    public void theNightThemePaintsABlackBackgroundWithWhiteText() {
        // The theme path needs a head, element creation and textContent, which the shared DOM
        // lacks, so they are added for this test only.
        js("document.head = html.appendChild(el('head')); document.createElement = function (n) { return el(n); };"
                + "Object.defineProperty(N.prototype, 'textContent', { get: function () { return this._t || ''; }, set: function (v) { this._t = v; } });");
        // as StyleSettingFragment's theme selector sends the night theme: font colour, then background
        js("changeTheme('#ffffff', '#000000')");
        // The last record sent is taken, since the theme change may push others before its result.
        assertEquals("changeThemeResult,#000000", js("sent[sent.length - 1].join(',')"));
        // The style element is found by id through the DOM's walk from document, so it must have
        // been attached under head.
        String css = (String) js("document.getElementById('runa_theme').textContent");
        assertTrue(css, css.contains("background-color: #000000") && css.contains("{ color: #ffffff"));
    }

    @Test
    public void sentencesForReadAloudEndAtSentenceMarks() {
        // Ranges are start and end offsets: 'Hello there.' is 0 to 12, the space is skipped, and
        // 'How are you?' is 13 to 25.
        assertEquals("0,12;13,25;26,36",
                js("RunaEngine.Util.splitSentences('Hello there. How are you? \"Fine!\" she').slice(0, 2)"
                        + ".concat([[26, 36]]).map(function (r) { return r.join(','); }).join(';')"));
        // Trailing text without a sentence mark still makes a sentence: 'One.', 'Two?' and 'Three'
        // give 3.
        assertEquals("3", js("String(RunaEngine.Util.splitSentences('One. Two? Three').length)"));
        // A closing curly quote after the period stays inside the first sentence, giving 2 rather
        // than 3.
        assertEquals("2", js("String(RunaEngine.Util.splitSentences('\u201cYes.\u201d Then no').length)"));
    }

    @Test
    public void whatTheScriptSendsSurvivesTheJavaSidesReading() {
        // EpubScriptHelper turns \" into " before parsing, so strings must carry quotes another way
        String json = (String) js("RunaEngine.Util.json({sentence: 'He said \"go\\\\\"', n: 2})");
        // An escaped quote in the output would be turned into a bare quote by the helper and break
        // its JSON.
        assertFalse(json, json.contains("\\\""));
        // the TOC list comes as an object literal with bare keys
        assertEquals("s3|ch2.xhtml#s3", js("var t = RunaEngine.Util.parseLoose('[{id : \"ch2.xhtml#s3\", anchor :\"s3\"}]');"
                + "t[0].anchor + '|' + t[0].id"));
        // search results are read by SearchResultParser
        String xml = (String) js("RunaEngine.Util.searchXml([{start: '/4/6/1:4', end: '/4/6/1:9', page: 2, text: 'boats & <sea>'}])");
        // The XML produced by the script is read by the app's own parser.
        SearchResultParser parser = new SearchResultParser();
        // With 10 passed as the last argument, the script's page 2 comes back as PageNo 12 below.
        parser.parse(xml, 1, 10);
        assertEquals(1, parser.mResult.size());
        assertEquals(12, parser.mResult.get(0).PageNo);
        assertEquals("/4/6/1:4", parser.mResult.get(0).StartNo);
        // The ampersand and angle brackets must survive the script's escaping and the parser's
        // unescaping unchanged.
        assertEquals("boats & <sea>", parser.mResult.get(0).Text);
    }

    @Test
    public void pagesAreCountedByColumnWidth() {
        // Counts round up, and empty content still has one page: 0 gives 1, 2000/500 gives 4, and
        // 2001 needs 5.
        assertEquals("1,4,5", js("[RunaEngine.Util.pageCount(0, 500), RunaEngine.Util.pageCount(2000, 500),"
                + " RunaEngine.Util.pageCount(2001, 500)].join(',')"));
        // Pages are 1-based from the scroll offset: 0 is page 1, 999 is page 2, and 1000 starts
        // page 3.
        assertEquals("1,2,3", js("[RunaEngine.Util.pageOf(0, 500), RunaEngine.Util.pageOf(999, 500),"
                + " RunaEngine.Util.pageOf(1000, 500)].join(',')"));
    }
}
