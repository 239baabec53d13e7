package app.purchase.filter;

/**
 * Only two choices. Unlike the other filter enums, there is no ALL constant.
 */
public enum ViewType {
    SERIES, NORMAL
}
