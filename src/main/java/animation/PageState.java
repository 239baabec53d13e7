package animation;

/**
 * Document status information (used for event information)
 */
public class PageState {
    public int page;
    public int numPages;
    public int prevPage;
    public boolean pageEvented;
    public boolean zoomEvented;
}
