/*
 * Runs one worker thread that serializes calls into the native script engine. Dispatch methods
 * wrap work in a Runnable, requestJob queues it under the execReqs lock and notifies, and run()
 * takes jobs oldest first and runs them outside the lock. Jobs are accepted only after
 * dispatchEventAppInited has set inited, and only while LibConfiguration enables scripting. The
 * callback methods resolve documents by uid through ReaderAppContext. The alert callbacks post a
 * dialog to the UI thread and poll every 100 ms until it is answered, blocking their calling
 * thread.
 */
package udk.android.reader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.net.URL;
import java.util.LinkedList;

import app.reader.loader.NativeLibraryLoader;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.Holder;
import app.util3.ValueState;
import app.resources2.UiStrings;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.FormService;
import udk.android.util.IOUtil;

public class JavaScriptService extends Thread {

	static {
		// Runs once when the class is loaded, before any instance exists.
		NativeLibraryLoader.initEzpdfJs();
	}

	/**
	 * These pick the buttons in AlertDialogTask: 0 is OK, 1 is OK plus Cancel, 2 is Yes/No, 3 is
	 * Yes/No plus Cancel. Only 1 and 3 are cancelable.
	 */
	public static final int ALERT_TYPE_OK = 0;
	public static final int ALERT_TYPE_OKCANCEL = 1;
	public static final int ALERT_TYPE_YESNO = 2;
	public static final int ALERT_TYPE_YESNOCANCEL = 3;

	/**
	 * Passed as customType to callbackAlert, these send the message to the document's viewer
	 * instead of showing a dialog.
	 */
	public static final int ALERT_TYPE_CUSTOM_MESSAGE_TO_EXTERNAL_APP = 10;
	public static final int ALERT_TYPE_CUSTOM_MESSAGE_TO_INTERNAL_APP = 11;

	/**
	 * Values returned by callbackAlert, written into its result holder by the dialog listeners.
	 */
	public static final int ALERT_RETURN_OK = 1;
	public static final int ALERT_RETURN_CANCEL = 2;
	public static final int ALERT_RETURN_NO = 3;
	public static final int ALERT_RETURN_YES = 4;

	/**
	 * This is the wait timeout in ms. run() sets it to Long.MAX_VALUE, so the idle worker waits
	 * until it is notified.
	 */
	public long threadSleepTerm;
	/**
	 * This FIFO job queue is also the monitor for the wait/notify handshake between requestJob and
	 * run().
	 */
	public LinkedList<Runnable> execReqs;
	/**
	 * run() sets this and requestEnd clears it; after it is cleared the loop still drains the
	 * queued jobs.
	 */
	public boolean continueLoop;
	public ReaderAppContext rac;
	/**
	 * This is the debug console output view, non-null only while the console dialog is open.
	 */
	public TextView consoleResult;

	/**
	 * requestJob drops every job while this is false.
	 */
	public boolean inited;

	public JavaScriptService(ReaderAppContext rac) {
		this.rac = rac;
		execReqs = new LinkedList<Runnable>();
	}

	public void dispatchEventAppInited() {
		// This must be set before requestJob, or the init job itself would be dropped. After the
		// job runs it holds the engine's answer, or false on any exception, so a failed start
		// blocks all later requests.
		inited = true;
		requestJob(new Runnable() {
			@Override
			public void run() {
				DebugLog.d("## JS DISPATCH EVENT - APP INITED");
				try {
					// The engine is started with the ezpdf.js script bundled as a classpath
					// resource and read as UTF-8.
					URL jsUrl = getClass().getResource("/udk/android/reader/ezpdf.js");
					String argScript = IOUtil.readStringFromInputStream(jsUrl.openStream(), "UTF-8");
					inited = nativeNotifyAppInited(argScript);
				} catch (Exception e) {
					inited = false;
					DebugLog.e(e);
				}
			}
		});
	}

	public void dispatchEventDocumentOpened(final PDF doc) {
		requestJob(new Runnable() {
			@Override
			public void run() {
				DebugLog.d("## JS DISPATCH EVENT - DOCUMENT OPENED : #" + doc.getUnsafeUidForOpenTime() + "#");
				// The open notice goes out first, then the document's own scripts run in array
				// order.
				nativeNotifyDocumentOpened(doc.getUnsafeUidForOpenTime());

				String[] docJS = doc.getDocumentJavaScriptList();
				if (CollectionUtil.isAssigned(docJS)) {
					for (String js : docJS) {
						nativeExecuteScriptWithCurrentDocument(js);
					}
				}
			}
		});

	}

