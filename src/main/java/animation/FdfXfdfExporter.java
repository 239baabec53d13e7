/*
 * Moves a PDF's form fields and annotations into and out of FDF, XFDF and plain text, both as
 * direct calls and as dialog-driven flows. The FDF paths delegate to the PDF itself through files.
 * The XFDF paths build or reuse an XML document in the xfdf field, fill it through the annotation
 * and form services, and serialize it with a JAXP Transformer. UI flows derive an output path from
 * the document's own path, run the work behind a progress dialog, and then save, share or report
 * the error. The cached XFDF document is replaced on every import and dropped when the PDF reports
 * onOpen.
 */
package animation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import annotation.Annotation2;
import app.resources2.UiStrings;
import app.util3.CollectionUtil;
import app.util3.Closer;
import app.util3.DebugLog;
import app.util3.FileSyncUtil;
import app.util3.Holder;
import app.util3.ShareUtil;
import app.util3.ValueState;
import xml.dom.XmlUtil;
import app.dialog.FileBrowserDialog;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.util.IOUtil;
import udk.android.util.ThreadUtil;

/**
 * Imports and exports the form fields and annotations of a PDF as FDF, XFDF or plain text.
 *
 * @see PDF
 */
public class FdfXfdfExporter implements DocumentListener
{

    /** PDF. */
    public PDF pdf;

    /**
     * Cached XFDF document shared by exports and imports: exports create it lazily via newXFDF and
     * write into it, each import overwrites it with the parsed input, and onOpen sets it back to
     * null so the next export starts from a fresh skeleton carrying the new file's name and IDs.
     */
    public XmlUtil xfdf;

    /**
     * New instance.
     *
     * @param pdf
     *            PDF
     */
    public FdfXfdfExporter(final PDF pdf)
    {
        this.pdf = pdf;
        // Registering as listener is what lets onOpen clear the cached xfdf; without it a skeleton
        // built for one document would be reused for the next.
        pdf.addListener(this);
    }

    /**
     * Export FDF.
     *
     * @param isShowFormfield
     *            Form field
     * @param isShowAnnotation
     *            Annotation
     * @return Byte data
     * @throws IOException
     *             I/O error
     */
    public byte[] exportFDF(final Context context, final boolean isShowFormfield,
            final boolean isShowAnnotation) throws IOException
    {
        // Export goes through a fixed temp file, export.fdf, in the media temp directory: the PDF
        // writes it and the bytes are read back, so each call reuses and overwrites the same file.
        String path = LibConfiguration.getMediaTempDir(context) +
                File.separator + "export.fdf";

        FileSyncUtil.sync(path);

        // The flags choose what the PDF writes; the file content is then returned unchanged as the
        // byte array.
        exportToFDF(isShowFormfield, isShowAnnotation, path);
        return IOUtil.readBytesFromFile(path);
    }

    /**
     * Export page annotations FDF.
     *
     * @param indices
     *            Indices
     * @param path
     *            Save path
     * @return Successful result
     */
    public boolean exportPageAnnotationsToFDF(final int[] indices, final String path)
    {
        // Thin delegate; the boolean is the PDF's own success result, which the byte-returning
        // overload turns into an exception.
        return this.pdf.exportPageAnnotationsToFDF(indices, path);
    }

    /**
     * Export page annotations FDF.
     *
     * @param context
     *            Context
     * @param indices
     *            Indices
     * @return Byte data
     * @throws Exception
     *             Export failure
     */
    public byte[] exportPageAnnotationsToFDF(Context context, int[] indices) throws Exception
    {
        // Same fixed temp file as exportFDF, so the two methods overwrite each other's output.
        String path = LibConfiguration.getMediaTempDir(context) + File.separator + "export.fdf";

        FileSyncUtil.sync(path);

        boolean result = exportPageAnnotationsToFDF(indices, path);

        // A false result becomes a generic Exception with the message "failure"; only on success
        // is the file read back.
        if (!result) {
            throw new Exception("failure");
        } else {
            return IOUtil.readBytesFromFile(path);
        }
    }

    /**
     * Export FDF.
     *
     * @param isShowFormfield
     *            Form field
     * @param isShowAnnotation
     *            Annotation
     * @param path
     *            Save path
     */
    public void exportToFDF(final boolean isShowFormfield, final boolean isShowAnnotation,
            final String path)
    {
        // Returns nothing, so callers such as the flag-based uiExportSaveFDF have no success
        // signal to check.
        this.pdf.exportToFDF(isShowFormfield, isShowAnnotation, path);
    }

    /**
     * Export XFDF.
     *
     * @param writer
     *            Writer
     * @param annotations
     *            Annotations
     * @throws IOException
     *             I/O error
     * @throws TransformerException
     *             Transformer error
     */
    public void exportToXFDF(final Writer writer, final List<Annotation2> annotations)
            throws IOException, TransformerException
    {
        // Reuses the cached document when present, so after an import the annotations are written
        // into the imported XFDF rather than into a new skeleton.
        if (this.xfdf == null)
        {
            this.xfdf = newXFDF();
        }

        // The annotation service fills the document from the given list only; this overload adds
        // no form fields.
        this.pdf.getAnnotationService().exportToXFDF(this.xfdf, annotations);

        // A default identity Transformer copies the DOM to the writer as it stands; flush pushes
        // buffered text out, but closing the writer is left to the caller.
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.transform(new DOMSource(this.xfdf.getDocument()), new StreamResult(writer));
        writer.flush();
    }

