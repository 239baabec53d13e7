/*
 * A single shared hub that holds the app context, the UI context and handler, an optional
 * JavaScriptService and the list of open PDFs. start() records the contexts and, on the first call
 * of a cycle, may start the script service; end() clears the contexts and waits for that service
 * thread to finish. documentOpen/documentClose keep the open list in step with script events.
 * Problem reports go to a registered listener if one is set. Otherwise they are filtered by
 * USER_LOG_LEVEL and then logged, shown as a batched HTML notice, or shown as a blocking dialog
 * for fatal reports.
 */
package udk.android.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;

import app.dialog.DialogUtil;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.Holder;
import app.reader.loader.NativeLibraryLoader;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.FormService;
import udk.android.util.ThreadUtil;

/**
 * <pre>
 * udk.android.reader 패키지에서 사용하는 기본적인 Android Context Data 들을 중앙관리하기 위한 Singleton 객체입니다.
 * </pre>
 */
@SuppressWarnings("deprecation")
public class ReaderAppContext {

	/**
	 * Application context from the latest start() call; end() sets it to null.
	 */
	public Context context;
	/**
	 * Set by start() only when the context is an Activity, or set directly through setUIContext;
	 * while null, reports are logged instead of shown.
	 */
	public Context uiContext;
	public Handler uiHandler;
	public JavaScriptService jss;
	/**
	 * Documents currently open; add, remove and lookup all synchronize on this list itself.
	 */
	public List<PDF> opened = new ArrayList<PDF>();
	public PdfErrorListener pdfErrorListener;
	
	/**
	 * Makes service startup and teardown run once per start/end cycle, although start() still
	 * overwrites the context fields on every call.
	 */
	public boolean started;
	
	/**
	 * volatile lets getInstance's unlocked first check see a fully built instance published by
	 * another thread.
	 */
	public static volatile ReaderAppContext instance;
	
	/**
	 * Double-checked locking: the second null check inside the lock stops two racing threads from
	 * each creating an instance.
	 */
	public static ReaderAppContext getInstance() {
		if (instance == null) {
			synchronized (ReaderAppContext.class) {
				if (instance == null) {
					instance = new ReaderAppContext();
				}
			}
		}
		return instance;
	}
	
	/**
	 * <pre>
	 * 오픈된 PDF 를 관리목록에 추가하고 JavaScriptService.dispatchEventDocumentOpened() 를 호출해줍니다.
	 * </pre>
	 * @param doc 오픈된 PDF
	 */
	public void documentOpen(PDF doc) {
		synchronized(opened) {
			opened.add(doc);
		}
		// Dispatched after the add, so script handlers can already find the document through
		// getActiveDoc.
		if (jss != null) jss.dispatchEventDocumentOpened(doc);
	}
	
	/**
	 * <pre>
	 * JavaScriptService.dispatchEventDocumentClosed() 를 호출하고 클로징된 PDF 를 관리목록에서 삭제합니다.
	 * </pre>
	 * @param doc 클로징된 PDF
	 */
	public void documentClose(PDF doc) {
		// Dispatched before removal, so the document is still in the open list while scripts
		// handle the close event.
		if (jss != null) jss.dispatchEventDocumentClosed(doc);
		synchronized(opened) {
			opened.remove(doc);
		}
	}
	
