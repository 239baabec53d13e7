/*
 * Eleven constants, APP through LIB_ANNOTATION, with no fields, so only their name and ordinal set
 * them apart.
 */
package app.constants;

public enum Screen {
    APP,
    LIBRARY,
    VIEWER,
    READ_LIFE,
    LIB_LIBRARY_LIST,
    LIB_LIBRARY,
    LIB_MY_LIBRARYT,
    LIB_MY_BOOK,
    LIB_LOGIN,
    LIB_USER_GUIDE,
    LIB_ANNOTATION;

}