    /**
     * Export XFDF.
     *
     * @param writer
     *            Writer
     * @param isShowFormfield
     *            Form field
     * @param isShowAnnotation
     *            Annotation
     * @throws IOException
     *             I/O error
     * @throws TransformerException
     *             Transformer error
     */
    public void exportToXFDF(final Writer writer, final boolean isShowFormfield,
            final boolean isShowAnnotation) throws IOException, TransformerException
    {
        // Delegates with null pages, names, types and extras; what null means is decided by the
        // services that the full overload calls.
        exportToXFDF(writer, isShowFormfield, isShowAnnotation, null, null, null, null);
    }

    /**
     * Export XFDF.
     *
     * @param writer
     *            Writer
     * @param isShowFormfield
     *            Form field
     * @param isShowAnnotation
     *            Annotation
     * @param pages
     *            Pages
     * @param names
     *            Names
     * @param types
     *            Types
     * @throws IOException
     *             I/O error
     * @throws TransformerException
     *             Transformer error
     */
    public void exportToXFDF(final Writer writer, final boolean isShowFormfield,
            final boolean isShowAnnotation, final int[] pages, final String[] names, final Class<?>[] types)
            throws IOException, TransformerException
    {
        // Same as the full overload with extras set to null.
        exportToXFDF(writer, isShowFormfield, isShowAnnotation, pages, names, types, null);
    }

