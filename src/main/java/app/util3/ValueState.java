/*
 * Mutable holder of one boolean, int, long and String slot.
 */
package app.util3;

public class ValueState {
	public boolean booleanState;
	public int intState;
	public long longState;
	public String stringState;
}
