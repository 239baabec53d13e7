/*
 * Builds the test book in memory as an ordered map of paths to bytes. It zips the map into
 * dir/book.epub with mimetype as the first, uncompressed entry, then unpacks every entry into
 * dir/book and returns that folder. The epub3 flag adds nav.xhtml with a nav manifest item and
 * sets the package version to 3.0; the NCX is written in both variants. Chapter 2 carries the
 * 'light' anchor that both tables of contents link to, and only chapter 1 shows the image.
 */
package com.lanbevia.runaengine.epubviewer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A small EPUB 2 book made by the tests: three chapters, an NCX table of contents and a PNG image,
 * zipped as a shop download is, then unpacked into the folder the reader opens. As an EPUB 3 book, its
 * contents are a nav.xhtml with the same entries.
 */
public final class TestEpub {

    /**
     * Chapter i uses TITLES[i - 1] for its title, its h1 and its contents entries.
     */
    static final String[] TITLES = {"The Harbour", "The Lighthouse", "The Storm"};

    /** A 1x1 PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    static Map<String, byte[]> files(boolean epub3) {
        // Insertion order matters: make() writes the zip in this map's order, which keeps mimetype
        // first.
        Map<String, byte[]> f = new LinkedHashMap<>();
        f.put("mimetype", bytes("application/epub+zip"));
        f.put("META-INF/container.xml", bytes("<?xml version='1.0'?>"
                + "<container version='1.0' xmlns='urn:oasis:names:tc:opendocument:xmlns:container'>"
                + "<rootfiles><rootfile full-path='OEBPS/content.opf' media-type='application/oebps-package+xml'/></rootfiles>"
                + "</container>"));
        // All four lists are filled in one loop, so the manifest, spine, NCX and nav list keep the
        // same chapter order.
        StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder(), ol = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            manifest.append("<item id='ch").append(i).append("' href='Text/ch").append(i)
                    .append(".xhtml' media-type='application/xhtml+xml'/>");
            spine.append("<itemref idref='ch").append(i).append("'/>");
            // playOrder follows the chapter number, and only chapter 2's entry points at the
            // #light anchor.
            nav.append("<navPoint id='np").append(i).append("' playOrder='").append(i).append("'><navLabel><text>")
                    .append(TITLES[i - 1]).append("</text></navLabel><content src='Text/ch").append(i)
                    .append(".xhtml").append(i == 2 ? "#light" : "").append("'/></navPoint>");
            ol.append("<li><a href='Text/ch").append(i).append(".xhtml").append(i == 2 ? "#light" : "").append("'>")
                    .append(TITLES[i - 1]).append("</a></li>");
            // The chapter paths sit under OEBPS, so they match the manifest's Text/chN.xhtml
            // hrefs, which are relative to content.opf.
            f.put("OEBPS/Text/ch" + i + ".xhtml", bytes("<?xml version='1.0' encoding='utf-8'?>"
                    + "<html xmlns='http://www.w3.org/1999/xhtml'><head><title>" + TITLES[i - 1] + "</title></head><body>"
                    + "<h1>" + TITLES[i - 1] + "</h1>"
                    + "<p>Chapter " + i + " begins at the quay. The boats come in at dusk.</p>"
                    + (i == 2 ? "<p id='light'>The light turns all night.</p>" : "")
                    + (i == 1 ? "<p><img src='../Images/pic.png' alt='harbour'/></p>" : "")
                    + "</body></html>"));
        }
        // The NCX and image are manifest items but not spine entries, so the spine holds only the
        // three chapters.
        manifest.append("<item id='ncx' href='toc.ncx' media-type='application/x-dtbncx+xml'/>");
        manifest.append("<item id='pic' href='Images/pic.png' media-type='image/png'/>");
        if (epub3) {
            manifest.append("<item id='nav' href='nav.xhtml' properties='nav' media-type='application/xhtml+xml'/>");
            f.put("OEBPS/nav.xhtml", bytes("<?xml version='1.0' encoding='utf-8'?><html xmlns='http://www.w3.org/1999/xhtml'"
                    + " xmlns:epub='http://www.idpf.org/2007/ops'><head><title>Contents</title></head><body>"
                    + "<nav epub:type='toc' id='toc'><ol>" + ol + "</ol></nav></body></html>"));
        }
        // The spine's toc attribute names the NCX in both variants, so EPUB 3 readers can still
        // fall back to it.
        f.put("OEBPS/content.opf", bytes("<?xml version='1.0' encoding='utf-8'?>"
                + "<package xmlns='http://www.idpf.org/2007/opf' version='" + (epub3 ? "3.0" : "2.0") + "' unique-identifier='uid'>"
                + "<metadata xmlns:dc='http://purl.org/dc/elements/1.1/'><dc:title>Test Book</dc:title>"
                + "<dc:identifier id='uid'>test-book-1</dc:identifier><dc:language>en</dc:language></metadata>"
                + "<manifest>" + manifest + "</manifest><spine toc='ncx'>" + spine + "</spine></package>"));
        f.put("OEBPS/toc.ncx", bytes("<?xml version='1.0' encoding='utf-8'?>"
                + "<ncx xmlns='http://www.daisy.org/z3986/2005/ncx/' version='2005-1'><head/>"
                + "<docTitle><text>Test Book</text></docTitle><navMap>" + nav + "</navMap></ncx>"));
        f.put("OEBPS/Images/pic.png", PNG);
        return f;
    }

    /** Zips the book (mimetype first and stored, as the format asks), then unpacks it under dir. */
    public static File make(File dir) throws IOException {
        return make(dir, false);
    }

    /**
     * dir must already exist. Any earlier book.epub or unpacked files of the same names under it
     * are overwritten.
     */
    public static File make(File dir, boolean epub3) throws IOException {
        File epub = new File(dir, "book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
            for (Map.Entry<String, byte[]> e : files(epub3).entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                if (e.getKey().equals("mimetype")) {
                    CRC32 crc = new CRC32();
                    crc.update(e.getValue());
                    // A STORED entry must carry its size and CRC before putNextEntry, otherwise
                    // ZipOutputStream rejects it.
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(e.getValue().length);
                    entry.setCrc(crc.getValue());
                }
                zip.putNextEntry(entry);
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        File book = new File(dir, "book");
        try (ZipFile zip = new ZipFile(epub)) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                File out = new File(book, e.getName());
                // The zip holds no directory entries, so each file's parent folders are made here
                // before writing.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(e)) {
                    Files.write(out.toPath(), readAll(in));
                }
            }
        }
        return book;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1 at the end of the stream; each chunk is at most 4096 bytes.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
