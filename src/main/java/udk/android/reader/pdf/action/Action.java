/*
 * Wraps a handle to one action of an open PDF and exposes the action's kind, destination, media
 * clip, attachment data and target screen annotation. It can also copy embedded media into a local
 * file and return a Uri to it. The static factories find an annotation by reference number and
 * obtain its action handle, and two of them do this under the page's annotation lock. Every getter
 * passes procHandle and hAction to a private accessor, which finds the owning PDF through
 * PDF.ofProcHandle. isValid ties an instance to the opening during which it was created, and
 * dispose releases the handle at most once. getActionDraft parses command strings such as "name(a,
 * b, c)" into an ActionInfo.
 */
package udk.android.reader.pdf.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.annotation.quiz.ActionInfo;
import app.annotation.quiz.PageItem;
import app.annotation.quiz.SubtitleInfo;
import annotation.Annotation2;
import annotation.AnnotationManager;
import app.pdf.interaction.PosterHolder;
import app.resources2.UiStrings;
import app.util3.Closer;
import app.util3.CollectionUtil;
import app.util3.CompressUtil;
import app.util3.DebugLog;
import app.util3.FileSyncUtil;
import app.util3.PdfUtils;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;

/**
 * Action.
 */
public class Action {

	/**
	 * Action kinds run consecutively from 1 (KIND_GOTO) to 18 (KIND_SETOCGSTATE), and isValid only
	 * requires kind > 0.
	 */
	public static final int KIND_GOTO = 1;
	public static final int KIND_GOTO_R = KIND_GOTO + 1;
	public static final int KIND_LAUNCH = KIND_GOTO + 2;
	public static final int KIND_URI = KIND_GOTO + 3;
	public static final int KIND_NAMED = KIND_GOTO + 4;
	public static final int KIND_MOVIE = KIND_GOTO + 5;
	public static final int KIND_RENDITION = KIND_GOTO + 6;
	public static final int KIND_SOUND = KIND_GOTO + 7;
	public static final int KIND_SIGN = KIND_GOTO + 8;
	public static final int KIND_ARTICLE = KIND_GOTO + 9;
	public static final int KIND_SLIDEIMAGES = KIND_GOTO + 10;
	public static final int KIND_MEDIAEXECUTE = KIND_GOTO + 11;
	public static final int KIND_JAVASCRIPT = KIND_GOTO + 12;
	public static final int KIND_HIDE = KIND_GOTO + 13;
	public static final int KIND_SUBMITFORM = KIND_GOTO + 14;
	public static final int KIND_RESETFORM = KIND_GOTO + 15;
	public static final int KIND_FILEATTACHMENT = KIND_GOTO + 16;
	public static final int KIND_SETOCGSTATE = KIND_GOTO + 17;

	/**
	 * Kept well apart from the consecutive range, and it is also what actionGetType returns when
	 * no PDF is registered for the process handle.
	 */
	public static final int KIND_UNKNOWN = 100;

	/**
	 * Standard named-action values for page navigation, compared against an action's name.
	 */
	public static final String ACTION_NAME_NEXT_PAGE = "NextPage";
	public static final String ACTION_NAME_PREV_PAGE = "PrevPage";
	public static final String ACTION_NAME_FIRST_PAGE = "FirstPage";
	public static final String ACTION_NAME_LAST_PAGE = "LastPage";

	/**
	 * Keys for the additionalAction argument of the factories, choosing which trigger's action is
	 * fetched: page open, close, visible and invisible.
	 */
	public static final String ADDITIONAL_ACTION_PAGE_OPEN = "PO";
	public static final String ADDITIONAL_ACTION_PAGE_CLOSE = "PC";
	public static final String ADDITIONAL_ACTION_PAGE_VISIBLE = "PV";
	public static final String ADDITIONAL_ACTION_PAGE_INVISIBLE = "PI";

	/**
	 * Trigger keys for form fields and annotations: focus, blur, mouse down and mouse up.
	 */
	public static final String ADDITIONAL_ACTION_FOCUS = "Fo";
	public static final String ADDITIONAL_ACTION_BLUR = "Bl";
	public static final String ADDITIONAL_ACTION_DOWN = "D";
	public static final String ADDITIONAL_ACTION_UP = "U";

	/**
	 * Custom named-action names; the shared prefix keeps them apart from the standard names above.
	 */
	public static final String ACTION_NAME_CLEAR_ANSWERS = "ezpdf_clear_answers";
	public static final String ACTION_NAME_CHECK_ANSWERS = "ezpdf_check_answers";
	public static final String ACTION_NAME_RECORD_VOICE = "ezpdf_record_voice";
	public static final String ACTION_NAME_KTAP_OPEN_ALL = "ezpdf_ktap_open_all";
	public static final String ACTION_NAME_KTAP_CLOSE_ALL = "ezpdf_ktap_close_all";
	public static final String ACTION_NAME_RESET_PAGE = "ezpdf_reset_page";

	public static final String ACTION_NAME_CLOSE_DOC = "ezpdf_close_doc";


	public static final String ACTION_COMMAND_MULTIMEDIA_PLAY = "multimedia_play";
	public static final String ACTION_COMMAND_MULTIMEDIA_PAUSE = "multimedia_pause";
	public static final String ACTION_COMMAND_MULTIMEDIA_CLOSE = "multimedia_close";
	public static final String ACTION_COMMAND_MULTIMEDIA_SEEK = "ezpdf_media_seek";

