/*
 * Builds and manages one toolbar view laid over a PDFView. Each uiFor call removes the current
 * ToolbarView, builds a new one from a list of ToolMenuItem entries chosen by LibConfiguration
 * flags, inserts it below any ContextMenuView child and sets its top margin to the view's inner
 * top padding. The toolbarView field is the shared state: it is null until the first build and
 * again after uiDisable, and several methods check it or its attachment before they act. The
 * uiAnnotationCreate methods each open a single tool's submenu directly and return early when no
 * document is open.
 */
package app.annotation.toolbar.menu;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import annotation.InkAnnotation;
import app.menu.Menu2;
import app.menu.ToolMenuItem;
import app.util3.CollectionUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;

public class AnnotationToolbar
{
	public PDFView         pdfView;
	/**
	 * Null before the first build and after uiDisable; it is replaced by a new instance on every
	 * rebuild.
	 */
	public ToolbarView     toolbarView;
	public AnnotationToolMenuCommandCallback menuCommandCallback;

	public AnnotationToolbar(final PDFView pdfView)
	{
		this.pdfView = pdfView;
	}

	/**
	 * Inserting at the index of the first ContextMenuView pushes that view one place later in the
	 * child order, so in the frame layout it is still drawn over the toolbar. Example: children
	 * [page, ContextMenuView] become [page, toolbar, ContextMenuView]. When there is no such
	 * child, the toolbar is appended at the end.
	 */
	private void addToolbar(ToolbarView toolbarView)
	{
		this.toolbarView = toolbarView;

		final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		// contextMenuView 가 위치할 자리(index)를 찾는다.

		final int childCount = pdfView.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			if (pdfView.getChildAt(i) instanceof ContextMenuView)
			{
				pdfView.addView(this.toolbarView, i, layoutParams);
				return;
			}
		}

