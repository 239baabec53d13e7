package app.draw.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.samsung.spensdk.SCanvasView;

import udk.android.reader.env.LibConfiguration;
import udk.android.util.SystemUtil;

/**
 * Spen 캔버스 레이아웃.
 */
public class SpenCanvasLayout extends RelativeLayout implements DrawOverlay {
	
	public static final long serialVersionUID = 6307646411116642812L;
	
	/**
	 * 캔버스 뷰.
	 */
	public SCanvasView canvasView;
	
	/**
	 * 생성자.
	 */
	public SpenCanvasLayout(Context context) {
		super(context);
		
		// The canvas is subclassed so palm rejection runs before the SDK sees the touch. Returning
		// true also keeps a rejected event from reaching parent views.
		this.canvasView = new SCanvasView(context) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// Consume rejected touch events.
				if (PalmRejection.reject(event)) {
					return true;
				}
				return super.onTouchEvent(event);
			}
		};
		
		RelativeLayout.LayoutParams clp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		clp.setMargins(0, 0, 0, 0);
			
		this.addView(this.canvasView, clp);
		
		// Canvas view setting layout.
		RelativeLayout slp = new RelativeLayout(context);
		
		// The settings panel starts 1.5 toolbar heights below the top. For example, a toolbar of
		// 40 px gives a 60 px top margin.
		int margin = SystemUtil.dipToPixel(context, LibConfiguration.SIZE_DIP_TOOLBAR);
		clp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		clp.setMargins(0, (int)(margin * 1.5F), 0, 0);
		
		// This is added after the canvas, so it draws on top of it.
		this.addView(slp, clp);
		
		canvasView.createSettingView(slp, null, true);	
	}
	
	@Override
	public void endCancel() {
		// No operation.
	}
	
	@Override
	public Bitmap endConfirm() {
		return canvasView.getBitmap(true);
	}
	
	/**
	 * 지우개 버튼을 눌렀을 때의 동작.
	 */
	public void onErase() {
		// Already in this mode: toggle the setting view instead.
		if (canvasView.getCanvasMode() == 11) {
			// Mode 11 always pairs with setting view 2 here, and onPen pairs 10 with 1. Change
			// each pair together.
			canvasView.toggleShowSettingView(2);
			
		} else {
			canvasView.setCanvasMode(11);
			canvasView.showSettingView(2, false);
			
		}
	}
	
	/**
	 * 펜 버튼을 눌렀을 때의 동작.
	 */
	public void onPen() {
		// Already in this mode: toggle the setting view instead.
		if (canvasView.getCanvasMode() == 10) {
			canvasView.toggleShowSettingView(1);
			
		} else {
			canvasView.setCanvasMode(10);
			canvasView.showSettingView(1, false);
			
		}
	}
	
}
