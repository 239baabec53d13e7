/*
 * Builds an unpacked EPUB-shaped audio book in a temporary folder and checks what AudioTocLoader
 * reads from it. audioBook writes the container file, the OPF manifest and spine, the NCX and one
 * WAV per chapter. The test then parses that folder through a DrmContentSource and checks each
 * chapter's title, length in milliseconds, start time and resolved file path. The SAX factory is
 * installed before each test and removed after it, so the parsers see local names and other test
 * classes get the JVM's default parser back.
 */
package app.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.preference.PreferenceManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An audio book's chapter list: read from its EPUB-shaped package, with the "(HH:mm:ss)" in each title as its length. */
@RunWith(RobolectricTestRunner.class)
public class AudioTocLoaderTest {
    /**
     * Each test gets a fresh folder that is deleted afterwards, so books from different tests
     * never share files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void androidSax() {
        // Must run before any parse: SAXParserFactory looks the class up through this system
        // property, so a parse started earlier would get the JVM's parser.
        AndroidSaxParserFactory.install();
    }

    @After
    public void jvmSax() {
        // Clearing the property restores the default factory for every later test in the same JVM.
        AndroidSaxParserFactory.uninstall();
    }

    /** A package of two chapters, each an audio file named in the OPF and the NCX. */
    public static File audioBook(File root, String... chapters) throws IOException {
        write(new File(root, "mimetype"), "application/epub+zip".getBytes(StandardCharsets.US_ASCII));
        // container.xml points at OEBPS/content.opf; the OPF's spine names the NCX item as its
        // toc, and the NCX holds one navPoint per chapter.
        write(new File(root, "META-INF/container.xml"), ("<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>").getBytes(StandardCharsets.UTF_8));
        // The NCX item comes first, and chapter i (zero-based) adds id ch(i+1): the second chapter
        // is ch2 with href audio/ch2.wav.
        StringBuilder manifest = new StringBuilder("<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>");
        StringBuilder spine = new StringBuilder();
        StringBuilder nav = new StringBuilder();
        for (int i = 0; i < chapters.length; i++) {
            String id = "ch" + (i + 1);
            manifest.append("<item id=\"").append(id).append("\" href=\"audio/").append(id).append(".wav\" media-type=\"audio/wav\"/>");
            spine.append("<itemref idref=\"").append(id).append("\"/>");
            // Label text is the title exactly as given, including any "(HH:mm:ss)" the loader
            // reads as the chapter's length.
            nav.append("<navPoint id=\"n").append(i + 1).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>")
                    .append(chapters[i]).append("</text></navLabel><content src=\"audio/").append(id).append(".wav\"/></navPoint>");
            // Each WAV lasts 1 s times the chapter number, which differs from the title's time:
            // chapter one is 1000 ms of audio but is expected to be 2000 ms long, so the length
            // must come from the title.
            write(new File(root, "OEBPS/audio/" + id + ".wav"), Wav.tone(1000 * (i + 1)));
        }
        write(new File(root, "OEBPS/content.opf"), ("<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Audio</dc:title><dc:identifier id=\"id\">a1</dc:identifier></metadata>"
                + "<manifest>" + manifest + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>").getBytes(StandardCharsets.UTF_8));
        write(new File(root, "OEBPS/toc.ncx"), ("<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
                + "<head/><docTitle><text>Audio</text></docTitle><navMap>" + nav + "</navMap></ncx>").getBytes(StandardCharsets.UTF_8));
        return root;
    }

    private static void write(File file, byte[] data) throws IOException {
        // Creates audio/ and META-INF/ on demand; the result is ignored, and a missing folder
        // shows up as the stream's exception instead.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    @Test
    public void chaptersComeWithTheirLengthsAndStartTimes() throws IOException {
        // A device already registered (its id is made once, through the DRM client).
        PreferenceManager2.setString("device_uuid_New", "device-1");
        File book = audioBook(tmp.newFolder("book"), "Opening (00:00:02)", "Second part (00:01:03)", "Notes");
        AudioTocLoader loader = new AudioTocLoader(book.getAbsolutePath(), new DrmContentSource(book.getAbsolutePath(), 0));
        loader.parse();
        List<AudioTocItem> chapters = loader.getData();

        assertEquals(3, chapters.size());
        // The title keeps everything before the parenthesis, trailing space included, hence
        // "Opening ".
        assertEquals("Opening ", chapters.get(0).getTitle());
        assertEquals(2000, chapters.get(0).getDuration());
        assertEquals(0, chapters.get(0).getPlayStartTime());
        assertEquals("Second part ", chapters.get(1).getTitle());
        // "(00:01:03)" is 1 min 3 s, that is 60 000 + 3000 = 63 000 ms.
        assertEquals(63000, chapters.get(1).getDuration());
        // Each timed chapter starts where the one before it ends.
        assertEquals(2000, chapters.get(1).getPlayStartTime());
        // No time in the title: no length, and the start of the one before.
        assertEquals("Notes", chapters.get(2).getTitle());
        assertEquals(0, chapters.get(2).getDuration());
        assertEquals(2000, chapters.get(2).getPlayStartTime());
        // The href is resolved against the book's folder to a real path, not left as the NCX's
        // relative audio/ch2.wav.
        assertTrue(chapters.get(1).getHref().endsWith("OEBPS/audio/ch2.wav"));
        assertTrue(new File(chapters.get(1).getHref()).isFile());

        // A second parse gives the same list, not a doubled one.
        loader.parse();
        assertEquals(3, loader.getData().size());
    }
}
