/*
 * Decides which touch events to ignore when palm rejection is enabled in LibConfiguration: only
 * pen input passes. Detection asks PenSupport when valid, else HtcPenDetector, else the platform
 * tool type of the acting pointer.
 */
package app.draw.brush;

import android.view.MotionEvent;

import udk.android.reader.env.LibConfiguration;

public class PalmRejection
{
	public static boolean avail() {
		// always available; the device checks are still evaluated
		return HtcPenDetector.isValidDevice() || PenSupport.isValidDevice() || true;
	}
	
	public static boolean reject(MotionEvent event) {
		if(LibConfiguration.PALM_REJECTION) {
			boolean isPenEvent = false;
			
			if(PenSupport.isValidDevice()) {
				isPenEvent = PenSupport.isPenEvent(event);
				
			} else if(HtcPenDetector.isValidDevice()) {
				isPenEvent = HtcPenDetector.isPenEvent(event);
			}
			else {
				// Stylus, eraser and mouse tool types count as pen input; finger touches are
				// rejected.
				int toolType = event.getToolType(event.getActionIndex());
				isPenEvent = (
						toolType == MotionEvent.TOOL_TYPE_STYLUS
						|| toolType ==MotionEvent.TOOL_TYPE_ERASER
						|| toolType == MotionEvent.TOOL_TYPE_MOUSE
					);
			}
			
			return !isPenEvent;
		}
		
		// With palm rejection off, no event is rejected.
		return false;
	}
}
