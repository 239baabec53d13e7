/*
 * Turns the inputs of the new-PDF dialog into a PDF creation run when its button is pressed.
 * onClick parses width, height and page count with fallbacks, picks a .pdf path in the save
 * directory that does not exist yet, shows a progress dialog and starts PdfCreateThread. That
 * thread reads context and callback back from this listener's public fields. PdfCreateDoneTask
 * later dismisses the dialog and reports to the callback.
 */
package app.pdf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

import app.resources2.UiStrings;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.TypedCallback;

/**
 * PDF 생성 OK 버튼 이벤트 처리
 *
 */
public class PdfCreateClickListener implements DialogInterface.OnClickListener {
    public final EditText nameInput;

    public final EditText width;
    public final EditText height;
    public final EditText pageCount;
    public final int maxPageCount;

    public final File saveDirectory;
    public final String defaultFileName;

    public final Context context;
    public final TypedCallback<String, Throwable> callback;

    /*
     * 생성자
     */
    public PdfCreateClickListener(final EditText width, final EditText height, final EditText pageCount, int maxPageCount,
                                  final EditText fileName, String defaultFileName,
                                  final File saveDirectory, final Context context, final TypedCallback<String, Throwable> callback) {
        super();

        this.width = width;
        this.height = height;
        this.pageCount = pageCount;
        this.maxPageCount = maxPageCount;

        this.nameInput = fileName;
        this.defaultFileName = defaultFileName;

        this.saveDirectory = saveDirectory;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int w;
        int h;
        int pc;

        // Text that does not parse as an int, including an empty field, is logged and replaced:
        // width 595, height 842, page count 1.
        try {
            w = Integer.parseInt(width.getText().toString());
        } catch (Exception e) {
            DebugLog.e(e);
            w = 595;
        }
        try {
            h = Integer.parseInt(height.getText().toString());
        } catch (Exception e) {
            DebugLog.e(e);
            h = 842;
        }
        try {
            pc = Integer.parseInt(pageCount.getText().toString());
        } catch (Exception e) {
            DebugLog.e(e);
            pc = 1;
        }
        // Only an upper bound applies. With maxPageCount 10, an input of 25 becomes 10, while 0 or
        // a negative count passes through unchanged.
        if ( pc > maxPageCount ) {
            pc = maxPageCount;
        }

        String fileName = nameInput.getText().toString();
        if ( CollectionUtil.isEmpty(fileName) ) {
            fileName = defaultFileName;
        }
        // The check ignores case, so "Report.PDF" keeps its name and "Report" becomes
        // "Report.pdf".
        if ( !fileName.toLowerCase().endsWith(".pdf") ) {
            fileName += ".pdf";
        }

        String newPDFFilePath = saveDirectory.getAbsolutePath() + File.separator + fileName;
        {
            // 같은 이름의 파일이 있으면 _1, _2 ... 를 붙여 빈 이름을 찾습니다.
            int num = 1;
            // Trace with "doc.pdf" and "doc_1.pdf" present: pass 1 replaces the extension,
            // ignoring case, giving "doc_1.pdf". Pass 2 replaces "_1.pdf", giving "doc_2.pdf". The
            // loop stops at the first path that does not exist.
            while ( new File(newPDFFilePath).exists() ) {
                String replacePrev = "(?i)\\.pdf$";
                if ( num != 1 ) {
                    replacePrev = "_" + (num-1) + "\\.pdf$";
                }
                String replaceNow = "_" + num + ".pdf";
                newPDFFilePath = newPDFFilePath.replaceAll(replacePrev, replaceNow);

                num++;
            }
        }

        // No title, indeterminate and not cancelable, so the dialog stays up until
        // PdfCreateDoneTask dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(
                context, null, UiStrings.PROCESSING,
                true, false, null
        );
        new PdfCreateThread(this, w, h, pc, newPDFFilePath, progressDialog)
                .start();
    }
}
