// Stand-in for the push SDK's dataset.PushList (com.belnovex.android): the keys of a push-list
// answer. A push list answer is {PUSHLIST: [{MSGTAG, TITLE, CONTENT, DATE, OPENED ("Y"/"N"), ...}]}.
package com.belnovex.android.dataset;

public class PushList {
    public static final String PUSHLIST = "pushList";
    public static final String MSGTAG = "msgTag";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String DATE = "date";
    public static final String OPENED = "opened";
    public static final String MODE = "mode";
    public static final String LABELCODE = "labelCode";
    public static final String IMGCHECK = "imgCheck";
    public static final String IMGURL = "imgUrl";
    public static final String LINK = "link";
}
