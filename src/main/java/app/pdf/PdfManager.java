/*
 * Wraps one engine PDF object, kept in a static field that every caller shares, behind checked
 * instance methods and open-use-close static helpers. getInstance creates that object and the
 * singleton together, and only when the no-view library flag is set; until then both are null.
 * Most document operations first require the extract-data and no-view flags and throw a
 * process-failure exception otherwise, and many also require an opened document. Every instant
 * helper opens a file into the shared object, does one job and closes it in finally, so it
 * discards whatever document was open before and must not overlap another. The UI helpers build
 * dialogs and report through callbacks.
 */
package app.pdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.InputType;
import android.text.TextPaint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.List;
import java.util.Map;

import animation.DocumentInfo;
import animation.PdfException;
import animation.WordPosition;
import app.attachment.AttachedFile;
import app.collaboration.api.QuadSelection;
import app.collaboration.api.RectSelection;
import app.dialog.DialogUtil;
import app.pdf.interaction.TextSelectionService;
import app.resources2.UiStrings;
import app.util3.BinaryFileUtil;
import app.util3.CancelableCallback;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.GraphicsUtil;
import app.util3.Holder;
import app.util3.ResultCallback;
import app.util3.TypedCallback;
import app.util3.Closer;
import form.field.OverlayProvider;
import form.field.SignatureInfo;

import lombok.SneakyThrows;

import udk.android.drm.DRMService;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.IOUtil;
import udk.android.util.RandomUtil;
import udk.android.util.SystemUtil;
import udk.android.util.enc.HexStringUtil;

/**
 * PDF 엔진에 대한 개발 편의 기능을 제공 합니다.
 *
 */
public class PdfManager {
    /**
     * 싱글턴 인스턴스
     */
    public static volatile PdfManager instance;
    /**
     * PDF 컨터롤 클래스
     */
    public static PDF document;

