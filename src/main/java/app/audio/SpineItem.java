/*
 * Holds one playable spine entry and its playback state; Index and the time fields stay -1 until
 * set.
 */
package app.audio;

public class SpineItem
{
	public int Spine;
	public int Index = -1;
	public String Position;
	public String Path;
	public String Filename;
	public String Type;
	
	public boolean IsPlayNowView = false;
	public boolean IsPlay = false;
	public boolean IsPlaybackLoop = false;
	public double DurationTime = -1;
	public double CurrentTime = -1 ;
	public double LoopStartTime = -1 ;
	public double LoopEndTime = -1 ;
	
}
