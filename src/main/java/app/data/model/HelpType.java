/*
 * Enumerates help categories, each paired with integer code one or two.
 */
package app.data.model;

public enum HelpType { notice(1), faq(2), ;

  public final int type;

  HelpType(int val) {
    this.type = val;
  }

  public final int getType() {
    return type;
  }
}
