/*
 * Enumerates purchase sources, each paired with an integer code from zero to two.
 */
package app.data.model;

public enum PurchaseType {
  INAPP(0),
  DOWNLOAD(1),
  USER(2), ;

  public final int type;

  PurchaseType(int val) {
    this.type = val;
  }

  public final int getType() {
    return type;
  }
}
