package com.quavolio.ebook.fourth

/**
 * The tutorial screens that TutorialActivity shows, passed to it as KEY_TUTORIAL_TYPE.
 * Each type has its own first-run flag in the preferences.
 */
enum class TutorialType {
    APP,
    LIBRARY,
    VIEWER,
    READLIFE,
    VIEWER_ANNOTATION,
    LIB_LIST,
    LIB_MAIN,
    LIB_MY_LIBRARY,
    LIB_MY_BOOK,
    LIB_LOGIN,
    LIB_USER_GUIDE;

    companion object {
        /** The reading-life tutorial, as the screens name it (KEY_FIRST_READ_LIFE_ACTION). */
        @JvmField val READ_LIFE = READLIFE
        /** The annotation tutorial, as the screens name it (KEY_FIRST_LIB_ANNOTATION_ACTION). */
        @JvmField val LIBRARY_ANNOTATION = VIEWER_ANNOTATION
    }
}