	/**
	 * Context and handler are replaced even when already started; only the service startup below
	 * is skipped.
	 */
	public synchronized void start(Context context, Handler uiHandler) {
		
		this.context = context;
		if (context instanceof Activity) {
			this.uiContext = context;
		}
		this.uiHandler = uiHandler;

		if (started) return;
		started = true;
		
		// 자바스크립트 서비스 시작
		if (LibConfiguration.USE_JAVASCRIPT && jss == null && NativeLibraryLoader.initEzpdfJs()) {
			jss = new JavaScriptService(this);
			jss.start();
			jss.dispatchEventAppInited();
		}
        
	}

	
	public synchronized void setUIContext(Context uiContext) {
		this.uiContext = uiContext;
	}
	
	
	/**
	 * Non-null while a batched notice is pending; reports that arrive during that window join the
	 * same batch instead of starting another thread.
	 */
	public Thread errAlertThread;
	/**
	 * Counts every report in the current batch, including those not kept in the buffer.
	 */
	public int errMsgCount = 0;
	public List<String> errMsgBuffer = new ArrayList<String>();
	/**
	 * The first report of a batch starts a thread that sleeps 500 ms and then joins the buffered
	 * messages with blank lines. For example, 5 reports in the window give 3 messages plus "and 2
	 * more exceptions". The thread then resets the count, the buffer and itself under the same
	 * lock, so the next report starts a fresh batch.
	 */
	private void alertError(final Context context, String msg) {
		synchronized(errMsgBuffer) {
			errMsgCount++;
			// At most three message texts are kept; the rest only raise the count.
			if (errMsgBuffer.size() < 3) errMsgBuffer.add(msg);
			
			if (errAlertThread == null) {
				errAlertThread = new Thread() {
					@Override
					public void run() {
						ThreadUtil.sleepQuietly(500l);
						synchronized(errMsgBuffer) {
							String errMsg = null;
							if (errMsgBuffer.size() > 0) errMsg = errMsgBuffer.get(0);
							if (errMsgBuffer.size() > 1) {
								for (int loop = 1 ; loop < errMsgBuffer.size() ; loop++) {
									errMsg = errMsg + "<br><br>" + errMsgBuffer.get(loop);
								}
							}
							if (errMsgBuffer.size() < errMsgCount) {
								errMsg = errMsg + "<br><br>and <font color='yellow'>" + 
										(errMsgCount - errMsgBuffer.size()) + "</font> more exceptions";
							}
							if (CollectionUtil.isAssigned(errMsg)) {
								DialogUtil.shortNotice(context, Html.fromHtml( errMsg) );
							}
							errMsgCount = 0;
							errMsgBuffer.clear();
							errAlertThread = null;
						}
					} // run 
				}; // thread
				
				errAlertThread.start();
			}
			
		} // synchronized
	}

	/**
	 * A listener, if set, takes precedence and gets the raw values with no level filtering.
	 * Otherwise the message is built as HTML for Html.fromHtml in alertError.
	 */
	public void reportError(String category, int pos, String msg) {
		if (pdfErrorListener != null) {
			pdfErrorListener.onError(category, pos, msg);
		} else {
			// Thresholds differ by severity: warnings are shown at level 40 or below, errors at 50
			// or below, fatals at 60 or below.
			if (LibConfiguration.USER_LOG_LEVEL > 50) {
				return;
			}
			
			StringBuffer msgBuffer = new StringBuffer("Problem is reported on this PDF - Error<br><br>");
			msgBuffer.append("Category : " + category + "<br>");
			msgBuffer.append("Position : " + pos + "<br>");
			msgBuffer.append("Message : <font color='yellow'>" + msg + "</font>");
			
			if (uiContext == null) {
				DebugLog.e(new Exception(msgBuffer.toString()));
			} else {
				alertError(uiContext, msgBuffer.toString());
			}
		}
	}

	public void reportError(String category, int pos, byte[] data) {
		// Bytes are decoded with the platform default charset.
		this.reportError(category, pos, new String(data));
	}