	public static final String ACTION_COMMAND_RICHMEDIA_PLAY = "ezpdf_play_annot";
	public static final String ACTION_COMMAND_RICHMEDIA_STOP = "ezpdf_stop_annot";
	public static final String ACTION_COMMAND_RICHMEDIA_CONTROL_AUDIO = "ezpdf_control_audio";
	/**
	 * The next-page and previous-page commands reuse the "NextPage" and "PrevPage" values of the
	 * named actions.
	 */
	public static final String ACTION_COMMAND_RICHMEDIA_NEXT_PAGE = "NextPage";
	public static final String ACTION_COMMAND_RICHMEDIA_PREV_PAGE = "PrevPage";

	/**
	 * Some values repeat across groups: CONTROL_AUDIO and PLAY_ANNOT here equal the rich-media
	 * ones, so a command string alone cannot tell which group it came from.
	 */
	public static final String ACTION_COMMAND_ACTIONDRAFT_GOTO_PAGE = "ezpdf_goto_page";
	public static final String ACTION_COMMAND_ACTIONDRAFT_NEXT_PAGE = "NextPage";
	public static final String ACTION_COMMAND_ACTIONDRAFT_PREV_PAGE = "PrevPage";
	public static final String ACTION_COMMAND_ACTIONDRAFT_PLAY_PARENT = "ezpdf_play_parent";
	public static final String ACTION_COMMAND_ACTIONDRAFT_CONTROL_AUDIO = "ezpdf_control_audio";
	public static final String ACTION_COMMAND_ACTIONDRAFT_PLAY_ANNOT = "ezpdf_play_annot";



	/**
	 * Rendition operations 0 to 4, default first, as returned by getRenditionOP.
	 */
	public static final int RENDITION_OP_DEFAULT = 0;
	public static final int RENDITION_OP_STOP = RENDITION_OP_DEFAULT + 1;
	public static final int RENDITION_OP_PAUSE = RENDITION_OP_DEFAULT + 2;
	public static final int RENDITION_OP_RESUME = RENDITION_OP_DEFAULT + 3;
	public static final int RENDITION_OP_PLAY = RENDITION_OP_DEFAULT + 4;

	/**
	 * The action's handle in the PDF. It must be > 0 for isValid to pass, and it is 0 for
	 * getEmptyAction results and after dispose.
	 */
	public int hAction;

	/**
	 * Process handle of the owning PDF. Accessors resolve the PDF from it rather than from the pdf
	 * field, and isValid requires it to equal pdf.getProcHandle().
	 */
	public int procHandle;

	/**
	 * Read once in the constructor and never refreshed, so it keeps its value after dispose.
	 */
	public int kind;

	public PDF pdf;

	/**
	 * The PDF's open-time uid captured at construction. isValid compares it with the current uid,
	 * so an action kept across a close and reopen is rejected. dispose sets it to null.
	 */
	public String actionFor;

	/**
	 * Annotation or page item that triggered the action. getDestURI, getScreen and getScreenRect
	 * use it only when it is an Annotation2, and getMediaExecuteDestAnnotation reads its page, so
	 * it must be non-null there.
	 */
	public PageItem caller;

	public String additionalAction;

	public boolean invokedFromUserTap;

	/**
	 * Per-instance monitor around getMediaContentUri, so concurrent callers on this action cannot
	 * both see the media file as missing and write it twice.
	 */
	public Object lockForContentStreamAccess;


	// Stand-ins for the native engine (libezpdf), which can't be had here: the document's actions are read
	// through PDF (PDFBox), renditions' clips and attachments' files among them; what only the vendor's engine
	// knew (subtitles, animation objects, screen modes) answers nothing.
	private double[] actionGetScreenColor(int hProc, int hAction) { return null; }

	private int actionGetScreenMode(int hProc, int hAction) { return 0; }

	private int actionGetActionRefNo(int hProc, int hAction) { return 0; }

	/**
	 * Like the other resolving accessors, this returns a default (null, 0, false or KIND_UNKNOWN)
	 * when PDF.ofProcHandle finds no PDF for the handle.
	 */
	private String actionGetJavaScript(int hProc, int hAction) { PDF pdf = PDF.ofProcHandle(hProc); return pdf == null ? null : pdf.actionJavaScript(hAction); }

	/**
	 * Get destination uri
	 */
	private String actionGetDestURI(int hProc, int hAction) { PDF pdf = PDF.ofProcHandle(hProc); return pdf == null ? null : pdf.actionDestURI(hAction); }

	/**
	 * Get destination page
	 */
	private int actionGetDestPage(int hProc, int hAction) { PDF pdf = PDF.ofProcHandle(hProc); return pdf == null ? 0 : pdf.actionDestPage(hAction); }

	/**
	 * Get next count
	 */
	private int actionGetNextActionCount(int hProc, int hAction) { PDF pdf = PDF.ofProcHandle(hProc); return pdf == null ? 0 : pdf.actionNextActionCount(hAction); }

	/**
	 * Get NumRenditionSubtitles
	 */
	private int actionGetNumRenditionSubtitles(int hProc, int hAction) { return 0; }

