package app.constants;

/** 本の種類 */
public enum BookSource {
    /**無料本*/
    FREE_BOOK(0),
    /**購入本*/
    PURCHASE(1),
    /**ファイルから*/
    USER_FILE(2),
    /**デフォルト*/
    DEFAULT(3);

    public final int type;

    /**
     * type equals ordinal() for every constant, but it is fixed per constant, so reordering the
     * constants leaves it unchanged.
     */
    BookSource(int type) {
        this.type = type;
    }

    /**
     * 種別判別値取得
     * @return 種別判別値
     */
    public final int getType() {
        return type;
    }
}
