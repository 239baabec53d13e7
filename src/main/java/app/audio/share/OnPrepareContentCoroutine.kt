package app.audio.share

internal fun EpubViewModel.onPrepareContent() {
    isReadyContent.postValue(false)
    checkNeedChangeSetupFont()
    // The theme is stored as "themeN"; nThemeId is N - 1, or 9 if it can't be parsed
    var nThemeId = 9
    try {
        val theme = mConfig.theme.split("theme")
        nThemeId = theme.get(1).toInt() - 1
    } catch (e: Exception) {
    }
    // Theme ids 6, 7 and 8 get a white tint; every other id, including the fallback 9, gets black.
    tintColor.postValue(if (nThemeId == 6 || nThemeId == 7 || nThemeId == 8) "#ffffff" else "#000000")
    if (mConfig != null) if (mConfig != null) {
        initBackColor(mConfig.backColor)
    }
}