    /**
     * Export XFDF.
     *
     * @param writer
     *            Writer
     * @param isShowFormfield
     *            Form field
     * @param isShowAnnotation
     *            Annotation
     * @param pages
     *            Pages
     * @param names
     *            Names
     * @param types
     *            Types
     * @param extras
     *            Further strings for the annotation export
     * @throws IOException
     *             I/O error
     * @throws TransformerException
     *             Transformer error
     */
    public void exportToXFDF(final Writer writer, final boolean isShowFormfield,
            final boolean isShowAnnotation, final int[] pages, final String[] names, final Class<?>[] types,
            final String[] extras) throws IOException, TransformerException
    {
        // Same lazy creation as the list overload; the annotation and form sections are then added
        // to this one shared document.
        if (this.xfdf == null)
        {
            this.xfdf = newXFDF();
        }

        // Annotations are added only when asked for; pages, names and extras go to the annotation
        // service as given.
        if (isShowAnnotation)
        {
            this.pdf.getAnnotationService().exportToXFDF(this.xfdf, pages, names, extras);
        }

        // Form fields need both the flag and at least one field in the document; types and pages
        // are passed on to the form service.
        if (isShowFormfield && this.pdf.getFormService().hasFormFields()) {
            this.pdf.getFormService().exportToXFDF(this.xfdf, types, pages);
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        // The whole cached document is serialized, including whatever earlier exports or imports
        // left in it.
        transformer.transform(new DOMSource(this.xfdf.getDocument()), new StreamResult(writer));
        writer.flush();
    }

    /**
     * Form field data Xfdf.
     *
     * @param name
     *            Field name
     * @return Xfdf
     * @throws UnsupportedEncodingException
     *             Encoding error
     * @throws TransformerException
     *             Transformer error
     */
    public String getFormFieldDataToXfdf(final String name)
            throws UnsupportedEncodingException, TransformerException
    {
        // Builds a fresh skeleton instead of using the cached xfdf, so this call neither reads nor
        // changes the shared document.
        XmlUtil xfdf = newXFDF();
        StringWriter writer = new StringWriter();

        this.pdf.getFormService().getFormFieldDataToXfdf(xfdf, name);

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.transform(new DOMSource(xfdf.getDocument()), new StreamResult(writer));
        writer.flush();

        // The result is the complete XFDF document as text, including the file and ID elements
        // written by newXFDF.
        return writer.toString();
    }

    /**
     * Import FDF.
     *
     * @param isShowFormfield
     *            Form field
     * @param isShowAnnotation
     *            Annotation
     * @param data
     *            Byte data
     * @throws IOException
     *             I/O error
     */
    public void importFDF(final Context context, final boolean isShowFormfield,
            final boolean isShowAnnotation, final byte[] data) throws IOException
    {
        // Incoming bytes are first written to a fixed import.fdf in the media temp directory,
        // since the path overload is what reaches the PDF.
        String path = LibConfiguration.getMediaTempDir(context) +
                File.separator + "import.fdf";

        IOUtil.writeBytesToFile(new File(path), data);

        FileSyncUtil.sync(path);

        importFDF(isShowFormfield, isShowAnnotation, path);
    }

    /**
     * Import FDF.
     *
     * @param isShowFormfield
     *            Form field
     * @param isShowAnnotation
     *            Annotation
     * @param path
     *            Save path
     */
    public void importFDF(final boolean isShowFormfield, final boolean isShowAnnotation,
            final String path)
    {
        // The PDF reads the parts selected by the two flags from the file at path.
        this.pdf.importFromFDF(isShowFormfield, isShowAnnotation, path);

        // Only one refresh runs: with form fields requested the AcroForm is reloaded, otherwise
        // the annotation cache is cleared; with both flags true only the reload happens.
        if (isShowFormfield) {
            this.pdf.getFormService().reloadAcroForm(true);
        } else {
            this.pdf.getAnnotationService().clearCachedAnnotations(true);
        }
    }

    /**
     * Import XFDF.
     *
     * @param input
     *            Input stream
     */
    public void importFromXFDF(final InputStream input)
    {
        // Xfdf import for annotation & formField objects
        this.xfdf = new XmlUtil(input);

        // Annotations and then form fields are read from the same parsed document, which stays
        // cached as xfdf for later exports.
        this.pdf.getAnnotationService().importFromXFDF(this.xfdf);
        this.pdf.getFormService().importFromXFDF(this.xfdf);
    }

    /**
     * Import XFDF.
     *
     * @param xfdfText
     *            Xfdf text
     * @param charsetName
     *            Charset name
     * @throws UnsupportedEncodingException
     *             Encoding error
     */
    public void importFromXFDF(final String xfdfText, final String charsetName)
            throws UnsupportedEncodingException
    {
        // Xfdf import for annotation & formField objects
        this.xfdf = new XmlUtil(xfdfText, charsetName);

        // Same two-step import as the stream overload; the parsed text replaces the cached
        // document.
        this.pdf.getAnnotationService().importFromXFDF(this.xfdf);
        this.pdf.getFormService().importFromXFDF(this.xfdf);
    }

    /**
     * Import from XFDF.
     *
     * @param xfdf
     *            Xfdf
     */
    public void importFromXFDF(final XmlUtil xfdf)
    {
        // Xfdf import for annotation & formField objects
        this.xfdf = xfdf;

        // The caller's document object itself is cached, so later exports write into the very
        // object that was passed in.
        this.pdf.getAnnotationService().importFromXFDF(xfdf);
        this.pdf.getFormService().importFromXFDF(xfdf);
    }

    /**
     * Import from XFDF.
     *
     * @param data
     *            Byte data
     */
    public void importFromXFDF(final byte[] data)
    {
        // Xfdf import for annotation & formField objects
        this.xfdf = new XmlUtil(data);

        // Byte input follows the same order: parse, cache, then annotations before form fields.
        this.pdf.getAnnotationService().importFromXFDF(this.xfdf);
        this.pdf.getFormService().importFromXFDF(this.xfdf);
    }

    /**
     * New XFDF.
     *
     * @return Xfdf
     * @throws UnsupportedEncodingException
     *             Encoding error
     */
    public XmlUtil newXFDF() throws UnsupportedEncodingException
    {
        // The href holds only the file name, not its directory; for example /sdcard/docs/a.pdf
        // gives a.pdf, and a PDF without a file path gives an empty name.
        String fileName = CollectionUtil.isAssigned(this.pdf.getFilePath()) ?
                new File(this.pdf.getFilePath()).getName() : "";

        StringBuffer buffer = new StringBuffer();

        // Skeleton layout: empty annots and fields containers for the services to fill, then the f
        // and ids elements; the default namespace is the XFDF one and xml:space is preserve.
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buffer.append("<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\">");

        buffer.append("<annots/>");
        buffer.append("<fields/>");

        // The name is escaped because it lands inside a double-quoted attribute; for example R&D
        // "v2".pdf becomes R&amp;D &quot;v2&quot;.pdf.
        buffer.append("<f href=\"" + escapeXml(fileName) + "\"/>");
        // Both ids attributes are the trailer IDs looked up from the PDF, inserted as returned.
        buffer.append("<ids original=\"" +
                pdf.lookupOriginalDocumentIDInTrailer() +
                "\" modified=\"" +
                pdf.lookupModifiedDocumentIDInTrailer() +
                "\"/>");

        buffer.append("</xfdf>");

        // The text declares UTF-8 and is parsed with the same charset name, so declaration and
        // decoding agree.
        return new XmlUtil(buffer.toString(), "UTF-8");
    }

    /**
     * Replaces & first; doing it later would turn the &lt; produced for < into &amp;lt;. Example:
     * a<b&c becomes a&lt;b&amp;c. A null text throws NullPointerException, which newXFDF avoids by
     * passing an empty string.
     */
    static String escapeXml(final String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Shows the throwable's toString, class name plus message, in a one-button dialog whose button
     * only dismisses it.
     */
    private static void showError(final Context context, final Throwable error)
    {
        new AlertDialog.Builder(context).setMessage(String.valueOf(error))
                .setPositiveButton(UiStrings.CONFIRM, null).show();
    }

    /**
     * Builds the follow-up step for the XFDF save flows: the holder written by the background step
     * is read here, so an error brings up the dialog and skips the runnable, while with no error a
     * null runnable means nothing more happens.
     */
    private static Runnable afterExport(final Context context, final Holder<Throwable> error,
            final Runnable runnable)
    {
        return new Runnable() {
            @Override
            public void run()
            {
                if (error.value != null)
                {
                    showError(context, error.value);
                }
                else if (runnable != null)
                {
                    runnable.run();
                }
            }
        };
    }

    /**
     * Most lifecycle callbacks need no action; only onOpen changes state.
     */
    @Override
    public void onClose(final PageState pageState)
    {
        // Ignore
    }

    @Override
    public void onMemoryLack(final PageState pageState)
    {
        // Ignore
    }

    @Override
    public void onOpen(final PageState pageState)
    {
        // Drops the cached document when a PDF opens, so the next export builds a skeleton with
        // the new file name and trailer IDs.
        this.xfdf = null;
    }

    @Override
    public void onPDFReady(final PageState pageState)
    {
        // Ignore
    }

    @Override
    public void onStatusChanging(final PageState pageState)
    {
        // Ignore
    }

    @Override
    public void onStatusChanged(final PageState pageState)
    {
        // Ignore
    }

    /**
     * UI export annotations.
     *
     * @param context
     *            Context
     * @param annotations
     *            Annotations
     */
    public void uiExportAnnotations(final Context context, final List<Annotation2> annotations)
    {
        // Six fixed choices: format crossed with save or send.
        final String[] labels = {
                ("XFDF - " + UiStrings.SAVE_AS_FILE),
                ("XFDF - " + UiStrings.SEND_TO),
                ("FDF - " + UiStrings.SAVE_AS_FILE),
                ("FDF - " + UiStrings.SEND_TO),
                ("PlainText - " + UiStrings.SAVE_AS_FILE),
                ("PlainText - " + UiStrings.SEND_TO),
        };

        new AlertDialog.Builder(context).setTitle(UiStrings.EXPORT)
                .setItems(labels, new OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which)
                    {
                        // Matches the label text against each entry in order and the first equal
                        // one wins, which is the same as dispatching on the index while the labels
                        // differ.
                        if (labels[which].equals(labels[0]))
                        {
                            // Save entries open a file browser first; send entries write to the
                            // temp directory and then share, except plain text, which is shared as
                            // text rather than as a file.
                            uiExportSaveXFDF(context, annotations);
                        }
                        else if (labels[which].equals(labels[1]))
                        {
                            uiExportSendXFDF(context, annotations);
                        }
                        else if (labels[which].equals(labels[2]))
                        {
                            uiExportSaveFDF(context, annotations);
                        }
                        else if (labels[which].equals(labels[3]))
                        {
                            uiExportSendFDF(context, annotations);
                        }
                        else if (labels[which].equals(labels[4]))
                        {
                            uiExportSavePlainText(context, annotations);
                        }
                        else if (labels[which].equals(labels[5]))
                        {
                            uiExportSendPlainText(context, annotations);
                        }
                    }
                }).show();
    }

