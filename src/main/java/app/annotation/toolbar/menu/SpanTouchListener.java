/*
 * Forwards touches to the link handling of a TextView inside the toolbar layout. The TextView is
 * looked up by the id Integer.MAX_VALUE, and the event is shifted by the layout's left and top
 * padding before TextLinkMovementMethod handles it.
 */
package app.annotation.toolbar.menu;

import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util3.DebugLog;

public class SpanTouchListener implements View.OnTouchListener
{
	public final LinearLayout toolbarLayout;

	public  SpanTouchListener(final ContextMenuView contextMenuView, final LinearLayout toolbarLayout)
	{
		this.toolbarLayout = toolbarLayout;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event)
	{
		// Any failure, such as a missing view or text that is not Spannable, is logged, and the
		// touch is still reported as consumed.
		try
		{
			final TextView textView = toolbarLayout.findViewById(Integer.MAX_VALUE);
			event.offsetLocation(0 - toolbarLayout.getPaddingLeft(), 0 - toolbarLayout.getPaddingTop());
			TextLinkMovementMethod.getInstance().onTouchEvent(textView, (Spannable) textView.getText(), event);
		}
		catch (Exception e)
		{
			DebugLog.e(e);
		}
		return true;
	}
}
