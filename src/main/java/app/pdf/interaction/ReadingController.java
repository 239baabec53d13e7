/*
 * Reads the current page or fitted column aloud paragraph by paragraph through TtsManager.
 * startReading registers this object as document and text-selection listener. Once the TTS UI is
 * ready, it marks the controller activated, loads the skip list and builds the paragraph list.
 * speakNextParagraph advances paragraphIndex and passes itself to play as the completion callback,
 * so each spoken paragraph triggers the next, and running past the end moves to the next page or
 * column. Page, column-fit and close events rebuild or end the session, and the skip list lives in
 * the PDF configuration under "ttsexceptions".
 */
package app.pdf.interaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import animation.DocumentListener;
import animation.HighlightRegion;
import animation.PageState;

import app.collaboration.api.QuadSelection;
import app.resources2.UiStrings;
import app.tts.TtsManager;
import app.util3.CollectionUtil;
import app.util3.DebugLog;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.SystemUtil;

public class ReadingController implements DocumentListener, TextSelectionListener {

	public PDFView pdfView;

	/**
	 * Playing means activated and not paused, and pausing means activated and paused. Both flags
	 * are checked through the isActivatedAs methods.
	 */
	public boolean activated;
	public boolean paused;

	public TtsManager ttsEngine;

	public TextSelectionService selectionService;

	public List<HighlightRegion> paragraphs;
	/**
	 * This is the index of the paragraph being spoken, or -1 before the first. speakNextParagraph
	 * increments it before speaking.
	 */
	public int paragraphIndex;
	public String selectedText;
	
	/**
	 * Strings removed from each paragraph's text before it is spoken.
	 */
	public String[] exceptions;

	public String pageText;
	
	public ReadingController(PDFView pdfView) {
		this.ttsEngine = new TtsManager();
		this.pdfView = pdfView;
	}

	/**
	 * Joins the non-empty entries with ln and strips one trailing ln, so {"a", "", "b"} with "\n"
	 * gives "a\nb". A null list gives an empty string.
	 */
	private String joinExceptions(String ln) {
		StringBuffer sb = new StringBuffer();

		if (this.exceptions != null) {
			for (int i = 0; i < this.exceptions.length; i++) {
				if (CollectionUtil.isAssigned(this.exceptions[i]))
					sb.append(this.exceptions[i]).append(ln);
			}
		}

		return sb.toString().replaceAll(ln + "$", "");
	}

	/**
	 * Splits the stored value on "#DM@", the same delimiter saveExceptions joins with. A missing
	 * value leaves exceptions null, and errors are only logged.
	 */
	private void loadExceptions() {
		try {
			this.exceptions = null;
			
			String exc = this.pdfView.getPDF().getConfiguration().getString("ttsexceptions", null);

			if (CollectionUtil.isAssigned(exc))
				this.exceptions = exc.split("#DM@");
			
		} catch (Exception ex) {
			DebugLog.e(ex);
		}
	}

	/**
	 * The in-memory list is replaced first and then saved. Null tokens store an empty string.
	 */
	private void saveExceptions(String[] tokens) {
		try {
			this.exceptions = tokens;

			this.pdfView.getPDF().getConfiguration().updateSettingDirectly("ttsexceptions", joinExceptions("#DM@"));
			
		} catch (Exception ex) {
			DebugLog.e(ex);
		}
	}
	
	public void nextParagraph() {
		if (isActivatedAsPausing())
			paused = false;

		speakNextParagraph();
	}

	public void prevParagraph() {
		// Steps back two because speakNextParagraph increments once before speaking, so while
		// index 3 is spoken it becomes 1 and paragraph 2 is read. The floor of -1 restarts at
		// paragraph 0.
		this.paragraphIndex -= 2;
		
		if (this.paragraphIndex < -1) {
			this.paragraphIndex = -1;
		}

		if (isActivatedAsPausing())
			paused = false;

		speakNextParagraph();
	}

	public void pauseReading() {
		if (!isActivatedAsPlaying())
			return;

		paused = true;
		// The index steps back so that resumeReading, which increments before speaking, repeats
		// the interrupted paragraph.
		paragraphIndex--;

		ttsEngine.stop(pdfView.getContext());
		pdfView.requestRendering();
	}
	
	public void resumeReading() {
		if (!isActivatedAsPausing())
			return;

		paused = false;
		speakNextParagraph();
	}

	public void endReading() {
		pdfView.getPDF().removeListener(this);

		if (this.selectionService != null) {
			this.selectionService.removeListener(this);
			this.selectionService = null;
		}
		
		exceptions = null;
		activated = false;
		paragraphs = null;
		paragraphIndex = -1;

		ttsEngine.stop(pdfView.getContext());
		pdfView.getRenderedPDF().requestRendering();
	}
	
