package app.constants;

/**
 * 一覧のソートkey
 */
public enum ListFilter {
    /**日付*/
    DATE(1),
    /**おすすめ*/
    RECOMMEND(2),
    /**星評価*/
    STAR(3);

    /**種別判別*/
    public final int type;

    /**
     * type starts at 1, so it differs from ordinal(). DATE has ordinal 0 but type 1.
     */
    ListFilter(int type) {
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