	/**
	 * Get action's type
	 */
	private int actionGetType(int hProc, int hAction) { PDF pdf = PDF.ofProcHandle(hProc); return pdf == null ? KIND_UNKNOWN : pdf.actionKind(hAction); }

	/**
	 * Get next action
	 */
	private int actionGetNextActionHandle(int hProc, int hAction, int index) { PDF pdf = PDF.ofProcHandle(hProc); return pdf == null ? 0 : pdf.actionNextActionHandle(hAction, index); }

	/**
	 * Get annotation's action
	 */
	public static int actionGetAnnotationActionHandle(int hProc, int hAnnot, String additionalAction) { PDF pdf = PDF.ofProcHandle(hProc); return pdf == null ? 0 : pdf.actionHandleOfAnnotation(hAnnot, additionalAction); }

	/**
	 * Release action handle
	 */
	private int actionReleaseActionHandle(int hProc, int hAction) { PDF pdf = PDF.ofProcHandle(hProc); if (pdf != null) pdf.releaseActionHandle(hAction); return 0; }

	/**
	 * 内容的格式，MIME type。
	 */
	private String actionGetContentType(int hProc, int hAction) { PDF pdf = PDF.ofProcHandle(hProc); return pdf == null ? null : pdf.actionContentType(hAction); }

	/**
	 * 媒体文件名
	 */
	private String actionGetMediaClipName(int hProc, int hAction) { PDF pdf = PDF.ofProcHandle(hProc); return pdf == null ? null : pdf.actionFileName(hAction); }

	/**
	 * media start time and end time.
	 * @return array[2]
	 * array[0] is time of start, array[1] is time of end.
	 */
	private double[] actionGetMediaSection(int hProc, int action) { PDF pdf = PDF.ofProcHandle(hProc); return pdf == null ? null : pdf.actionMediaSection(action); }

	/**
	 * 是否成功读取媒体流到缓冲区
	 */
	private boolean actionHasStream(int hProc, int action) { PDF pdf = PDF.ofProcHandle(hProc); return pdf != null && pdf.actionHasStream(action); }

	/**
	 * 锁定媒体流
	 */
	private int actionLockStream(int hProc, int action) { PDF pdf = PDF.ofProcHandle(hProc); return pdf == null ? 0 : pdf.actionLockStream(action); }

	/**
	 * 解锁媒体，在actionLockStream()后调用
	 */
	private int actionUnlockStream(int hProc, int action) { PDF pdf = PDF.ofProcHandle(hProc); if (pdf != null) pdf.streamDelete(action); return 0; }

	/**
	 * 取指向动画对象的指针
	 */
	private int actionGetRenditionAnimationRefNum(int hProc, int action, int index) { return 0; }

	/**
	 * 打开动画和字幕小窗口的位置和尺寸
	 */
	private int actionGetRenditionWinPos(int hProc, int action) { return 0; }

	private int actionGetRenditionWinWidth(int hProc, int action) { return 0; }

	private int actionGetRenditionWinHeight(int hProc, int action) { return 0; }

	/**
	 * 取字幕
	 */
	private String actionGetRenditionSubtitleText(int hProc, int action, int index) { return null; }

	/**
	 * text color
	 */
	private int actionGetRenditionSubtitleColor(int hProc, int action, int index) { return 0; }

	/**
	 * 字幕在页面的第几页
	 */
	private int actionGetRenditionSubtitlePage(int hProc, int action, int index) { return 0; }

	/**
	 * 字幕路径所在页面的位置和尺寸
	 */
	private double[] actionGetRenditionSubtitlePathPoints(int hProc, int action, int index) { return null; }

	/**
	 * 字幕在媒体文件的起始和结束位置
	 */
	private int[] actionGetRenditionSubtitleMediaRange(int hProc, int action, int index) { return null; }

	private int actionGetRenditionSubtitleAnimationRefNum(int hProc, int action, int index) { return 0; }

	private int actionGetRenditionSubtitleAnimationDuration(int hProc, int action, int index) { return 0; }

	/**
	 * 取RenditionController
	 */
	private boolean actionHasRenditionController(int hProc, int action) { return false; }

	/**
	 * Media file ref no
	 */
	private int actionGetMediaFileRef(int hProc, int action) { PDF pdf = PDF.ofProcHandle(hProc); return pdf == null ? 0 : pdf.actionMediaFileRef(action); }

	/**
	 * Get mediaclip ref no
	 */
	private int actionGetMediaClipRef(int hProc, int action) { return 0; }

	/**
	 *  Get file creation date
	 */
	private String actionGetFileCreationDate(int hProc, int action) { return null; }

	/**
	 * Get file desc
	 */
	private String actionGetFileDesc(int hProc, int action) { return null; }

	/**
	 * Get file modification date
	 */
	private String actionGetFileModDate(int hProc, int action) { return null; }

	/**
	 * Get file size
	 */
	private long actionGetFileSize(int hProc, int action) { PDF pdf = PDF.ofProcHandle(hProc); return pdf == null ? 0 : pdf.actionFileSize(action); }

	/**
	 * Screen ref no
	 */
	private int actionGetScreenRef(int hProc, int action) { return 0; }

	/**
	 * media operation : play, stop, pause, resume.
	 */
	private int actionGetRenditionOP(int procHandle, int action) { return 0; }

	/**
	 * get media name.
	 */
	private String actionGetRenditionName(int procHandle, int action) { return null; }

