/*
 * Plain holder for a document's title and its list of rectangular selections; the getter returns
 * the stored list itself, not a copy.
 */
package app.collaboration.model;

import app.collaboration.api.RectSelection;

import java.util.List;

public class DocumentInfo {
    public String title;

    public List<RectSelection> beeds;

    public List<RectSelection> getBeeds() {
        return beeds;
    }

    public String getTitle() {
        return title;
    }

    public void setBeeds(List<RectSelection> beeds) {
        this.beeds = beeds;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
