/*
 * Keeps one point and an info string behind synchronized accessors, so a value written on one
 * thread is read whole on another.
 */
package app.epub.annotation;

public class PointInfo{
	public float mPosX = -1, mPosY = -1;
	public String mInfo = "";
	
	public synchronized String InfoObject(){return mInfo;}
	
	public synchronized float getPosX(){return mPosX;}
	public synchronized float getPosY(){return mPosY;}
	
	/**
	 * All three values change under a single lock.
	 */
	public synchronized void setResult(float x, float y, String hitObject){
		mPosX = x;
		mPosY = y;
		mInfo = hitObject;
	}
	
	@Override
	public String toString() {
		StringBuilder strbuilder = new StringBuilder();
		return strbuilder.append("[POINT=(").append(mPosX).append(", ")
		.append(mPosY).append("), INFO=").append(mInfo).append("]").toString();
	}
}