	public void reportFatal(String category, int pos, String msg) {
		if (pdfErrorListener != null) {
			pdfErrorListener.onFatal(category, pos, msg);
		} else {
			if (LibConfiguration.USER_LOG_LEVEL > 60) {
				return;
			}

			// Plain newlines rather than HTML, because this text is passed to the dialog and
			// notice as is.
			StringBuffer msgBuffer = new StringBuffer("Problem is reported on this PDF - Fatal\n\n");
			msgBuffer.append("Category : " + category + "\n");
			msgBuffer.append("Position : " + pos + "\n");
			msgBuffer.append("Message : " + msg);

			if (uiContext == null) {
				DebugLog.e(new Exception(msgBuffer.toString()));
			} else {
				// Set by either the Ok button or a cancel, so the waiting loop below ends on both
				// paths.
				final Holder<Boolean> done = new Holder<Boolean>(false);
				ThreadUtil.checkAndRunOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtil.shortNotice(uiContext, msgBuffer.toString());
						new AlertDialog.Builder(uiContext)
								.setMessage(msgBuffer.toString())
								.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										done.value = true;
									}
								}).
								setCancelable(false).
								setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										done.value = true;
									}
								}).show();
					}
				});
				// UI 스레드가 아니면 대화상자가 닫힐 때까지 대기
				if (!ThreadUtil.isUiThread()) {
					// Polls every 100 ms; on the UI thread this wait is skipped, since blocking
					// there would keep the dialog from ever being answered.
					while (!done.value) {
						ThreadUtil.sleepQuietly(100);
					}
				}
			}
		}
	}

	public void reportFatal(String category, int pos, byte[] data) {
		this.reportFatal(category, pos, new String(data));
	}

	public void reportWarning(String category, int pos, String msg) {
		if (pdfErrorListener != null) {
			pdfErrorListener.onWarning(category, pos, msg);
		} else {
			if (LibConfiguration.USER_LOG_LEVEL > 40) {
				return;
			}

			StringBuffer msgBuffer = new StringBuffer("Problem is reported on this PDF - Warning<br><br>");
			msgBuffer.append("Category : " + category + "<br>");
			msgBuffer.append("Position : " + pos + "<br>");
			msgBuffer.append("Message : <font color='yellow'>" + msg + "</font>");

			if (uiContext == null) {
				DebugLog.e(new Exception(msgBuffer.toString()));
			} else {
				alertError(uiContext, msgBuffer.toString());
			}
		}
	}

	public void reportWarning(String category, int pos, byte[] data) {
		this.reportWarning(category, pos, new String(data));
	}
	
	
	/**
	 * Needs start() to have run with no end() since, because end() nulls uiHandler.
	 */
	public void runOnUIThread(Runnable r) {
		uiHandler.post(r);
	}
	
	/**
	 * After the app-destroyed event and the end request, join() waits for the service thread to
	 * stop before the reference is dropped; a failed join is only logged.
	 */
	public synchronized void end() {
		
		if (!started) return;
		started = false;
		
		uiHandler = null;
		context = null;

		
		uiContext = null;
		
		if (jss != null) {
			jss.dispatchEventAppDestroyed();
			jss.requestEnd();
			try {
				jss.join();
			} catch (Exception e) {
				DebugLog.e(e);
			}
			jss = null;
		}
		
	}
	
	public JavaScriptService getJavaScriptService() {
		return jss;
	}
	
	public Context getUIContext() {
		return uiContext;
	}
	public Context getContext() {
		return context;
	}
	
	public void setPdfErrorListener(PdfErrorListener pdfErrorListener) {
		this.pdfErrorListener = pdfErrorListener;
	}
	
	
	public FormService getFormService(PDF doc) {
		return doc.getFormService();
	}
	
	// 오픈된 PDF 목록을 리턴합니다.
	public List<PDF> getActiveDocs() {
		// Returns the live list, not a copy; callers who iterate it should synchronize on it as
		// this class does.
		return opened;
	}
	
	/**
	 * Linear search by the open-time uid; a null uid or no match returns null.
	 */
	public PDF getActiveDoc(String unsafeUid) {
		synchronized(opened) {
			if (CollectionUtil.isAssigned(opened)) {
				for (PDF doc : opened) {
					if (unsafeUid != null && unsafeUid.equals(doc.getUnsafeUidForOpenTime())) {
						return doc;
					}
				}
			}
		}
		return null;
	}
	
	
	
	/**
	 * PDF 문제 보고를 받는 리스너
	 */
	public interface PdfErrorListener {
		void onError(String category, int position, String message);
		void onFatal(String category, int position, String message);
		void onWarning(String category, int position, String message);
	}	// End of 'PdfErrorListener' interface.

	
}	// End of 'ReaderAppContext' class.
