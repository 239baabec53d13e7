package lib.reader.core.model.action;

/**
 * Passed along with a tapped annotation to the action service, which reports through it.
 */
public interface ActionCallback {
}
