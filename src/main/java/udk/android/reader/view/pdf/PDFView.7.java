/*
 * PDFView is a FrameLayout that holds the reader's collaborators in public fields and declares the
 * small state, bean and callback types used around the view. Its methods build the floating
 * context menus for a selected annotation, image or text range, toggle toolbar items for scroll
 * lock and voice reading, and scroll an over-tall page upward. Each menu method collects MenuItem2
 * entries as LibConfiguration flags allow, then builds a key from the selection and the renderer's
 * zoom and bounds. It returns early if that key equals contextMenuTarget; otherwise it stores the
 * key and posts a Runnable to the UI queue. That Runnable either lets the context menu listener
 * take the event or registers the menu with uiRegist inside the view rectangle less the margins.
 */
package udk.android.reader.view.pdf;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

import app.util.UtilsKt;
import animation.DocumentListener;
import animation.LinkAction;
import animation.PageListener;
import animation.TextSearchListener;
import annotation.Annotation2;
import annotation.AnnotationListener;
import annotation.AnnotationManager;
import annotation.FreeTextAnnotation;
import annotation.FreeTextTypewriterAnnotation;
import annotation.HighlightAnnotation;
import annotation.InkAnnotation;
import annotation.Measure;
import annotation.StickerAnnotation;
import annotation.StrikeOutAnnotation;
import annotation.TextAnnotation;
import core.engine.reader.document.annotation.TextMarkupAnnotation;
import annotation.UnderlineAnnotation;
import form.field.FormActionListener;
import app.annotation.quiz.ActionListener;
import app.collaboration.api.RectSelection;
import app.resources2.UiStrings;
import app.pdf.interaction.AddHighlightRunnable;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.AnnotationOverlayLayout;
import app.pdf.interaction.AnnotationPropertiesDialog;
import app.pdf.interaction.AnnotationServerSync;
import app.pdf.interaction.AnnotationShowTask;
import app.pdf.interaction.AudioRecorder;
import app.pdf.interaction.DirectInputFocusTask;
import app.pdf.interaction.FlattenAnnotationDialog;
import app.pdf.interaction.ImageSelectionListener;
import app.pdf.interaction.IndexedPageTask;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import app.pdf.interaction.PlayingTextHighlighter;
import app.pdf.interaction.ReadingController;
import app.pdf.interaction.RemoveAnnotationTask;
import app.pdf.interaction.RibbonGridView;
import app.pdf.interaction.SlideshowController;
import app.pdf.interaction.StandardValueDialogTask;
import app.pdf.interaction.StrikeOutTask;
import app.pdf.interaction.TextSelectionListener;
import core.engine.reader.view.interaction.TextSelectionService;
import app.pdf.interaction.ToolBarView;
import app.pdf.interaction.TouchListener;
import app.pdf.interaction.TouchState;
import app.pdf.interaction.UnderlineSelectionRunnable;
import app.pdf.interaction.ViewSizeHolder;
import core.engine.reader.view.interaction.WebSearchPanel;
import app.pdf.interaction.ZoomListener;
import app.util3.CollectionUtil;
import app.menu.MenuItem2;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;