	/**
	 * Speaks the given text once outside the paragraph session, ending any active session first.
	 * Its completion callback does nothing.
	 */
	public void startInstantReading(final String text) {
		if (isActivated())
			this.pdfView.endReading();

		final Context context = this.pdfView.getContext();
		this.ttsEngine.init(this.pdfView.getContext(), new Locale(LibConfiguration.TTS_LANGUAGE), new Runnable() {
			public void run() {
				ttsEngine.play(context, text, new Runnable() {
					public void run() {
					}
				});
			}
		});
	}
	
	public void startReading(final Runnable postRun, String terminateActionName, String prevActionName, String pauseActionName, String nextActionName, String registerExceptionsActionName, 
			String resumeActionName, String captureScreenActionName, String pageText, String selectedText) {
		
		// The selection listener is registered once and kept until endReading clears it.
		if (this.selectionService == null) {
			this.selectionService = this.pdfView.getTextSelectionService();
			this.selectionService.addListener(this);
		}

		this.pdfView.getPDF().addListener(this);
		
		this.pageText = pageText;
		this.selectedText = selectedText;

		// Activation, loading the skip list and speaking the first paragraph all wait for the TTS
		// UI callback. Until then, the listener callbacks that test activated do nothing.
		ttsEngine.uiInit(this.pdfView.getContext(), new Runnable() {
			public void run() {
				activated = true;
				
				loadExceptions();
				reloadParagraps();
				
				if (postRun != null) {
					postRun.run();
				}
			}
		}, terminateActionName, prevActionName, pauseActionName, nextActionName, registerExceptionsActionName, resumeActionName, captureScreenActionName);
	}

	/**
	 * Column-fit mode takes paragraphs from the fitted column, and otherwise from the current
	 * page. When none are found, a single paragraph holding selectedText or pageText is used. It
	 * then resets to before the first paragraph, unpauses and starts speaking.
	 */
	private void reloadParagraps() {
		PDF pdf = this.pdfView.getPDF();
		
		if (this.selectionService.isColumnFitting()) {
			this.paragraphs = this.selectionService.getParagraphsOfColumn();
			
			if (CollectionUtil.isEmpty(this.paragraphs)) {
				this.paragraphs = new ArrayList<HighlightRegion>();
		
				HighlightRegion element = new HighlightRegion();
				element.setText(selectedText);
		
				this.paragraphs.add(element);
			}
			
		} else {
			this.paragraphs = pdf.getTextParagraphList(pdf.getPage());
			
			if (CollectionUtil.isEmpty(this.paragraphs)) {
				this.paragraphs = new ArrayList<HighlightRegion>();
		
				HighlightRegion element = new HighlightRegion();
				element.setText(pageText);
		
				this.paragraphs.add(element);
			}
		}
		
		this.paragraphIndex = -1;
		
		this.paused = false;
		speakNextParagraph();
	}

	private void speakNextParagraph() {
		// This Runnable is run at once here and also handed to ttsEngine.play, so the same object
		// advances reading after each paragraph.
		new Runnable() {
			public void run() {
				HighlightRegion target;
				String text;
				PageViewController rpdf;
				ViewSizeHolder viewArea;
				PageAnimator animator;
				int m;

				// Nothing is spoken while paused or with no paragraph list, but rendering is still
				// requested.
				if (!isActivatedAsPausing() && paragraphs != null) {
					if (!isActivated()) {
						paragraphs = null;

					} else if (paragraphs.size() - 1 <= paragraphIndex) {
						// After the last paragraph, the list is cleared and the next column or
						// page is shown. It stays null until reloadParagraps runs, as the listener
						// callbacks do on page and column changes.
						paragraphs = null;
						if (selectionService.isColumnFitting()) {

							selectionService.fitNextColumn();
						} else {

							pdfView.nextSinglePage();
						}

					} else if (-1 <= paragraphIndex) {
						paragraphIndex++;

						target = paragraphs.get(paragraphIndex);
						text = target.getText();

						try {
							// Each skip string is removed everywhere it occurs. A failure is
							// logged and the text is spoken as far as it was cleaned.
							if (exceptions != null) {
								for (String ex : exceptions) {
									if (ex != null)
										text = text.replace(ex, "");
								}
							}

						} catch (Exception e) {

							DebugLog.e(e);
						}

						// this runnable is played again when the paragraph has been spoken
						ttsEngine.play(pdfView.getContext(), text, this);

						if (!selectionService.isColumnFitting()) {
							RectF focusTo = target.getBounds(pdfView.getZoom());

							rpdf = pdfView.getRenderedPDF();
							viewArea = pdfView.getRenderedSurface();

							// Scrolling happens only when the rendered page covers the whole view
							// area. The target inset is one fifth of the smaller side, so
							// 1080x1920 gives m = 216.
							if (rpdf.getBounds().contains(viewArea.getBounds())) {
								m = (viewArea.width > viewArea.height ? viewArea.height : viewArea.width) / 5;

								// In double-page view, a paragraph on the right page is shifted by
								// half the rendered width.
								if (pdfView.getPDF().getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !pdfView.getPDF().isLeftInDoublePageView())
									focusTo.offset(rpdf.width() / 2, 0);

								animator = pdfView.getAnimationService();
								if (focusTo != null)
									animator.startMoveFocus(focusTo, new RectF(m, m, viewArea.width - m, viewArea.height - m), true);
							}
						}

					} else {
						paragraphs = null;
						if (selectionService.isColumnFitting()) {

							selectionService.fitPreviousColumn();
						} else {

							pdfView.nextSinglePage();
						}
					}
				}

				pdfView.getRenderedPDF().requestRendering();
			}
		}.run();
	}

