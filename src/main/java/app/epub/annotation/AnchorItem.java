/*
 * One link anchor: its own spine index, id, href and text, plus the partner's spine, id, text and
 * href once a pair forms; -1 and empty mean unset, and isInsideLink starts true.
 */
package app.epub.annotation;

public class AnchorItem
{
    public boolean isRemark    = false;
    public int SpineIdx       = -1;
    public String Id           = "";
    public String Href         = "";
    public String Text         = "";
    public int TargetSpineIdx = -1;
    public String TargetId     = "";
    public String TargetText   = "";
    public String TargetHref;
    public boolean isInsideLink = true;

    public AnchorItem()
    {
        SpineIdx = -1;
        TargetSpineIdx = -1;

        Id       = "";
        Href     = "";
        Text     = "";
        TargetId = "";
        TargetText   = "";
        isRemark = false;
        isInsideLink = true;
    }
}