public final class PDFView extends FrameLayout implements ZoomListener, DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener, AnimationListener, PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener {
	public TouchState interactionState;
	/**
	 * Its zoom and left/top/right/bottom go into every context menu key, and its top, bottom and
	 * height drive scrollIntoViewIfOverflow.
	 */
	public PageViewController renderer;
	public View backOverlay;
	public View view;
	public RibbonGridView bookmarkManager;
	public WebSearchPanel websearch;
	public ViewState viewState;
	/**
	 * Only its height is read here; scrollIntoViewIfOverflow treats it as the visible height that
	 * the page is measured against.
	 */
	public ViewSizeHolder pageBounds;
	public TouchListener gestureHandler;
	public TouchListener interactionFilter;
	public SlideshowController annotationHandler;
	public PlayingTextHighlighter animationService3;
	public String filePath;
	/**
	 * Told about each toolbar visibility change after the toolbar views are updated; when null,
	 * only the toolbar views change.
	 */
	public ControlVisibilityListener visibilityListener;
	public AnnotationOverlayLayout localObjectHolder;
	/**
	 * topMargin, bottomMargin and rightMargin are subtracted from the view's edges to form the
	 * rectangle in which a menu is placed.
	 */
	public int topMargin;
	public int bottomMargin;
	public PdfMediaController mediaController;
	public boolean firstRenderDone;
	public LazyPermissionHandler permissionHandler;
	/**
	 * Each element gives the scroll lock item and the reading tool set that the update methods
	 * show or hide; an unassigned array simply yields an empty list.
	 */
	public ToolBarView[] toolItems;
	/**
	 * Holds the key of the last menu that was shown or asked for; all three menu methods, and the
	 * grouped annotation submenu through getLastMenuKey, compare against it to skip a repeat
	 * request for the same selection and viewport.
	 */
	public String contextMenuTarget;
	public int rightMargin;
	public AnnotationServerSync annotationLayer;
	public boolean dirty;
	public PDF pdf;
	public AudioRecorder pageLayout;
	/**
	 * Lets the host add its own items to an annotation menu; they go after the built-in entries,
	 * and a null result adds nothing.
	 */
	public OnSelectedAnnotationListener annotationSelectionListener;
	public ExtraOpenOptions openOptions;
	public ReadingController linkHandler;

	public AnnotationOverlayLayout actionHandler;
	public PreLinkTapListener linkTapListener;
	public KeyPreImeListener keyPreImeListener;

	public static enum ErrorCode {
		ERR_UNKNOWN, ERR_OPENFILE_WRONG_PATH, ERR_BADCATALOG, ERR_DAMAGED, ERR_ENCRYPTED, ERR_HIGHLIGHTFILE, ERR_BADPRINTER, ERR_PRINTING, ERR_PERMISSION, ERR_BADPAGENUM, ERR_FILEIO, ERR_DRM_TIMEBOMB_EXPIRATION_DATE_EXCEEDED, ERR_DRM_TIMEBOMB_FORMAT_IS_WRONG, ERR_DRM_OPENCOUNT_EXCEED
	}

	public static interface FullScreenListener {
		public void onFullScreenStart(final View webView);
		public void onFullScreenEnd(final View webView);
		public void onPopup(final View webView, int left, int top, int width, boolean landscape);
		public void onPopdown(final View webView);
		public void onPDFFullScreen(Uri uri);
		public void onPDFHiddenWindow(Uri uri);
		public void onPDFPopUp(Uri uri, int left, int top, int width, boolean landscape);
	}

	public static interface MediaListener {
		public void onActivate(boolean autoPlay);
		public void onDeactivate();
		public void onPlayStateChanged();
	}

	public static interface TextInputListener {
		public void onStart(int ref, String value);
		public void onRedo(String value);
		public void onUndo(String value);
		public void onNewLineStart();
		public void onNewLine(String value);
		public void onEndConfirm(String newValue);
		public void onEndCancel(int ref, String oldValue);
	}

	/**
	 * Plain holder for one outline entry; typePage, typeURI and hasKids are separate flags that
	 * nothing here keeps consistent with one another.
	 */
	public static class OutlineItem {
		public String id;
		public String title;
		public boolean typePage;
		public boolean typeURI;
		public boolean hasKids;
		public String getId() {
			return this.id;
		}

		public String getTitle() {
			return this.title;
		}

		public boolean isHasKids() {
			return this.hasKids;
		}

		public boolean isTypePage() {
			return this.typePage;
		}

		public boolean isTypeURI() {
			return this.typeURI;
		}

		public void setHasKids(boolean hasKids) {
			this.hasKids = hasKids;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTypePage(boolean typePage) {
			this.typePage = typePage;
		}

		public void setTypeURI(boolean typeURI) {
			this.typeURI = typeURI;
		}

	}

	/**
	 * Flags that are set one at a time through the setters; openCompleteDone is kept but plays no
	 * part in the render check.
	 */
	public static class ViewState {
		public boolean attached, opened, openCompleteDone;
		public int visibility;
		public int getVisibility() {
			return this.visibility;
		}