    /**
     * UI export annotations.
     *
     * @param context
     *            Context
     * @param isAsync
     *            Whether the annotations are first collected in the background
     * @param annotations
     *            Annotations
     * @param selected
     *            Selected annotations
     * @param types
     *            Types
     * @param query
     *            Query
     */
    public void uiExportAnnotations(final Context context, final boolean isAsync,
            final List<Annotation2> annotations, final List<Annotation2> selected, final List<Class<? extends Annotation2>> types, final String query)
    {
        // The synchronous path shows the menu for the given list; selected, types and query are
        // ignored then.
        if (!isAsync)
        {
            uiExportAnnotations(context, annotations);
        }
        else
        {
            // Filled by the background step and read by the follow-up step, which shows the same
            // menu for the collected list.
            final List<Annotation2> results = new ArrayList<>();

            ThreadUtil.uiBackgroundExecuteWithProgressDialog(
                context,
                UiStrings.PROCESSING,
                new Runnable() {
                    @Override
                    public void run()
                    {
                        long startTime = System.currentTimeMillis();

                        // The service picks annotations from selected, types and query; the
                        // annotations argument is not used in this branch.
                        results.addAll(pdf.getAnnotationService().instantGetAnnotations(selected, types, query));

                        // Keep the progress dialog visible for at least 100 ms
                        long processTime = System.currentTimeMillis() - startTime;
                        if (processTime < 100L)
                        {
                            try
                            {
                                // Example: a 30 ms query sleeps 70 ms more; an interrupted sleep
                                // is only logged.
                                Thread.sleep(100L - processTime);
                            }
                            catch (Exception e)
                            {
                                DebugLog.e(e);
                            }
                        }
                    }
                },
                new Runnable() {

                    @Override
                    public void run()
                    {
                        uiExportAnnotations(context, results);
                    }
                }
            );
        }
    }

