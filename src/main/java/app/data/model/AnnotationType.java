/*
 * Enumerates annotation kinds, each carrying a fixed integer code from zero to four.
 */
package app.data.model;

public enum AnnotationType {
  NONE(0),
  BOOKMARK(1),
  HIGHLIGHT(2),
  MEMO(3),
  UNIDOCS_PDF(4),
  ;

  public final int type;

  AnnotationType(int val) {
    this.type = val;
  }

  public final int getType() {
    return type;
  }
}