		public boolean isAttached() {
			return this.attached;
		}

		public boolean isOpenCompleteDone() {
			return this.openCompleteDone;
		}

		public boolean isOpened() {
			return this.opened;
		}

		/**
		 * All three conditions must hold, so an attached and opened view whose visibility is
		 * View.GONE or View.INVISIBLE returns false.
		 */
		public boolean isValidForRender() {
			return attached && opened && visibility == View.VISIBLE;
		}

		public void setAttached(boolean attached) {
			this.attached = attached;
		}

		public void setOpenCompleteDone(boolean openCompleteDone) {
			this.openCompleteDone = openCompleteDone;
		}

		public void setOpened(boolean opened) {
			this.opened = opened;
		}

		public void setVisibility(int visibility) {
			this.visibility = visibility;
		}
	}

	public static interface ControlVisibilityListener {
		public void onNavTopVisibleUpdated(boolean visible);
		public void onColumnFitVisibleUpdated(boolean visible);
		public void onMediaControlVisibleUpdated(boolean visible);
		public void onMediaRecordingControlVisibleUpdated(boolean visible);
		public void onLinkVisibleUpdated(boolean visible);
		public void onNavBottomVisibleUpdated(boolean visible);
		public void onAutoPageFlippingVisibleUpdated(boolean visible);
		public void onScrollLockDeactivateVisibleUpdated(boolean visible);
		public void onVoiceReadingVisibleUpdated(boolean visible);
	}

	public interface KeyPreImeListener {
		public boolean onViewKeyPreIme(int keyCode, KeyEvent keyEvent);
	}

	public interface PreLinkTapListener {
		public boolean onPreLinkTapped(LinkAction linkAction);
	}

	public interface PreTapListener {
		public boolean onPreTap(MotionEvent event);
	}

	/**
	 * Called by showAnnotationContextMenu with the selected annotation; it may return null.
	 */
	public interface OnSelectedAnnotationListener {
		List<MenuItem2> onSelectedAnnotation(Annotation2 annotation);
	}

	public interface OpenFailureListener {
		void onPDFOpenFailure(String path);
	}

	public interface PageChangeListener {
		public void onViewPageChange(int index);
	}

	public interface ResultCallback {
		public void onSuccess(String result);
		public void onFailure(Throwable e);
	}

