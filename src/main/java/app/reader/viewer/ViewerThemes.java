/*
 * Builds a fixed, ordered list of named reader themes when the class loads, each holding two hex
 * colour strings, in a static ThemeList that every caller gets through getTheme.
 */
package app.reader.viewer;

import app.epub.annotation.ThemeItem;
import app.epub.annotation.ThemeList;

public final class ViewerThemes {
    public static final ViewerThemes INSTANCE;

    /**
     * Shared and static, so entries added through getTheme are seen by every user of this list.
     */
    public static final ThemeList theme = new ThemeList();

    static {
        ViewerThemes viewerThemes = new ViewerThemes();
        INSTANCE = viewerThemes;
        // Runs in the static initializer, so the list is filled before theme or INSTANCE can be
        // used from outside.
        viewerThemes.initViewerTheme();
    }

    private final void initViewerTheme() {
        ThemeList themeList = theme;

        // Ten entries are added in a fixed order, theme01 to theme09 and then noTheme, so their
        // positions in the list follow this order.
        themeList.Add(new ThemeItem("theme01", "#ffffff", "#000000"));
        theme.Add(new ThemeItem("theme02", "#f0f0f0", "#000000"));
        theme.Add(new ThemeItem("theme03", "#dddddd", "#000000"));
        theme.Add(new ThemeItem("theme04", "#f9f5da", "#1f1c0c"));
        theme.Add(new ThemeItem("theme05", "#e4f2e1", "#171e16"));
        theme.Add(new ThemeItem("theme06", "#f6eeea", "#1f1c1b"));
        theme.Add(new ThemeItem("theme07", "#477256", "#ffffff"));
        theme.Add(new ThemeItem("theme08", "#555555", "#ffffff"));
        theme.Add(new ThemeItem("theme09", "#000000", "#ffffff"));
        theme.Add(new ThemeItem("noTheme", "", ""));
    }

    public final ThemeList getTheme() {
        return theme;
    }

}
