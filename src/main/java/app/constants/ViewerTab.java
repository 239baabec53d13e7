package app.constants;

/** タブ切り替え */
public enum ViewerTab {
    /** 目次表示 */
    TOC(0),

    /** 全画像表示 */
    IMAGE_ALL(1);

    /**タブ位置*/
    public final int tab;

    /**
     * tab is the tab position: TOC 0, IMAGE_ALL 1. It is set per constant, so it does not depend
     * on declaration order.
     */
    ViewerTab(int tab) {
        this.tab = tab;
    }

    /**
     * タブ位置取得
     * @return タブ位置
     */
    public final int getTab() {
        return this.tab;
    }
}
