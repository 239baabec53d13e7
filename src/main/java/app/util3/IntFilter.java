/*
 * Predicate that decides whether a single int value is accepted.
 */
package app.util3;

public interface IntFilter {

	public boolean accept(int value );
	
}
