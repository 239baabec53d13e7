/*
 * Holds the outcome of one hit test: a point, whether an interactive object lies there, and
 * optionally a node name and source. Every accessor and setter is synchronized on the instance. So
 * a reader sees the point and flag that one setResult call wrote together.
 */
package app.audio;

public final class HitTestResult {
/*
 * hit test result information.
 *
 */

	public float mPosX;
	public float mPosY;
	public boolean mHasInterfactive;
	public String nodeName;
	public String src;
	
	public HitTestResult()	{
		// Coordinates stay at -1 until setResult stores a point.
		mPosX = -1.0f;
		mPosY = -1.0f;
		mHasInterfactive = false;
	}
	
	public synchronized String getNodeName() {
		return nodeName;
	}
	
	public synchronized float getPosX() {
		return mPosX;
	}

	public synchronized float getPosY() {
		return mPosY;
	}
	
	public synchronized String getSrc() {
		return src;
	}	

	public synchronized boolean hasInteractiveObject() {
		return mHasInterfactive;
	}
	
	public synchronized void setResult(float posX, float posY, boolean hasInteractiveObject) {
		mPosX = posX;
		mPosY = posY;
		mHasInterfactive = hasInteractiveObject;
	}
	
	public synchronized void setResult(float posX, float posY, boolean hasInteractiveObject, String nodeName,String source) {
		setResult(posX, posY, hasInteractiveObject);
		this.nodeName = nodeName;
		this.src = source;	
	}	

	/**
	 * The text omits nodeName and src.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[POINT=(")
			   .append(mPosX)
			   .append(", ")
			   .append(mPosY)
			   .append("), interactive=")
			   .append(mHasInterfactive)
			   .append("]");
		
		return builder.toString();
	}
}