	public void dispatchEventDocumentClosed(final PDF doc) {
		requestJob(new Runnable() {
			@Override
			public void run() {
				DebugLog.d("## JS DISPATCH EVENT - DOCUMENT CLOSED : #" + doc.getUnsafeUidForOpenTime() + "#");
				nativeNotifyDocumentClosed(doc.getUnsafeUidForOpenTime());
			}
		});

	}

	public void dispatchEventAppDestroyed() {
		requestJob(new Runnable() {
			@Override
			public void run() {
				DebugLog.d("## JS DISPATCH EVENT - APP DESTROYED");
				nativeNotifyAppDestroyed();
			}
		});
	}

	public void dispatchEventCalculate(final String fieldName, final String fieldType, final String fieldValue) {
		requestJob(new Runnable() {
			@Override
			public void run() {
				nativeNotifyFieldScriptExcute(fieldName, fieldType, "C", fieldValue);
			}
		});
	}

	public void dispatchEventFieldUserInteraction(final String fieldName, final String fieldType, final String fieldValue) {
		requestJob(new Runnable() {
			@Override
			public void run() {
				nativeNotifyFieldScriptExcute(fieldName, fieldName, fieldType, fieldValue);
			}
		});
	}

	/**
	 * Custom types skip the dialog: the message goes to the viewer of the active document with
	 * this uid and the call returns YES, or returns NO if there is no such document. Other types
	 * block until a listener sets done.
	 */
	public int callbackAlert(final String msg, final int type, final int customType, final String docUid) {
		if (customType == ALERT_TYPE_CUSTOM_MESSAGE_TO_EXTERNAL_APP || customType == ALERT_TYPE_CUSTOM_MESSAGE_TO_INTERNAL_APP) {
			PDF doc = rac.getActiveDoc(docUid);
			if (doc == null)
				return ALERT_RETURN_NO;

			if (customType == ALERT_TYPE_CUSTOM_MESSAGE_TO_EXTERNAL_APP) {
				doc.getViewer().jsMessageCallbackExternal(msg);
			} else if (customType == ALERT_TYPE_CUSTOM_MESSAGE_TO_INTERNAL_APP) {
				doc.getViewer().jsMessageCallbackInternal(msg);
			}

			return ALERT_RETURN_YES;
		}

		final Holder<Integer> result = new Holder<Integer>(ALERT_RETURN_OK);
		final Holder<Boolean> done = new Holder<Boolean>(false);
		rac.runOnUIThread(new AlertDialogTask(this, msg, type, result, done, docUid));

		// 진행을 막기 위해 대기
		while (!done.value) {
			try {
				// This polls every 100 ms, and an interrupt is only logged, so the method returns
				// only after a listener has set done.
				Thread.sleep(100);
			} catch (Exception e) {
				DebugLog.e(e);
			}
		}

		return result.value;
	}