	/**
	 * Builds the menu items in a fixed order: text-markup commands, Edit, Set, Open, Reply,
	 * Properties, Delete, Flatten, Cancel, then any items the host adds. It may also add a short
	 * contents preview before handing the menu to the UI queue.
	 */
	private void showAnnotationContextMenu() {
		// pdf and its annotation service are used before any flag is checked, so both must be
		// present even when annotation menus are turned off.
		final AnnotationManager annotationService = pdf.getAnnotationService();
		final Annotation2 selected = annotationService.getSelected();
		// The menu is shown only when both the handle and the context menu features are on and
		// something is selected.
		if (!(LibConfiguration.USE_ANNOTATION_HANDLE && LibConfiguration.USE_ANNOTATION_CONTEXTMENU) || selected == null) {
			return;
		}

		if (pdf.isEdupdf() && selected instanceof StickerAnnotation) {
			return;
		}

		final Context context = this.getContext();

		final List<MenuItem2> menuItems = new ArrayList<>();
		if (selected instanceof TextMarkupAnnotation) {
			menuItems.addAll(this.getMenuCommandsForSelectedText());
		}

		if (LibConfiguration.ENABLE_DIRECT_USER_INPUT && selected instanceof FreeTextAnnotation) {
			final FreeTextAnnotation editable = (FreeTextAnnotation)selected;
			// The Edit item overrides activate so that it reports false whenever the annotation's
			// contents contain Hebrew text.
			MenuItem2 menu1 = new MenuItem2(UiStrings.EDIT, new DirectInputFocusTask(this, editable)) {

				@Override
				public boolean activate() {
					return !CollectionUtil.includeHebrew(selected.getContents());
				}

			};

			menuItems.add(menu1);
		}

		// Set is offered only for a standard Measure; Measure annotations never get Properties
		// further down.
		if (LibConfiguration.USE_ANNOTATION_CREATE_MEASURE && selected instanceof Measure) {
			final Measure measure = (Measure)selected;
			if (measure.isStandard()) {
				MenuItem2 item = new MenuItem2(UiStrings.SET, new StandardValueDialogTask(this, this.getContext(), measure, annotationService));

				menuItems.add(item);
			}
		}

		// With the general Open flag on, every type except typewriter free-text gets Open; with it
		// off, only text or free-text annotations get it, each under its own force flag, so at
		// most one Open item is added.
		if (LibConfiguration.USE_ANNOTATION_OPEN) {
			if (!(selected instanceof FreeTextTypewriterAnnotation)) {
				MenuItem2 item = new MenuItem2(UiStrings.OPEN, new AnnotationShowTask(this, annotationService, selected, false));

				menuItems.add(item);
			}
		} else {
			if (LibConfiguration.FORCE_USE_ANNOTATION_OPEN_FOR_TEXT_ANNOTATION && selected instanceof TextAnnotation) {
				MenuItem2 item = new MenuItem2(UiStrings.OPEN, new AnnotationShowTask(this, annotationService, selected, false));

				menuItems.add(item);
			} else if (LibConfiguration.FORCE_USE_ANNOTATION_OPEN_FOR_FREETEXT_ANNOTATION && selected instanceof FreeTextAnnotation) {
				MenuItem2 item = new MenuItem2(UiStrings.OPEN, new AnnotationShowTask(this, annotationService, selected, false));

				menuItems.add(item);
			}
		}

		if (LibConfiguration.USE_ANNOTATION_REPLY) {
			// Reply runs the same AnnotationShowTask as Open but passes true as its last argument
			// instead of false.
			MenuItem2 item = new MenuItem2(UiStrings.REPLY, new AnnotationShowTask(this, annotationService, selected, true));

			menuItems.add(item);
		}

		if (LibConfiguration.USE_ANNOTATION_CONTEXTMENU_PROPERTIES && !(selected instanceof Measure)) {
			MenuItem2 item = new MenuItem2(UiStrings.PROPERTIES, new AnnotationPropertiesDialog(this, selected, annotationService));

			menuItems.add(item);
		}

		if (LibConfiguration.USE_ANNOTATION_CONTEXTMENU_DELETE) {
			MenuItem2 item = new MenuItem2(UiStrings.DELETE, new RemoveAnnotationTask(this, annotationService, selected));

			menuItems.add(item);
		}

		// Text annotations are left out of Flatten; every other type gets it when the flag is set.
		if (LibConfiguration.USE_ANNOTATION_CONTEXTMENU_FLATTEN && !(selected instanceof TextAnnotation)) {
			MenuItem2 item = new MenuItem2(UiStrings.FLATTEN, new FlattenAnnotationDialog(this, annotationService, selected));

			menuItems.add(item);
		}

		if (LibConfiguration.USE_ANNOTATION_CONTEXTMENU_CANCEL) {
			MenuItem2 item2 = new MenuItem2(UiStrings.CANCEL, new Runnable() {

				@Override
				public void run() {
					// The annotation service is looked up again when Cancel is pressed rather than
					// when the menu was built.
					PDFView.getDocument(PDFView.this).getAnnotationService().deselect();
				}
			});
			menuItems.add(item2);
		}

		if (this.annotationSelectionListener != null) {
			List<MenuItem2> items = this.annotationSelectionListener.onSelectedAnnotation(selected);
			if (items != null) {
				menuItems.addAll(items);
			}
		}

		// contents stays null, and no preview is passed, unless the global preview flag is on and
		// no per-type exclusion flag matches the selected annotation.
		View contents = null; {
			boolean createContentsPreview = LibConfiguration.USE_ANNOTATION_CONTENTS_PREVIEW;
			if (createContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_FREETEXT_ANNOTATION && (selected instanceof FreeTextAnnotation)) {
				createContentsPreview = false;
			}

			if (createContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_INK_ANNOTATION && (selected instanceof InkAnnotation)) {
				createContentsPreview = false;
			}

			if (createContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_HIGHLIGHT_ANNOTATION && (selected instanceof HighlightAnnotation)) {
				createContentsPreview = false;
			}

			if (createContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_UNDERLINE_ANNOTATION && (selected instanceof UnderlineAnnotation)) {
				createContentsPreview = false;
			}

			if (createContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_STRIKEOUT_ANNOTATION && (selected instanceof StrikeOutAnnotation)) {
				createContentsPreview = false;
			}

			if (createContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_TEXT_ANNOTATION && (selected instanceof TextAnnotation)) {
				createContentsPreview = false;
			}

			if (createContentsPreview) {

				TextView textView = new TextView(context); contents = textView;
				textView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
				));

				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LibConfiguration.SIZE_DIP_ANNOTATION_CONTENTS_PREVIEW_TEXTSIZE);

