/*
 * A full-size drawing surface that hands touch strokes to the current brush, which draws into the
 * current off-screen layer, and repaints by compositing all layers in order. Brushes are recreated
 * each time the view is attached, and the first layer is added only after the view is initialized,
 * since a layer takes the view's width and height. endConfirm merges the layers into one bitmap
 * and releases them; detaching also releases them. The name of the last chosen paint brush is
 * saved in local settings and restored on attach.
 */
package app.draw.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.util3.CollectionUtil;

import udk.android.reader.env.LibConfiguration;
import udk.android.util.SystemUtil;

public class DrawView extends View implements DrawOverlay
{
	public static final String CONFKEY_BRUSH = "draw.brush";
	
	public static final long serialVersionUID = 8461420549218330111L;
	
	/**
	 * Index 0 is the fallback used by getLastUsedDrawBrush when no saved name matches.
	 */
	public List<Brush> brushes			= new ArrayList<Brush>();
	public List<BrushLayer> layers 	= new ArrayList<BrushLayer>();
	
	/**
	 * Paint for the pointer outline: a one-pixel line in faint translucent black.
	 */
	public Paint paintForPointer;
	
	public Brush currentBrush;
	public BrushLayer currentLayer;
	
	public DrawView(Context context) {
		super(context);
		
		this.paintForPointer = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paintForPointer.setStyle(Paint.Style.STROKE);
		this.paintForPointer.setStrokeWidth(1);
		this.paintForPointer.setColor(0x44000000);
	}
	
	private void addLayer() {
		addLayer(this.layers.size());
	}
	
	/**
	 * An index past the end is clamped to append; the new layer becomes the target of later
	 * strokes.
	 */
	private void addLayer(int layerIndex) {
		int l = this.layers.size();
		if(layerIndex > l) {
			layerIndex = l;
		}
		
		// Bitmap.createBitmap needs a positive width and height, which is why the first layer is
		// deferred until the view is initialized.
		this.layers.add(layerIndex, new BrushLayer(getWidth(), getHeight()));
		this.currentLayer = layers.get(layerIndex);
	}
	
	/**
	 * Starts from the first registered brush and switches to the last DrawBrush whose name equals
	 * the saved one, so an unmatched name keeps that fallback.
	 */
	private Brush getLastUsedDrawBrush(Context context) {
		Brush lastUsed = brushes.get(0);
		String brushName = LibConfiguration.getLocalSettings(context).getString(CONFKEY_BRUSH, null);
		if(CollectionUtil.isAssigned(brushName)) {
			for(Brush brush : brushes) {
				if(brush instanceof DrawBrush) {
					if(brush.getBrushName().equals(brushName)) {
						lastUsed = brush;
					}
				}
			}
		}
		
		return lastUsed;
	}
	
	private void removeAllLayers() {
		// Removes from the end so the indices still to be visited stay valid.
		for(int i = layers.size() - 1; i >= 0; i--) {
			removeLayer(i);
		}
	}
	
	private void removeLayer(int layerIndex) {
		BrushLayer layer = layers.remove(layerIndex);
		layer.release();
	}
	
	public void changeToDrawBrush() {
		// Returns early when a paint brush is already current, so it is not replaced by the saved
		// one.
		if(isCurrentDrawBrush()) return;
		
		Brush currentDrawBrush = this.getLastUsedDrawBrush(getContext());
		setCurrentBrush(currentDrawBrush);
	}
	
	public void changeToEraserBrush() {
		if(isCurrentEraserBrush()) return;
		
		List<Brush> brushes = getAvailableEraserBrushes();
		// Uses the first eraser in registration order.
		setCurrentBrush(brushes.get(0));
	}
	
	@Override
	public void endCancel() {
		// do nothing.
	}
	
