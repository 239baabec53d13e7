package udk.android.reader.view.pdf;

/**
 * Set on PDFView with setQuizClickerListener to hear of the page's quiz clickers; the view calls none of its members yet.
 */
public interface QuizClickerListener {
}
