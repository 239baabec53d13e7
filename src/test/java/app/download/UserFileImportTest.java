/*
 * Imports a user's own files, built in memory by the test, and checks how each one is stored and
 * opened. The zip, zipOf, epub, png and pdf helpers produce the file bytes. importFile writes
 * those bytes into the cache directory, runs UserFileImporter.addUserFile on the file's Uri and
 * returns the last purchase on the user-file shelf. viewerOf then opens the book through
 * PasswordCheckerActivity and returns the class name of the activity the checker started. Two
 * tests drive SettingActivity and UserFileAddActivity instead: they feed the picker's result back
 * as a file Uri and poll until the screen finishes or shows its result text. Realm and
 * StoragePaths are both initialised before each test.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.Shelf;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity;
import com.quavolio.ebook.fourth.ui.setting.SettingActivity;
import com.quavolio.ebook.fourth.ui.setting.ShopTestSupport;
import com.quavolio.ebook.fourth.ui.setting.UserFileAddActivity;
import com.quavolio.ebook.fourth.ui.viewer.audio.AudioActivity;
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubActivity;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.stream.Stream;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.audio.ui.AudioTocLoaderTest;
import app.constants.AppConstants;
import app.constants.BookSource;
import app.data.model.DataRepositories;
import app.device.manage.UserFileImporter;
import app.reader.viewer.ViewerActivity;
import app.util2.StoragePaths;

/**
 * The user's own files through UserFileImporter.addUserFile (what UserFileAddActivity does with the picker's
 * answer): each becomes a downloaded book on the user's shelf, and opening it from the library
 * (PasswordCheckerActivity.openViewer) starts the viewer of its kind.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFileImportTest
{
    private Application app;

    @Before
    public void openStore()
    {
        app = RuntimeEnvironment.getApplication();
        Realm.init(app);
        // StoragePaths is initialised here so the import can resolve the save and thumbnail
        // folders that the asserts read.
        StoragePaths.INSTANCE.initPath(app);
    }

    @After
    public void closeStore()
    {
        RealmRepo.INSTANCE.realm().close();
    }

    private Purchase importFile(String name, byte[] bytes) throws Exception
    {
        File file = new File(app.getCacheDir(), name);
        // The file is fully written and closed before the importer reads it.
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(bytes); }
        // blockingGet waits for the import to finish; any error it signals is thrown and fails the
        // test.
        new UserFileImporter(app).addUserFile(Uri.fromFile(file)).timeout(20, TimeUnit.SECONDS).blockingGet();
        Realm realm = RealmRepo.INSTANCE.realm();
        // Refreshing lets this thread's realm see the rows the import committed.
        realm.refresh();
        Shelf shelf = DataRepositories.shelf.getShelf(BookSource.USER_FILE.getType(), realm);
        // The newly imported book is taken to be the last entry on the shelf. An empty shelf would
        // make get(-1) throw.
        return shelf.getPurchases().get(shelf.getPurchases().size() - 1);
    }

    /** The activity that opening the book from the library ends in. */
    private String viewerOf(Purchase book)
    {
        PasswordCheckerActivity.openViewer(app, book.getPk());
        // The first activity started from the application is the password checker, not the viewer.
        Intent check = shadowOf(app).getNextStartedActivity();
        PasswordCheckerActivity checker = Robolectric.buildActivity(PasswordCheckerActivity.class, check).setup().get();
        // If the checker starts no activity, this line throws a NullPointerException.
        return shadowOf(checker).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void anImportedEpubIsABookOnTheUsersShelfAndOpensInTheEpubViewer() throws Exception
    {
        Purchase book = importFile("tides.epub", epub("Small Tides", "Ana Lind"));

        assertEquals(AppConstants.CONTENT_TYPE_EPUB, book.getContentsType());
        assertEquals("Small Tides", book.getTitle());
        assertEquals("Ana Lind", book.getAuthorName());
        assertTrue(book.isDownload());
        // The EPUB is kept unpacked: its save path is a folder that holds the archive's entries.
        assertTrue(new File(book.getSavePath(), "OEBPS/content.opf").isFile());
        assertEquals(EpubActivity.class.getName(), viewerOf(book));
    }

    @Test
    public void anImportedZipOfImagesIsAUserComicThatOpensInTheComicViewer() throws Exception
    {
        Purchase book = importFile("harbour.zip", zip("p1.png", png(), "p2.png", png()));

        assertEquals(AppConstants.CONTENT_TYPE_USER_ZIP, book.getContentsType());
        // Two pages in the zip leave exactly two entries in the book's save folder.
        assertEquals(2, new File(book.getSavePath()).list().length);
        // The thumbnail file is named after the SHA-256 of the thumbnail URL string. BigInteger(1,
        // hash) reads the digest as a non-negative number, and %064x prints it as 64 hex digits,
        // keeping leading zeros.
        byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest(book.getThumbnailUrl().getBytes(StandardCharsets.UTF_8));
        assertTrue(new File(StoragePaths.INSTANCE.getThumbnailPath(), String.format("%064x", new java.math.BigInteger(1, hash))).isFile());
        assertEquals(com.quavolio.ebook.fourth.ui.viewer.comic.ComicActivity.class.getName(), viewerOf(book));
    }

    @Test
    public void anImportedPdfIsCopiedIntoTheLibraryAndOpensInThePdfViewer() throws Exception
    {
        Purchase book = importFile("notes.pdf", pdf());

        assertEquals(AppConstants.CONTENT_TYPE_PDF, book.getContentsType());
        // A PDF stays a single file at its save path rather than becoming a folder.
        assertTrue(new File(book.getSavePath()).isFile());
        assertEquals(com.quavolio.ebook.fourth.ui.viewer.pdf.PDFActivity.class.getName(), viewerOf(book));
    }

    @Test
    public void anImportedAudioPackageIsAnAudioBookThatOpensInTheAudioPlayer() throws Exception
    {
        // AudioTocLoaderTest.audioBook builds a folder with two chapters. That folder is then
        // zipped and imported under an .apub name.
        File folder = AudioTocLoaderTest.audioBook(new File(app.getCacheDir(), "quiet"), "One (00:00:01)", "Two (00:00:02)");
        Purchase book = importFile("quiet.apub", zipOf(folder));

        assertEquals(AppConstants.CONTENT_TYPE_AUDIO, book.getContentsType());
        // The title is "Audio", not the file name "quiet".
        assertEquals("Audio", book.getTitle());
        assertTrue(new File(book.getSavePath(), "OEBPS/audio/ch2.wav").isFile());
        assertEquals(AudioActivity.class.getName(), viewerOf(book));
    }

    @Test
    public void aBookOfOnesOwnIsImportedFromTheSettingsScreenOntoTheUsersShelf() throws Exception
    {
        File file = new File(app.getCacheDir(), "notes.pdf");
        Files.write(file.toPath(), pdf());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clicking the setting entry starts UserFileAddActivity, and the next line builds that
        // activity from the recorded intent.
        settings.findViewById(R.id.tv_setting_user_file).performClick();
        UserFileAddActivity screen = Robolectric.buildActivity(UserFileAddActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The add screen asks for the picker as soon as it is set up, and the test answers that
        // request.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;

        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The screen finishing is the sign that the import succeeded.
        ShopTestSupport.waitUntil(screen::isFinishing);

        Realm realm = RealmRepo.INSTANCE.realm();
        realm.refresh();
        // The expected title "Notes" matches the /Title entry that pdf() writes into its info
        // dictionary.
        assertEquals("Notes", DataRepositories.shelf.getShelf(BookSource.USER_FILE.getType(), realm).getPurchases().get(0).getTitle());
    }

    @Test
    public void aZipHoldingMoreThanImagesIsRefusedOnTheAddScreen() throws Exception
    {
        File file = new File(app.getCacheDir(), "mixed.zip");
        // The text entry means the zip holds more than images.
        Files.write(file.toPath(), zip("p1.png", png(), "readme.txt", "words".getBytes(StandardCharsets.UTF_8)));
        UserFileAddActivity screen = Robolectric.buildActivity(UserFileAddActivity.class).setup().get();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;

        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TextView result = screen.findViewById(R.id.tv_user_file_result);
        // The test polls until the result text is no longer empty.
        ShopTestSupport.waitUntil(() -> result.length() > 0);

        // The expected failure text is the message formatted with an empty argument, followed by a
        // newline, and the screen stays open.
        assertEquals(app.getString(R.string.user_file_add_fail, "") + "\n", result.getText().toString());
        assertFalse(screen.isFinishing());
    }

    // --- tiny files, built here

    private static byte[] zip(Object... nameAndBytes) throws Exception
    {
        // Takes name and bytes in alternating pairs and writes the entries in argument order. An
        // odd count throws ArrayIndexOutOfBoundsException, and a wrong type throws
        // ClassCastException.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes))
        {
            for (int i = 0; i < nameAndBytes.length; i += 2)
            {
                zip.putNextEntry(new ZipEntry((String) nameAndBytes[i]));
                zip.write((byte[]) nameAndBytes[i + 1]);
                zip.closeEntry();
            }
        }
        // The bytes are read only after the try block has closed the ZipOutputStream, because
        // closing it writes the archive's central directory.
        return bytes.toByteArray();
    }

    private static byte[] zipOf(File folder) throws Exception
    {
        List<Object> entries = new ArrayList<>();
        // Try-with-resources closes the directory handles that Files.walk holds open.
        try (Stream<Path> files = Files.walk(folder.toPath()))
        {
            // Only regular files are added, since folders are implied by the entry paths. The cast
            // lets a for-each loop run over the stream's iterator.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
            {
                // Entry names are relative to the folder, so a file at folder/a/b.wav becomes the
                // entry a/b.wav.
                entries.add(folder.toPath().relativize(file).toString());
                entries.add(Files.readAllBytes(file));
            }
        }
        return zip(entries.toArray());
    }

    private static byte[] epub(String title, String author) throws Exception
    {
        // container.xml points EPUB readers at OEBPS/content.opf as the package document.
        String container = "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>";
        // An OPF 2.0 package with title, creator, language and identifier metadata, and one
        // chapter listed in both the manifest and the spine.
        String opf = "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title><dc:creator>" + author
                + "</dc:creator><dc:language>en</dc:language><dc:identifier id=\"id\">tides-1</dc:identifier></metadata>"
                + "<manifest><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                + "<spine><itemref idref=\"c1\"/></spine></package>";
        String page = "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Tide.</p></body></html>";
        // mimetype is written as the first entry, which is where EPUB's container format expects
        // it.
        return zip("mimetype", "application/epub+zip".getBytes(StandardCharsets.US_ASCII),
                "META-INF/container.xml", container.getBytes(StandardCharsets.UTF_8),
                "OEBPS/content.opf", opf.getBytes(StandardCharsets.UTF_8),
                "OEBPS/c1.xhtml", page.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] png()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 6 by 8 ARGB bitmap is compressed as PNG; PNG is lossless, so the quality value of 100
        // does not change the output.
        Bitmap.createBitmap(6, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A one-page PDF with its cross-reference table. */
    private static byte[] pdf()
    {
        // Each object's number is its position plus one. Catalog 1 points to the page tree 2,
        // which lists page 3, and 4 is the info dictionary that the trailer names.
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >>",
                "<< /Title (Notes) /Author (Jae Park) >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++)
        {
            // The offset is taken before the object is appended. Because every character is ASCII,
            // the builder's length equals the byte offset.
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        // The xref section covers objects 0 to 4, so its size is objects.length + 1. Entry 0 is
        // the free-list head, with generation 65535.
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        // Each entry is a 10-digit offset, generation 00000 and 'n' for in use. The trailing space
        // and newline make each entry the 20 bytes PDF requires.
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        // startxref gives the byte offset of the xref table, which was recorded above.
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R /Info 4 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
