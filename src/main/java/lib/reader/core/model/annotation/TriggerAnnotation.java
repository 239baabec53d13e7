package lib.reader.core.model.annotation;

/**
 * Marks an annotation that only triggers other objects; PDFView ignores its states 1 and 3.
 */
public interface TriggerAnnotation {
}
