package udk.android.reader.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.Set;
import java.util.TreeSet;

import annotation.Annotation2;
import app.resources2.UiFactory;

import udk.android.util.ThreadUtil;

/**
 * Renders annotations into bitmaps from several threads; each render holds a native handle kept in
 * pendingHandles until it finishes, so dispose() can abort it.
 */
public class PDFBitmapMultiThreadRenderer {
	public PDF document;
	public boolean disposed;
	public Set<Integer> pendingHandles;

	public PDFBitmapMultiThreadRenderer(PDF document) {
		this.document = document;
		pendingHandles = new TreeSet<Integer>();
	}
	
	// Stand-ins for the native engine (libezpdf), which can't be had here: a render gets its own handle and
	// renders nothing (result 0), so renderAnnot answers null.
	private static final java.util.concurrent.atomic.AtomicInteger nextHandle = new java.util.concurrent.atomic.AtomicInteger();

	private int mtrenderPrepare(int docHandle) { return nextHandle.incrementAndGet(); }

	private void mtrenderDispose(int docHandle, int handle) { }

	private int mtrenderRenderAnnotSlice(int docHandle, int handle, int pageNumber, int domNo, double zoom,
			Bitmap bitmap, int startX, int startY, int endX, int endY, boolean caching) { return 0; }
	
	/**
	 * Renders the annotation into a new bitmap.
	 *
	 * @param Annotation2 annotation to render
	 * @param zoom zoom factor
	 * @return the rendered bitmap, or null on failure
	 */
	public Bitmap renderAnnot(Annotation2 Annotation2, float zoom) {
		// After dispose(), checkNotDisposed throws an Error, which is swallowed here so that late
		// calls just return null.
		try {
			checkNotDisposed();
		} catch(Throwable ignored) { return null; }
		
		int handle;
		
		//  Store pending handles in a Set so that they can be aborted later when dispose() is called.
		synchronized(pendingHandles) {
			if(disposed) return null;
			handle = mtrenderPrepare(document.getProcHandle());
			pendingHandles.add(handle);
		}
		
		double intzoom = document.intZoom(zoom);
		
		RectF Annotation2Area = Annotation2.area(zoom);
		// Casting truncates the area, so fractional widths or heights are rounded down.
		int width = (int)Annotation2Area.width();
		int height = (int)Annotation2Area.height();
		
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch(Throwable ignored) { }
		
		if(bitmap == null) {
			// release the prepared handle so that dispose() does not wait for it forever
			synchronized(pendingHandles) {
				mtrenderDispose(document.getProcHandle(), handle);
				pendingHandles.remove(handle);
			}
			return null;
		}
		
		// Clear the bitmap.
		Canvas bitmapCanvas = new Canvas(bitmap);
		bitmapCanvas.drawRect(0, 0, width, height, UiFactory.getInstance().getPaintForClear());
		
		// Render the annotation into the bitmap.
		int result = document.getAnnotationService().getRenderRenderAnnotSlice(Annotation2, document.getProcHandle(), handle, Annotation2.getPage(), Annotation2.getRefNo(), intzoom, bitmap, 0, 0, width, height);

		Bitmap returnBitmap = null;
		// Only a result of 1 counts as rendered; any other value yields null.
		if (result == 1) { // rendered
			returnBitmap = bitmap;
		}
		
		// The bitmap is recycled only when it is not returned, so the caller owns a returned
		// bitmap.
		if(result != 1) bitmap.recycle();
		
		// dispose
		synchronized(pendingHandles) {
			// The handle is released on both success and failure, because dispose() loops until
			// the set is empty.
			mtrenderDispose(document.getProcHandle(), handle);
			
			pendingHandles.remove(handle);
		}
		
		return returnBitmap;
	}
		
	/**
	 * Disposes the renderer and aborts all pending renderings.
	 */
	public void dispose() {
		synchronized(pendingHandles) {
			disposed = true;
		}
		
		// Abort is re-sent to every remaining handle every 100 ms until each in-flight render has
		// removed its own handle.
		while(pendingHandles.size() > 0) {
			synchronized(pendingHandles) {
				for(int handle : pendingHandles) {
					document.abortMultithreadRendering(handle);
				}
			}
			
			ThreadUtil.sleepQuietly(100);
		}
	}
	
	private void checkNotDisposed() {
		synchronized(pendingHandles) {
			if(disposed) throw new Error("Disposed Renderer!!");
		}
	}
	public int getRenderRenderAnnotSlice(int docHandle, int handle, int pageNo,
											 int domNo, double zoom, Bitmap bitmap, int startX, int startY, int endX, int endY) {
		// Caching is always requested.
		return this.mtrenderRenderAnnotSlice(docHandle, handle, pageNo, domNo, zoom, bitmap,
		startX,  startY,  endX,  endY, true);
	}
}
