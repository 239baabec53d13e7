package app.constants;

/**
 * 並び替えKey
 */
public enum SortKey {
    /**日付*/
    DATE,
    /**ページ*/
    PAGE
}