	/**
	 * This is the same blocking pattern for a plain message with one Confirm button and no result:
	 * booleanState starts true, and the button or a cancel clears it.
	 */
	public void callbackAlert(final String msg) {
		final ValueState state = new ValueState();
		state.booleanState = true;

		rac.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog ad = new AlertDialog.Builder(rac.getUIContext()).setMessage(msg).setCancelable(false).setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						state.booleanState = false;
					}
				}).create();

				ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						state.booleanState = false;
					}
				});

				ad.show();
			}
		});

		// 진행을 막기 위해 대기
		while (state.booleanState) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				DebugLog.e(e);
			}
		}
	}

	/**
	 * The field is read once into a local, so a console closing at the same moment cannot null it
	 * between the check and the use. The append is posted so it runs on the view's thread.
	 */
	public void callbackDebuglog(final String msg) {
		final TextView view = consoleResult;
		if (view == null) {
			DebugLog.d("## JSDEBUG : " + msg);
		} else {
			view.post(new Runnable() {
				@Override
				public void run() {
					view.append(msg + "\n");
				}
			});
		}
	}

	public int callbackGetNumPages(String docUid) {
		PDF doc = rac.getActiveDoc(docUid);
		return doc.getPageCount();
	}

	public int callbackGetCurPage(String docUid) {
		PDF doc = rac.getActiveDoc(docUid);
		return doc.getPage();
	}

	/**
	 * If isValidPage rejects the number, the page is left unchanged and false is returned.
	 */
	public boolean callbackSetCurPage(final String docUid, final int page) {
		final PDF doc = rac.getActiveDoc(docUid);
		if (doc.isValidPage(page)) {
			doc.updatePage(page);
			return true;
		}
		return false;
	}

	public FormService callbackGetFormService(String docUid) {
		PDF doc = rac.getActiveDoc(docUid);
		return rac.getFormService(doc);
	}

	public void executeScriptWithCurrentDocuemnt(final String script) {
		requestJob(new Runnable() {
			@Override
			public void run() {
				nativeExecuteScriptWithCurrentDocument(script);
			}
		});
	}

	/**
	 * A null job, or one arriving before inited or with scripting disabled, is not queued, but
	 * notify still runs. That is how requestEnd wakes an idle worker.
	 */
	private void requestJob(Runnable job) {
		synchronized (execReqs) {
			if (job != null && inited && LibConfiguration.USE_JAVASCRIPT) {
				execReqs.addLast(job);
			}

			// 추가시 자고 있는 스레드를 깨운다.
			execReqs.notify();
		}
	}

	/**
	 * continueLoop is cleared before the wake-up so the woken worker sees it; jobs still queued
	 * run before the loop ends.
	 */
	public void requestEnd() {
		continueLoop = false;
		requestJob(null);
	}

	@Override
	public void run() {
		DebugLog.d("## JS THREAD START");
		// The loop below ends only once continueLoop is false and the queue is empty. Waiting
		// Long.MAX_VALUE ms means the worker sleeps until it is notified.
		threadSleepTerm = Long.MAX_VALUE;
		continueLoop = true;

		// 작업요청이 있을 경우 스레드 작업 수행
		while (execReqs.size() > 0 || continueLoop) {
			Runnable job = null;

			synchronized (execReqs) {
				// 요청이 있으면 프로세스 처리
				if (!execReqs.isEmpty()) {
					// 요청 큐에서 가장 오랜된 요청부터 꺼낸다.
					job = execReqs.removeFirst();
				} else {
					// 요청이 없으면 스레드 재움
					try {
						// After waking, the loop checks the queue again instead of assuming a job
						// is there, because a wake-up can come from requestEnd or a dropped
						// request.
						execReqs.wait(threadSleepTerm);
					} catch (Exception e) {
						DebugLog.d(e);
					}
				}
			}

			// Runs outside the queue lock, so requestJob callers do not wait for the job.
			if (job != null) {
				job.run();
			}
		}

		DebugLog.d("## JS THREAD END");
	}

	/**
	 * Opens a debug console dialog. Execute queues the edited text as a script, and while the
	 * dialog is open callbackDebuglog appends to consoleResult. Cancelling the dialog nulls
	 * consoleResult, which sends logs back to DebugLog.
	 */
	public void uiStartConsole(Context context) {
		LinearLayout mainLayoyt = new LinearLayout(context);
		mainLayoyt.setOrientation(LinearLayout.VERTICAL);

		final EditText input = new EditText(context);
		input.setText("ezpdfjs.debuglog(\n\n);");
		// Rows with weight 0 take their wrapped height; the weight-1 scroll view fills the rest.
		LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayout.weight = 0;
		mainLayoyt.addView(input, buttonLayout);

		Button btnExec = new Button(context);
		btnExec.setText("Execute");
		btnExec.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				executeScriptWithCurrentDocuemnt(input.getText().toString());
			}
		});

		buttonLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayout.weight = 0;
		mainLayoyt.addView(btnExec, buttonLayout);

		ScrollView resultScroll = new ScrollView(context);
		LinearLayout.LayoutParams resultLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		resultLayout.weight = 1;
		mainLayoyt.addView(resultScroll, resultLayout);

		consoleResult = new TextView(context);
		resultScroll.addView(consoleResult);

		AlertDialog al = new AlertDialog.Builder(context).setView(mainLayoyt).create();
		al.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				consoleResult = null;
			}
		});

		al.show();
	}

	// Stand-ins for the native script engine (libezpdfjs), which can't be had here: it never starts, so
	// inited stays false and scripts are dropped.
	private boolean nativeNotifyAppInited(String script) { return false; }

	private void nativeNotifyDocumentOpened(String docUid) { }

	private void nativeNotifyDocumentClosed(String docUid) { }

	private void nativeNotifyAppDestroyed() { }

	private void nativeNotifyFieldScriptExcute(String fieldName, String fieldValue, String triggerType, String triggerValue) { }

	private void nativeExecuteScriptWithCurrentDocument(String script) { }

}
