/*
 * Models one entry of a document outline as a tree of linked nodes that also carry a link target.
 * A node with no parent is the root. Children can be loaded lazily: kidsExists says children are
 * present, while kids stays null until they are filled in.
 */
package animation;

import java.util.ArrayList;
import java.util.List;

public class OutlineNode extends LinkAction {
    public OutlineNode parent;

    public List<OutlineNode> kids;

    public boolean kidsExists;

    public boolean kidsExpanded;

    public String title;

    public OutlineNode(OutlineNode parent) {
        this.parent = parent;
    }

    /**
     * Creates the kids list on first use, so a node without children keeps kids null, which
     * needLookupKids relies on.
     */
    public void addKid(OutlineNode kid) {
        if (kids == null) {
            kids = new ArrayList<>();
        }
        kids.add(kid);
    }

    /**
     * The root is depth -1, so top-level entries are depth 0 and their children depth 1.
     */
    public int getDepth() {
        return isRoot() ? -1 : parent.getDepth() + 1;
    }

    /**
     * Builds a fresh list of child positions from the root down. For example, the second child of
     * the first top-level entry gives [0, 1]. The result is -1 at a level where the node is not in
     * its parent's kids.
     */
    public List<Integer> getIndexMap() {
        List<Integer> parentMap;

        if (isRoot()) {
            parentMap = new ArrayList<>();

        } else {
            OutlineNode parent = this.parent;
            parentMap = parent.getIndexMap();
            parentMap.add(parent.kids.indexOf(this));
        }

        return parentMap;
    }

    public List<OutlineNode> getKids() {
        return kids;
    }

    public OutlineNode getParent() {
        return parent;
    }

    public String getTitle() {
        return title;
    }

    public boolean isKidsExists() {
        return kidsExists;
    }

    public boolean isKidsExpanded() {
        return kidsExpanded;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * True only when children are known to exist but have not been loaded yet.
     */
    public boolean needLookupKids() {
        return kidsExists == true && kids == null;
    }

    public void setKids(List<OutlineNode> kids) {
        this.kids = kids;
    }

    public void setKidsExists(boolean kidsExists) {
        this.kidsExists = kidsExists;
    }

    public void setKidsExpanded(boolean kidsExpanded) {
        this.kidsExpanded = kidsExpanded;
    }

    public void setParent(OutlineNode parent) {
        this.parent = parent;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
