/*
 * Looks up an optional pen event class by name once, when this class loads, and calls its static
 * isPenEvent method through reflection. If the lookup fails the device counts as invalid and
 * isPenEvent returns false; a failing call also yields false.
 */
package app.draw.brush;

import android.view.MotionEvent;

import java.lang.reflect.Method;

import app.util3.DebugLog;

public class HtcPenDetector
{
	public static Class<?> penEventClass;
	
	public static Method isPenEventMethod;
	
	static {
		try {
			penEventClass = Class.forName("com.htc.pen.PenEvent");
			isPenEventMethod = penEventClass.getMethod("isPenEvent", new Class[] { MotionEvent.class });
		} catch(Exception e) {
			DebugLog.d("## No HTC Pen Device");
		}
	}
	
	public static boolean isPenEvent(MotionEvent event) {
		if(isValidDevice()) {
			try {
				Object object = isPenEventMethod.invoke(null, new MotionEvent[] { event });
				return ((Boolean) object).booleanValue();
				
			} catch(Exception e) {
			}
		}
		return false;
	}
	
	public static boolean isValidDevice() {
		return penEventClass != null;
	}
}