	/**
	 * get rendition media repeat count.
	 */
	private double actionGetRenditionRepeatCount(int procHandle, int action) { PDF pdf = PDF.ofProcHandle(procHandle); return pdf == null ? 0 : pdf.actionRepeatCount(action); }

	/**
	 * Get media execute command script.
	 */
	private String actionGetActionScript(int procHandle, int action) { return null; }
	/**
	 * Get media execute destination annotation ref no.
	 * @return	destination annotation refno.
	 */
	private int actionGetActionScriptDestRef(int procHandle, int action) { return 0; }






	/**
	 * kind is queried through procHandle before the pdf field is set. pdf must be non-null because
	 * its open-time uid is read here.
	 */
	public Action(int procHandle, int action, PDF pdf, PageItem caller, String additionalAction) {
		super();

		this.procHandle = procHandle;
		this.hAction = action;
		this.kind = actionGetType(procHandle, action);
		this.pdf = pdf;
		this.actionFor = pdf.getUnsafeUidForOpenTime();
		this.caller = caller;
		this.additionalAction = additionalAction;
		this.lockForContentStreamAccess = new Object();
	}


	/**
	 * Brackets the lookup with the page's annotation lock. Returns null when the annotation's
	 * reference number is not found or its action handle is not positive.
	 */
	public static Action fromAnnotation(PDF pdf, Annotation2 annot, String additionalAction) {
		Action action = null;
		pdf.annotLockAnnotsInPageSL(annot.getPage());
		{
			int hAnnot = pdf.annotFindAnnot(annot.getRefNo());
			if(hAnnot >= 0) {
				int procHandle = pdf.getProcHandle();
				int actionHandle = actionGetAnnotationActionHandle(procHandle, hAnnot, additionalAction);
				if (actionHandle > 0) {
					action = new Action(procHandle, actionHandle, pdf, annot, additionalAction);
				}
				else {
					action = null;
				}
			}
		}
		pdf.annotUnlockAnnotsInPageSL();
		return action;
	}


	/**
	 * Same lookup as fromAnnotation, but it takes no annotation lock, passes null as the
	 * additional-action key and leaves caller and additionalAction null.
	 */
	public static Action fromAnnotationWithLockState(PDF pdf, int refno) {
		Action action = null;

		int hProc = pdf.getProcHandle();
		int hAnnot = pdf.annotFindAnnot(refno);
		int hAction = hAnnot >= 0 ? actionGetAnnotationActionHandle(hProc, hAnnot, null) : 0;
		if(hAction > 0)
			action = new Action(hProc, hAction, pdf, null, null);

		return action;
	}