	@Override
	public Bitmap endConfirm() {
		// merge all layers
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), LibConfiguration.ANNOTATION_IMAGE_DRAW_BITMAPCONFIG);
		// draw runs onDraw into this bitmap, so it receives every layer in order, plus the pointer
		// outline if a stroke is in progress.
		draw(new Canvas(bitmap));
		
		// Layers are released once merged; only the returned bitmap keeps the drawing.
		removeAllLayers();
		return bitmap;
	}
	
	public List<Brush> getAvailableBrushes() {
		List<Brush> result = new ArrayList<Brush>();
		// A copy, so the filters below can remove entries without touching the registered list.
		result.addAll(brushes);
		return result;
	}
	
	public List<Brush> getAvailableDrawBrushes() {
		List<Brush> brushes = this.getAvailableBrushes();
		// Walks backwards so each removal leaves the entries still to be checked in place.
		for(int i = brushes.size() - 1; i > -1; i--) {
			Brush brush = brushes.get(i);
			if(!(brush instanceof DrawBrush)) {
				brushes.remove(brush);
			}
		}
		return brushes;
	}
	
	public List<Brush> getAvailableEraserBrushes() {
		List<Brush> brushes = this.getAvailableBrushes();
		for(int i = brushes.size() - 1; i > -1; i--) {
			Brush brush = brushes.get(i);
			if(!(brush instanceof EraserBrushBase)) {
				brushes.remove(brush);
			}
		}
		return brushes;
	}
	
	public Brush getCurrentBrush() {
		return currentBrush;
	}
	
	public boolean isCurrentDrawBrush() {
		return currentBrush instanceof DrawBrush;
	}
	
	public boolean isCurrentEraserBrush() {
		return currentBrush instanceof EraserBrushBase;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// register supported brushes
		Context context = getContext();
		{
			// Cleared first so attaching again does not register the brushes twice.
			brushes.clear();
			brushes.add(new PenBrush(context));
			brushes.add(new AirBrush(context));
			brushes.add(new SprayBrush(context));
			brushes.add(new EraserBrush(context));
		}
		
		// set current brush
		this.currentBrush = this.getLastUsedDrawBrush(context);
		
		// add layer once the view has been initialized
		SystemUtil.executeAfterInitVeiw(this, new Runnable() {
			@Override
			public void run() {
				addLayer();
			}
		});
	}
	
	@Override
	public void onDetachedFromWindow() {
		// Releases every layer's bitmap when the view leaves the window.
		removeAllLayers();
		
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Drawn in list order, so later layers cover earlier ones.
		for(int i = 0; i < layers.size(); i++) {
			BrushLayer layer = layers.get(i);
			layer.draw(canvas);
		}
		
		// draw pointer
		if(currentBrush.isDrawing()) {
			Path pointerPath = currentBrush.getPointerPath();
			if(pointerPath != null) {
				canvas.drawPath(pointerPath, this.paintForPointer);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Rejected events are still reported as handled, so they draw nothing and are not passed
		// on.
		if(PalmRejection.reject(event)) {
			return true;
		}
		
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				currentBrush.onDown(event, this.currentLayer);
				break;
				
			case MotionEvent.ACTION_MOVE:
				if(currentBrush.isDrawing()) {
					currentBrush.onMove(event);
				} else {
					// A move with no stroke in progress starts one, e.g. when the down event was
					// rejected.
					currentBrush.onDown(event, this.currentLayer);
				}
				break;
				
			case MotionEvent.ACTION_UP:
				currentBrush.onUp(event);
				break;
				
			default:
				// Any other action is consumed without drawing or repainting.
				return true;
		}
		
		invalidate();
		
		return true;
	}
	
	public void setCurrentBrush(Brush currentBrush) {
		this.currentBrush = currentBrush;
		
		// Only paint brushes are remembered, so choosing the eraser keeps the saved name for
		// changeToDrawBrush.
		if(currentBrush instanceof DrawBrush) {
			// save last brush name
			LibConfiguration.updateLocalSetting(getContext(), CONFKEY_BRUSH, this.currentBrush.getBrushName());
		}
	}
	
}
