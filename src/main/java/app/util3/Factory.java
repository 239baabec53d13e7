/*
 * Declares a single no-argument method that returns a new E.
 */
package app.util3;

public interface Factory<E> {

	E newInstance();
}