    /**
     * UI export FDF.
     *
     * @param context
     *            Context
     * @param isShowFormfield
     *            Form field
     * @param isShowAnnotation
     *            Annotation
     */
    public void uiExportFDF(final Context context, final boolean isShowFormfield,
            final boolean isShowAnnotation)
    {
        // Same label-text dispatch as uiExportAnnotations with two entries: save to a chosen file,
        // or send.
        final String[] labels = {UiStrings.SAVE_AS_FILE, UiStrings.SEND_TO};

        new AlertDialog.Builder(context).setTitle(UiStrings.EXPORT)
                .setItems(labels, new OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which)
                    {
                        if (labels[which].equals(labels[0]))
                        {
                            uiExportSaveFDF(context, isShowFormfield, isShowAnnotation);
                        }
                        else if (labels[which].equals(labels[1]))
                        {
                            uiExportSendFDF(context, isShowFormfield, isShowAnnotation);
                        }
                    }
                }).show();
    }

    /**
     * UI export save FDF.
     *
     * @param context
     *            Context
     * @param annotations
     *            Annotations
     */
    public void uiExportSaveFDF(final Context context, final List<Annotation2> annotations) {
        // Default name: a .pdf suffix in any case is swapped, so /docs/Report.PDF becomes
        // /docs/Report.fdf; other paths get .fdf appended, so /docs/report becomes
        // /docs/report.fdf; without a path the book directory and the open-time UID name the file.
        String path = this.pdf.getFilePath();
        if (CollectionUtil.isAssigned(path))
        {
            if (path.toLowerCase().endsWith(".pdf"))
            {
                path = path.replaceAll("(?i)\\.pdf$", ".fdf");
            }
            else
            {
                path = path + ".fdf";
            }
        }
        else
        {
            path = LibConfiguration.getBookDir(context)
                + File.separator
                + this.pdf.getUnsafeUidForOpenTime()
                + ".fdf";
        }

        final FileBrowserDialog dialog = new FileBrowserDialog(context,
                new File(path),
                null,
                new String[]{"fdf"},
                false,
                true,
                true);

        dialog.setTitle(UiStrings.EXPORT);
        dialog.setButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which)
            {
                // The path is read when confirm is pressed, so the user's choice wins over the
                // default; no follow-up runnable is given.
                uiExportSaveFDF(context, annotations, dialog.getPath(), null);
            }
        });

        dialog.show();
    }

    /**
     * UI export save FDF.
     *
     * @param context
     *            Context
     * @param annotations
     *            Annotations
     * @param path
     *            Save path
     * @param runnable
     *            Runnable
     */
    public void uiExportSaveFDF(final Context context, final List<Annotation2> annotations,
        final String path, final Runnable runnable)
    {
        // Starts false so that only a true return from the PDF enables the follow-up.
        final ValueState result = new ValueState();

        result.booleanState = false;

        ThreadUtil.uiBackgroundExecuteWithProgressDialog(
            context,
            UiStrings.PROCESSING,
            new Runnable() {
                @Override
                public void run()
                {
                    result.booleanState = pdf.exportToFDF(annotations, path);
                }
            },
            new Runnable() {
                @Override
                public void run()
                {
                    // The runnable runs only after a successful write, which keeps uiExportSendFDF
                    // from sharing a file that was not produced; a failure shows no message.
                    if (result.booleanState && runnable != null)
                    {
                        runnable.run();
                    }
                }
            }
        );
    }

    /**
     * UI export save FDF.
     *
     * @param context
     *            Context
     * @param isShowFormfield
     *            Form field
     * @param isShowAnnotation
     *            Annotation
     */
    public void uiExportSaveFDF(final Context context, final boolean isShowFormfield,
            final boolean isShowAnnotation)
    {
        // Same default-path rule as the list overload; here the flags choose form fields and
        // annotations instead of a list.
        String path = this.pdf.getFilePath();
        if (CollectionUtil.isAssigned(path))
        {
            if (path.toLowerCase().endsWith(".pdf"))
            {
                path = path.replaceAll("(?i)\\.pdf$", ".fdf");
            }
            else
            {
                path = path + ".fdf";
            }
        }
        else
        {
            path = LibConfiguration.getBookDir(context)
                + File.separator
                + this.pdf.getUnsafeUidForOpenTime()
                + ".fdf";
        }

        final FileBrowserDialog dialog = new FileBrowserDialog(context,
                new File(path),
                null,
                new String[]{"fdf"},
                false,
                true,
                true);

        dialog.setTitle(UiStrings.EXPORT);
        dialog.setButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which)
            {
                // Confirm starts the export to the chosen path with no follow-up.
                uiExportSaveFDF(context, isShowFormfield, isShowAnnotation, dialog.getPath(), null);
            }
        });

        dialog.show();
    }

    /**
     * UI export save FDF.
     *
     * @param context
     *            Context
     * @param isShowFormfield
     *            Form field
     * @param isShowAnnotation
     *            Annotation
     * @param path
     *            Save path
     * @param runnable
     *            Runnable
     */
    public void uiExportSaveFDF(final Context context, final boolean isShowFormfield,
            final boolean isShowAnnotation, final String path, final Runnable runnable)
    {
        // The runnable is handed straight on as the follow-up step, with no success check because
        // exportToFDF returns nothing.
        ThreadUtil.uiBackgroundExecuteWithProgressDialog(
            context,
            UiStrings.PROCESSING,
            new Runnable() {

                @Override
                public void run()
                {
                    exportToFDF(isShowFormfield, isShowAnnotation, path);
                }
            },
            runnable
        );
    }

    /**
     * UI export save text.
     *
     * @param context
     *            Context
     * @param annotations
     *            Annotations
     */
    public void uiExportSavePlainText(final Context context, final List<Annotation2> annotations) {
        // Default text path follows the same rule with .txt, so /docs/a.pdf becomes /docs/a.txt.
        String path = this.pdf.getFilePath();
        if (CollectionUtil.isAssigned(path))
        {
            if (path.toLowerCase().endsWith(".pdf"))
            {
                path = path.replaceAll("(?i)\\.pdf$", ".txt");
            }
            else
            {
                path = path + ".txt";
            }
        }
        else
        {
            path = LibConfiguration.getBookDir(context)
                + File.separator
                + this.pdf.getUnsafeUidForOpenTime()
                + ".txt";
        }

        final FileBrowserDialog dialog = new FileBrowserDialog(context,
                new File(path),
                null,
                new String[]{"txt"},
                false,
                true,
                true);

        dialog.setTitle(UiStrings.EXPORT);
        dialog.setButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which)
            {
                uiExportSavePlainText(context, annotations, dialog.getPath(), null);
            }
        });

        dialog.show();
    }

    /**
     * UI export save text.
     *
     * @param context
     *            Context
     * @param annotations
     *            Annotations
     * @param path
     *            Save path
     * @param runnable
     *            Runnable
     */
    public void uiExportSavePlainText(final Context context, final List<Annotation2> annotations,
            final String path, final Runnable runnable)
    {
        ThreadUtil.uiBackgroundExecuteWithProgressDialog(
            context,
            UiStrings.PROCESSING,
            new Runnable() {

                @Override
                public void run()
                {
                    try
                    {
                        // Writes the annotation text to path, passing null as the last argument of
                        // writeStringToFile; errors are only logged, and the runnable is handed on
                        // without a success check.
                        IOUtil.writeStringToFile(path, pdf.getAnnotationService().exportToPlainText(annotations), null);
                    }
                    catch (Throwable e)
                    {
                        DebugLog.e(e);
                    }
                    finally
                    {
                        Closer.close((Object) null);
                    }
                }
            },
            runnable
        );
    }

    /**
     * Export XFDF.
     *
     * @param context
     *            Context
     * @param annotations
     *            Annotations
     */
    public void uiExportSaveXFDF(final Context context, final List<Annotation2> annotations) {
        // Same default-path rule with .xfdf, so /docs/a.pdf becomes /docs/a.xfdf.
        String path = this.pdf.getFilePath();
        if (CollectionUtil.isAssigned(path))
        {
            if (path.toLowerCase().endsWith(".pdf"))
            {
                path = path.replaceAll("(?i)\\.pdf$", ".xfdf");
            }
            else
            {
                path = path + ".xfdf";
            }
        }
        else
        {
            path = LibConfiguration.getBookDir(context)
                + File.separator
                + this.pdf.getUnsafeUidForOpenTime()
                + ".xfdf";
        }

        final FileBrowserDialog dialog = new FileBrowserDialog(context,
                new File(path),
                null,
                new String[]{"xfdf"},
                false,
                true,
                true);

        dialog.setTitle(UiStrings.EXPORT);
        dialog.setButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which)
            {
                uiExportSaveXFDF(context, annotations, dialog.getPath(), null);
            }
        });

        dialog.show();
    }

    /**
     * Export XFDF.
     *
     * @param context
     *            Context
     * @param annotations
     *            Annotations
     * @param path
     *            Save path
     * @param runnable
     *            Runnable
     */
    public void uiExportSaveXFDF(final Context context, final List<Annotation2> annotations,
            final String path, final Runnable runnable)
    {
        // Written on the background side and read by afterExport once the work has ended.
        final Holder<Throwable> error = new Holder<Throwable>();

        ThreadUtil.uiBackgroundExecuteWithProgressDialog(
            context,
            UiStrings.PROCESSING,
            new Runnable() {

                @Override
                public void run()
                {
                    FileWriter closer = null;
                    try
                    {
                        // The writer is created inside the try so a bad path lands in the same
                        // handler, and the finally closes it even when the export fails midway;
                        // Closer.close receives null if the constructor threw.
                        closer = new FileWriter(path);
                        // Uses the list overload: only the given annotations, written into the
                        // cached document.
                        exportToXFDF(closer, annotations);
                    }
                    catch (Throwable e)
                    {
                        // Errors, including failing to open path, are logged and shown, and the
                        // runnable is skipped.
                        DebugLog.e(e);
                        error.value = e;
                    }
                    finally
                    {
                        Closer.close(closer);
                    }
                }
            },
            afterExport(context, error, runnable)
        );
    }

    /**
     * Export XFDF.
     *
     * @param context
     *            Context
     * @param isShowFormfield
     *            Form field
     * @param isShowAnnotation
     *            Annotation
     */
    public void uiExportSaveXFDF(final Context context, final boolean isShowFormfield,
            final boolean isShowAnnotation)
    {
        String path = this.pdf.getFilePath();
        if (CollectionUtil.isAssigned(path))
        {
            if (path.toLowerCase().endsWith(".pdf"))
            {
                path = path.replaceAll("(?i)\\.pdf$", ".xfdf");
            }
            else
            {
                path = path + ".xfdf";
            }
        }
        else
        {
            path = LibConfiguration.getBookDir(context)
                + File.separator
                + this.pdf.getUnsafeUidForOpenTime()
                + ".xfdf";
        }

        final FileBrowserDialog dialog = new FileBrowserDialog(context,
                new File(path),
                null,
                new String[]{"xfdf"},
                false,
                true,
                true);

        dialog.setTitle(UiStrings.EXPORT);
        dialog.setButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which)
            {
                uiExportSaveXFDF(context, isShowFormfield, isShowAnnotation, dialog.getPath(), null);
            }
        });

        dialog.show();
    }

    /**
     * Export XFDF.
     *
     * @param context
     *            Context
     * @param isShowFormfield
     *            Form field
     * @param isShowAnnotation
     *            Annotation
     * @param path
     *            Save path
     * @param runnable
     *            Runnable
     */
    public void uiExportSaveXFDF(final Context context, final boolean isShowFormfield,
            final boolean isShowAnnotation, final String path, final Runnable runnable)
    {
        // Same error handling as the list overload: the holder decides in afterExport whether the
        // runnable runs.
        final Holder<Throwable> error = new Holder<Throwable>();

        ThreadUtil.uiBackgroundExecuteWithProgressDialog(
            context,
            UiStrings.PROCESSING,
            new Runnable() {

                @Override
                public void run()
                {
                    FileWriter closer = null;
                    try
                    {
                        closer = new FileWriter(path);
                        // Uses the flag overload, which can add form fields as well as
                        // annotations.
                        exportToXFDF(closer, isShowFormfield, isShowAnnotation);
                    }
                    catch (Throwable e)
                    {
                        // Errors are logged and shown, and the runnable is skipped.
                        DebugLog.e(e);
                        error.value = e;
                    }
                    finally
                    {
                        Closer.close(closer);
                    }
                }
            },
            afterExport(context, error, runnable)
        );
    }

    /**
     * Send FDF.
     *
     * @param context
     *            Context
     * @param annotations
     *            Annotations
     */
    public void uiExportSendFDF(final Context context, final List<Annotation2> annotations) {
        // Send derives only a file name from the default-path rule and places it in the media temp
        // directory, so /docs/report.pdf gives report.fdf there; without a path the open-time UID
        // plus .fdf is used.
        String path = this.pdf.getFilePath();

        String fileName;
        if (CollectionUtil.isAssigned(path)) {
            if (path.toLowerCase().endsWith(".pdf")) {
                path = path.replaceAll("(?i)\\.pdf$", ".fdf");
            } else {
                path = path + ".fdf";
            }

            fileName = new File(path).getName();
        } else {
            fileName = this.pdf.getUnsafeUidForOpenTime() + ".fdf";
        }

        final String tempPath = LibConfiguration.getMediaTempDir(context)
            + File.separator
            + fileName;

        // Sharing is chained behind the save, so sendBinaryFile runs only if pdf.exportToFDF
        // returned true.
        uiExportSaveFDF(context, annotations, tempPath, new Runnable() {
            @Override
            public void run()
            {
                ShareUtil.sendBinaryFile(context, new File(tempPath));
            }
        });
    }

    /**
     * Send FDF.
     *
     * @param context
     *            Context
     * @param isShowFormfield
     *            Form field
     * @param isShowAnnotation
     *            Annotation
     */
    public void uiExportSendFDF(final Context context, final boolean isShowFormfield,
            final boolean isShowAnnotation)
    {
        // Same temp naming as the list overload; the file is written to the temp directory and
        // shared after the save step.
        String path = this.pdf.getFilePath();

        String fileName;
        if (CollectionUtil.isAssigned(path))
        {
            if (path.toLowerCase().endsWith(".pdf"))
            {
                path = path.replaceAll("(?i)\\.pdf$", ".fdf");
            }
            else
            {
                path = path + ".fdf";
            }

            fileName = new File(path).getName();
        }
        else
        {
            fileName = this.pdf.getUnsafeUidForOpenTime() + ".fdf";
        }

        final String tempPath = LibConfiguration.getMediaTempDir(context)
            + File.separator
            + fileName;

        // This save overload passes the runnable on without a success flag, so sharing follows the
        // export step whatever it produced.
        uiExportSaveFDF(context, isShowFormfield, isShowAnnotation, tempPath, new Runnable() {
            @Override
            public void run()
            {
                ShareUtil.sendBinaryFile(context, new File(tempPath));
            }
        });
    }

    /**
     * Send text.
     *
     * @param context
     *            Context
     * @param annotations
     *            Annotations
     */
    public void uiExportSendPlainText(final Context context, final List<Annotation2> annotations) {
        // Text is produced in the background and handed to the share step through the holder, so
        // no file is written.
        final Holder<String> textHolder = new Holder<String>();

        ThreadUtil.uiBackgroundExecuteWithProgressDialog(
            context,
            UiStrings.PROCESSING,
            new Runnable() {

                @Override
                public void run()
                {
                    textHolder.value = pdf.getAnnotationService().exportToPlainText(annotations);
                }
            },
            new Runnable() {
                @Override
                public void run()
                {
                    ShareUtil.sendPlainText(context, textHolder.value);
                }
            }
        );
    }

    /**
     * Export XFDF.
     *
     * @param context
     *            Context
     * @param annotations
     *            Annotations
     */
    public void uiExportSendXFDF(final Context context, final List<Annotation2> annotations) {
        // Same temp naming as uiExportSendFDF, with .xfdf.
        String path = this.pdf.getFilePath();

        String fileName;
        if (CollectionUtil.isAssigned(path)) {
            if (path.toLowerCase().endsWith(".pdf")) {
                path = path.replaceAll("(?i)\\.pdf$", ".xfdf");
            } else {
                path = path + ".xfdf";
            }

            fileName = new File(path).getName();
        } else {
            fileName = this.pdf.getUnsafeUidForOpenTime() + ".xfdf";
        }

        final String tempPath = LibConfiguration.getMediaTempDir(context)
            + File.separator
            + fileName;

        // The XFDF save overload runs the runnable only after a successful write, so a failed
        // export is not shared.
        uiExportSaveXFDF(context, annotations, tempPath, new Runnable() {
            @Override
            public void run()
            {
                ShareUtil.sendBinaryFile(context, new File(tempPath));
            }
        });
    }

    /**
     * Export XFDF.
     *
     * @param context
     *            Context
     * @param isShowFormfield
     *            Form field
     * @param isShowAnnotation
     *            Annotation
     */
    public void uiExportSendXFDF(final Context context, final boolean isShowFormfield,
            final boolean isShowAnnotation)
    {
        // Same temp naming as the list overload, with .xfdf.
        String path = this.pdf.getFilePath();

        String fileName;
        if (CollectionUtil.isAssigned(path))
        {
            if (path.toLowerCase().endsWith(".pdf"))
            {
                path = path.replaceAll("(?i)\\.pdf$", ".xfdf");
            }
            else
            {
                path = path + ".xfdf";
            }

            fileName = new File(path).getName();
        }
        else
        {
            fileName = this.pdf.getUnsafeUidForOpenTime() + ".xfdf";
        }

        final String tempPath = LibConfiguration.getMediaTempDir(context)
            + File.separator
            + fileName;

        // Sharing runs through afterExport, so a failed write shows the error instead of sending.
        uiExportSaveXFDF(context, isShowFormfield, isShowAnnotation, tempPath, new Runnable() {
            @Override
            public void run()
            {
                ShareUtil.sendBinaryFile(context, new File(tempPath));
            }
        });
    }

    /**
     * UI export standard user data.
     *
     * @param context
     *            Context
     */
    public void uiExportStandardUserData(final Context context)
    {
        // Entries depend on the configuration flags; with neither enabled the method returns
        // without showing a dialog.
        final List<String> list = new ArrayList<String>();

        if (LibConfiguration.USE_FORM) {
            list.add(UiStrings.FORMFIELD);
        }
        if (LibConfiguration.USE_ANNOTATION) {
            list.add(UiStrings.ANNOTATION);
        }

        if (CollectionUtil.isEmpty(list))
        {
            return;
        }

        // Every entry starts checked; the listener below writes each toggle into this same array,
        // which ExportChoiceListener reads on confirm, so the final check states reach the export.
        final boolean[] isSelectedArray = new boolean[list.size()];
        for (int i = 0; i < isSelectedArray.length; i++)
        {
            isSelectedArray[i] = true;
        }

        // List and array are shared with ExportChoiceListener, so index i means the same entry in
        // the dialog and in the listener.
        new AlertDialog.Builder(context).setTitle(UiStrings.EXPORT)
                .setMultiChoiceItems(list.toArray(new String[0]), isSelectedArray, new OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which, final boolean isChecked)
                    {
                        isSelectedArray[which] = isChecked;
                    }
                })
                .setPositiveButton(UiStrings.CONFIRM, new ExportChoiceListener(this, isSelectedArray, list, context)).show();
    }

    /**
     * UI export Xfdf.
     *
     * @param context
     *            Context
     * @param isShowFormfield
     *            Form field
     * @param isShowAnnotation
     *            Annotation
     */
    public void uiExportXFDF(final Context context, final boolean isShowFormfield,
            final boolean isShowAnnotation)
    {
        // Two-way menu as in uiExportFDF, leading to the XFDF save or send flows.
        final String[] labels = {UiStrings.SAVE_AS_FILE, UiStrings.SEND_TO};

        new AlertDialog.Builder(context).setTitle(UiStrings.EXPORT)
                .setItems(labels, new OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which)
                    {
                        if (labels[which].equals(labels[0]))
                        {
                            uiExportSaveXFDF(context, isShowFormfield, isShowAnnotation);
                        }
                        else if (labels[which].equals(labels[1]))
                        {
                            uiExportSendXFDF(context, isShowFormfield, isShowAnnotation);
                        }
                    }
                }).show();
    }

    /**
     * UI import FDF.
     *
     * @param context
     *            Context
     * @param path
     *            Save path
     */
    public void uiImportFDF(final Context context, final  String path)
    {
        // Imports both form fields and annotations from path on the calling thread, so importFDF
        // reloads the AcroForm and skips the annotation cache clear.
        importFDF(true, true, path);
    }

    /**
     * UI import standard user data.
     *
     * @param context
     *            Context
     */
    public void uiImportStandardUserData(final Context context)
    {
        // The browser opens in the folder of the current file, or in the book directory when the
        // PDF has no path.
        String path = this.pdf.getFilePath();
        File dir = CollectionUtil.isAssigned(path) ? new File(path).getParentFile() :
                LibConfiguration.getBookDir(context);

        final FileBrowserDialog dialog = new FileBrowserDialog(context,
                new File(dir.getAbsolutePath()),
                null,
                new String[]{"xfdf", "fdf"},
                false,
                false,
                true);

        dialog.setTitle(UiStrings.IMPORT);
        dialog.setButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which)
            {
                File file = new File(dialog.getPath());
                // A missing file or a directory is ignored silently.
                if (!file.exists() || file.isDirectory()) {
                    return;
                }

                // The extension picks the importer case-insensitively and any other extension does
                // nothing; FDF is imported at once on this thread, while XFDF goes through the
                // background helper.
                if (dialog.getPath().toLowerCase().endsWith(".fdf")) {
                    uiImportFDF(context, dialog.getPath());
                } else if (dialog.getPath().toLowerCase().endsWith(".xfdf")) {
                    uiImportXFDF(context, dialog.getPath(), null);
                }
            }
        });

        dialog.show();
    }

    /**
     * UI import Xfdf.
     *
     * @param context
     *            Context
     */
    public void uiImportXFDF(final Context context)
    {
        // Same start folder rule as uiImportStandardUserData, limited to xfdf files.
        String path = this.pdf.getFilePath();
        File dir = CollectionUtil.isAssigned(path) ? new File(path).getParentFile() :
                LibConfiguration.getBookDir(context);

        final FileBrowserDialog dialog = new FileBrowserDialog(context,
                new File(dir.getAbsolutePath()),
                null,
                new String[]{"xfdf"},
                false,
                false,
                true);

        dialog.setTitle(UiStrings.IMPORT);
        dialog.setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which)
            {
                File file = new File(dialog.getPath());
                if (!file.exists() || file.isDirectory()) {
                    return;
                }

                // Imports through the background helper with no follow-up.
                uiImportXFDF(context, dialog.getPath(), null);
            }
        });

        dialog.show();
    }

    /**
     * UI import Xfdf.
     *
     * @param context
     *            Context
     * @param path
     *            Save path
     * @param runnable
     *            Runnable
     */
    public void uiImportXFDF(final Context context, final String path, final Runnable runnable)
    {
        // Written by the background step and read by the follow-up, which shows the error before
        // running the runnable.
        final Holder<Throwable> error = new Holder<Throwable>();

        ThreadUtil.uiBackgroundExecuteWithProgressDialog(
            context,
            UiStrings.PROCESSING,
            new Runnable() {

                @Override
                public void run()
                {
                    FileInputStream closer = null;
                    try
                    {
                        // The stream is opened inside the try so an unreadable path is reported
                        // like a parse failure; importFromXFDF then replaces the cached xfdf.
                        closer = new FileInputStream(path);
                        importFromXFDF(closer);
                    }
                    catch (Throwable e)
                    {
                        // Failures are logged and shown, and the runnable still runs.
                        DebugLog.d(e);
                        error.value = e;
                    }
                    finally
                    {
                        Closer.close(closer);
                    }
                }
            },
            new Runnable() {
                @Override
                public void run()
                {
                    if (error.value != null)
                    {
                        showError(context, error.value);
                    }
                    if (runnable != null)
                    {
                        runnable.run();
                    }
                }
            }
        );
    }

}
