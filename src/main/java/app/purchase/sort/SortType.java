package app.purchase.sort;

/**
 * Sort orders for purchase lists. SortDialog offers every value except FAVORITE_DATE and READING,
 * which can only be set in code, as PurchaseReadingViewModel does with READING.
 */
public enum SortType {
    /**
     * \~korean
     * 시리즈 오름차순
     *
     * \~english
     * Series ascending
     */
    SERIES_ASC,

    /**
     * \~korean
     * 시리즈 내림차순
     *
     * \~english
     * Series descending
     */
    SERIES_DESC,

    /**
     * \~english
     * Ordering descending
     */
    ORDER_DESC,

    /**
     * \~english
     * Ordering ascending
     */
    ORDER_ASC,

    /**
     * \~korean
     * 최신읽은순
     *
     * \~english
     * Read date
     */
    READ_DATE,

    /**
     * \~korean
     * 대여만료 임박순
     *
     * \~english
     * Rent limit
     */
    RENT_LIMIT,

    /**
     * \~korean
     * 최신다운로드순
     *
     * \~english
     * Download date
     */
    DOWNLOAD_DATE,

    /**
     * \~korean
     * 제목 순
     *
     * \~english
     * Title
     */
    TITLE,

    /**
     * \~korean
     * 저자 순
     *
     * \~english
     * Author
     */
    AUTHOR,

    /**
     * \~english
     * Favorite date
     */
    FAVORITE_DATE,

    /**
     * \~korean
     * 읽고 있는 순
     *
     * \~english
     * Reading
     */
    READING
}
