/*
 * Region described by a long start offset and a long length.
 */
package app.util3;

public class Extent {
	public long offset;
	public long length;
}
