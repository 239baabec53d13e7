package app.constants;

/**
 * 本棚種別
 */
public enum ShelfKind {
    /**購入本*/
    PURCHASE(0),
    /**EPUB本*/
    EPUB(1),
    /**PDF本*/
    PDF(2),
    /**書棚*/
    SHELF(3),
    /**ライブラリ*/
    LIBRARY(4);

    public final int type;

    /**
     * type equals ordinal() for every constant, but it is fixed per constant, so reordering the
     * constants leaves it unchanged.
     */
    ShelfKind(int type) {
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