	/**
	 * Returns null when no list is loaded or the index is outside it, such as -1 before the first
	 * paragraph or after pausing at paragraph 0.
	 */
	public HighlightRegion getCurrentTextParagraph() {
		if (this.paragraphs == null)
			return null;

		if (this.paragraphIndex > -1 && this.paragraphIndex < this.paragraphs.size())
			return this.paragraphs.get(this.paragraphIndex);

		return null;
	}

	public List<QuadSelection> getCurrentTextRanges() {
		HighlightRegion element = getCurrentTextParagraph();

		if (element == null)
			return null;

		return element.getRanges();
	}

	/**
	 * Shows the skip list one entry per line for editing. Confirming splits the text on newlines
	 * and saves it, and an empty field clears the list.
	 */
	public void uiRegistExceptions() {
		if (!isActivated())
			return;

		final Context context = this.pdfView.getContext();
		LinearLayout layout;
		final EditText editText;

		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		editText = new EditText(context);
		
		try {
			editText.setText(joinExceptions("\n"));
		} catch (Exception e) {
			DebugLog.e(e);
		}
		
		layout.addView(editText);

		if (SystemUtil.needWhiteBackgroundForTheme(context)) {
			layout.setBackgroundColor(Color.WHITE);
		}

		new AlertDialog.Builder(context).setTitle(UiStrings.PLEASE_REGISTER_SKIPPED_WITH_LINE_DELIMITER).setView(layout).setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String s = editText.getText().toString();
				String[] tokens = null;

				if (CollectionUtil.isAssigned(s))
					tokens = s.split("\n");

				saveExceptions(tokens);
			}
		}).setNegativeButton(UiStrings.CANCEL, null).show();
	}

	public boolean isActivated() {
		return this.activated;
	}

	public boolean isActivatedAsPausing() {
		return isActivated() && this.paused;
	}

	public boolean isActivatedAsPlaying() {
		return isActivated() && !this.paused;
	}

	public void dispose() {
		this.ttsEngine.dispose();
	}

	@Override
	public void onOpen(PageState state) {
	}

	@Override
	public void onClose(PageState state) {
		if (this.activated) {
			endReading();
		}
	}

	@Override
	public void onPDFReady(PageState state) {
	}

	@Override
	public void onStatusChanging(PageState state) {
	}

	@Override
	public void onStatusChanged(PageState state) {
		// Outside column-fit mode, page events reload the paragraphs. In column-fit mode the
		// column callbacks below do the reload.
		if (this.activated) {
			if (state.pageEvented && !this.selectionService.isColumnFitting())
				reloadParagraps();
		}
	}

	@Override
	public void onColumnFitActivated(SelectionTarget target) {
		if (this.activated) {
			reloadParagraps();
		}
	}

	@Override
	public void onColumnFitDeactivated(SelectionTarget target) {
		if (this.activated) {
			reloadParagraps();
		}
	}

	@Override
	public void onColumnFitTargetChanged(SelectionTarget target) {
		if (this.activated) {
			reloadParagraps();
		}
	}

	@Override
	public void onMemoryLack(PageState state) {
	}

	@Override
	public void onNeedLoadingStart() {
	}

	@Override
	public void onNeedLoadingEnd() {
	}

	@Override
	public void onTextSelectionActivated(SelectionTarget target) {
	}

	@Override
	public void onTextSelectionDeactivated(SelectionTarget target) {
	}

	@Override
	public void onNoSelectableTextInPage(SelectionTarget target) {
	}
}
