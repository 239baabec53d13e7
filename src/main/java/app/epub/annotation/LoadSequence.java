/*
 * Kind of position a load starts from, none through XPath.
 */
package app.epub.annotation;

public enum LoadSequence
{
    BDBEPUB_LOAD_SEQ_NONE,
    BDBEPUB_LOAD_SEQ_PAGEINDEX,
    BDBEPUB_LOAD_SEQ_PERCENT,
    BDBEPUB_LOAD_SEQ_ANCHOR,
    BDBEPUB_LOAD_SEQ_CFI,
    BDBEPUB_LOAD_SEQ_XPATH;
}