    /**
     * 싱글턴 인스턴스를 반환 합니다.<br/>
     * USE_NOVIEW_LIBRARY 를 사용하지 않으면 인스턴스를 생성하지 않습니다.
     *
     * @return 싱글턴 인스턴스
     */
    public static PdfManager getInstance() {
        // Double-checked creation. The volatile read skips the lock once instance is set, and the
        // second null check inside the lock stops two racing threads from each creating an object.
        // document is assigned before the volatile write of instance, so any thread that sees
        // instance non-null also sees document. With USE_NOVIEW_LIBRARY false nothing is created
        // and null is returned.
        if ( instance == null && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            synchronized ( PdfManager.class ) {
                if ( instance == null ) {
                    document = new PDF(null);
                    instance = new PdfManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared engine object whether or not a document is open in it. It stays null
     * until getInstance has run with the no-view flag set.
     */
    public static PDF getDocument() {
        return document;
    }

    /**
     * 지정된 PDF를 빈 암호로 open 합니다.
     *
     * @param context Android Context
     * @param inputFilePath 대상 파일 PDF
     * @return 열기 성공시 true
     */
    public boolean open(Context context, String inputFilePath) {
        // Uses empty user and owner passwords. The @SneakyThrows overload this reaches can still
        // throw checked exceptions through this call, although none is declared.
        return open(context, inputFilePath, "", "");
    }

    /**
     * 지정된 PDF를 open 합니다. 생성 방법에는 파일, 스트림을 모두 제공 합니다.
     *
     * @param context Android Context
     * @param inputFilePath 대상 파일 PDF
     * @param userPassword open 사용자 패스워드(열기암호, open password(user password))
     * @param ownerPassword 소유자 패스워드(설정암호, owner password)
     * @return 열기 성공시 true
     */
    public boolean open(Context context, String inputFilePath, String userPassword, String ownerPassword) {
        return open(
                context, inputFilePath, userPassword, ownerPassword, null
        );
    }

    @SneakyThrows
    public boolean open(Context context, String inputFilePath, String userPassword, String ownerPassword, ExtraOpenOptions openOptions) {
        // Density from the given context is written to the global LibConfiguration on every open,
        // replacing the value from any earlier call.
        LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);

        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            // Resource extraction runs before any document is opened and only when PDFView reports
            // it is needed. extractResource repeats the flag check.
            if (needExtractResource(context)) {
                extractResource(context);
            }
            // The engine object is shared, so a document left open by an earlier call is closed
            // first. A second open therefore replaces the first document; it never holds two.
            if (document.isOpened()) {
                close();
            }
            // File variant: the path fills the second argument and the stream slot is null. The
            // engine's success flag is returned as is.
            return document.open(
                    LibConfiguration.lookupInitializeEnvironment(context),
                    inputFilePath, null, null, userPassword, ownerPassword, openOptions
            );
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * Passes null user and owner passwords, whereas the path overloads pass empty strings.
     */
    public boolean open(Context context, InputStream pdfStream) throws Exception {
        return open(context, pdfStream, null, null, null);
    }

    public boolean open(Context context, InputStream pdfStream, String userPassword, String ownerPassword, ExtraOpenOptions openOptions) throws Exception {
        LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);

        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if (needExtractResource(context)) {
                extractResource(context);
            }
            if (document.isOpened()) {
                close();
            }
            // Stream variant of the same engine call: the path argument is null and the stream
            // fills the third slot.
            return document.open(
                    LibConfiguration.lookupInitializeEnvironment(context),
                    null, pdfStream, null, userPassword, ownerPassword, openOptions
            );
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * CSP DRM 이 적용된 문서를 open 하고자 할 경우 호출 합니다.<br/>
     * DRMService 에서 얻은 CSP 키로 문서를 엽니다.
     *
     * @param context Android Context
     * @param filePath 대상 파일 PDF
     * @return document open 성공 여부
     */
    public boolean openCSP(Context context, String filePath) {
        // The two key strings from DRMService become the user and owner passwords, in that order,
        // through the four-argument open.
        return open(
                context, filePath,
                DRMService.getInstance().getKeys1ForCSP(context),
                DRMService.getInstance().getKeys2ForCSP(context)
        );
    }

    /**
     * 지정된 PDF를 닫습니다.
     */
    @SneakyThrows
    public void close() {
        // @SneakyThrows lets the configuration exception escape undeclared. The open methods call
        // this only after isOpened has returned true.
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            document.close();
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /*
     * 리소스를 추출 합니다.
    **/
    public void extractResource(Context context) throws Exception {
        // Declares Exception, unlike the open overloads. open calls it only when
        // needExtractResource returns true.
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            PDFView.extractResource(
                    context,
                    LibConfiguration.lookupInitializeEnvironment(context)
            );
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 비동기 로 리소스를 추출하고 progress 를 표시 합니다.
     *
     * @param activity
     * @param parentView 진행 표시를 넣을 view
     * @param completion 완료 콜백
     */
    public void extractResourceAsync(Activity activity, View parentView, Runnable completion) {
        // Has no flag check, unlike extractResource. Progress goes into parentView with the
        // initializing text, and completion is handed to PDFView unchanged along with the failure
        // message.
        PDFView.extractResourceASync(
                activity, parentView,
                UiStrings.INITIALIZING, completion,

                UiStrings.ERROR_PROCESS_FAILURE
        );
    }

    /**
     * No flag check. Both open overloads consult this before every opening.
     */
    public boolean needExtractResource(Context context) {
        return PDFView.needExtractResource(context);
    }

    /**
     * 현재 열린 문서가 타임밤이 설정된 문서 인지 체크 합니다.
     *
     * @return 타임밤이 감지 되었다면 true
     */
    public boolean isOpenTimeBomb() {
        // Reads straight from the shared object with no flag or isOpened check, so it needs
        // getInstance to have created document first.
        return document.isOpenTimeBomb();
    }

    /**
     * The usual pattern for the checked accessors: flags first, which throw the process-failure
     * message; then isOpened, which throws the not-opened message; then the engine value. The page
     * size, rendering, text and selection methods below repeat it.
     */
    public int getPageCount() throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                return document.getPageCount();
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 단일 페이지의 가로사이즈를 찾아냅니다.
     *
     * @param pageNumber  페이지 넘버 1 from
     * @param zoom 줌 배율
     * @return 가로 사이즈
     * @throws Exception
     */
    public int getPageWidth(int pageNumber, float zoom) throws Exception {
        // The zoom factor is forwarded to the engine together with the page number, which counts
        // from 1.
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                return document.getPageWidth(pageNumber, zoom);
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 단일 페이지의 세로 사이즈를 찾아냅니다.
     *
     * @param pageNumber  페이지 넘버 1 from
     * @param zoom 줌 배율
     * @return 세로 사이즈
     * @throws Exception
     */
    public int getPageHeight(int pageNumber, float zoom) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                return document.getPageHeight(pageNumber, zoom);
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /*
     * 단일 페이지의 렌더링 이미지를 썸네일 용으로 뽑아냅니다.
    **/
    public Bitmap getRenderedSinglePageBitmap(int pageNumber, float zoom) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                // Requests the THUMBNAIL render type for a single page. The full-page
                // getRenderedBitmap uses the same type.
                return document.getRenderedSinglePageBitmap(pageNumber, zoom, PDF.RenderType.THUMBNAIL);
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 페이지의 렌더링 이미지를 bitmap 으로 뽑아냅니다.
     *
     * @param pageNumber  페이지 넘버 1 from
     * @param zoom 줌 배율
     * @return 렌더링 이미지 데이터
     * @throws Exception
     */
    public Bitmap getRenderedBitmap(int pageNumber, float zoom) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                // Same render type as the single-page variant, for the whole page at the given
                // zoom.
                return document.getRenderedBitmap(pageNumber, zoom, PDF.RenderType.THUMBNAIL);
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 단일 사이즈의 페이지의 너비를 zoom 에 따라 구합니다.
     *
     * @param pageNumber 페이지번호, 1-based
     * @param zoom float
     * @return 너비
     * @throws Exception
     */
    public int getSinglePageWidth(int pageNumber, float zoom) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                return document.getSinglePageWidth(pageNumber, zoom);
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 페이지의 지정 영역 렌더링 이미지를 bitmap 으로 뽑아냅니다.
     *
     * @param pageNumber  페이지 넘버 1 from
     * @param zoom 줌 배율
     * @param left 추출 영역의 left
     * @param top 추출 영역의 top
     * @param width 요청 비트맵 너비
     * @param height 요청 비트맵 높이
     * @return 이미지 데이터
     * @throws Exception
     */
    public Bitmap getRenderedBitmap(int pageNumber, float zoom, int left, int top, int width, int height) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                // left, top, width and height go to the engine unchanged with the THUMBNAIL render
                // type, so the bitmap covers only that region of the page at this zoom.
                return document.getRenderedBitmap(pageNumber, zoom, left, top, width, height, PDF.RenderType.THUMBNAIL);
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 표준 방식으로 암호화된 문서를 복호화 합니다.
     *
     * @param context Android Context
     * @param inputFilePath 대상 파일 PDF
     * @param userPassword 사용자 패스워드
     * @param ownerPassword 소유자 패스워드
     * @throws Exception
     */
    public static void instantDecryptWithStandardMethod(Context context, String inputFilePath, String userPassword, String ownerPassword) throws Exception {
        // The file is opened with empty passwords through open(context, path), so the supplied
        // passwords reach only encryptByPasswordEx.
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            getInstance().open(context, inputFilePath);
            try {
                // The argument layout differs from instantEncryptWithStandardMethod. Here the
                // given user and owner passwords fill the second and third slots, the fourth and
                // fifth are null, and all four permission flags are true.
                getDocument().encryptByPasswordEx(
                        inputFilePath, userPassword, ownerPassword,
                        null, null,
                        true, true, true, true
                );
            } finally {
                // Closing in finally frees the shared object even when encryption throws, so the
                // next caller does not find this file still open.
                getInstance().close();
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 지정된 키들로 문서를 암호화 합니다.
     *
     * @param context Android Context
     * @param inputFilePath 대상 파일 PDF
     * @param inputOpenPassword 파일 열기 암호
     * @param inputPermPassword 권한 암호
     * @param inputKey1 key1
     * @param inputKey2 key2
     * @throws Exception
     */
    public static void instantEncryptWithUnidocsMethod(Context context, String inputFilePath, String inputOpenPassword, String inputPermPassword, String inputKey1, String inputKey2, String key1, String key2) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            // Opened with empty passwords. All seven strings are forwarded in order, with key1 and
            // key2 in the last two slots after inputKey1 and inputKey2.
            getInstance().open(context, inputFilePath);
            try {
                getDocument().encryptByDeviceKeys(
                        inputFilePath,
                        inputOpenPassword, inputPermPassword,
                        inputKey1, inputKey2, key1, key2
                );
            } finally {
                getInstance().close();
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 문서가 암호화된 문서인지 검사 합니다.
     *
     * @param filePath 대상 파일 PDF
     * @return 암호화된 문서 여부
     * @throws Exception
     */
    public static boolean instantIsEncrypted(Context context, String filePath) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            getInstance().open(context, filePath);
            try {
                // The return value is computed before finally closes the document, so it describes
                // the file just opened.
                return document.isEncryptedSL();
            } finally {
                getInstance().close();
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 문서가 표준 방식으로 암호화된 문서인지 검사 합니다.
     *
     * @param context Android Context
     * @param filePath 대상 파일 PDF
     * @return 표준 방식 암호화 문서 여부
     * @throws Exception
     */
    public static boolean instantIsEncryptedWithStandardMethod(Context context, String filePath) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            getInstance().open(context, filePath);
            try {
                // && short-circuits: the standard-DRM query runs only when the document reports
                // itself as encrypted at all.
                if ( document.isEncryptedSL() && document.isEncryptedAsStandardDRM() ) {
                    return true;
                } else {
                    return false;
                }
            } finally {
                getInstance().close();
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * EzPDF DRM 방식(DRM method 62)으로 암호화된 문서 인지 검사 합니다.
     *
     * @param context Android Context
     * @param filePath 대상 파일 PDF
     * @return EzPDF DRM 문서 여부
     * @throws Exception
     */
    public static boolean instantIsEncryptedWithEzPDFDRMMethod(Context context, String filePath) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            getInstance().open(context, filePath);
            try {
                // Same pattern with a numeric DRM method check. Both conditions must hold for
                // true, and the close in finally runs after either return.
                if ( document.isEncryptedSL()
                        && document.getDRMMethod() == 62
                        ) {
                    return true;
                } else {
                    return false;
                }
            } finally {
                getInstance().close();
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 문서가 Unidocs DRM 방식으로 암호화된 문서인지 검사 합니다.
     *
     * @param context Android Context
     * @param filePath 대상 파일 PDF
     * @return Unidocs DRM 방식 암호화 문서 여부
     * @throws Exception
     */
    public static boolean instantIsEncryptedWithUnidocsMethod(Context context, String filePath) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            getInstance().open(context, filePath);
            try {
                // True only when the document is encrypted and the engine also classes it as
                // Unidocs DRM.
                if ( document.isEncryptedSL() && document.isEncryptedAsUnidocsDRM() ) {
                    return true;
                } else {
                    return false;
                }
            } finally {
                getInstance().close();
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 소유자 암호 확인
     *
     * @param context Android Context
     * @param inputPDFFilePath 입력 PDF
     * @param inputPassword 입력 암호
     * @return 소유자 비밀번호가 맞으면 true
     * @throws Exception
     */
    public static boolean instantIsOwnerPasswordOK(Context context, String inputPDFFilePath, String inputPassword) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            // Called only for its side effect of creating the shared document; the returned
            // singleton is discarded.
            getInstance();
            try {
                // Opens directly on the engine and bypasses PdfManager.open. There is no density
                // update, no resource extraction and no closing of an already open document first.
                // The one input password is passed as both the user and the owner password.
                document.open(
                        LibConfiguration.lookupInitializeEnvironment(context),
                        inputPDFFilePath, null, null, inputPassword, inputPassword
                );
                // Read before finally closes the document, so the answer refers to the password
                // used in this open.
                return document.isOwnerPasswordOK();
            } finally {
                document.close();
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 빈 PDF 템플릿으로 신규 PDF를 생성 합니다.
     * 템플릿의 문서 ID 를 임의의 값으로 바꾼 뒤 페이지 크기와 페이지 수를 설정 합니다.
     *
     * @param context Android Context
     * @param width 가로 사이즈
     * @param height 세로 사이즈
     * @param pageCount 생성 페이지 카운트
     * @param filePath 생성된 PDF 저장 경로
     */
    @SneakyThrows
    public static void instantNewPDF(Context context, int width, int height, int pageCount, String filePath) {
        // Sixteen random letters form the replacement value. HexStringUtil turns their bytes into
        // a hex string, and the bytes of that string replace the fixed marker carried by the
        // template.
        String simpleRandomEnvelopeSecretkey = RandomUtil.getRandomAlphabetString(16);
        // The bundled empty template is copied to filePath before the flag check, so the file
        // exists even if the method then throws.
        IOUtil.writeStreamToFile(
                new File(filePath),
                app.pdf.PdfManager.class.getResourceAsStream("/udk/android/reader/pdf/empty.pdf")
        );
        String dummyPassword = "12635c99b68260f0bd57766be890151a";
        byte[] dummyBuff = dummyPassword.getBytes();
        byte[] newSecretKeyBuff = HexStringUtil.BinaryToHexString(simpleRandomEnvelopeSecretkey.getBytes()).getBytes();
        // replaceLast runs twice with the same marker and replacement, on the raw file and before
        // the engine opens it.
        for ( int loopCnt = 0; loopCnt < 2; loopCnt++ ) {
            BinaryFileUtil.replaceLast(filePath, dummyBuff, newSecretKeyBuff);
        }

        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            app.pdf.PdfManager pdfManager = app.pdf.PdfManager.getInstance();
            pdfManager.open(context, filePath);
            try {
                // Media box and crop box are set on page 1 only, at zoom 1.0 from origin 0,0,
                // before any page is added. A request of 612 by 792 gives a 612 by 792 box.
                pdfManager.getDocument().setPageMediaBoxSL(1, 1.0f, 0, 0, width, height);
                pdfManager.getDocument().setPageCropBoxSL(1, 1.0f, 0, 0, width, height);
                // Adds pageCount - 1 empty pages after page 1. pageCount 3 runs the loop twice; 1,
                // 0 or a negative count adds none.
                for ( int loopCnt = 0; loopCnt < (pageCount - 1); loopCnt++ ) {
                    pdfManager.getDocument().addEmptyPageAfter(1);
                }
                // save runs before finally closes the shared object, so the changes made above are
                // written while the document is still open.
                pdfManager.getDocument().save();
            } finally {
                pdfManager.close();
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 문서의 주석 추가 허용 여부를 조회 합니다.
     *
     * @return 허용되면 true
     * @throws Exception
     */
    public static boolean instantOkAddNodes(Context context, String filePath) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            getInstance().open(context, filePath);
            try {
                // The permission queries open with empty passwords through the two-argument open,
                // read the engine flag and close in finally after the value is taken.
                return document.okToAddNotes();
            } finally {
                getInstance().close();
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 문서의 변경 허용 여부를 조회 합니다.
     *
     * @return 허용되면 true
     * @throws Exception
     */
    public static boolean instantOkToChange(Context context, String filePath) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            getInstance().open(context, filePath);
            try {
                // Same open, query and close pattern as instantOkAddNodes.
                return document.okToChange();
            } finally {
                getInstance().close();
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 문서의 복사 허용 여부를 조회 합니다.
     *
     * @return 허용되면 true
     * @throws Exception
     */
    public static boolean instantOkToCopy(Context context, String filePath) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            getInstance().open(context, filePath);
            try {
                // Same pattern; only the engine query differs.
                return document.okToCopy();
            } finally {
                getInstance().close();
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 문서의 인쇄 허용 여부를 조회 합니다.
     *
     * @return 허용되면 true
     * @throws Exception
     */
    public static boolean instantOkToPrint(Context context, String filePath) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            getInstance().open(context, filePath);
            try {
                // Same pattern for printing permission.
                return document.okToPrint();
            } finally {
                getInstance().close();
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 지정한 리비전을 별도의 파일로 저장 합니다.
     * 저장 경로가 없으면 원본 파일명에 ".r{리비전 번호}.pdf" 를 붙여 저장 합니다.
     * 암호가 모두 null 이면 리비전의 열기 암호를 사용 합니다.
     *
     * @param context Android Context
     * @param inputFilePath 대상 파일 PDF
     * @param inputOpenPassword 열기 암호
     * @param inputPermPassword 권한 암호
     * @param objectId 저장할 리비전
     * @param fileSavePath 저장 경로
     * @return 결과물이 저장된 파일의 경로
     * @throws Exception
     */
    public static String instantSavePDFRevision(Context context, String inputFilePath, String inputOpenPassword, String inputPermPassword, DocumentInfo objectId, String fileSavePath) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            app.pdf.PdfManager pdfManager = app.pdf.PdfManager.getInstance();
            ExtraOpenOptions option = new ExtraOpenOptions();
            // The revision's start-xref position and document length go into the open options, so
            // open loads the file as that revision describes it.
            option.openRevisionStartXRefPos = objectId.getStartXRef();
            option.openRevisionDocLen = objectId.getDocLength();

            String newPDFFilePath = fileSavePath;

            // Default path: "/data/a.pdf" with revision 3 gives "/data/a.r3.pdf". Without any dot,
            // lastIndexOf returns -1, substring throws, the logged fallback prefix is empty and
            // the result is ".r3.pdf". A dot only in a folder name, as in "/v1.0/a", cuts there
            // and gives "/v1.r3.pdf".
            if ( CollectionUtil.isEmpty(newPDFFilePath) ) {
                String prefix;
                try {
                    prefix = inputFilePath.substring(0, inputFilePath.lastIndexOf('.'));
                } catch (Exception e) {
                    DebugLog.e(e);
                    prefix = "";
                }
                newPDFFilePath = prefix + ".r" + objectId.getRevisionNumber() + ".pdf";
            }
            // Only when both passwords are null does the revision's stored open password fill
            // both. uiInstantGetPDFRevisions stores that password on each revision when it had to
            // prompt for one. If just one is null, both stay as given.
            if ( inputOpenPassword == null && inputPermPassword == null ) {
                inputOpenPassword = objectId.getOpenPassword();
                inputPermPassword = objectId.getOpenPassword();
            }
            pdfManager.open(context, inputFilePath, inputOpenPassword, inputPermPassword, option);
            try {
                // saveAs writes a new file when the path differs from the open file and saves in
                // place otherwise. The computed path is returned either way.
                pdfManager.saveAs(newPDFFilePath);
                return newPDFFilePath;
            } finally {
                pdfManager.close();
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 문서의 리비전 리스트를 가져옵니다.
     *
     * @param context Android Context
     * @param filePath 대상 파일 PDF
     * @return 리비전 리스트
     * @throws Exception
     */
    public static List<DocumentInfo> instantGetPDFRevisions(Context context, String filePath) throws Exception {
        // The Holder carries the list out of the try block. It is returned only after finally has
        // closed the document, exactly as getRevisions produced it.
        Holder<List<DocumentInfo>> revisions = new Holder<>();

        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            getInstance().open(context, filePath);
            try {
                revisions.value = getDocument().getRevisions();
            } finally {
                getInstance().close();
            }
            return revisions.value;
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 문서의 리비전 리스트를 가져옵니다.
     * 암호 없이 열리지 않으면 암호를 입력 받아 다시 엽니다.
     *
     * @param context Android Context
     * @param filePath 대상 파일 PDF
     * @param callback 결과 콜백
     */
    public static void uiInstantGetPDFRevisions(final Context context, final String filePath, final TypedCallback<List<DocumentInfo>, Throwable> callback) {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            // The shared manager is captured once and used by the open attempt, the prompt
            // callback and the close inside onOpened.
            final PdfManager pdfManager = getInstance();
            // 열린 문서의 리비전을 조회하고, 암호로 열었다면 각 리비전에 그 암호를 설정 합니다.
            final ResultCallback onOpened = new ResultCallback() {
                @Override
                public void work(Object o) {
                    // password is null on the path that needed no prompt, so isAssigned skips
                    // stamping the revisions.
                    String password = (String) o;
                    List<DocumentInfo> revisions;
                    try {
                        revisions = getDocument().getRevisions();
                        if ( CollectionUtil.isAssigned(password) ) {
                            for ( DocumentInfo revision : revisions ) {
                                revision.setOpenPassword(password);
                            }
                        }
                        // Closed only after the list is read, because getRevisions works on the
                        // open document.
                        pdfManager.close();
                    } catch (Exception e) {
                        callback.onFailure(e);
                        return;
                    }
                    // Success is reported after the try block, so an exception thrown inside the
                    // callback's onSuccess is not turned into an onFailure call.
                    callback.onSuccess(revisions);
                }
            };
            boolean opened;
            try {
                // First attempt with empty passwords. An exception ends the flow with onFailure
                // and no prompt, while a false result leads to the password prompt.
                opened = pdfManager.open(context, filePath);
            } catch (Exception e) {
                callback.onFailure(e);
                return;
            }
            if ( opened ) {
                onOpened.work(null);
            } else {
                // The prompted password is used as both the user and the owner password. A false
                // open reports the process-failure message, cancelling reports "User abort", and a
                // prompt failure is forwarded cast to Throwable.
                DialogUtil.uiPromptForPassword(context, true, new CancelableCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        String password = (String) o;
                        boolean openedWithPassword;
                        try {
                            openedWithPassword = pdfManager.open(context, filePath, password, password);
                        } catch (Exception e) {
                            callback.onFailure(e);
                            // After an exception this returns at once, so onOpened does not run
                            // and the failure is reported only once.
                            openedWithPassword = false;
                            return;
                        }
                        if ( openedWithPassword ) {
                            onOpened.work(password);
                        } else {
                            callback.onFailure(new Exception(UiStrings.ERROR_PROCESS_FAILURE));
                        }
                    }

                    @Override
                    public void onCancel() {
                        callback.onFailure(new Exception("User abort"));
                    }

                    @Override
                    public void onFailure(Object o) {
                        callback.onFailure((Throwable) o);
                    }
                });
            }
            // Returning here keeps the flag failure below from also reaching the callback.
            // callback is invoked without a null check on every path, so it must not be null.
            return;
        }
        callback.onFailure(new Exception(UiStrings.ERROR_PROCESS_FAILURE));
    }

    /**
     * 빈 PDF 템플릿에 이미지 한 장을 이미지 크기의 페이지로 넣어 PDF 로 변환 합니다.
     *
     * @param context Android Context
     * @param inputImagePath 대상 이미지
     * @param tempPDFFilePath 변환된 PDF 경로
     * @throws Exception
     */
    public static void instantImage2PDF(Context context, String inputImagePath, String tempPDFFilePath) throws Exception {
        // Template copied before the flag check, as in instantNewPDF, so the file remains even
        // when the method throws.
        IOUtil.writeStreamToFile(
                new File(tempPDFFilePath),
                app.pdf.PdfManager.class.getResourceAsStream("/udk/android/reader/pdf/empty.pdf")
        );

        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            app.pdf.PdfManager pdfManager = app.pdf.PdfManager.getInstance();
            pdfManager.open(context, tempPDFFilePath);
            try {
                // The image's pixel size becomes page 1's media box at zoom 1.0. A 1200 x 800
                // image gives a 1200 by 800 box, and the image is then placed at 0,0 with the same
                // size, so it fills the page.
                Point size = GraphicsUtil.getImageSize(inputImagePath);
                pdfManager.getDocument().setPageMediaBoxSL(1, 1.0f, 0, 0, size.x, size.y);
                try {
                    pdfManager.getDocument().appendImage(
                            inputImagePath, 1, 1.0f, 0, 0, size.x, size.y,
                            true, null
                    );
                } catch (PdfException e)  {
                    DebugLog.e(e);
                    throw e;
                }
            } finally {
                pdfManager.close();
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 신규 PDF 의 파일명, 크기, 페이지 수를 입력 받는 대화상자를 띄우고 확인시 PDF를 생성 합니다.
     *
     * @param context Android Context
     * @param title 대화상자 제목
     * @param defaultFileName 기본 파일명
     * @param totalPageCount 최대 페이지 카운트
     * @param saveDirectory 저장 폴더
     * @param callback 결과 콜백, 성공시 생성된 파일 경로
     */
    public static void instantUiNewPDF(final Context context, String title, String defaultFileName, int totalPageCount, final File saveDirectory, final TypedCallback<String, Throwable> callback) {
        // 5 dp converted to pixels. It is used for the container padding and as the width of each
        // spacer between a label and its field.
        int space = SystemUtil.dipToPixel(context, 5);

        // width, pageCount and fileName are label TextViews. The editable values live in the
        // EditTexts created further down.
        final TextView width = new TextView(context);
        final TextView pageCount = new TextView(context);
        final TextView fileName = new TextView(context);

        // 레이블 문자열 중 가장 넓은 너비를 레이블 폭으로 사용 합니다.
        TextPaint paint = width.getPaint();
        // Float.MIN_VALUE is the smallest positive float, not a negative number, so any measured
        // label replaces it. The result is the width of the widest of the three labels, and every
        // label column gets that width, which keeps the fields aligned.
        float labelWidth = Float.MIN_VALUE;
        for ( String label : new String[] {
                UiStrings.SIZE, UiStrings.PAGE_COUNT,
                UiStrings.FILENAME
        } ) {
            float dest = paint.measureText(label);
            if ( dest > labelWidth ) {
                labelWidth = dest;
            }
        }

        LinearLayout containerLayout = new LinearLayout(context);
        containerLayout.setPadding(space, space, space, space);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        // The file name field, prefilled with defaultFileName and fully selected on focus.
        // PdfCreateClickListener reads it when the button is pressed.
        final EditText editText = new EditText(context);
        {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // Each row is a horizontal layout stretched to the container width and stacked
                // vertically in the order the rows are added.
                containerLayout.addView(linearLayout, layoutParams);
            }
            {
                fileName.setText(UiStrings.FILENAME);
                // Weight 0 with a fixed label width, against weight 1 on the field, lets the field
                // take all the remaining row width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        (int)labelWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 0
                );
                linearLayout.addView(fileName, layoutParams);
            }
            {
                // Empty spacer, space pixels wide and 1 pixel high, between label and field. The
                // other two rows repeat it.
                View view = new View(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        space,
                        1, 0
                );
                linearLayout.addView(view, layoutParams);
            }
            {
                editText.setSingleLine();
                editText.setText(defaultFileName);
                editText.setSelectAllOnFocus(true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1
                );
                linearLayout.addView(editText, layoutParams);
            }
        }
        final EditText widthEditText = new EditText(context);
        final EditText heightEditText = new EditText(context);
        {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                containerLayout.addView(linearLayout, layoutParams);
            }
            {
                width.setText(UiStrings.SIZE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        (int)labelWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 0
                );
                linearLayout.addView(width, layoutParams);
            }
            {
                View view = new View(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        space,
                        1, 0
                );
                linearLayout.addView(view, layoutParams);
            }
            {
                LinearLayout innerLinearLayout = new LinearLayout(context);
                innerLinearLayout.setOrientation(LinearLayout.VERTICAL);
                {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1
                    );
                    linearLayout.addView(innerLinearLayout, layoutParams);
                }
                // The size row nests a vertical layout, with the preset spinner on top and the
                // width x height fields beneath it.
                final Spinner spinner = new Spinner(context);
                {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    innerLinearLayout.addView(spinner, layoutParams);
                }
                {
                    LinearLayout sizeFieldsLayout = new LinearLayout(context);
                    sizeFieldsLayout.setOrientation(LinearLayout.HORIZONTAL);
                    {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        innerLinearLayout.addView(sizeFieldsLayout, layoutParams);
                    }
                    {
                        widthEditText.setSingleLine();
                        // The defaults match the first spinner preset, which is the one selected
                        // initially.
                        widthEditText.setText("595");
                        widthEditText.setSelectAllOnFocus(true);
                        // TYPE_CLASS_NUMBER asks for a numeric keyboard. onClick still falls back
                        // to 595 if the text does not parse.
                        widthEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1
                        );
                        sizeFieldsLayout.addView(widthEditText, layoutParams);
                    }
                    {
                        TextView xTextView = new TextView(context);
                        xTextView.setText(" X ");
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 0
                        );
                        sizeFieldsLayout.addView(xTextView, layoutParams);
                    }
                    {
                        heightEditText.setSingleLine();
                        heightEditText.setText("842");
                        heightEditText.setSelectAllOnFocus(true);
                        heightEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1
                        );
                        sizeFieldsLayout.addView(heightEditText, layoutParams);
                    }
                }
                {
                    // Order matters: onItemSelected maps the presets by position 0 to 3, so
                    // reordering or inserting entries here must be mirrored there.
                    final String[] items = new String[] {
                            UiStrings.A4,
                            UiStrings.A3,
                            UiStrings.LETTER,
                            UiStrings.LEGAL,
                            UiStrings.CUSTOM
                    };
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            context, android.R.layout.simple_spinner_item,
                            items
                    );
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            boolean enabled;
                            // The custom entry is recognised by its text and the presets by index.
                            // Choosing custom enables the fields and keeps their current values.
                            if ( items[position].equals(UiStrings.CUSTOM) ) {
                                enabled = true;
                            } else {
                                int w;
                                int h;
                                // Example: selecting position 2 writes "612" and "792" into the
                                // fields and disables them, so onClick later parses exactly those
                                // values.
                                if ( position == 0 ) {
                                    w = 595;
                                    h = 842;
                                } else if ( position == 1 ) {
                                    w = 842;
                                    h = 1190;
                                } else if ( position == 2 ) {
                                    w = 612;
                                    h = 792;
                                } else if ( position == 3 ) {
                                    w = 612;
                                    h = 1008;
                                } else {
                                    w = 595;
                                    h = 842;
                                }
                                widthEditText.setText(w + "");
                                heightEditText.setText(h + "");
                                enabled = false;
                            }
                            widthEditText.setEnabled(enabled);
                            heightEditText.setEnabled(enabled);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    // Both fields start disabled to match the preselected first preset; only the
                    // custom entry enables them.
                    widthEditText.setEnabled(false);
                    heightEditText.setEnabled(false);
                }
            }
        }
        final EditText pageCountEditText = new EditText(context);
        {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                containerLayout.addView(linearLayout, layoutParams);
            }
            {
                pageCount.setText(UiStrings.PAGE_COUNT);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        (int)labelWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 0
                );
                linearLayout.addView(pageCount, layoutParams);
            }
            {
                View view = new View(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        space,
                        1, 0
                );
                linearLayout.addView(view, layoutParams);
            }
            {
                pageCountEditText.setSingleLine();
                // Starts at 1. PdfCreateClickListener caps the value at totalPageCount but does
                // not raise low values.
                pageCountEditText.setText("1");
                pageCountEditText.setSelectAllOnFocus(true);
                pageCountEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1
                );
                linearLayout.addView(pageCountEditText, layoutParams);
            }
        }

        // White background only when SystemUtil reports that the current theme needs it.
        if ( SystemUtil.needWhiteBackgroundForTheme(context) ) {
            containerLayout.setBackgroundColor(Color.WHITE);
        }
        // The listener gets the EditTexts themselves rather than their values, so it reads what is
        // typed at the moment of the click.
        DialogInterface.OnClickListener onClickListener = new PdfCreateClickListener(
                widthEditText, heightEditText, pageCountEditText, totalPageCount,
                editText, defaultFileName,
                saveDirectory, context, callback
        );
        // Only a positive button is set. Creation starts in the listener when it is pressed.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(containerLayout)
                .setPositiveButton(UiStrings.CONFIRM, onClickListener)
                .show();
    }

    /**
     * 첫 페이지의 썸네일을 PNG 파일로 저장 합니다.
     *
     * @param context Android Context
     * @param inputFilePath 대상 파일 PDF
     * @param tempPDFFilePath 썸네일 저장 경로
     * @param thumbnailLongestSide 썸네일 사이즈
     * @throws Exception
     */
    @Deprecated
    public static void instantThumbnail(Context context, String inputFilePath, String tempPDFFilePath, int thumbnailLongestSide) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            getInstance().open(context, inputFilePath);
            try {
                // Page 1's legacy thumbnail, bounded by thumbnailLongestSide.
                Bitmap srcBitmap = getDocument().getLegacyThumbnailedBitmap(1, thumbnailLongestSide, true);
                File file = new File(tempPDFFilePath);
                File dir = file.getParentFile();
                // Missing parent folders are created before the stream opens. The mkdirs result is
                // not checked, so a failure surfaces as the FileOutputStream exception.
                if ( !dir.exists() ) {
                    dir.mkdirs();
                }

                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(new File(tempPDFFilePath));
                    // PNG is lossless, so Android ignores the quality value 50.
                    srcBitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream);
                } catch (Throwable e) {
                    DebugLog.e(e);
                    throw e;
                } finally {
                    // Closer runs on success and on failure. The bitmap is recycled only after the
                    // write has returned normally.
                    Closer.close(fileOutputStream);
                }
                if ( srcBitmap != null ) {
                    srcBitmap.recycle();
                }
            } finally {
                getInstance().close();
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 표준 방식으로 문서를 암호화 합니다.
     *
     * @param context Android Context
     * @param inputFilePath  대상 파일 PDF
     * @param inputOpenPassword open 사용자 패스워드(열기암호, open password(user password))
     * @param inputPermPassword 권한 패스워드(perm password)
     * @param drmKey 소유자 패스워드, 비어 있으면 inputPermPassword 를 사용 합니다.
     * @param canPrint 인쇄 allow
     * @param canCopy 복사 allow
     * @param canChange 변경 allow
     * @param canAddNotes 주석 추가 allow
     * @throws Exception
     */
    public static void instantEncryptWithStandardMethod(Context context, String inputFilePath, String inputOpenPassword, String inputPermPassword, String drmKey, boolean canPrint, boolean canCopy, boolean canChange, boolean canAddNotes) throws Exception {
        // The owner password is drmKey unless CollectionUtil.isEmpty reports it empty; then the
        // permission password is used as the owner password as well. Example: drmKey null and
        // inputPermPassword "p" give owner "p".
        String targetOwnerPassword = CollectionUtil.isEmpty(drmKey) ? inputPermPassword : drmKey;

        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            getInstance().open(context, inputFilePath);
            try {
                // Opened with empty passwords, then encrypted with null in the second slot,
                // followed by the open, owner and permission passwords and the four permission
                // flags.
                getDocument().encryptByPasswordEx(
                        inputFilePath, null,
                        inputOpenPassword, targetOwnerPassword, inputPermPassword,
                        canPrint, canCopy, canChange, canAddNotes
                );
            } finally {
                getInstance().close();
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * No page or position is passed here, unlike the seven-argument overload, so the engine
     * decides where the image goes.
     */
    public void appendImage(Bitmap image, int quality) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                document.appendImage(image, quality, true, true, null);
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    public void appendImage(Bitmap image, int pageNumber, float zoom, int left, int top, int width, int height) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                // The bitmap goes on pageNumber at left, top with the given width and height,
                // measured at the given zoom.
                document.appendImage(image, pageNumber, zoom, left, top, width, height, true, true, null);
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 지정된 PDF 파일들을 합칩니다.
     *
     * @param appendFilePathSource 합칠 PDF 파일 path 들의 목록
     * @param appendFilePathDestination 결과 PDF 의 경로
     * @param startDocumentInfo mergeFiles 에 전달되는 세번째 인자
     * @return 성공하면 TRUE
     */
    public boolean mergeFiles(String[] appendFilePathSource, String appendFilePathDestination, String startDocumentInfo) {
        // From here through the document lookups, the delegates skip both the flag and the
        // isOpened checks. If getInstance never created the shared object, document is null and
        // these calls throw NullPointerException.
        return document.getPageTransformService().mergeFiles(appendFilePathSource, appendFilePathDestination, startDocumentInfo);
    }

    public boolean importPDF(int currentPageNo, String importTFFilename, int importFirstPageNo) {
        return document.getPageTransformService().importPDF(currentPageNo, importTFFilename, importFirstPageNo);
    }

    public boolean importSinglePagePDF(int currentPageNo, String importTFFileName) {
        // Imports from the first page of the other file by passing 1 as importFirstPageNo.
        return importPDF(currentPageNo, importTFFileName, 1);
    }

    public boolean addDuplicatePage(int currentPageNo, int groupCount) {
        return document.getPageTransformService().addDuplicatePageAfter(currentPageNo, groupCount);
    }

    public boolean addEmptyPageAfter(int currentPageNo) {
        return document.getPageTransformService().addEmptyPageAfter(currentPageNo);
    }

    public String lookupOriginalDocumentIDInTrailer() {
        return document.lookupOriginalDocumentIDInTrailer();
    }

    public String lookupModifiedDocumentIDInTrailer() {
        return document.lookupModifiedDocumentIDInTrailer();
    }

    public String getDocumentInfo(String key) {
        return document.lookupDocInfoSL(key);
    }

    public String getDrmInfo(String key) {
        // The constant comes first in each equals call, so a null key falls through to null
        // without an exception. Only the three listed keys return anything.
        if ( "docid".equals(key) ) return document.getDocId();
        else if ( "keys1".equals(key) ) return document.getDocKeys1();
        else if ( "keys2".equals(key) ) return document.getDocKeys2();
        return null;
    }

    public SignatureInfo signDetachedPrepare(String tempSignedFile) {
        // Defaults signatureType to 6, as the visible overload below does.
        return signDetachedPrepare(tempSignedFile, 6);
    }

    public SignatureInfo signDetachedPrepare(String tempSignedFile, int signatureType) {
        return document.signDetachedPrepare(tempSignedFile, signatureType);
    }

    public SignatureInfo signDetachedPrepare(String tempSignedFile, RectF signatureBounds, Bitmap signatureImage, RectF signatureImageBounds,
                                             String descriptionText, RectF descriptionBounds, float descriptionSize,
                                             int descriptionXAlign, int descriptionYAlign, Date signedTime) throws PdfException {
        return signDetachedPrepare(tempSignedFile, signatureBounds, signatureImage, signatureImageBounds, descriptionText, descriptionBounds, descriptionSize, descriptionXAlign, descriptionYAlign, signedTime, 6);
    }

    public SignatureInfo signDetachedPrepare(String tempSignedFile, RectF signatureBounds, Bitmap signatureImage, RectF signatureImageBounds,
                                             String descriptionText, RectF descriptionBounds, float descriptionSize,
                                             int descriptionXAlign, int descriptionYAlign, Date signedTime, int signatureType) throws PdfException {
        // Without page or zoom arguments, the visible signature goes on page 1 at zoom 1.0. The
        // thirteen-argument overload takes both.
        return document.signDetachedPrepareAsVisible(tempSignedFile, signatureType, 1, 1.0f, signatureBounds, signatureImage, signatureImageBounds, descriptionText, descriptionBounds, descriptionSize, descriptionXAlign, descriptionYAlign, signedTime);
    }

    public void signDetachedCommit(SignatureInfo signedData) throws Exception {
        // Signed data that CollectionUtil.isEmpty reports empty is rejected with the
        // incorrect-signed-data message before the engine sees it.
        if ( CollectionUtil.isEmpty(signedData.getSigned()) ) {
            throw new Exception(UiStrings.ERROR_INCORRECT_SIGNED_DATA);
        } else {
            document.signDetachedCommit(signedData);
        }
    }

    public SignatureInfo signDetachedPrepare(int signingPageNum, float viewZoom, String tempSignedFile,
                                             RectF signatureBounds, Bitmap signatureImage, RectF signatureImageBounds, String descriptionText,
                                             RectF descriptionBounds, float descriptionSize, int descriptionXAlign,
                                             int descriptionYAlign, Date signedTime, int signatureType) throws PdfException {
        return document.signDetachedPrepareAsVisible(tempSignedFile, signatureType, signingPageNum, viewZoom, signatureBounds, signatureImage, signatureImageBounds, descriptionText, descriptionBounds, descriptionSize, descriptionXAlign, descriptionYAlign, signedTime);
    }

    public void signDetachedRollback(SignatureInfo signatureData) {
        document.signDetachedRollback(signatureData);
    }

    public int[] findCaretPosition(int pageNumber, float viewX, float viewY, float zoom) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                // Argument order changes: this method takes viewX, viewY and then zoom, while the
                // engine call takes zoom before the coordinates.
                WordPosition wordPosition = document.findCaretPos(pageNumber, zoom, viewX, viewY);
                // When no caret position is found, the result is null rather than an empty array.
                // Otherwise it is a two-element array of word index then char index.
                if ( wordPosition == null ) {
                    return null;
                }
                return new int[] { wordPosition.wordIndex, wordPosition.charIndex };
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 특정 페이지의 문서 텍스트 전체를 String 문자열로 조회 합니다.
     *
     * @param page page
     * @return 페이지 전체 텍스트
     * @throws Exception
     */
    public String getPageText(int page) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                return document.getPageTextSL(page);
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 지정한 범위 내의 PDF Text 를 조회 합니다.
     *
     * @param startPageNo
     * @param startWordIndex
     * @param startCharIndex
     * @param endWordIndex
     * @param endCharIndex
     * @return TEXT
     * @throws Exception
     */
    public String getTextInRange(int startPageNo, int startWordIndex, int startCharIndex, int endWordIndex, int endCharIndex) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                // One page number serves both ends, and each word and char pair is wrapped in a
                // WordPosition.
                return document.getTextInRange(startPageNo, new WordPosition(startWordIndex, startCharIndex), new WordPosition(endWordIndex, endCharIndex));
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    @SneakyThrows
    public RectF[] getHighlightInRange(int pageNumber, float zoom, int startWordNo, int startCharNo, int endWordNo, int endCharNo) {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                List<QuadSelection> selectionList = document.getHighlightInRange(pageNumber, new WordPosition(startWordNo, startCharNo), new WordPosition(endWordNo, endCharNo));
                // A null or empty engine list returns null rather than an empty array. Otherwise
                // the result holds one rectangle per selection, each taken at the given zoom, in
                // list order.
                if ( CollectionUtil.isEmpty(selectionList) ) {
                    return null;
                }
                RectF[] result = new RectF[selectionList.size()];
                for ( int i = 0; i < selectionList.size(); i++ ) {
                    result[i] = selectionList.get(i).area(zoom);
                }
                return result;
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 첨부된 파일 리스트를 조회 합니다.
     *
     * @return 첨부된 파일 리스트
     * @throws Exception
     */
    public List<AttachedFile> getAttachedFileList() throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            // Unlike the other document readers here, there is no isOpened check; the attachment
            // service is queried directly.
            return document.getFileAttachmentService().getAttachedFileList();
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 열기된 문서의 아웃라인 정보를 xml 형식으로 반환 합니다.<br/>
     *
     * @return 아웃라인 XML 데이터
     * @throws Exception
     */
    public String getOutlineXML() throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            // The pattern needs the trailing space. An element with open="1" title="A" keeps only
            // title="A", while an open attribute placed directly before the closing bracket stays.
            if ( document.isOpened() ) {
                // open="숫자" 속성을 제거 합니다.
                return document.getOutlineXMLSL().replaceAll("open=\\\"[\\d]+\\\" ", "");
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 링크 리스트를 xml 문서로 반환 합니다.
     *
     * @return 링크 리스트 xml 형식
     * @throws Exception
     */
    public String getLinkXML() throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                return document.getAnnotationService().getLinkListAsXML();
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 문서에 삽입된 userdata 중 메모(Text 주석) 데이터만 XFDF 로 뽑아냅니다.
     *
     * @return 메모(주석) 데이터만 XML 데이터
     * @throws Exception
     */
    public String getAnnotationNoteXML() throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                StringWriter writer = new StringWriter();
                // The result is the StringWriter's content once the export returns. The
                // one-element type array limits the export to Text annotations.
                document.getUserDataService().exportToXFDF(
                        writer, false, true, null,
                        new String[] { "Text" }, null
                );
                return writer.toString();
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 문서에 삽입된 userdata 를 조회 합니다.
     *
     * @param fullKey 조회할 키
     * @param userPassword 사용자 암호
     * @param os 결과 리턴받을 결과물 os
     * @throws Exception
     */
    public void getUserData(String fullKey, String userPassword, OutputStream os) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                // A false result from the engine becomes a process-failure exception, so a normal
                // return means the engine reported success writing to os.
                if ( document.getUserData(fullKey, userPassword, os) ) {
                    //nothing
                } else {
                    throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
                }
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /*----------------------------------------------------
     * User Data 관련 영역
    ----------------------------------------------------*/

    public void getUserData(String fullKey, OutputStream os) throws Exception {
        // Reads without a user password by passing null.
        getUserData(fullKey, null, os);
    }

    /**
     * 문서에 userdata 를 삽입 합니다.
     *
     * @param fullKey 삽입할 키
     * @param insertUserData 문서에 삽입할 데이터
     * @param hmac putUserData 에 전달되는 플래그
     * @param lock putUserData 에 전달되는 플래그
     * @throws Exception
     */
    public void putUserData(String fullKey, InputStream insertUserData, boolean hmac, boolean lock) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            // Delegates with a null user password. The five-argument overload checks the flags
            // again and adds the isOpened check.
            putUserData(fullKey, null, insertUserData, hmac, lock);
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /**
     * 문서에 userdata 를 삽입 합니다.
     *
     * @param fullKey 삽입할 키
     * @param userPassword 사용자 암호
     * @param insertUserData 문서에 삽입할 데이터
     * @param hmac putUserData 에 전달되는 플래그
     * @param lock putUserData 에 전달되는 플래그
     * @throws Exception
     */
    public void putUserData(String fullKey, String userPassword, InputStream insertUserData, boolean hmac, boolean lock) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                // Same rule as getUserData: a false result throws. hmac and lock are forwarded
                // unchanged.
                if ( document.putUserData(fullKey, userPassword, insertUserData, hmac, lock) ) {
                    //nothing
                } else {
                    throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
                }
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    /*----------------------------------------------------
     * Annotation 관련 영역
    ----------------------------------------------------*/

    /**
     *
     * 어노테이션의 좌표 정보를 얻습니다.
     *
     * @param pageNumber 페이지번호
     * @param annotId 어노테이션 id
     * @param zoom 확대 배율
     * @return 어노테이션 좌표
     */
    public RectF getAnnotationBounds(int pageNumber, String annotId, float zoom) {
        // Gated by USE_ANNOTATION_HANDLE rather than the extract-data flags. Returns null when
        // annotation handling is off.
        if ( LibConfiguration.USE_ANNOTATION_HANDLE ) {
            return document.getAnnotationService().getAnnotationBounds(pageNumber, annotId, zoom);
        } else {
            return null;
        }
    }

    public RectF getTextBlockBoundsForAnntotaionQuizWordBlock(int pageNumber, String annotId, float zoom) {
        if ( LibConfiguration.USE_ANNOTATION_HANDLE ) {
            RectF annotBounds = getAnnotationBounds(pageNumber, annotId, zoom);

            // The annotation's bounds at this zoom are the search area, with true as the last
            // flag. The area of the block that is hit is returned at the same zoom, or null when
            // nothing is hit or handling is off.
            RectSelection rectSelection = document.getHittedTextBlockBounds(pageNumber, zoom, annotBounds, true);
            if ( rectSelection != null ) {
                return rectSelection.area(zoom);
            }
        }

        return null;
    }

    /**
     * 퀴즈 단어 블록 어노테이션 영역 안의 단어들을 공백으로 이어 String 문자열로 조회 합니다.
     * 어노테이션 영역을 가로, 세로 각 변에서 10% 씩 안쪽으로 줄여 검색 합니다.
     *
     * @param pageNumber 페이지 번호
     * @param annotId 어노테이션 id
     * @return 문자열
     */
    public String getTextForAnnotationQuizWordBlock(int pageNumber, String annotId) {
        if ( LibConfiguration.USE_ANNOTATION_HANDLE ) {
            float zoom = 1.0f;
            RectF annotBounds = getAnnotationBounds(pageNumber, annotId, zoom);
            // offsetX and offsetY are negative, so subtracting and adding them moves each edge
            // inward. Bounds spanning 0 to 100 become 10 to 90, which is 80 percent of the width,
            // and the height shrinks the same way.
            float offsetX = -(annotBounds.width()*0.1f);
            float offsetY = -(annotBounds.height()*0.1f);
            {

                annotBounds.left -= (offsetX);
                annotBounds.right += (offsetX);
                annotBounds.top -= (offsetY);
                annotBounds.bottom += (offsetY);
            }

            // The shrunk rectangle, at zoom 1.0, is searched on the shared document for the words
            // it hits.
            List<String> results = TextSelectionService.instantGetHittedText(document, pageNumber, zoom, annotBounds);
            String strResult = "";

            // Words are joined with single spaces and the trim removes the trailing one. Words a
            // and b give "a b", and no words give an empty string.
            if ( CollectionUtil.isAssigned(results) ) {
                for ( String result : results ) {
                    strResult = strResult + result + " ";
                }
            }

            return strResult.trim();
        } else {
            return null;
        }
    }

    /**
     * 지정한 페이지의 퀴즈 단어 블록 어노테이션 id 를 조회 합니다.
     *
     * @param pageNumber 조회할 페이지 번호
     * @return 지정된 페이지의 퀴즈 단어 블록 어노테이션 id 목록
     */
    public List<String> getAnnotationQuizWordBlockIds(int pageNumber) {
        // Needs annotation handling and also a document that the engine flags with isEdupdf;
        // otherwise the result is null.
        if ( LibConfiguration.USE_ANNOTATION_HANDLE
                && document.isEdupdf()
        ) {
            return document.getAnnotationService().getQuizWordBlockNms(pageNumber);
        } else {
            return null;
        }
    }

    /**
     * 폼 필드의 bounds 를 조회 합니다.
     *
     * @param field 필드명
     * @return 해당 필드명에 대한 bounds 를 리턴 합니다.
     */
    public List<RectSelection> getFormFieldBounds(String field) {
        // The form methods below are gated by USE_FORM only. When it is off, getters return null,
        // hidden reads as true, read-only and required read as false, setters do nothing, and the
        // import, export and add-data calls return false.
        if ( LibConfiguration.USE_FORM ) {
            return document.getFormService().getFieldBounds(field);
        } else {
            return null;
        }
    }

    /**
     * 폼 필드의 기본값을 조회 합니다.
     *
     * @param field 필드명
     * @return 필드의 기본값 (legacy)
     */
    @Deprecated
    public String getFormFieldDefaultValue(String field) {
        if ( LibConfiguration.USE_FORM ) {
            return document.getFormService().getLegacyDefaultValue(field);
        } else {
            return null;
        }
    }

    public String getFormFieldExportValue(String field, int groupIndex) {
        if ( LibConfiguration.USE_FORM ) {
            return document.getFormService().getExportValue(field, groupIndex);
        } else {
            return null;
        }
    }

    public String getFormFieldTypeName(String field) {
        if ( LibConfiguration.USE_FORM ) {
            return document.getFormService().getFieldTypeName(field);
        } else {
            return null;
        }
    }

    /**
     * Returns true when forms are disabled, so callers see every field as hidden.
     */
    public boolean getFormFieldFlagHidden(String field) {
        if ( LibConfiguration.USE_FORM ) {
            return document.getFormService().isHidden(field);
        } else {
            return true;
        }
    }

    public boolean getFormFieldFlagReadOnly(String field) {
        if ( LibConfiguration.USE_FORM ) {
            return document.getFormService().isReadOnly(field);
        } else {
            return false;
        }
    }

    public boolean getFormFieldFlagRequired(String field) {
        if ( LibConfiguration.USE_FORM ) {
            return document.getFormService().isRequired(field);
        } else {
            return false;
        }
    }

    public String getFormFieldValue(String field) {
        if ( LibConfiguration.USE_FORM ) {
            return document.getFormService().getValue(field);
        } else {
            return null;
        }
    }

    public String[] getFormFieldTitles() {
        if ( LibConfiguration.USE_FORM ) {
            return document.getFormService().getFieldTitles();
        } else {
            return null;
        }
    }

    public void setFormFieldValue(String field, String value) {
        if ( LibConfiguration.USE_FORM ) {
            document.getFormService().setValue(field, value);
        }
    }

    /**
     * The whole map and the performJavaScript flag go to the form service in one call.
     */
    public void setFormFieldValue(Map<String, String> displayValueMap, boolean performJavaScript) {
        if ( LibConfiguration.USE_FORM ) {
            document.getFormService().setValue(displayValueMap, performJavaScript);
        }
    }

    public void setFormFieldFlagReadOnly(String[] fields, boolean readOnly) {
        if ( LibConfiguration.USE_FORM ) {
            document.getFormService().setReadOnly(fields, readOnly);
        }
    }

    public void setFormFieldFlagRequired(String[] fields, boolean required) {
        if ( LibConfiguration.USE_FORM ) {
            document.getFormService().setRequired(fields, required);
        }
    }

    public void setFormFieldFlagHidden(String[] fields, boolean hidden) {
        if ( LibConfiguration.USE_FORM ) {
            document.getFormService().setHidden(fields, hidden);
        }
    }

    public boolean importUnidocsFormDataXML(InputStream xmlIS, boolean appearance) {
        // Wraps the single stream in a one-element array for the array overload.
        return importUnidocsFormDataXML(new InputStream[] {
                xmlIS
        }, appearance);
    }

    public boolean importUnidocsFormDataXML(InputStream[] xmlIS, boolean appearance) {
        if ( LibConfiguration.USE_FORM ) {
            return document.getFormService().importUnidocsFormDataFromXML(xmlIS, appearance);
        } else {
            return false;
        }
    }

    public boolean exportUnidocsFormDataXML(Writer xmlWriter, OverlayProvider overLayProvider) {
        if ( LibConfiguration.USE_FORM ) {
            return document.getFormService().exportUnidocsFormDataToXML(xmlWriter, overLayProvider);
        } else {
            return false;
        }
    }

    public boolean exportUnidocsFormDataXML(Writer xmlWriter, OverlayProvider overLayProvider, int currentPageNo, int currentPageBy) {
        if ( LibConfiguration.USE_FORM ) {
            // Same export as above, with currentPageNo and currentPageBy forwarded to the form
            // service.
            return document.getFormService().exportUnidocsFormDataToXML(xmlWriter, overLayProvider, currentPageNo, currentPageBy);
        } else {
            return false;
        }
    }

    /**
     * add data 셋팅
     *
     * @param is add data xml
     * @return good 하면 true
     */
    public boolean putAddData(InputStream is) {
        if ( LibConfiguration.USE_FORM ) {
            return document.getFormService().putAddData(is);
        } else {
            return false;
        }
    }

    /**
     * add data 조회
     *
     * @param os add data xml
     * @return good 하면 true
     */
    public boolean getAddData(OutputStream os) {
        if ( LibConfiguration.USE_FORM ) {
            return document.getFormService().getAddData(os);
        } else {
            return false;
        }
    }

    public void flatten() throws Exception {
        // Defaults flattenWidgets to true.
        flatten(true);
    }

    public void flatten(boolean flattenWidgets) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            // Checks only the flags, not isOpened, before flattening.
            document.flattenAllFormField(flattenWidgets);
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    public void saveWrite(OutputStream os) throws IOException {
        // Writes to the stream with no flag or isOpened check; IOException propagates from the
        // engine.
        document.saveWrite(os);
    }

    public void saveAs(String filePath) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            if ( document.isOpened() ) {
                // Example: with "/a.pdf" open, saveAs("/b.pdf") writes a new file, while
                // saveAs("/a.pdf") or saveAs(null) saves in place.
                if ( filePath != null && !filePath.equals(document.getFilePath()) ) {
                    document.saveAs(filePath);
                } else {
                    document.save();
                }
            } else {
                throw new Exception(UiStrings.ERROR_PDF_IS_NOT_OPENED);
            }
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    public boolean openCountCheck(int openCount) {
        return document.openCountCheck(openCount);
    }

    public boolean attachFile(String file, File attachedFile) throws Exception {
        // Defaults the MIME type to application/octet-stream.
        return attachFile(file, attachedFile, "application/octet-stream");
    }
    public boolean attachFile(String file, File attachedFile, String mimeType) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            // Passes null as the second argument and false as the last. There is no isOpened
            // check, only the flags.
            return document.getFileAttachmentService().attachFile(file, null, attachedFile, mimeType, false);
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    public boolean deleteAttachedFile(AttachedFile attachedFile) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            // Checks only the flags and returns the engine's result for removing the attachment.
            return document.deleteAttachedFile(attachedFile);
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }

    public boolean exportAttachedFileData(AttachedFile attachedFile, String dest_path) throws Exception {
        if ( LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY ) {
            // dest_path is forwarded unchanged; the engine's boolean is the result.
            return document.exportAttachedFileData(attachedFile, dest_path);
        } else {
            throw new Exception(UiStrings.ERROR_PROCESS_FAILURE);
        }
    }
}
