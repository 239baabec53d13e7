package app.util3;

/**
 * Receives the result of work that finishes later (a chosen value, a drawn bitmap...).
 */
public interface ResultCallback<T> {
	void work(T result);
}
