/*
 * Describes one quiz question: its type, answer fields, score and deduction, grading flags and
 * current result. Items are chained through previous and next links, which
 * isFirstItemQuestionGroup and hasNextQuestionGroupItem read. Each setter sets only one side of a
 * link, so callers must link both directions themselves.
 */
package app.quiz.engine;

import java.util.ArrayList;
import java.util.List;

import app.util3.CollectionUtil;
import form.field.ButtonField;
import form.field.FormField;

public class QuestionItem {

    /**
     * Grading outcome; NOT_READY is the start value set by the constructor.
     */
    public enum Result {
        CORRECT, WRONG, NOT_READY
    }

    public enum ItemType {
        SINGLE_RADIO, SINGLE_TEXT, SINGLE_COMBO, MULTI_CHECK, MULTI_TEXT,
        // 划线题类别
        LINE, // 画线连接
        // 多边形圈选
        SPOT_DIFFERENCE, // 找不同类
        UNKNOWN
    }

    /**
     * Neighbouring items in the chain; null marks either end.
     */
    public QuestionItem nextQuestionGroup;
    public QuestionItem previousQuestionGroup;
    public String questionGroupName;

    public List<FormField> answers;
    public String itemName;
    public Result result;
    /**
     * Both default to 0.0 until their setters are called.
     */
    public double itemScore;
    public double itemDeduction;
    public ItemType itemType;
    public ButtonField question;

    /**
     * Answer-matching flags; they default to false and are only stored here.
     */
    public boolean optionAnswerIgnoreOrder;
    public boolean optionAnswerIgnoreCase;
    public boolean gradetimeShowCorrect;// 批改模式时，是否显示正确答案

    /**
     * A new item starts with an empty answer list and result NOT_READY; its type, question and
     * scores stay unset.
     */
    public QuestionItem(String itemName) {
        super();
        this.itemName = itemName;
        answers = new ArrayList<FormField>();
        result = Result.NOT_READY;
    }

    public void addAnswer(FormField answer) {
        answers.add(answer);
    }

    public List<FormField> getAnswers() {
        return answers;
    }

    public double getItemDeduction() {
        return itemDeduction;
    }

    public String getItemName() {
        return itemName;
    }

    public double getItemScore() {
        return itemScore;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public QuestionItem getNextQuestionGroup() {
        return nextQuestionGroup;
    }

    public QuestionItem getPrivousQuestionGroup() {
        return previousQuestionGroup;
    }

    public ButtonField getQuestion() {
        return question;
    }

    public String getQuestionGroupName() {
        return questionGroupName;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Returns the first answer field; on an item with no answers, ArrayList throws
     * IndexOutOfBoundsException.
     */
    public FormField getSingleAnswer() {
        return answers.get(0);
    }

    public boolean hasNextQuestionGroupItem() {
        // True only when a next link is set; the chain is not walked.
        if (nextQuestionGroup != null) return true;
        return false;
    }

    public boolean isFirstItemQuestionGroup() {
        // An item counts as first when it has no group name or no previous link, so a lone
        // ungrouped item is always first.
        if (CollectionUtil.isEmpty(questionGroupName)) return true;
        if (previousQuestionGroup == null) return true;
        return false;
    }

    public boolean isGradetimeShowCorrect() {
        return gradetimeShowCorrect;
    }

    public boolean isOptionAnswerIgnoreCase() {
        return optionAnswerIgnoreCase;
    }

    public boolean isOptionAnswerIgnoreOrder() {
        return optionAnswerIgnoreOrder;
    }

    public void setGradetimeShowCorrect(boolean gradetimeShowCorrect) {
        this.gradetimeShowCorrect = gradetimeShowCorrect;
    }

    public void setItemDeduction(double itemDeduction) {
        this.itemDeduction = itemDeduction;
    }

    public void setItemScore(double score) {
        this.itemScore = score;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public void setNextQuestionGroup(QuestionItem nextQuestionGroup) {
        this.nextQuestionGroup = nextQuestionGroup;
    }

    public void setOptionAnswerIgnoreCase(boolean ignoreCase) {
        this.optionAnswerIgnoreCase = ignoreCase;
    }

    public void setOptionAnswerIgnoreOrder(boolean ignoreOrder) {
        this.optionAnswerIgnoreOrder = ignoreOrder;
    }

    public void setPrivousQuestionGroup(QuestionItem previous) {
        this.previousQuestionGroup = previous;
    }

    public void setQuestion(ButtonField question) {
        this.question = question;
    }

    public void setQuestionGroupName(String questionGroupName) {
        this.questionGroupName = questionGroupName;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
