/*
 * Table-of-contents kinds; toString gives each one's lowercase label, such as "ncx".
 */
package app.audio;

public enum TocType {
    NONE("none"),
    NCX("ncx"),
    NAV("nav"),
    TOC("toc"),
    ALL("all");
    public String type;

    private TocType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return this.type;
    }
}
