/*
 * Holds one question item's answer record: page, item name, the user's input values, the correct
 * answers and the grading result. Both constructors go through the setters, and the lists are
 * stored by reference, not copied.
 */
package app.quiz.engine;

import java.util.List;

/**
 * Question item answer's recorder
 * include item'page,item'name,user'input and correctAnswer
 */
public class ItemRecord {
    public int              page;
    public String           name;
    public List<String>     value;
    public List<String>     correctAnswer;
    /**
     * Null is accepted here and through setResult; only the no-argument constructor guarantees a
     * value.
     */
    public QuestionItem.Result result;

    public ItemRecord() {
        // The default record has page 0, no name or lists, and NOT_READY as its result, the same
        // start state a new QuestionItem has.
        this(0, null, null, null, QuestionItem.Result.NOT_READY);
    }

    public ItemRecord(int page, String name, List<String> value, List<String> correctAnswer, QuestionItem.Result result) {
        super();
        setPage(page);
        setName(name);
        setValue(value);
        setCorrectAnswer(correctAnswer);
        setResult(result);
    }

    public List<String> getCorrectAnswer() {
        return correctAnswer;
    }

    public String getName() {
        return name;
    }

    public int getPage() {
        return page;
    }

    public QuestionItem.Result getResult() {
        return result;
    }

    public List<String> getValue() {
        return value;
    }

    public void setCorrectAnswer(List<String> answer) {
        this.correctAnswer = answer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setResult(QuestionItem.Result result) {
        this.result = result;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }
}