		pdfView.addView(this.toolbarView, layoutParams);
	}

	/**
	 * Builds a toolbar with no top-level items that opens straight on the given item's submenu,
	 * passing true as the last ToolbarView argument.
	 */
	private void uiForSubmenus(final ToolMenuItem toolMenuItem)
	{
		uiFor(new ArrayList<ToolMenuItem>(), toolMenuItem.getSubmenus());
	}

	/**
	 * Calls through without a null check, so a toolbar must have been built first.
	 */
	public void deactivateSubMenu()
	{
		toolbarView.deactivateSubMenu();
	}

	public AnnotationToolMenuCommandCallback getAnnotationToolMenuCommandCallback()
	{
		return menuCommandCallback;
	}

	/**
	 * True only while a toolbar exists and is still a child of pdfView.
	 */
	public boolean isEnabled()
	{
		return (toolbarView != null && pdfView.indexOfChild(toolbarView) > -1);
	}

	public boolean isSubMenuActivated()
	{
		return toolbarView != null && toolbarView.isSubMenuActivated();
	}

	public void setAnnotationToolMenuCommandCallback(AnnotationToolMenuCommandCallback annotationToolMenuCommandCallback)
	{
		this.menuCommandCallback = annotationToolMenuCommandCallback;
	}

	/**
	 * Does nothing when the toolbar is not attached. The view is captured in a local so that the
	 * posted change, which runs later on the view's queue, still targets this instance even if a
	 * rebuild has replaced the field by then.
	 */
	public void show(final boolean visible)
	{
		if (!isEnabled())
		{
			return;
		}

		final ToolbarView targetView = toolbarView;
		targetView.post(new Runnable()
		{
			@Override
			public void run()
			{
				targetView.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	public void uiAnnotationCreateArrow(final PDFView pdfView)
	{
		if (!pdfView.isOpened())
		{
			return;
		}

		uiForSubmenus(ArrowMenuFactory.create(pdfView, true));
	}

	/**
	 * While a freehand drawing is in progress, calling canUndo on it decides the path: when it
	 * reports true, the user is asked to confirm ending it and the submenu opens from the
	 * confirmation callback; otherwise the drawing is cancelled and the submenu opens at once.
	 */
	public void uiAnnotationCreateFreehand(final PDFView pdfView)
	{
		if (!pdfView.isOpened())
		{
			return;
		}

		if (pdfView.isNowCreatingAnnotationFreehand())
		{
			final InkAnnotation nowCreatingFreehand = pdfView.getAnnotationService().getNowCreatingFreehand();
			if (nowCreatingFreehand != null && nowCreatingFreehand.canUndo())
			{
				pdfView.addAnnotationFreehandEndConfirm(nowCreatingFreehand, new Runnable()
				{
					@Override
					public void run()
					{
						uiForSubmenus(FreehandMenuFactory.create(pdfView, true));
					}
				});
				return;
			}
			else
			{
				pdfView.addAnnotationFreehandEndCancel();
			}
		}

		uiForSubmenus(FreehandMenuFactory.create(pdfView, true));
	}

	public void uiAnnotationCreateHighlight(final PDFView pdfView)
	{
		if (!pdfView.isOpened())
		{
			return;
		}

		uiForSubmenus(HighlightMenuFactory.create(pdfView, true));
	}

	public void uiAnnotationCreateLine(final PDFView pdfView)
	{
		if (!pdfView.isOpened())
		{
			return;
		}

		uiForSubmenus(LineMenuFactory.create(pdfView, true));
	}

	public void uiAnnotationCreateNote(final PDFView pdfView)
	{
		if (!pdfView.isOpened())
		{
			return;
		}

		uiForSubmenus(NoteMenuFactory.create(pdfView, true));
	}

	public void uiAnnotationCreateOval(final PDFView pdfView)
	{
		if (!pdfView.isOpened())
		{
			return;
		}

		uiForSubmenus(OvalMenuFactory.create(pdfView, true));
	}

	public void uiAnnotationCreateRectangle(final PDFView pdfView)
	{
		if (!pdfView.isOpened())
		{
			return;
		}

		uiForSubmenus(RectangleMenuFactory.create(pdfView, true));
	}

	public void uiAnnotationCreateStrikeOut(final PDFView pdfView)
	{
		if (!pdfView.isOpened())
		{
			return;
		}

		uiForSubmenus(StrikeOutMenuFactory.create(pdfView, true));
	}

	public void uiAnnotationCreateTextBox(final PDFView pdfView)
	{
		if (!pdfView.isOpened())
		{
			return;
		}

		uiForSubmenus(TextBoxMenuFactory.create(pdfView, true));
	}

	public void uiAnnotationCreateUnderline(final PDFView pdfView)
	{
		if (!pdfView.isOpened())
		{
			return;
		}

		uiForSubmenus(UnderlineMenuFactory.create(pdfView, true));
	}

	/**
	 * Removes and clears the toolbar only when it is attached; a toolbar that was detached some
	 * other way stays in the field.
	 */
	public void uiDisable()
	{
		if (toolbarView != null && pdfView.indexOfChild(toolbarView) > -1)
		{
			pdfView.removeView(toolbarView);
			toolbarView = null;
		}
	}

	/**
	 * The current submenu tag is read before uiDisable clears toolbarView, so the rebuilt toolbar
	 * can reopen the same submenu. Example: with the highlight submenu open, the new list is
	 * searched for the first item whose submenu tag matches, and that submenu becomes the start
	 * menu; with no match, the toolbar starts at its top level.
	 */
	public void uiFor(final List<ToolMenuItem> toolMenuItems)
	{
		final String currentSubMenuTag = toolbarView != null ? toolbarView.getCurrentSubMenuTag() : null;

		uiDisable();

		Menu2 startMenu2 = null;
		// The search runs only when CollectionUtil.isAssigned accepts the tag.
		if (CollectionUtil.isAssigned(currentSubMenuTag))
		{
			for (ToolMenuItem toolMenuItem : toolMenuItems)
			{
				if (toolMenuItem.getSubmenus() != null && toolMenuItem.getSubmenus().getTag().equals(currentSubMenuTag))
				{
					startMenu2 = toolMenuItem.getSubmenus();
					break;
				}
			}
		}

		addToolbar(new ToolbarView(pdfView, pdfView.getContext(), toolMenuItems, startMenu2, false));
		uiTopMargin(pdfView.getInnerPaddingTop(), false);
	}

	/**
	 * Unlike the single-argument overload, this keeps no submenu from the old toolbar; it opens on
	 * the submenu given and passes true as the last ToolbarView argument.
	 */
	public void uiFor(final List<ToolMenuItem> toolMenuItems, final Menu2 subMenu2)
	{
		uiDisable();


		addToolbar(new ToolbarView(pdfView, pdfView.getContext(), toolMenuItems, subMenu2, true));
		uiTopMargin(pdfView.getInnerPaddingTop(), false);
	}

	/**
	 * Builds a short toolbar: image draw first when that feature is enabled, then save-as and
	 * share.
	 */
	public void uiForAmazonDemo()
	{
		final List<ToolMenuItem> toolMenuItems = new ArrayList<ToolMenuItem>();

		if (LibConfiguration.USE_ANNOTATION_CREATE_IMAGE_DRAW)
		{
			toolMenuItems.add(ToolbarItemFactory.forAnnotationCreateImageDrawSimple(pdfView));
		}
		toolMenuItems.add(ToolbarItemFactory.forFileSaveAs(pdfView));
		toolMenuItems.add(ToolbarItemFactory.forFileShare(pdfView));

		uiFor(toolMenuItems);
	}

	/**
	 * Items appear in the toolbar in the order they are added here. Edit, annotation list, scrap
	 * and sign items need only their flags, while each creation tool also needs okToAddNotes, and
	 * audio recording needs a bottom toolbar as well.
	 */
	public void uiForAnnotation()
	{
		final List<ToolMenuItem> toolMenuItems = new ArrayList<ToolMenuItem>();

		final boolean isOkToAddNotes = pdfView.okToAddNotes();

		// 편집 도구!
		if (LibConfiguration.TOOLBAR_STATE_ENABLE_EDIT)
		{
			toolMenuItems.add(ToolbarItemFactory.forAnnotationToolbarEdit(pdfView, true));
		}

		// 주석 리스트!
		if (LibConfiguration.USE_ANNOTATION && LibConfiguration.USE_ANNOTATION_LIST_ON_TOOLBAR && LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_LIST && pdfView.getOnAnnotationList() != null)
		{
			toolMenuItems.add(ToolbarItemFactory.forAnnotationList(pdfView));
		}

		// scrap
		if (LibConfiguration.USE_SCRAP)
		{
			if (LibConfiguration.TOOLBAR_STATE_ENABLE_SCRAP_RIGHTANGLED)
			{
				toolMenuItems.add(ToolbarItemFactory.forScrapRightangle(pdfView));
			}
			if (LibConfiguration.TOOLBAR_STATE_ENABLE_SCRAP_FREE)
			{
				toolMenuItems.add(ToolbarItemFactory.forScrapFree(pdfView));
			}
		}

		// Simple Sign
		if (LibConfiguration.USE_SIGNATURE_TOOLKIT && LibConfiguration.TOOLBAR_STATE_ENABLE_SIGN)
		{
			toolMenuItems.add(ToolbarItemFactory.forSign(pdfView));
		}

		// 추가 도구
		if (isOkToAddNotes && pdfView.hasBottomToolbar() && LibConfiguration.USE_ANNOTATION_CREATE_AUDIO_RECORD && LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_AUDIO_RECORD)
		{
			toolMenuItems.add(ToolbarItemFactory.forAnnotationCreateAudioRecord(pdfView));
		}

		if (isOkToAddNotes && LibConfiguration.USE_ANNOTATION_CREATE_FILEATTACHMENT && LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_FILEATTACHMENT)
		{
			toolMenuItems.add(ToolbarItemFactory.forAnnotationCreateFileAttachment(pdfView));
		}

		if (isOkToAddNotes && LibConfiguration.USE_ANNOTATION_CREATE_NOTE && LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_NOTE)
		{
			toolMenuItems.add(NoteMenuFactory.create(pdfView, false));
		}

		if (isOkToAddNotes && LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND && LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_FREEHAND)
		{
			toolMenuItems.add(FreehandMenuFactory.create(pdfView, false));
		}

		if (isOkToAddNotes && LibConfiguration.USE_ANNOTATION_CREATE_IMAGE_DRAW && LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_DRAW)
		{
			toolMenuItems.add(ToolbarItemFactory.forAnnotationCreateImageDraw(pdfView));
		}

		if (isOkToAddNotes && LibConfiguration.USE_ANNOTATION_TYPEWRITER && LibConfiguration.USE_ANNOTATION_CREATE_TYPEWRITER && LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_TYPEWRITER)
		{
			toolMenuItems.add(ToolbarItemFactory.forAnnotationCreateTypeWriter(pdfView));
		}

		if (isOkToAddNotes && LibConfiguration.USE_ANNOTATION_CREATE_TEXTBOX && LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_TEXTBOX)
		{
			toolMenuItems.add(TextBoxMenuFactory.create(pdfView, false));
		}

		if (isOkToAddNotes && LibConfiguration.USE_ANNOTATION_CREATE_IMAGE && LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE)
		{
			toolMenuItems.add(ToolbarItemFactory.forAnnotationCreateImage(pdfView));
		}

		// Highlight, strikeout, underline and line each take the shared USE_ flag and then add the
		// single and the continuous or arrow variant independently, so either one, both or neither
		// may appear.
		if (isOkToAddNotes && LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT)
		{
			if(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT)
				toolMenuItems.add(HighlightMenuFactory.create(pdfView, false));
			if(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT_CONTINUOUS)
				toolMenuItems.add(ToolbarItemFactory.forAnnotationCreateHighlightContinuously(pdfView));
		}

		if (isOkToAddNotes && LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT)
		{
			if(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT)
				toolMenuItems.add(StrikeOutMenuFactory.create(pdfView, false));
			if(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT_CONTINUOUS)
				toolMenuItems.add(ToolbarItemFactory.forAnnotationCreateStrikeOutContinuously(pdfView));
		}

		if (isOkToAddNotes && LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE)
		{
			if(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE)
				toolMenuItems.add(UnderlineMenuFactory.create(pdfView, false));
			if(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE_CONTINUOUS)
				toolMenuItems.add(ToolbarItemFactory.forAnnotationCreateUnderlineContinuously(pdfView));
		}

		if (isOkToAddNotes && LibConfiguration.USE_ANNOTATION_CREATE_RECTANGLE && LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_RECTANGLE)
		{
			toolMenuItems.add(RectangleMenuFactory.create(pdfView, false));
		}

		if (isOkToAddNotes && LibConfiguration.USE_ANNOTATION_CREATE_OVAL && LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_OVAL)
		{
			toolMenuItems.add(OvalMenuFactory.create(pdfView, false));
		}

		if (isOkToAddNotes && LibConfiguration.USE_ANNOTATION_CREATE_LINE)
		{
			if(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_LINE)
				toolMenuItems.add(LineMenuFactory.create(pdfView, false));
			if(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_ARROW)
				toolMenuItems.add(ArrowMenuFactory.create(pdfView, false));
		}

		uiFor(toolMenuItems);
	}

	/**
	 * Grade and degrade come first, and only for an edupdf document that has a quiz; a non-null r
	 * is passed to the grade item, and when r is null the PDFView variant is used. The tools after
	 * that check only their USE_ flags and ignore okToAddNotes and the TOOLBAR_STATE_ flags.
	 */
	public void uiForQuiz(Runnable r)
	{
		final List<ToolMenuItem> toolMenuItems = new ArrayList<ToolMenuItem>();

		if (pdfView.getPDF().isEdupdf() && pdfView.getQuizService().hasQuiz())
		{
			toolMenuItems.add(r==null?ToolbarItemFactory.forQuizGrade(pdfView):ToolbarItemFactory.forQuizGrade(pdfView.getContext(), r));
			toolMenuItems.add(ToolbarItemFactory.forQuizDegrade(pdfView));
		}

		if (LibConfiguration.USE_ANNOTATION_CREATE_IMAGE_DRAW)
		{
			toolMenuItems.add(ToolbarItemFactory.forAnnotationCreateImageDraw(pdfView));
		}

		if (LibConfiguration.USE_ANNOTATION_CREATE_TEXTBOX)
		{
			toolMenuItems.add(TextBoxMenuFactory.create(pdfView, false));
		}

		if (LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT)
		{
			toolMenuItems.add(HighlightMenuFactory.create(pdfView, false));
		}

		if (LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT)
		{
			toolMenuItems.add(StrikeOutMenuFactory.create(pdfView, false));
		}

		if (LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE)
		{
			toolMenuItems.add(UnderlineMenuFactory.create(pdfView, false));
		}

		uiFor(toolMenuItems);
	}

	/**
	 * Does nothing until a toolbar exists. The margin is stored right away and layout requested;
	 * the optional animation only makes the move visible.
	 */
	public void uiTopMargin(final int margin, final boolean doAnimation)
	{
		if (toolbarView == null)
		{
			return;
		}

		final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) toolbarView.getLayoutParams();
		final int oldTopMargin = layoutParams.topMargin;

		layoutParams.topMargin = margin;
		toolbarView.requestLayout();

		if (doAnimation && pdfView.getViewMode() == PDFView.ViewMode.PDF)
		{
			// Starting the translation at the old margin minus the new one and ending at 0 makes
			// the toolbar slide from its old place to its new one. Example: old 0 and new 48 give
			// a start offset of -48, which moves down to the new position over 300 ms.
			final Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, oldTopMargin - layoutParams.topMargin, Animation.ABSOLUTE, 0);
			animation.setDuration(300);
			toolbarView.startAnimation(animation);
		}
	}

	/**
	 * Holds one hook, returning a boolean, for the audio record command; the toolbar only stores
	 * and returns it.
	 */
	public interface AnnotationToolMenuCommandCallback
	{
		boolean onSelectToolMenuCommandCreateAudioRecord();
	}
}
