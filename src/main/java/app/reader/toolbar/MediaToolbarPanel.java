/*
 * MediaToolbar that calls an optional update listener after each layout pass in which its position
 * or size changed.
 */
package app.reader.toolbar;

import android.content.Context;

public class MediaToolbarPanel extends MediaToolbar {
	
	public ToolbarUpdateListener updateListener;
	
	public interface ToolbarUpdateListener {
		public void onUpdateToolbar();
	}
	
	public MediaToolbarPanel(Context context) {
		super(context);
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if( changed==true ) {
			if( updateListener!=null )
				updateListener.onUpdateToolbar();
		}
	}
	
	/**
	 * Replaces any earlier listener. Passing null stops the notifications.
	 */
	public void setMediaControlToolbarListener(ToolbarUpdateListener listener ) {
		updateListener = listener;
	}
}
