package animation;

/**
 * Notified with the outline node that was activated.
 */
public interface OutlineListener {

    /**
     * on activated
     * 
     * @param node node
     */
    void onOutlineActivated( OutlineNode node );
}
