/*
 * Marks a position as a word index and a character index within that word; startInWord and
 * endInWord give new positions in the same word.
 */
package animation;

public class WordPosition {
    /** 0-based index */
    public int wordIndex;

    /** 0-based index */
    public int charIndex;

    public WordPosition(int wordIndex, int charIndex) {
        this.wordIndex = wordIndex;
        this.charIndex = charIndex;
    }

    public WordPosition endInWord() {
        return new WordPosition(wordIndex, 1000);
    }

    public WordPosition startInWord() {
        return new WordPosition(wordIndex, 0);
    }

	@Override
    public String toString() {
        // Formats as "word,char", for example "3,7".
        return wordIndex + "," + charIndex;
    }
}
