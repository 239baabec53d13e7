/*
 * RunaEngine: the script of one EPUB chapter page (the page that HtmlPreviewTemplate builds:
 * body > div#runaengine_columns_Layout > div#runaengine_content > the chapter's body).
 *
 * The Java side (EpubScriptHelper) calls the bdb_* functions and the change* functions through
 * "javascript:" URLs, and hears back through the bridge registered as "android". Positions go
 * back as the CFI of the chapter document (element steps even, text steps odd, ":offset") and as
 * an XPath under /HTML/BODY/DIV/DIV (the Java side maps that prefix to the book's /HTML/BODY).
 * Coordinates to and from Java are device pixels; the page works in CSS pixels (x ratio).
 */
(function (w) {
    'use strict';

    var R = w.RunaEngine = w.RunaEngine || {};

    /* ------------------------------------------------------------------------------------ */
    /* Pure helpers (no DOM)                                                                */
    /* ------------------------------------------------------------------------------------ */
    var U = R.Util = {};

    /** A JSON string literal that never holds \" (the Java side turns \" into "). */
    U.str = function (s) {
        s = String(s === null || s === undefined ? '' : s);
        var out = '"';
        for (var i = 0; i < s.length; i++) {
            var c = s.charCodeAt(i);
            if (c === 34 || c === 92 || c < 32 || c === 0x2028 || c === 0x2029) {
                out += '\\u' + ('000' + c.toString(16)).slice(-4);
            } else {
                out += s.charAt(i);
            }
        }
        return out + '"';
    };

    U.json = function (v) {
        var i, out, k;
        if (v === null || v === undefined) return 'null';
        if (typeof v === 'string') return U.str(v);
        if (typeof v === 'number') return isFinite(v) ? String(v) : '0';
        if (typeof v === 'boolean') return v ? 'true' : 'false';
        if (Object.prototype.toString.call(v) === '[object Array]') {
            out = [];
            for (i = 0; i < v.length; i++) out.push(U.json(v[i]));
            return '[' + out.join(',') + ']';
        }
        out = [];
        for (k in v) {
            if (Object.prototype.hasOwnProperty.call(v, k)) out.push(U.str(k) + ':' + U.json(v[k]));
        }
        return '{' + out.join(',') + '}';
    };

    /** Reads the object literals the Java side sends ({id : "x", anchor :"y"}: keys unquoted). */
    U.parseLoose = function (s) {
        if (!s) return [];
        var out = '', i = 0, n = s.length, c, j, word;
        while (i < n) {
            c = s.charAt(i);
            if (c === '"') {
                j = i + 1;
                while (j < n && s.charAt(j) !== '"') j += (s.charAt(j) === '\\') ? 2 : 1;
                out += s.substring(i, j + 1);
                i = j + 1;
            } else if (/[A-Za-z_$]/.test(c)) {
                j = i;
                while (j < n && /[A-Za-z0-9_$]/.test(s.charAt(j))) j++;
                word = s.substring(i, j);
                var k = j;
                while (k < n && /\s/.test(s.charAt(k))) k++;
                out += (s.charAt(k) === ':' && word !== 'true' && word !== 'false' && word !== 'null')
                    ? '"' + word + '"' : word;
                i = j;
            } else {
                out += c;
                i++;
            }
        }
        try {
            return JSON.parse(out);
        } catch (e) {
            return [];
        }
    };

    U.xml = function (s) {
        return String(s === null || s === undefined ? '' : s)
            .replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
    };

    /** Number of pages that a length of size takes with pages of page (at least one). */
    U.pageCount = function (size, page) {
        if (!(page > 0)) return 1;
        return Math.max(1, Math.ceil(Math.floor(size) / page - 0.001));
    };

    /** Page (from 1) that holds the offset. */
    U.pageOf = function (offset, page) {
        if (!(page > 0)) return 1;
        return Math.max(1, Math.floor((offset + 0.5) / page) + 1);
    };

    /** "/4/2/6/1:15" -> {steps: [4, 2, 6, 1], offset: 15}; null when it is no CFI. */
    U.parseCfi = function (cfi) {
        if (!cfi) return null;
        var m = /^(?:epubcfi\()?((?:\/\d+(?:\[[^\]]*\])?)+)(?::(\d+))?\)?$/.exec(String(cfi).replace(/\s+/g, ''));
        if (!m) return null;
        var steps = [], re = /\/(\d+)/g, s;
        while ((s = re.exec(m[1])) !== null) steps.push(parseInt(s[1], 10));
        return {steps: steps, offset: m[2] ? parseInt(m[2], 10) : 0};
    };

    U.makeCfi = function (steps, offset) {
        return '/' + steps.join('/') + ':' + (offset || 0);
    };

    /** Compares two parsed CFIs in document order (-1, 0, 1). */
    U.compareCfi = function (a, b) {
        var n = Math.min(a.steps.length, b.steps.length);
        for (var i = 0; i < n; i++) {
            if (a.steps[i] !== b.steps[i]) return a.steps[i] < b.steps[i] ? -1 : 1;
        }
        if (a.steps.length !== b.steps.length) return a.steps.length < b.steps.length ? -1 : 1;
        return a.offset === b.offset ? 0 : (a.offset < b.offset ? -1 : 1);
    };

    /** Sentence ranges [start, end) of a text: ends after . ! ? and their full-width forms. */
    U.splitSentences = function (text) {
        var out = [], start = 0, i, n = text.length;
        var ends = '.!?\u3002\uff01\uff1f\u2026';
        var closers = '"\'\u201d\u2019)]';
        while (start < n && /\s/.test(text.charAt(start))) start++;
        for (i = start; i < n; i++) {
            if (ends.indexOf(text.charAt(i)) >= 0) {
                var e = i + 1;
                while (e < n && (ends.indexOf(text.charAt(e)) >= 0 || closers.indexOf(text.charAt(e)) >= 0)) e++;
                if (e >= n || /\s/.test(text.charAt(e))) {
                    if (/\S/.test(text.substring(start, e))) out.push([start, e]);
                    start = e;
                    while (start < n && /\s/.test(text.charAt(start))) start++;
                    i = start - 1;
                }
            }
        }
        var last = text.substring(start).replace(/\s+$/, '');
        if (last.length > 0) out.push([start, start + last.length]);
        return out;
    };

    /** Match ranges [start, end) of keyword in text, case-insensitively. */
    U.findAll = function (text, keyword) {
        var out = [];
        if (!keyword) return out;
        var t = text.toLowerCase(), k = String(keyword).toLowerCase(), i = t.indexOf(k);
        while (i >= 0) {
            out.push([i, i + k.length]);
            i = t.indexOf(k, i + k.length);
        }
        return out;
    };

    /** The <result> document that SearchResultParser reads. */
    U.searchXml = function (items) {
        var s = '<result>';
        for (var i = 0; i < items.length; i++) {
            s += '<item><start>' + U.xml(items[i].start) + '</start><end>' + U.xml(items[i].end)
                + '</end><page>' + items[i].page + '</page><text>' + U.xml(items[i].text) + '</text></item>';
        }
        return s + '</result>';
    };

    /* ------------------------------------------------------------------------------------ */
    /* Page state                                                                           */
    /* ------------------------------------------------------------------------------------ */
    var S = R.State = {
        width: 0, height: 0, ratio: 1, spine: -1, scroll: false, landscape: 0, tablet: false,
        total: 1, current: 1, annos: {}, sel: null, selContinuous: true,
        tts: [], ttsColor: '', anchorsCal: false
    };
    var SELECTION_ID = 'bdb_selection';
    var TTS_ID = 'bdb_tts_selection';
    var SEARCH_ID = 'bdb_search_selection';

    function bridge() {
        return w.android || null;
    }

    function call(name) {
        var a = bridge();
        if (!a || typeof a[name] !== 'function') return;
        var args = Array.prototype.slice.call(arguments, 1);
        try {
            a[name].apply(a, args);
        } catch (e) {
            // the bridge may be gone while the page unloads
        }
    }

    function doc() {
        return w.document;
    }

    function content() {
        return doc().getElementById('runaengine_content') || doc().body;
    }

    function columns() {
        return doc().getElementById('runaengine_columns_Layout') || doc().body;
    }

    function styleSheet(id) {
        var el = doc().getElementById(id);
        if (!el) {
            el = doc().createElement('style');
            el.id = id;
            el.type = 'text/css';
            (doc().head || doc().getElementsByTagName('head')[0] || doc().body).appendChild(el);
        }
        return el;
    }

    function setRule(id, css) {
        styleSheet(id).textContent = css;
        relayout();
    }

    /* ---- layout ---- */
    function applyLayout() {
        var L = columns(), st = L.style;
        if (S.scroll) {
            st.height = 'auto';
            st.webkitColumnWidth = st.columnWidth = 'auto';
        } else {
            st.height = S.height + 'px';
            st.webkitColumnWidth = st.columnWidth = S.width + 'px';
            st.webkitColumnGap = st.columnGap = '0px';
        }
        S.total = measureTotal();
    }

    function measureTotal() {
        var L = columns();
        if (S.scroll) return U.pageCount(Math.max(L.scrollHeight, doc().body.scrollHeight), S.height);
        return U.pageCount(Math.max(L.scrollWidth, doc().body.scrollWidth), S.width);
    }

    function relayout() {
        if (!(S.width > 0)) return;
        var keep = S.total > 0 ? firstVisiblePoint() : null;
        applyLayout();
        if (keep) showPage(pageOfPoint(keep.node, keep.offset));
        // the reader follows the page the remembered text moved to
        if (S.spine >= 0) call('gotoCurrntPage', S.current);
    }

    /** Pictures that load after the count may add pages: the reader then lays the chapter out again. */
    function watchImages() {
        var imgs = content().getElementsByTagName ? content().getElementsByTagName('img') : [];
        var waiting = 0;
        function done() {
            waiting--;
            if (waiting === 0 && measureTotal() !== S.total) call('OnPageLoaded');
        }
        for (var i = 0; i < imgs.length; i++) {
            if (!imgs[i].complete) {
                waiting++;
                imgs[i].addEventListener('load', done);
                imgs[i].addEventListener('error', done);
            }
        }
    }

    function scrollPos() {
        return {x: w.pageXOffset || 0, y: w.pageYOffset || 0};
    }

    function showPage(page) {
        page = Math.max(1, Math.min(S.total, page | 0));
        S.current = page;
        if (S.scroll) w.scrollTo(0, (page - 1) * S.height);
        else w.scrollTo((page - 1) * S.width, 0);
        return page;
    }

    /* ---- nodes, CFI and XPath ---- */
    function isText(n) {
        return n && n.nodeType === 3;
    }

    function textNodes(root) {
        var out = [];
        (function walk(n) {
            for (var c = n.firstChild; c; c = c.nextSibling) {
                if (c.nodeType === 3) {
                    if (c.nodeValue.length > 0) out.push(c);
                } else if (c.nodeType === 1 && !/^(SCRIPT|STYLE)$/i.test(c.nodeName)) {
                    walk(c);
                }
            }
        })(root || content());
        return out;
    }

    /** CFI step of a child: elements 2, 4, 6...; a text run between elements gets the odd step. */
    function stepOf(node) {
        var p = node.parentNode, step = 0, lastWasText = false;
        for (var c = p.firstChild; c; c = c.nextSibling) {
            if (c.nodeType === 1) {
                step = (step % 2 === 1) ? step + 1 : step + 2;
                lastWasText = false;
            } else if (c.nodeType === 3 && !lastWasText) {
                step = step + 1;
                lastWasText = true;
            }
            if (c === node) return step;
        }
        return step;
    }

    R.cfiOf = function (node, offset) {
        var root = content(), steps = [];
        for (var n = node; n && n !== root; n = n.parentNode) steps.unshift(stepOf(n));
        steps.unshift(4); // the book's body is the second element of its html
        return U.makeCfi(steps, offset);
    };

    R.pointOfCfi = function (cfi) {
        var p = U.parseCfi(cfi);
        if (!p || p.steps.length < 1) return null;
        var n = content();
        for (var i = 1; i < p.steps.length; i++) {
            var want = p.steps[i], found = null, step = 0, lastWasText = false;
            for (var c = n.firstChild; c; c = c.nextSibling) {
                if (c.nodeType === 1) {
                    step = (step % 2 === 1) ? step + 1 : step + 2;
                    lastWasText = false;
                } else if (c.nodeType === 3 && !lastWasText) {
                    step = step + 1;
                    lastWasText = true;
                } else {
                    continue;
                }
                if (step === want) {
                    found = c;
                    break;
                }
            }
            if (!found) break;
            n = found;
        }
        var offset = p.offset;
        if (!isText(n)) {
            var t = textNodes(n);
            if (t.length === 0) return {node: n, offset: 0};
            n = t[0];
            offset = 0;
        }
        return {node: n, offset: Math.min(offset, n.nodeValue.length)};
    };

    /** XPath of a node: the page's wrapper path /HTML/BODY/DIV/DIV, then indexed steps. */
    R.xpathOf = function (node) {
        var root = content(), parts = [];
        for (var n = node; n && n !== root && n.nodeType !== 9; n = n.parentNode) {
            var name = n.nodeType === 3 ? 'text()' : n.nodeName.toUpperCase(), idx = 1;
            for (var s = n.previousSibling; s; s = s.previousSibling) {
                if (n.nodeType === 3 ? s.nodeType === 3 : (s.nodeType === 1 && s.nodeName.toUpperCase() === name)) idx++;
            }
            parts.unshift(name + '[' + idx + ']');
        }
        return '/HTML/BODY/DIV/DIV' + (parts.length ? '/' + parts.join('/') : '');
    };

    R.pointOfXPath = function (xpath, offset) {
        try {
            var r = doc().evaluate(xpath, doc(), null, 9, null).singleNodeValue;
            if (!r) return null;
            if (!isText(r)) {
                var t = textNodes(r);
                if (t.length === 0) return null;
                r = t[0];
            }
            return {node: r, offset: Math.min(offset || 0, r.nodeValue.length)};
        } catch (e) {
            return null;
        }
    };

    /* ---- geometry ---- */
    function range(a, b) {
        var r = doc().createRange();
        r.setStart(a.node, a.offset);
        r.setEnd(b.node, b.offset);
        return r;
    }

    function pageOfPoint(node, offset) {
        var r = doc().createRange(), rect;
        try {
            r.setStart(node, offset);
            r.setEnd(node, Math.min(offset + 1, isText(node) ? node.nodeValue.length : offset));
            var rects = r.getClientRects();
            rect = rects.length ? rects[0] : r.getBoundingClientRect();
        } catch (e) {
            return S.current;
        }
        var sp = scrollPos();
        return S.scroll ? U.pageOf(rect.top + sp.y, S.height) : U.pageOf(rect.left + sp.x, S.width);
    }

    /** Device-pixel rectangles of a range, each with the page it lies on. */
    function positionsOf(r) {
        var out = [], rects = r.getClientRects(), sp = scrollPos();
        for (var i = 0; i < rects.length; i++) {
            var c = rects[i];
            if (c.width <= 0 || c.height <= 0) continue;
            var x = c.left + sp.x, y = c.top + sp.y;
            out.push({
                left: Math.round(x * S.ratio), top: Math.round(y * S.ratio),
                width: Math.round(c.width * S.ratio), height: Math.round(c.height * S.ratio),
                pageNo: S.scroll ? U.pageOf(y, S.height) : U.pageOf(x, S.width)
            });
        }
        return out;
    }

    function caretAt(x, y) {
        var cx = x / S.ratio, cy = y / S.ratio, d = doc(), r;
        if (d.caretRangeFromPoint) {
            r = d.caretRangeFromPoint(cx, cy);
            if (r && isText(r.startContainer)) return {node: r.startContainer, offset: r.startOffset};
        } else if (d.caretPositionFromPoint) {
            var p = d.caretPositionFromPoint(cx, cy);
            if (p && isText(p.offsetNode)) return {node: p.offsetNode, offset: p.offset};
        }
        return null;
    }

    function elementAt(x, y) {
        return doc().elementFromPoint(x / S.ratio, y / S.ratio);
    }

    /** First text position shown on the current page. */
    function firstVisiblePoint() {
        var nodes = textNodes(), best = null;
        for (var i = 0; i < nodes.length; i++) {
            var t = nodes[i];
            if (!/\S/.test(t.nodeValue)) continue;
            var first = t.nodeValue.search(/\S/);
            if (pageOfPoint(t, t.nodeValue.length - 1) < S.current) continue;
            // the run reaches this page: find its first character on it
            var lo = first, hi = t.nodeValue.length - 1;
            while (lo < hi) {
                var mid = (lo + hi) >> 1;
                if (pageOfPoint(t, mid) < S.current) lo = mid + 1; else hi = mid;
            }
            best = {node: t, offset: lo};
            break;
        }
        return best;
    }

    function pointInfo(p) {
        if (!p) return {cfi: '', xpath: '', offset: 0};
        return {cfi: R.cfiOf(p.node, p.offset), xpath: R.xpathOf(p.node), offset: p.offset};
    }

    function reportPage() {
        var info = pointInfo(firstVisiblePoint());
        call('getCurrentPageResult', S.current, info.cfi, info.xpath, info.offset);
    }

    /* ---- word and block helpers ---- */
    function wordAround(p) {
        var s = p.node.nodeValue, a = p.offset, b = p.offset;
        while (a > 0 && /[^\s.,;:!?"'()\[\]]/.test(s.charAt(a - 1))) a--;
        while (b < s.length && /[^\s.,;:!?"'()\[\]]/.test(s.charAt(b))) b++;
        if (a === b && b < s.length) b++;
        return {start: {node: p.node, offset: a}, end: {node: p.node, offset: b}};
    }

    function blockOf(node) {
        for (var n = node.parentNode; n && n !== content(); n = n.parentNode) {
            var disp = '';
            try {
                disp = w.getComputedStyle(n).display;
            } catch (e) {
                disp = '';
            }
            if (/^(block|list-item|table-cell|flex|grid)$/.test(disp) || /^(P|DIV|LI|H[1-6]|BLOCKQUOTE|TD|TH|PRE|SECTION|ARTICLE)$/i.test(n.nodeName)) return n;
        }
        return content();
    }

    /** The chapter's text as blocks: [{text, nodes: [{node, from}]}]. */
    function blocks() {
        var out = [], cur = null, lastBlock = null, nodes = textNodes();
        for (var i = 0; i < nodes.length; i++) {
            var b = blockOf(nodes[i]);
            if (!cur || b !== lastBlock) {
                cur = {text: '', nodes: []};
                out.push(cur);
                lastBlock = b;
            }
            cur.nodes.push({node: nodes[i], from: cur.text.length});
            cur.text += nodes[i].nodeValue;
        }
        return out;
    }

    function pointInBlock(block, offset, isEnd) {
        for (var i = block.nodes.length - 1; i >= 0; i--) {
            var e = block.nodes[i];
            if (offset > e.from || (offset === e.from && !isEnd) || i === 0) {
                return {node: e.node, offset: Math.min(offset - e.from, e.node.nodeValue.length)};
            }
        }
        return null;
    }

    /* ------------------------------------------------------------------------------------ */
    /* Init                                                                                 */
    /* ------------------------------------------------------------------------------------ */
    w.bdb_page_init = function (pageWidth, pageHeight, isTablet, landscape, spineIdx, ratio, tocs,
                                annos, unused, scriptType, segment, segmentOffset, anchorsCal,
                                useScrollMode, padding) {
        S.width = pageWidth;
        S.height = pageHeight;
        S.tablet = !!isTablet;
        S.landscape = landscape;
        S.spine = spineIdx;
        S.ratio = ratio > 0 ? ratio : 1;
        S.scroll = !!useScrollMode;
        S.anchorsCal = !!anchorsCal;
        S.annos = {};
        S.sel = null;
        S.tts = [];
        try {
            applyLayout();
            S.current = 1;
            showPage(1);
            if (S.scroll) call('GetVScrollHeight', Math.round(columns().scrollHeight * S.ratio));

            var result = [{total: String(S.total)}];
            result.push({tocs: tocPages(U.parseLoose(tocs))});
            result.push({annos: annotationResults(U.parseLoose(annos))});
            result.push({media: mediaList()});
            result.push({anchors: S.anchorsCal ? anchorList() : []});
            if (scriptType === 0 && segment) {
                var p = R.pointOfXPath(segment, segmentOffset);
                result.push(p ? {xpathtocfi: '0', cfi: R.cfiOf(p.node, p.offset)} : {xpathtocfi: '1', cfi: ''});
            }
            call('InitResult', U.json(result));
            watchImages();
        } catch (e) {
            call('InitFailed');
        }
    };

    function tocPages(tocs) {
        var out = [];
        for (var i = 0; i < (tocs || []).length; i++) {
            var el = doc().getElementById(tocs[i].anchor);
            if (!el) continue;
            var t = textNodes(el);
            var page = t.length ? pageOfPoint(t[0], 0) : pageOfElement(el);
            out.push({id: tocs[i].id, page: page});
        }
        return out;
    }

    function pageOfElement(el) {
        var r = el.getBoundingClientRect(), sp = scrollPos();
        return S.scroll ? U.pageOf(r.top + sp.y, S.height) : U.pageOf(r.left + sp.x, S.width);
    }

    function mediaList() {
        var out = [], els = content().querySelectorAll('audio, video');
        for (var i = 0; i < els.length; i++) {
            var el = els[i], src = el.getAttribute('src') || '';
            if (!src) {
                var s = el.querySelector('source');
                src = s ? (s.getAttribute('src') || '') : '';
            }
            out.push({type: el.nodeName.toLowerCase(), src: src, pos: R.cfiOf(el, 0)});
            attachMedia(el, i);
        }
        return out;
    }

    function anchorList() {
        var out = [], links = content().querySelectorAll('a[href]');
        for (var i = 0; i < links.length; i++) {
            var a = links[i], href = a.getAttribute('href');
            if (/^[a-z]+:/i.test(href) && !/^file:/i.test(href)) continue;
            var id = a.id || ('runa_anchor_' + i);
            if (!a.id) a.id = id;
            var hash = href.indexOf('#');
            var target = hash >= 0 ? doc().getElementById(href.substring(hash + 1)) : null;
            out.push({
                id: id, anchor: hash >= 0 ? href.substring(hash + 1) : '', href: href,
                text: U.xml(a.textContent), next: U.xml(target ? target.textContent : '')
            });
        }
        return out;
    }

    /* ---- annotations ---- */
    function annotationResult(a) {
        var start, end;
        if (a.ver === '0') {
            start = R.pointOfXPath(a.startxpath, parseInt(a.startoffset, 10) || 0);
            end = R.pointOfXPath(a.endxpath, parseInt(a.endoffset, 10) || 0);
        } else {
            start = R.pointOfCfi(a.start);
            end = R.pointOfCfi(a.end || a.start);
        }
        if (!start || !end) return {id: a.id, res: -1, start: '', end: '', text: '', page: 0, positions: []};
        var r = range(start, end);
        var positions = positionsOf(r);
        S.annos[a.id] = {id: a.id, start: start, end: end, color: a.color, type: a.type};
        return {
            id: a.id, res: S.spine, start: R.cfiOf(start.node, start.offset), end: R.cfiOf(end.node, end.offset),
            text: String(r.toString()).substring(0, 100), page: pageOfPoint(start.node, start.offset),
            positions: positions
        };
    }

    function annotationResults(list) {
        var out = [];
        for (var i = 0; i < (list || []).length; i++) out.push(annotationResult(list[i]));
        return out;
    }

    w.bdb_add_highlight = function (id, start, end, color) {
        var res = annotationResult({id: id, ver: '1', start: start, end: end, color: color});
        call('CreateHighLightResult', U.json(res));
    };

    w.bdb_remove_highlight = function (id) {
        var had = !!S.annos[id];
        delete S.annos[id];
        call('DeleteHighLightResult', had ? 1 : 0, id);
    };

    w.bdb_recal_annotation = function (id) {
        var a = S.annos[id], out = [];
        if (a) {
            out.push(annotationResult({
                id: id, ver: '1', start: R.cfiOf(a.start.node, a.start.offset),
                end: R.cfiOf(a.end.node, a.end.offset), color: a.color, type: a.type
            }));
        }
        call('RecalAnnotationResult', U.json([{annos: out}]));
    };

    /* ------------------------------------------------------------------------------------ */
    /* Moving                                                                               */
    /* ------------------------------------------------------------------------------------ */
    w.bdb_GotoPage = function (page) {
        showPage(page);
        reportPage();
    };
    w.bdb_GotoNextPage = function () {
        w.bdb_GotoPage(S.current + 1);
    };
    w.bdb_GotoPrevPage = function () {
        w.bdb_GotoPage(S.current - 1);
    };
    w.bdb_GotoFirstPage = function () {
        w.bdb_GotoPage(1);
    };
    w.bdb_GotoLastPage = function () {
        w.bdb_GotoPage(S.total);
    };
    w.bdb_GotoPageByCfi = function (cfi) {
        var p = R.pointOfCfi(cfi);
        w.bdb_GotoPage(p ? pageOfPoint(p.node, p.offset) : 1);
    };
    w.bdb_GotoPageByXPath = function (xpath, offset) {
        var p = R.pointOfXPath(xpath, offset);
        w.bdb_GotoPage(p ? pageOfPoint(p.node, p.offset) : 1);
    };
    w.bdb_GotoPageByAnchor = function (anchor) {
        var el = anchor ? doc().getElementById(anchor) : null;
        w.bdb_GotoPage(el ? pageOfElement(el) : 1);
    };

    w.bdb_GetCurrentPageInfo = function (show) {
        var info = pointInfo(firstVisiblePoint());
        call('getCurrentPageInfoResult', info.cfi, info.xpath, info.offset);
    };

    w.bdb_getBookmarkInfo = function (show) {
        var p = firstVisiblePoint(), info = pointInfo(p), text = '';
        if (p) text = p.node.nodeValue.substring(p.offset).replace(/\s+/g, ' ').substring(0, 100);
        call('getBookmarkInfoResult', S.current, info.cfi, info.xpath, info.offset, text);
    };

    w.bdb_getPageNoByAnchor = function (anchor, href) {
        var el = anchor ? doc().getElementById(anchor) : null;
        call('bdb_getPageNoByAnchorResult', href, el ? pageOfElement(el) : 0);
    };

    w.bdb_getPageNoByCfi = function (cfi, id) {
        var p = R.pointOfCfi(cfi);
        call('getPageNoByCfiResult', id, p ? pageOfPoint(p.node, p.offset) : 0);
    };

    w.bdb_getParagraphByCfi = function (cfi, href) {
        var p = R.pointOfCfi(cfi);
        call('bdb_getParagraphByCfiResult', p ? blockOf(p.node).textContent.replace(/\s+/g, ' ') : '');
    };

    w.bdb_onFlingCheck = function (x, y, direction) {
        var inner = false;
        for (var el = elementAt(x, y); el && el !== content(); el = el.parentNode) {
            if (el.scrollWidth > el.clientWidth + 1) {
                inner = direction === 1 ? el.scrollLeft > 0 : el.scrollLeft + el.clientWidth < el.scrollWidth;
                if (inner) el.scrollLeft += direction === 1 ? -el.clientWidth : el.clientWidth;
                break;
            }
        }
        call('OnFlingMoveCheckResult', inner, direction);
    };

    w.bdb_hittest = function (x, y) {
        var el = elementAt(x, y), media = el && /^(IMG|VIDEO|AUDIO|SVG|IMAGE)$/i.test(el.nodeName);
        call('GetHitTestResult', !!media, x, y, media ? (el.getAttribute('src') || el.getAttribute('xlink:href') || '') : '',
            el ? el.nodeName.toLowerCase() : '');
    };

    w.bdb_getimginfo = function (x, y) {
        var href = '';
        for (var el = elementAt(x, y); el && el !== content(); el = el.parentNode) {
            if (el.nodeName === 'A' && el.getAttribute('href')) {
                href = el.href || el.getAttribute('href');
                break;
            }
            if (el.nodeName === 'IMG') {
                href = el.src || el.getAttribute('src');
                break;
            }
        }
        call('GetHrefInfoResult', href, x, y);
    };

    /* ------------------------------------------------------------------------------------ */
    /* Selection                                                                            */
    /* ------------------------------------------------------------------------------------ */
    function ordered(a, b) {
        var r = doc().createRange();
        r.setStart(a.node, a.offset);
        r.collapse(true);
        var pos = r.comparePoint(b.node, b.offset);
        return pos >= 0 ? {start: a, end: b} : {start: b, end: a};
    }

    function reportSelection() {
        if (!S.sel) return;
        var r = range(S.sel.start, S.sel.end);
        call('CreateSelectionResult', U.json({
            id: SELECTION_ID, color: S.sel.color || '', sentence: r.toString(), positions: positionsOf(r)
        }));
    }

    w.bdb_selection_start = function (x, y, move) {
        var p = caretAt(x, y);
        if (!p) return;
        var word = wordAround(p);
        S.sel = {start: word.start, end: word.end, anchor: word.start, color: ''};
        call('SetSelectionStart');
        reportSelection();
    };

    w.bdb_selection_move = function (x, y, move) {
        var p = caretAt(x, y);
        if (!p || !S.sel) return;
        var o = ordered(S.sel.start, wordAround(p).end);
        S.sel.start = o.start;
        S.sel.end = o.end;
        reportSelection();
    };

    w.bdb_selection_move_front = function (x, y, move) {
        var p = caretAt(x, y);
        if (!p || !S.sel) return;
        var o = ordered(wordAround(p).start, S.sel.end);
        S.sel.start = o.start;
        S.sel.end = o.end;
        reportSelection();
    };

    /** The start handle is taken again: the end stays, the start follows the finger. */
    w.bdb_selection_start_front = function (x, y, move) {
        w.bdb_selection_move_front(x, y, move);
    };

    /** The end handle is taken again: the start stays, the end follows the finger. */
    w.bdb_selection_start_back = function (x, y, move) {
        w.bdb_selection_move(x, y, move);
    };

    w.bdb_selection_move_continuously = function (on) {
        S.selContinuous = !!on;
    };

    w.bdb_selection_end = function (x, y, success, click) {
        if (!S.sel) return;
        var r = range(S.sel.start, S.sel.end), b = r.getBoundingClientRect(), sp = scrollPos();
        var last = positionsOf(r);
        var ended = S.selContinuous && !S.scroll && last.length > 0
            && (last[last.length - 1].top + last[last.length - 1].height) / S.ratio > S.height - 40;
        call('SetSelectionData',
            R.cfiOf(S.sel.start.node, S.sel.start.offset), R.cfiOf(S.sel.end.node, S.sel.end.offset),
            R.xpathOf(S.sel.start.node), S.sel.start.offset, R.xpathOf(S.sel.end.node), S.sel.end.offset,
            r.toString(), Math.round(b.left * S.ratio), Math.round((b.top + sp.y) * S.ratio),
            Math.round(b.width * S.ratio), Math.round(b.height * S.ratio), !!ended);
    };

    w.bdb_selection_del = function () {
        S.sel = null;
    };

    /* ------------------------------------------------------------------------------------ */
    /* Search                                                                               */
    /* ------------------------------------------------------------------------------------ */
    w.bdb_search = function (keyword) {
        var items = [], bl = blocks();
        for (var i = 0; i < bl.length; i++) {
            var hits = U.findAll(bl[i].text, keyword);
            for (var j = 0; j < hits.length; j++) {
                var a = pointInBlock(bl[i], hits[j][0], false), b = pointInBlock(bl[i], hits[j][1], true);
                if (!a || !b) continue;
                var from = Math.max(0, hits[j][0] - 20);
                items.push({
                    start: R.cfiOf(a.node, a.offset), end: R.cfiOf(b.node, b.offset),
                    page: pageOfPoint(a.node, a.offset),
                    text: bl[i].text.substring(from, hits[j][1] + 40).replace(/\s+/g, ' ')
                });
            }
        }
        call('KeywordSearchResult', U.searchXml(items));
    };

    w.bdb_get_search_selection = function (id, start, end, color) {
        var a = R.pointOfCfi(start), b = R.pointOfCfi(end);
        if (!a || !b) return;
        call('CreateSearchSelectionResult', U.json({
            id: id || SEARCH_ID, color: color || '', positions: positionsOf(range(a, b))
        }));
    };

    /* ------------------------------------------------------------------------------------ */
    /* Read aloud                                                                           */
    /* ------------------------------------------------------------------------------------ */
    function sentences() {
        var out = [], bl = blocks();
        for (var i = 0; i < bl.length; i++) {
            var parts = U.splitSentences(bl[i].text);
            for (var j = 0; j < parts.length; j++) {
                var a = pointInBlock(bl[i], parts[j][0], false), b = pointInBlock(bl[i], parts[j][1], true);
                if (a && b) out.push({start: a, end: b, text: bl[i].text.substring(parts[j][0], parts[j][1])});
            }
        }
        return out;
    }

    function sentenceIndexAt(list, p) {
        if (!p) return -1;
        var at = U.parseCfi(R.cfiOf(p.node, p.offset));
        for (var i = 0; i < list.length; i++) {
            var e = U.parseCfi(R.cfiOf(list[i].end.node, list[i].end.offset));
            if (U.compareCfi(at, e) < 0) return i;
        }
        return -1;
    }

    function sendSentence(s, color) {
        var r = range(s.start, s.end);
        call('GetTTSSentenceResult', U.json({
            sentence: s.text, id: TTS_ID, color: color || S.ttsColor, positions: positionsOf(r)
        }));
    }

    /** Sentences from the current page on (bStart) or of the whole chapter. */
    w.bdb_tts_init = function (start) {
        var all = sentences(), from = 0;
        if (start) {
            from = sentenceIndexAt(all, firstVisiblePoint());
            if (from < 0) from = all.length;
        }
        S.tts = all.slice(from);
        call('GetTTSInitResult', S.tts.length);
    };

    w.bdb_tts_initWithCfi = function (start, cfi, color) {
        S.ttsColor = color || S.ttsColor;
        S.tts = sentences();
        call('GetTTSInitWithCfiResult', sentenceIndexAt(S.tts, R.pointOfCfi(cfi)), S.tts.length);
    };

    w.bdb_tts_initSpine = function (cfi) {
        S.tts = sentences();
        call('GetTTSInitWithCfiResult', cfi ? sentenceIndexAt(S.tts, R.pointOfCfi(cfi)) : -1, S.tts.length);
    };

    w.bdb_tts_getSentence = function (index, color) {
        var s = S.tts[index];
        if (s) sendSentence(s, color);
    };

    w.bdb_tts_getSentenceWithCfi = function (cfi, color) {
        if (!S.tts.length) S.tts = sentences();
        var i = sentenceIndexAt(S.tts, R.pointOfCfi(cfi));
        if (i >= 0) sendSentence(S.tts[i], color);
    };

    w.bdb_tts_end = function () {
        S.tts = [];
        S.ttsColor = '';
    };

    /* ------------------------------------------------------------------------------------ */
    /* Styles                                                                               */
    /* ------------------------------------------------------------------------------------ */
    w.changeTheme = function (fontColor, backColor) {
        var css = 'html, body { background-color: ' + backColor + ' !important; }';
        if (fontColor) css += ' body, #runaengine_content, #runaengine_content * { color: ' + fontColor + ' !important; }';
        setRule('runa_theme', css);
        call('changeThemeResult', backColor);
    };

    w.changeFont = function (fontName, url) {
        var css = '';
        if (url && url !== 'file://') css += '@font-face { font-family: "' + fontName + '"; src: url("' + url + '"); } ';
        if (fontName) css += '#runaengine_content, #runaengine_content * { font-family: "' + fontName + '" !important; }';
        setRule('runa_font', css);
    };

    w.changeTextAlign = function (alignment) {
        setRule('runa_align', alignment ? '#runaengine_content p, #runaengine_content div { text-align: ' + alignment + ' }' : '');
    };

    w.changeIndentSpace = function (space) {
        setRule('runa_indent', '#runaengine_content p { text-indent: ' + space + 'em !important; }');
    };

    w.changeLineSpace = function (lineHeight) {
        setRule('runa_line', '#runaengine_content, #runaengine_content * { line-height: ' + lineHeight + ' !important; }');
    };

    w.changeParagraphSpace = function (space) {
        setRule('runa_para', '#runaengine_content p { margin-bottom: ' + space + 'px !important; }');
    };

    w.changeLeftRightSpace = function (space) {
        setRule('runa_lr', '#runaengine_content { padding-left: ' + space + 'px !important; padding-right: ' + space + 'px !important; }');
    };

    w.changeTopBottomSpace = function (height, top) {
        if (height > 0) S.height = height;
        setRule('runa_tb', '#runaengine_content { padding-top: 0px !important; }');
    };

    /* ------------------------------------------------------------------------------------ */
    /* Media                                                                                */
    /* ------------------------------------------------------------------------------------ */
    function mediaAt(i) {
        return content().querySelectorAll('audio, video')[i] || null;
    }

    function attachMedia(el, i) {
        if (el.runaIndex !== undefined) return;
        el.runaIndex = i;
        el.addEventListener('play', function () { call('OnStart', String(i)); });
        el.addEventListener('ended', function () { call('OnEnded', String(i)); });
        el.addEventListener('pause', function () { call('OnPauseed', String(i)); });
        el.addEventListener('timeupdate', function () {
            call('OnTimeUpdate', String(i), String(el.currentTime || 0), String(el.duration || 0));
        });
    }

    R.HtmlCtrl = {
        PlayMultimedia: function (i) {
            var m = mediaAt(i);
            if (m) m.play();
        },
        PlayTimeMultimedia: function (i, time) {
            var m = mediaAt(i);
            if (m) {
                m.currentTime = time;
                m.play();
            }
        },
        PauseMultimedia: function (i) {
            var m = mediaAt(i);
            if (m) m.pause();
        },
        PauseAllMultimedia: function (mode) {
            var all = content().querySelectorAll('audio, video');
            for (var i = 0; i < all.length; i++) all[i].pause();
        },
        StopMultimedia: function (i) {
            var m = mediaAt(i);
            if (m) {
                m.pause();
                m.currentTime = 0;
            }
        },
        StopAllMultimedia: function (mode) {
            var all = content().querySelectorAll('audio, video');
            for (var i = 0; i < all.length; i++) {
                all[i].pause();
                all[i].currentTime = 0;
            }
        }
    };

    w.bdb_Multi_CheckPlayStateMultimedia = function () {
        var out = [], all = content().querySelectorAll('audio, video');
        for (var i = 0; i < all.length; i++) {
            if (!all[i].paused) out.push({index: i, duration: all[i].duration || 0, currentTime: all[i].currentTime || 0});
        }
        call('ResultCheckPlayStateMedia', U.json(out));
    };

    /** Id of the highlight or memo drawn under a point of the page (client pixels), or null. */
    R.annotationAt = function (x, y) {
        for (var id in S.annos) {
            if (!Object.prototype.hasOwnProperty.call(S.annos, id)) continue;
            var a = S.annos[id], rects;
            try {
                rects = range(a.start, a.end).getClientRects();
            } catch (e) {
                continue;
            }
            for (var i = 0; i < rects.length; i++) {
                var r = rects[i];
                if (x >= r.left && x <= r.left + r.width && y >= r.top && y <= r.top + r.height) return id;
            }
        }
        return null;
    };

    /* ---- links inside the book go to the reader; a tap on a highlight selects it ---- */
    if (w.document && w.document.addEventListener) {
        w.document.addEventListener('click', function (e) {
            for (var el = e.target; el && el.nodeName; el = el.parentNode) {
                if (el.nodeName === 'A' && el.getAttribute && el.getAttribute('href')) {
                    var href = el.href || el.getAttribute('href');
                    if (/^file:/i.test(href) && href.indexOf('#') >= 0) {
                        e.preventDefault();
                        call('HrefClick', href);
                    }
                    return;
                }
            }
            var id = R.annotationAt(e.clientX, e.clientY);
            if (id !== null) call('selectHighlight', id);
        }, true);
    }
})(this);
