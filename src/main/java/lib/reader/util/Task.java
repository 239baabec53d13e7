package lib.reader.util;

/**
 * A piece of work handed to PDFView's result request.
 */
public interface Task {
}
