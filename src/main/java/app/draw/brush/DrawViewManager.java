/*
 * Starts and ends a drawing session on a PDF view by adding a DrawOverlay view as a child and
 * later removing it. uiStart cancels any earlier session, builds the overlay reflectively through
 * a constructor taking a Context, and inserts it at the index of the first ToolbarView child so
 * the toolbars stay drawn above it. uiEndConfirm returns the overlay's merged bitmap, or null when
 * no session was ever started.
 */
package app.draw.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.annotation.toolbar.menu.ToolbarView;
import app.util3.DebugLog;

import udk.android.reader.view.pdf.PDFView;

public class DrawViewManager
{
	public PDFView pdfView;
	
	public DrawOverlay drawView;
	
	public DrawViewManager(PDFView pdfView) {
		this.pdfView = pdfView;
	}
	
	public DrawOverlay getDrawViewSpec() {
		return this.drawView;
	}
	
	public boolean isDrawingNow() {
		// Checks the view's children rather than the drawView field, so any DrawOverlay child
		// counts.
		for(int i = pdfView.getChildCount() - 1; i > -1; i--) {
			if(pdfView.getChildAt(i) instanceof DrawOverlay) {
				// drawing now
				return true;
			}
		}
		return false;
	}
	
	public boolean uiStart(Class<?> drawViewClass) {
		this.uiEndCancel();
		
		try {
			// The class needs a public constructor taking a Context and must implement
			// DrawOverlay; otherwise the exception is logged and false is returned.
			DrawOverlay drawView = (DrawOverlay)drawViewClass.getConstructor(Context.class).newInstance(pdfView.getContext());
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			
			// insert the draw view just below the first toolbar view
			for(int i = 0; i < pdfView.getChildCount(); i++) {
				if(pdfView.getChildAt(i) instanceof ToolbarView) {
					pdfView.addView((View)drawView, i, lp);
					this.drawView = drawView;
					
					return true;
				}
			}
			
			// With no ToolbarView child the overlay is not added and drawView keeps its previous
			// value.
			return false;
			
		}catch(Exception e) {
			DebugLog.e(e);
		}
		
		return false;
	}
	
	public void uiEndCancel() {
		if(this.drawView != null) {
			this.drawView.endCancel();
			
			// Removed only while still a child, so repeated calls leave the view unchanged.
			if(pdfView.indexOfChild((View)drawView) > -1) {
				pdfView.removeView((View)drawView);
			}
		}
	}
	
	public Bitmap uiEndConfirm() {
		if(this.drawView != null) {
			Bitmap bitmap = this.drawView.endConfirm();
			
			if(pdfView.indexOfChild((View)drawView) > -1) {
				pdfView.removeView((View)drawView);
			}
			return bitmap;
		}
		
		return null;
	}
}
