/*
 * Holds one guide reference's type, href and title, each starting empty.
 */
package app.audio;

public class GuideItem
{
    public String Type;
    public String Href;
    public String Title;

    public  GuideItem()
    {
        Type = "";
        Href = "";
        Title = "";
    }
}
