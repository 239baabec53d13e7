/*
 * Holds one media-overlay entry's id, source, text, class and clip bounds as strings starting
 * empty; Type starts null.
 */
package app.audio;

public class MediaOverlayItem
{
    public String Id;
    public String Source;
    public String Text;
    public String Class;
    public String ClipBegin;
    public String ClipEnd;
    public ContentType Type;

    public MediaOverlayItem()
    {
        Id = "";
        Text = "";
        Source = "";
        Class = "";
        ClipBegin = "";
        ClipEnd = "";
    }
}