				textView.setTextColor(LibConfiguration.COLOR_32_TEXT_PALE_IN_BLACK);

				String text = selected.getContents();
				// Empty contents are replaced by the no-content message, so the preview never
				// shows blank text.
				if (CollectionUtil.isEmpty(text)) {
					text = UiStrings.THERE_IS_NO_CONTENT;
				}

				// Text longer than the limit is cut to the limit and "..." is appended; with a
				// limit of 20, a 25-character text shows its first 20 characters plus "...", and
				// text of exactly 20 characters is shown unchanged.
				textView.setText((text.length() > LibConfiguration.ANNOTATION_CONTENTS_PREVIEW_LIMIT) ? text.substring(0, LibConfiguration.ANNOTATION_CONTENTS_PREVIEW_LIMIT) + "..." : text);
			}
		}

		// The key joins the reference number, "_", the zoom and the four renderer bounds with no
		// separators between the numbers, so the same annotation gives a new key once the page is
		// zoomed or scrolled.
		String key = selected.getRefNo() + "_" + renderer.getZoom() + renderer.left() + renderer.top() + renderer.right() + renderer.bottom();
		// A request for the same annotation in the same view state returns here before anything is
		// posted, so repeated selection callbacks do not re-open the menu.
		if (this.contextMenuTarget != null && this.contextMenuTarget.equals(key)) {
			return;
		}

		this.contextMenuTarget = key;

		final View contents2 = contents;
		// Posting defers the listener and uiRegist calls to the UI queue; the page geometry is
		// read again when the Runnable runs.
		this.post(new Runnable() {
			@Override
			public void run() {
				boolean consumeMenu = false;
				if (PDFView.getContextMenuListener(PDFView.this) != null) {
					// The annotation's area at the current zoom is shifted by the page origin to
					// give view coordinates for the listener.
					android.graphics.RectF r = selected.area(PDFView.this.getZoom());

					r.offset(PDFView.getPdfInfo(PDFView.this).getX(), PDFView.getPdfInfo(PDFView.this).getY());

					// In double-page viewing, when the document is not on the left page, the
					// rectangle moves right by half the page width; with a width of 1000 an area
					// starting at x 100 starts at 600.
					if (UtilsKt.isDoublePageViewing(PDFView.this) && !PDFView.getDocument(PDFView.this).isLeftInDoublePageView()) {
						r.offset(PDFView.getPdfInfo(PDFView.this).width() * 0.5f, 0f);
					}

					consumeMenu = PDFView.getContextMenuListener(PDFView.this).onActivateContextMenuForSelectedAnnotation(r);
				}

				// A true return from the listener means the host shows its own menu; otherwise the
				// built-in one is registered. For a 1080 by 1920 view with left 0, top 100, right
				// 0 and bottom 150 margins, the bounds are (0, 100, 1080, 1770).
				if (!consumeMenu) {
					PDFView.getPdfSearchPanel(PDFView.this).uiRegist(key, PDFView.getPdfInfo(PDFView.this), selected, new android.graphics.RectF(PDFView.getLeftMargin(PDFView.this), PDFView.getTopMargin(PDFView.this), PDFView.this.getWidth() - PDFView.getRightMargin(PDFView.this), PDFView.this.getHeight() - PDFView.getBottomMargin(PDFView.this)), menuItems, contents2);
				}

			}
		});

	}

	/**
	 * Offers the selected-image commands plus the annotation handles; unlike the other two menus,
	 * it never consults the context menu listener and never adds a preview.
	 */
	private void showImageContextMenu() {

		final List<MenuItem2> menuItems = new ArrayList<>();

		menuItems.addAll(this.getMenuCommandsForSelectedImage());

		menuItems.addAll(this.createAnnotationHandles());

		final IndexedPageTask selected = this.getImageSelectionService().getSelected();
		// The items are built before this check, so an empty list or a missing image selection
		// simply discards them.
		if (CollectionUtil.isEmpty(menuItems) || selected == null) {
			return;
		}

		// getPgPts must return at least four values; the key writes them with "_" separators, then
		// "__" and the renderer zoom and bounds.
		double[] pt = selected.getPgPts();
		final String key = pt[0] + "_" + pt[1] + "_" + pt[2] + "_" + pt[3] + "__" + renderer.getZoom() + renderer.left() + renderer.top() + renderer.right() + renderer.bottom();
		if (this.contextMenuTarget != null && this.contextMenuTarget.equals(key)) {
			return;
		}

		this.contextMenuTarget = key;

		this.post(new Runnable() {
			@Override
			public void run() {
				PDFView.getPdfSearchPanel(PDFView.this).uiRegist(key, PDFView.getPdfInfo(PDFView.this), selected, new android.graphics.RectF(PDFView.getLeftMargin(PDFView.this), PDFView.getTopMargin(PDFView.this), PDFView.this.getWidth() - PDFView.getRightMargin(PDFView.this), PDFView.this.getHeight() - PDFView.getBottomMargin(PDFView.this)), menuItems, null);
			}
		});
	}

	/**
	 * Combines the selected-text commands with annotation-creation items that depend on the
	 * configuration flags, then shows the menu through the same key check and deferred
	 * registration as the annotation menu.
	 */
	private void showTextContextMenu() {

		final TextSelectionService textService = this.getTextSelectionService();

		final List<MenuItem2> menuItems = new ArrayList<>();

		menuItems.addAll(this.getMenuCommandsForSelectedText());

		if (LibConfiguration.USE_ANNOTATION && LibConfiguration.USE_ANNOTATION_HANDLE && LibConfiguration.USE_ANNOTATION_ADD_CONTEXTMENU) {

			List<MenuItem2> items = new ArrayList<>();

			if (LibConfiguration.USE_ANNOTATION_HANDLE) {
				if (LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT) {
					items.add(new MenuItem2(UiStrings.HIGHLIGHT, new AddHighlightRunnable(this)));
				}

				if (LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) {
					items.add(new MenuItem2(UiStrings.UNDERLINE, new UnderlineSelectionRunnable(this)));
				}

				if (LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT) {
					items.add(new MenuItem2(UiStrings.STRIKEOUT, new StrikeOutTask(this)));
				}
			}

			// The highlight, underline and strikeout items are added directly even when grouping
			// is on, so the grouped Add Annotation entry appears beside them rather than replacing
			// them.
			menuItems.addAll(items);

			if (LibConfiguration.GROUPING_CONTEXTMENU_ADDANNOTATION_FOR_SELECTEDTEXT) {
				menuItems.add(new MenuItem2(UiStrings.ADD_ANNOTATION, new Runnable() {
					@Override
					public void run() {

						// The "AddAnnotationMenu : " prefix keeps this submenu's key distinct from
						// the outer text menu's key for the same selection. The viewport part is
						// read from the page info when the item is pressed.
						final String menuKey = UtilsKt.newStringBuilder("AddAnnotationMenu : ").append(textService.getSelectionStart().toString()).append(textService.getSelectionEnd().toString()).append("_").append(PDFView.getPdfInfo(PDFView.this).getZoom()).append(PDFView.getPdfInfo(PDFView.this).left()).append(PDFView.getPdfInfo(PDFView.this).top()).append(PDFView.getPdfInfo(PDFView.this).right()).append(PDFView.getPdfInfo(PDFView.this).bottom()).toString();

						// This compares against the same contextMenuTarget as the outer menu, so
						// the submenu's key replaces the outer one once it is stored.
						if (PDFView.getLastMenuKey(PDFView.this) != null && PDFView.getLastMenuKey(PDFView.this).equals(menuKey)) {
							return;
						}

						PDFView.setLastMenuKey(PDFView.this, menuKey);

						// The submenu fetches the rectangle selection when pressed, while the
						// outer menu captures it when it is built.
						final RectSelection rectSelection = PDFView.this.getTextSelectionService().getRectSelection();

						boolean consumeMenu = false;
						if (PDFView.getContextMenuListener(PDFView.this) != null) {
							android.graphics.RectF r = rectSelection.area(PDFView.this.getZoom());

							r.offset(PDFView.getPdfInfo(PDFView.this).getX(), PDFView.getPdfInfo(PDFView.this).getY());

							if (UtilsKt.isDoublePageViewing(PDFView.this) && !PDFView.getDocument(PDFView.this).isLeftInDoublePageView()) {
								r.offset(PDFView.getPdfInfo(PDFView.this).width() * 0.5f, 0f);
							}

							consumeMenu = PDFView.getContextMenuListener(PDFView.this).onActivateContextMenuForSelectedText(r);
						}

						if (!consumeMenu) {
							final List<MenuItem2> items2 = PDFView.getAnnotationHandles(PDFView.this);

							PDFView.getPdfSearchPanel(PDFView.this).uiRegist(menuKey, PDFView.getPdfInfo(PDFView.this), rectSelection, new android.graphics.RectF(PDFView.getLeftMargin(PDFView.this), PDFView.getTopMargin(PDFView.this), PDFView.this.getWidth() - PDFView.getRightMargin(PDFView.this), PDFView.this.getHeight() - PDFView.getBottomMargin(PDFView.this)), items2, null);
						}

					}
				}));
			} else {
				// Without grouping, the annotation handles are appended as ordinary items.
				menuItems.addAll(this.createAnnotationHandles());
			}
		}

		// Nothing is shown when every flag left the list empty, and in that case contextMenuTarget
		// keeps its previous value.
		if (CollectionUtil.isEmpty(menuItems)) {
			return;
		}

		// The key is the selection start and end strings, then "_" and the renderer zoom and
		// bounds, so moving either end of the selection or the viewport yields a new menu.
		String menuKey = textService.getSelectionStart().toString() + textService.getSelectionEnd().toString() + "_" + renderer.getZoom() + renderer.left() + renderer.top() + renderer.right() + renderer.bottom();

		if (this.contextMenuTarget != null && this.contextMenuTarget.equals(menuKey)) {
			return;
		}

		this.contextMenuTarget = menuKey;

		final String key = menuKey;
		final RectSelection rectSelection = this.getTextSelectionService().getRectSelection();

		this.post(new Runnable() {
			@Override
			public void run() {

				boolean consumeMenu = false;
				if (PDFView.getContextMenuListener(PDFView.this) != null) {
					android.graphics.RectF r = rectSelection.area(PDFView.this.getZoom());

					r.offset(PDFView.getPdfInfo(PDFView.this).getX(), PDFView.getPdfInfo(PDFView.this).getY());

					if (UtilsKt.isDoublePageViewing(PDFView.this) && !PDFView.getDocument(PDFView.this).isLeftInDoublePageView()) {
						r.offset(PDFView.getPdfInfo(PDFView.this).width() * 0.5f, 0f);
					}

					consumeMenu = PDFView.getContextMenuListener(PDFView.this).onActivateContextMenuForSelectedText(r);
				}

				if (!consumeMenu) {
					PDFView.getPdfSearchPanel(PDFView.this).uiRegist(key, PDFView.getPdfInfo(PDFView.this), rectSelection, new android.graphics.RectF(PDFView.getLeftMargin(PDFView.this), PDFView.getTopMargin(PDFView.this), PDFView.this.getWidth() - PDFView.getRightMargin(PDFView.this), PDFView.this.getHeight() - PDFView.getBottomMargin(PDFView.this)), menuItems, null);
				}
			}
		});
	}

	/**
	 * The toolbar items change only under their own configuration flag, but the listener is told
	 * in every case.
	 */
	private void updateScrollLockVisible(boolean visible) {
		if (LibConfiguration.USE_TOOLBAR_ITEM_FOR_SCROLL_LOCK_DEACTIVATE) {
			ArrayList<View> items = new ArrayList<>();
			if (CollectionUtil.isAssigned(this.toolItems)) {
				for (ToolBarView pdfView : this.toolItems) {
					items.add(pdfView.getToolItemForScrollLock());
				}
			}
			setViewsVisible(items, visible);
		}

		if (this.visibilityListener != null) {
			this.visibilityListener.onScrollLockDeactivateVisibleUpdated(visible);
		}
	}

	public static int getTopMargin(PDFView view) {
		return view.topMargin;
	}

	/**
	 * The reading tool set of every toolbar is shown or hidden; when it becomes visible, each tool
	 * set is then initialised for this view.
	 */
	private void updateVoiceReadingVisible(boolean visible) {
		ArrayList<View> items = new ArrayList<>();
		if (CollectionUtil.isAssigned(this.toolItems)) {
			for (ToolBarView pdfView : this.toolItems) {
				items.add(pdfView.getToolSetForPDFReading());
			}
		}

		setViewsVisible(items, visible);

		final boolean v = visible;
		// The initialisation is posted, so it runs after this method returns, and therefore after
		// the listener below has been called; it reads toolItems again at that time.
		this.post(new Runnable() {
			@Override
			public void run() {
				if (v && CollectionUtil.isAssigned(PDFView.getToolItems(PDFView.this))) {
					for (ToolBarView pdfView : PDFView.getToolItems(PDFView.this)) {
						pdfView.getToolSetForPDFReading().initFor(PDFView.this);
					}
				}
			}
		});

		if (this.visibilityListener != null) {
			this.visibilityListener.onVoiceReadingVisibleUpdated(visible);
		}
	}

	public static int getRightMargin(PDFView view) {
		return view.rightMargin;
	}

	public static int getBottomMargin(PDFView view) {
		return view.bottomMargin;
	}

	/**
	 * When the rendered page is taller than the visible height and its bottom lies below that
	 * height, it starts an animated move upward and returns true; otherwise it returns false and
	 * starts nothing.
	 */
	private boolean scrollIntoViewIfOverflow() {
		float y = this.pageBounds.height;

		boolean zoom = false;
		if (this.renderer.height() > this.pageBounds.height && !(this.renderer.bottom() <= this.pageBounds.height)) {
			// First try shifting the page up by one visible height. With a visible height of 1000,
			// a page 3000 tall and a top of 0, myY is -1000 and the page still overflows, so the
			// target is -1000.
			float myY = this.renderer.top() - y;
			if (myY + this.renderer.height() > this.pageBounds.height) {
				y = myY;
			} else {
				// Otherwise the page's bottom is aligned with the visible bottom. With a top of
				// -1500, myY + 3000 = 500, so the target becomes 1000 - 3000 = -2000 and the page
				// is not moved past its end.
				y = this.pageBounds.height - this.renderer.height();
			}

			this.getAnimationService().startMoveTo(this.renderer.left(), y);
			zoom = true;
		}

		return zoom;
	}

	/**
	 * Exposes the shared menu key to the anonymous Runnables, which compare it before registering
	 * the grouped annotation submenu.
	 */
	public static String getLastMenuKey(PDFView view) {
		return view.contextMenuTarget;
	}

	public interface BackgroundPageListener {
		void onPageChangeInBackground(int pageIndex);
	}
}
