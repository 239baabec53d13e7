/*
 * Closes any object by reflectively calling its public no-argument close method, logging failures
 * instead of throwing, and skipping nulls.
 */
package app.util3;

import java.lang.reflect.Method;

public class Closer {

	public static void close(Object someObject) {
		
		if(someObject==null) return;
		
		try {
			Method m = someObject.getClass().getMethod("close");
			m.setAccessible(true);
			m.invoke(someObject);
		} catch (Exception e) {
			DebugLog.e(e);
		}
	}
	
	public static void close(Object... someObjects) {
		
		for(int i=0; i < someObjects.length; i++) {
			close(someObjects[i]);
		}
		
	}
}
