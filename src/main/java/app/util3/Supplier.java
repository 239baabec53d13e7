/*
 * Produces a value of type E on demand through provide().
 */
package app.util3;

public interface Supplier<E> {
	E provide();
}
