/*
 * Receives one callback for each kind of action to execute. Multimedia and rich media also get a
 * path, a timeline page and an ActionInfo, and rich media gets an init action too. Named actions
 * also get the screen width, and scroll lock takes an annotation instead.
 */
package app.annotation.quiz;

import annotation.Annotation2;
import udk.android.reader.pdf.action.Action;

public interface ActionListener {

	public void actionExecuteGotoR(Action action);
	public void actionExecuteURI(Action action);
	public void actionExecuteGoto(Action action);
	public void actionExecuteLaunch(Action action);
	public void actionExecuteHide(Action action);
	public void actionExecuteNamed(Action action, int screenWidth);
	public void actionExecuteFileAttachment(Action action);
	public void actionExecuteMultimedia(Action action, String path, int pageForDisplayTimeline, ActionInfo actionInfo);
	public void actionExecuteRichmedia(Action action, String path, int pageForDisplayTimeline, ActionInfo actionInfo, Action initAction);
	public void actionExecuteScrollLock(Annotation2 annotation);
}
