/*
 * Header, item and footer kinds; their ordinals are 0, 1 and 2.
 */
package app.constants;

public enum ViewType
{
    TYPE_HEADER,
    TYPE_ITEM,
    TYPE_FOOTER
}
