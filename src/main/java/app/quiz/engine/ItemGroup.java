/*
 * Groups question items under a name, together with an area field and a score configuration. Items
 * keep their insertion order, and duplicates are allowed.
 */
package app.quiz.engine;

import java.util.ArrayList;
import java.util.List;

import app.util3.CollectionUtil;
import form.field.FormField;

/**
 * Item Group
 */
public class ItemGroup {
    public List<QuestionItem> items;
    public String             groupName;

    public FormField area; // area'type
    public ScoreConfig score;

    public ItemGroup(String groupName) {
        super();
        this.groupName = groupName;
        items = new ArrayList<QuestionItem>();
    }

    public void addItem(QuestionItem item) {
        items.add(item);
    }

    /**
     * contains and removeItem rely on QuestionItem equality, which that class does not override,
     * so they match only the same instance.
     */
    public boolean contains(QuestionItem item) {
        return items.contains(item);
    }

    /**
     * Scans the list in order and returns the first item whose name equals the argument, or null
     * when none matches or the list is not assigned.
     */
    public QuestionItem find(String name) {
        if (CollectionUtil.isAssigned(items)) {
            for (QuestionItem item : items) {
                if (item.getItemName().equals(name)) return item;
            }
        }

        return null;
    }

    public FormField getGroupArea() {
        return area;
    }

    public String getGroupName() {
        return groupName;
    }

    public ScoreConfig getGroupScore() {
        return score;
    }

    public QuestionItem getItem(int index) {
        return items.get(index);
    }

    public int getItemCount() {
        return items.size();
    }

    public void removeItem(QuestionItem item) {
        items.remove(item);
    }

    public void setGroupArea(FormField area) {
        this.area = area;
    }

    public void setGroupScore(ScoreConfig score) {
        this.score = score;
    }
}