	/**
	 * Builds an action whose hAction is 0, so isValid is false for it and dispose releases
	 * nothing. Returns null when the annotation is not found.
	 */
	public static Action getEmptyAction(PDF pdf, Annotation2 annot, String additionalAction) {
		Action action = null;
		pdf.annotLockAnnotsInPageSL(annot.getPage());
		{
			int hAnnot = pdf.annotFindAnnot(annot.getRefNo());
			if(hAnnot >= 0) {
				int procHandle = pdf.getProcHandle();
				action = new Action(procHandle, 0, pdf, annot, additionalAction);
			}
		}
		pdf.annotUnlockAnnotsInPageSL();
		return action;
	}


	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}


	/**
	 * Dispose
	 */
	public void dispose() {
		// Releases the handle only while valid. Zeroing procHandle afterwards makes isValid fail,
		// so a second dispose does nothing.
		if(isValid() == true) {
			actionReleaseActionHandle(procHandle, hAction);
			hAction = 0;
			procHandle = 0;
			actionFor = null;
		}
	}


	public String getAdditionalAction() {
		return additionalAction;
	}


	public PageItem getCaller() {
		return caller;
	}


	/**
	 * Content type
	 */
	public String getContentType() {
		return actionGetContentType(procHandle, hAction);
	}


	/**
	 * Get destination page
	 */
	public int getDestPage() {
		return actionGetDestPage(procHandle, hAction);
	}


	/**
	 * Get destination uri
	 */
	public String getDestURI() {
		String ret = null;

		// A replacement list entry can override the action's own destination. For example,
		// replaceIndex 2 with a three-entry list uses entry 2, while a two-entry list fails the
		// bounds check. A blank entry falls back to the action's destination below.
		if (LibConfiguration.USE_MEDIA_EXTERN_RESOURCE == true) {
			// replacement content registered for the calling annotation
			if (caller instanceof Annotation2) {
				Annotation2 annot = (Annotation2) caller;
				int replaceIndex = annot.getReplaceIndex();
				if (replaceIndex >= 0) {
					List<PosterHolder> replaceList = pdf.getActionContentReplaceList();
					if (replaceList != null && replaceIndex <= replaceList.size() - 1) {
						PosterHolder holder = replaceList.get(replaceIndex);
						if (TextUtils.isEmpty(holder.getDestURI()) == false) {
							ret = holder.getDestURI();
						}
					}
				}
			}
		}

		if (ret == null) {
			ret = actionGetDestURI(procHandle, hAction);
		}
		return ret;
	}


	public Date getFileCreationDate() {
		Date ret = null;
		try {
			// Any parsing failure is logged and the method returns null; getFileModDate handles
			// failures the same way.
			ret = PdfUtils.toDate(actionGetFileCreationDate(procHandle, hAction));
		}
		catch(Exception e) {
			DebugLog.e(e);
		}
		return ret;
	}


	public String getFileDesc() {
		return actionGetFileDesc(procHandle, hAction);
	}


	public Date getFileModDate() {
		Date ret = null;
		try {
			ret = PdfUtils.toDate(actionGetFileModDate(procHandle, hAction));
		}
		catch(Exception e) {
			DebugLog.e(e);
		}
		return ret;
	}


	public long getFileSize() {
		return actionGetFileSize(procHandle, hAction);
	}


	public String getJavaScript() {
		return actionGetJavaScript(procHandle, hAction);
	}

	public int getKind() {
		return kind;
	}


	public String getMediaClipName() {
		return actionGetMediaClipName(procHandle, hAction);
	}


	/**
	 * Uri of the media content: local file or http url.
	 */
	public Uri getMediaContentUri(Context context, boolean writeFile) {
		Uri localUri = null;
		synchronized (lockForContentStreamAccess) {
			// The destination is read first, because it decides both the non-stream result and the
			// file extension below.
			String destPath = getDestURI();
			// Without an embedded stream, nothing is written and the destination becomes the Uri.
			// http and https URLs pass unchanged. A relative path such as "media/v.mp4" next to
			// /books/a.pdf becomes /books/media/v.mp4 only if that file exists; otherwise the raw
			// string is parsed.
			if (hasContentStream() == false) {
				if (CollectionUtil.isEmpty(destPath) == true) {
					return null;
				}
				if (destPath.toLowerCase().startsWith("http://") == false && destPath.toLowerCase().startsWith("https://") == false) {
					// relative path: resolve against the document's folder
					if (destPath.startsWith(File.separator) == false && pdf.getFilePath() != null) {
						File parentDir = (new File(pdf.getFilePath())).getParentFile();
						File file = new File(parentDir + File.separator + destPath);
						if (file.exists() == true) {
							destPath = file.getAbsolutePath();
						}
					}
				}
				return Uri.parse(destPath);
			}

			String ext;
			// Extension taken from the destination: "clip.mp4" gives "mp4". If the destination has
			// no dot, ends in a dot or is empty, rendition and movie actions use "avi" and other
			// kinds use "unknown".
			if (CollectionUtil.isAssigned(destPath) == true && destPath.indexOf('.') > -1 && destPath.endsWith(".") == false) {
				ext = destPath.substring(destPath.lastIndexOf('.') + 1);
			}
			else if (CollectionUtil.in(kind, new int[]{Action.KIND_RENDITION, Action.KIND_MOVIE})) {
				// no usable extension for rendition/movie: use avi
				ext = "avi";
			}
			else {
				ext = "unknown";
			}

			// Picks the first reference number that is at least 1, trying the screen, then the
			// media file, then the action. If none qualifies, the action's reference number is
			// used as it is.
			int refno = getScreenRef();
			if (refno < 1) {
				refno = getMediaFileRef();
			}
			if (refno < 1) {
				refno = getActionRef();
			}

			// For example, uid U, reference 12 and ext mp4 give "ezm_U_12.mp4". The uid keeps
			// files from different openings apart, and the reference keeps media within one
			// opening apart.
			String newFileName = Action.MEDIAFILE_SAVE_PREFIX + pdf.getUnsafeUidForOpenTime() + "_" + refno + "." + ext;

			boolean useInnerPath = false;
			if (LibConfiguration.USE_INNER_FILEDIR_FOR_PROGRAM_DATA_ROOT == true) {
				// The app's files directory is used only with the configuration flag, a context
				// and SDK below N, because MODE_WORLD_READABLE in openFileOutput throws a
				// SecurityException from N onward.
				if (context != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					useInnerPath = true;
				}
			}

			String newPath;
			File tempFile;
			if (useInnerPath == true) {
				newPath = context.getFilesDir().getAbsolutePath() + File.separator + newFileName;

				tempFile = new File(newPath);
			}
			else {
				// Otherwise the PDF's media temp directory is used, and it is created when
				// missing.
				File tempDir = new File(pdf.getMediaTempPath());
				if (tempDir.exists() == false) {
					tempDir.mkdirs();
				}
				newPath = tempDir.getAbsolutePath() + "/" + newFileName;

				tempFile = new File(newPath);
			}

			// Writes only when asked and when the file is not there yet; an existing file is
			// reused without rewriting.
			if (writeFile == true && tempFile.exists() == false) {
				FileOutputStream fos = null;
				try {
					if (useInnerPath == true) {
						fos = context.openFileOutput(newFileName, Context.MODE_WORLD_READABLE);
					}
					else {
						fos = new FileOutputStream(tempFile);
					}

					writeContentToStream(fos);
				}
				catch(IOException e) {
					// After a failed write the partial file is deleted and tempFile is cleared, so
					// the method returns null.
					DebugLog.e(e);
					Closer.close(fos);
					fos = null;
					tempFile.delete();
					tempFile = null;
				}
				finally {
					Closer.close(fos);
				}
				if (tempFile != null && tempFile.exists() == true) {
					FileSyncUtil.sync(tempFile.getAbsolutePath());
				}

				// unzip zip-html content next to the written file
				if (tempFile != null && tempFile.exists() == true && "application/vnd.ezpdf.zip-html".equals(getContentType()) == true) {
					try {

						File decompressFile = new File(tempFile.getAbsolutePath() + ".ext");
						CompressUtil.unzip(tempFile, decompressFile);
						//파일 풀린 것으로 매체재생
						tempFile = decompressFile;
					}
					catch (Exception e) {
						DebugLog.e(e);
					}
				}
			}
			else {
				// Also reached when writeFile is true but the file already exists. An already
				// unpacked ".ext" is preferred when present.
				if (tempFile.exists() == true && "application/vnd.ezpdf.zip-html".equals(getContentType()) == true) {

					//Zip파일 미리풀어놓은 파일 재생
					File decompressFile = new File(tempFile.getAbsolutePath() + ".ext");
					if(decompressFile.exists() == true) {
						tempFile = decompressFile;
					}
				}
			}

			// With writeFile false, a Uri is returned even if the file was never written.
			if (tempFile != null) {
				localUri = Uri.fromFile(tempFile);
			}
		}
		return localUri;
	}


	/**
	 * Media execute command string.
	 * @return	command for media control.
	 */
	public String getMediaExecuteCommand() {
		return actionGetActionScript(procHandle, hAction);
	}

	/**
	 * Get annotation for target of media execute command.
	 * @return	Annotation object.
	 */
	public Annotation2 getMediaExecuteDestAnnotation() {
		Annotation2 annot = null;
		// Only annotations already looked up on the caller's page are searched. Returns null for a
		// reference of 0 or below, or when no match is found.
		int destRefno = actionGetActionScriptDestRef(procHandle, hAction);

		if (destRefno > 0) {
			annot = pdf.getAnnotationService().findFromLookuped(caller.getPage(), destRefno);
		}

		return annot;
	}


	/**
	 * 媒体文件开始时间和结束时间
	 */
	public double[] getMediaSection() {
		return actionGetMediaSection(procHandle, hAction);
	}


	/**
	 * 取媒体的所有字幕，制作SubtitleInfo收集员
	 */
	public List<SubtitleInfo> getMediaSubtitleInfos() {
		//1. 总字幕
		int numSubtitles = actionGetNumRenditionSubtitles(procHandle, hAction);
		// Returns null rather than an empty list when there are no subtitles, but can still return
		// an empty list when every entry is skipped.
		if (numSubtitles < 1) {
			return null;
		}

		//2. 制作字幕
		List<SubtitleInfo> list = new ArrayList<SubtitleInfo>();
		for (int i = 0; i < numSubtitles; i++) {
			int[] subtitleRange = actionGetRenditionSubtitleMediaRange(procHandle, hAction, i);
			int subtitlePage = actionGetRenditionSubtitlePage(procHandle, hAction, i);
			double[] subtitlePos = actionGetRenditionSubtitlePathPoints(procHandle, hAction, i);
			String subtitleText = actionGetRenditionSubtitleText(procHandle, hAction, i);

			// Entries with a negative page or no media range are skipped. range[0] and range[1]
			// become the start and end, and path points, when present, are converted to
			// quadrilateral selections on that page.
			if (subtitlePage >= 0 && subtitleRange != null) {
				int subtitleTextColor = actionGetRenditionSubtitleColor(procHandle, hAction, i);
				SubtitleInfo subtitleInfo = new SubtitleInfo(subtitlePage, subtitlePos == null ? null : pdf.toQuadrangleSelectionsList(subtitlePage, subtitlePos), subtitleRange[0], subtitleRange[1], subtitleText, subtitleTextColor, pdf.getPageSubtitleHighlightColor());
				int animationRef = actionGetRenditionSubtitleAnimationRefNum(procHandle, hAction, i);
				// Animation info is attached only for a non-zero animation reference.
				if (animationRef != 0) {
					int animationDuration = actionGetRenditionSubtitleAnimationDuration(procHandle, hAction, i);
					SubtitleInfo.AnimationInfo animationInfo = new SubtitleInfo.AnimationInfo(animationRef, animationDuration);
					subtitleInfo.setAnimationInfo(animationInfo);
				}
				list.add(subtitleInfo);
			}
		}



		return list;
	}


	/**
	 * Get media title
	 */
	public String getMediaTitle() {
		// Fallback order: destination (which may come from the replacement list), then clip name,
		// then the no-title string.
		String mediaTitle = getDestURI();
		if (CollectionUtil.isEmpty(mediaTitle) == true) mediaTitle = getMediaClipName();
		if (CollectionUtil.isEmpty(mediaTitle) == true) mediaTitle = UiStrings.NO_TITLE;
		return mediaTitle;
	}


	/**
	 * Get next actions
	 */
	public List<Action> getNextActions() {
		List<Action> ret = new ArrayList<Action>();
		// Each positive handle gets its own Action sharing this caller, with additionalAction
		// null. Disposing this action does not dispose them.
		int nextCount = actionGetNextActionCount(procHandle, hAction);
		for(int i = 0; i < nextCount; i++) {
			int actionHandle = actionGetNextActionHandle(procHandle, hAction, i);
			if(actionHandle > 0) {
				ret.add(new Action(procHandle, actionHandle, pdf, caller, null));
			}
		}
		return ret;
	}


	public int getRenditionAnimationRef(int langIndex) {
		// The language index is passed as the animation index.
		return actionGetRenditionAnimationRefNum(procHandle, hAction, langIndex);
	}


	/**
	 * Get rendition name
	 */
	public String getRenditionName() {
		return actionGetRenditionName(procHandle, hAction);
	}

	/**
	 * get rendition operation for media play.
	 * @return	operation of rendition.
	 */
	public int getRenditionOP() {
		return actionGetRenditionOP(procHandle, hAction);
	}

	/**
	 * 动画对象循环播放的次数
	 */
	public double getRenditionRepeatCount() {
		return actionGetRenditionRepeatCount(procHandle, hAction);
	}


	/**
	 * 打开动画和字幕小窗口的位置和尺寸
	 */
	public int getRenditionWinHeight() {
		return actionGetRenditionWinHeight(procHandle, hAction);
	}
	/**
	 * 打开动画和字幕小窗口的位置和尺寸
	 */
	public int getRenditionWinPos() {
		return actionGetRenditionWinPos(procHandle, hAction);
	}
	/**
	 * 打开动画和字幕小窗口的位置和尺寸
	 */
	public int getRenditionWinWidth() {
		return actionGetRenditionWinWidth(procHandle, hAction);
	}




	/**
	 * ScreenMode
	 */
	public int getScreenMode() {
		return actionGetScreenMode(procHandle, hAction);
	}

	/**
	 * Screen background color
	 */
	public Integer getScreenColor() {
		Integer color = null;

		double[] cc = actionGetScreenColor(procHandle, hAction);
		// Components are fractions from 0 to 1, and any negative component means no color. For
		// example, {1.0, 0.5, 0} gives ARGB (255, 255, 127, 0) because 0.5 × 255 truncates to 127.
		if (cc != null && cc[0] >= 0 && cc[1] >= 0 && cc[2] >= 0) {
			color = Color.argb(255, (int) (cc[0] * 255), (int) (cc[1] * 255), (int) (cc[2] * 255));
		}

		return color;
	}

	/**
	 * Screen annotation
	 */
	public Annotation2 getScreen(int page) {
		Annotation2 ret = null;
		// With a screen reference, the page's annotations are looked up first if needed, then
		// searched, then fetched directly. Without one, the calling annotation acts as the screen,
		// and otherwise the result is null.
		int annotRefNo = actionGetScreenRef(procHandle, hAction);
		if (annotRefNo > 0) {
			AnnotationManager annotService = pdf.getAnnotationService();
			if (annotService.isAnnotationsLookupProcessed(page) == false) {
				annotService.lookupAnnotations(page);
			}
			ret = pdf.getAnnotationService().findFromLookuped(page, annotRefNo);

			// not among the looked-up annotations: fetch it directly
			if (ret == null) {
				ret = pdf.instantGetAnnotation(page, annotRefNo);
			}
		}
		else if (caller instanceof Annotation2) {
			ret = (Annotation2) caller;
		}
		return ret;
	}

	/**
	 * Resolves the screen the same way as getScreen and returns its area at the given zoom, or
	 * null when no screen is found. pageno must be the page holding the screen annotation.
	 */
	public RectF getScreenRect(int pageno, float zoom) {
		RectF ret = null;
		int annotRefNo = actionGetScreenRef(procHandle, hAction);
		Annotation2 screen = null;
		if (annotRefNo > 0) {
			AnnotationManager annotService = pdf.getAnnotationService();
			if (annotService.isAnnotationsLookupProcessed(pageno) == false) {
				annotService.lookupAnnotations(pageno);
			}
			screen = pdf.getAnnotationService().findFromLookuped(pageno, annotRefNo);

			// not among the looked-up annotations: fetch it directly
			if (screen == null) {
				screen = pdf.instantGetAnnotation(pageno, annotRefNo);
			}
		}
		else if (caller != null && caller instanceof Annotation2) {
			screen = (Annotation2)caller;
		}

		if (screen != null) {
			ret = screen.area(zoom);
		}

		return ret;
	}


	/**
	 * Has content stream for media.
	 */
	public boolean hasContentStream() {
		return actionHasStream(procHandle, hAction);
	}

	/**
	 * 取RenditionController
	 */
	public boolean hasRenditionController() {
		return actionHasRenditionController(procHandle, hAction);
	}

	/**
	 * Check is audio
	 */
	public boolean isAudio() {
		boolean ret = false;
		// check type
		if(kind == KIND_SOUND) {
			ret = true;
		}
		// check content type
		if(ret == false) {
			String contentType = getContentType();
			if(contentType != null) {
				if(contentType.indexOf("audio") > -1) {
					ret = true;
				}
			}
		}
		// check file extention
		if(ret == false) {
			String destUri = getDestURI();
			if(destUri != null) {
				
				String mtype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(destUri));
				if(CollectionUtil.isAssigned(mtype) == true && mtype.toLowerCase().indexOf("audio") > -1) {
					ret = true;
				}
			}
		}
		return ret;
	}

	public boolean isInvokedFromUserTap() {
		return invokedFromUserTap;
	}

	/**
	 * Check multimedia
	 */
	public boolean isMultimedia() {
		// Only movie, sound and rendition kinds count. Media-execute and other kinds do not.
		return CollectionUtil.in(kind, new int[]{KIND_MOVIE, KIND_SOUND, KIND_RENDITION});
	}

	/**
	 * Screen color exists
	 */
	public boolean isScreenColorExists() {
		return getScreenColor() != null;
	}

	/**
	 * Check is valid action
	 */
	public boolean isValid() {
		boolean ret = false;
		if(kind > 0) {
			// All conditions must hold. For example, after the PDF is closed and reopened, the
			// process handle may still match, but the open-time uid differs, so the result is
			// false.
			if(procHandle != 0 && procHandle == pdf.getProcHandle()) {
				if(hAction > 0) {
					if (pdf.isOpened() == true && actionFor.equals(pdf.getUnsafeUidForOpenTime())) {
						ret = true;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Check is video
	 */
	public boolean isVideo() {
		boolean ret = false;
		// check type
		if(kind == KIND_SOUND) {
			return false;
		}
		// check content type
		if(ret == false) {
			String contentType = getContentType();
			if(contentType != null) {
				if(contentType.indexOf("video") > -1) {
					ret = true;
				}
			}
		}
		// check file extention
		if(ret == false) {
			String destUri = getDestURI();
			if(destUri != null) {
				String mtype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(destUri));
				if(CollectionUtil.isAssigned(mtype) == true && mtype.toLowerCase().indexOf("video") > -1) {
					ret = true;
				}
			}
		}
		return ret;
	}

	public void setAdditionalAction(String additionalAction) {
		this.additionalAction = additionalAction;
	}

	public void setInvokedFromUserTap(boolean invokedFromUserTap) {
		this.invokedFromUserTap = invokedFromUserTap;
	}

	/**
	 * Media Stream을 저장한다.
	 */
	public void writeContentToStream(final OutputStream ouputStream) throws IOException {

		// Locks the media stream, copies it, and always unlocks it in finally, passing the stream
		// handle in place of the action handle. The output stream is flushed but not closed; the
		// caller closes it.
		int hStream = actionLockStream(procHandle, hAction);
		try {
			pdf.readFromStream(hStream, ouputStream, false);
		}
		finally {
			actionUnlockStream(procHandle, hStream);
		}
		ouputStream.flush();
	}

	private int getActionRef(){
		return actionGetActionRefNo(procHandle, hAction);
	}

	private int getMediaClipRef(){
		return actionGetMediaClipRef(procHandle, hAction);
	}

	private int getMediaFileRef(){
		return actionGetMediaFileRef(procHandle, hAction);
	}

	private int getScreenRef(){
		return actionGetScreenRef(procHandle, hAction);
	}

	/**
	 * Get Link Hide Property
	 */
	private boolean getLinkHideGetHide(int hProc, int hAction) { PDF pdf = PDF.ofProcHandle(hProc); return pdf != null && pdf.actionHide(hAction); }
	/**
	 * Reads the hide flag of a hide action; it is false when no PDF is registered for the process
	 * handle.
	 */
	public boolean getLinkHideGetHide(){
		return getLinkHideGetHide(procHandle, hAction);
	}

	/**
	 * Prefix of the media file names built in getMediaContentUri.
	 */
	public static final String MEDIAFILE_SAVE_PREFIX = "ezm_";

	/**
	 * Removes every double and single quote without trimming, so " 'play'" becomes " play".
	 * Returns null for null or empty input.
	 */
	public static String getStringFormArgument(String s) {
		if (TextUtils.isEmpty(s)) {
			return null;
		}

		s = s.replaceAll("\"", "");
		s = s.replaceAll("'", "");
		return s;
	}

	/**
	 * Example: "cmd(2000, 'play', 'audio')" gives command "cmd", duration 2000, play "play" and
	 * control "audio". The text between the first "(" and the last ")" is split on every comma,
	 * including commas inside quotes. With 2 parameters the play and control values are set, with
	 * 1 only the control. With 4 or more, all keep their defaults.
	 */
	public static ActionInfo getActionDraft(String action, ActionInfo actionInfo) {
		if (TextUtils.isEmpty(action)) {
			return null;
		}

		String command;
		int nextPageDuration = 0;
		String playParam = null;
		String controlParam = null;

		try {
			if (action.contains("(") && action.contains(")")) {
				command = action.substring(0, action.indexOf("(")).trim();

				String commandParams = action.substring(action.indexOf("(") + 1, (action.lastIndexOf(")")));
				String[] params = commandParams.split(",");
				if (params != null) {
					// "cmd()" yields one empty parameter, so controlParam becomes null. A
					// non-numeric first value among three throws, and the catch below makes the
					// method return null.
					switch (params.length) {
					case 3:
						nextPageDuration = Integer.parseInt(params[0].trim());
						playParam = getStringFormArgument(params[1]);
						controlParam = getStringFormArgument(params[2]);
						break;

					case 2:
						playParam = getStringFormArgument(params[0]);
						controlParam = getStringFormArgument(params[1]);
						break;

					case 1:
						controlParam = getStringFormArgument(params[0]);
						break;
					}
					// "%" takes the params of the given action info
					if (actionInfo != null && "%".equals(controlParam)) {
						controlParam = actionInfo.getParams();
					}
				}
			} else {
				// Without both parentheses, the whole string is the command and all parameters
				// keep their defaults.
				command = action;
			}
		}
		catch(Exception e) {
			DebugLog.e(e);
			return null;
		}
		return new ActionInfo(command, nextPageDuration, playParam, controlParam);
	}
}
