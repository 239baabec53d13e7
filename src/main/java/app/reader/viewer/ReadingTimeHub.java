/*
 * Keeps one process-wide ReadingTimeListener in a static field; the getter and setter on INSTANCE
 * read and replace it, so each set overwrites the previous listener.
 */
package app.reader.viewer;

public final class ReadingTimeHub {
    public static final ReadingTimeHub INSTANCE;

    public static ReadingTimeListener viewerReadingTimeInterface;

    public final ReadingTimeListener getViewerReadingTimeInterface() {
        return viewerReadingTimeInterface;
    }

    public final void setViewerReadingTimeInterface(ReadingTimeListener readingTimeListener) {
        viewerReadingTimeInterface = readingTimeListener;
    }

    static {
        INSTANCE = new ReadingTimeHub();
    }

    public interface ReadingTimeListener {
        void setReadingTime(String id, long readingTime);
    }
}
