/*
 * Acts on a choice from the long-press menu. Expand and collapse flip the node's flag and make the
 * tree's visible list stale; open dismisses the tree dialog and activates the node. The tapped
 * index is mapped back through the label list that built the menu.
 */
package animation;

import android.content.DialogInterface;

import java.util.List;

public class OutlineMenuClickListener implements DialogInterface.OnClickListener {
    public final OutlineLongClickListener outer;
    public final List arrayList;
    public final OutlineNode expandableNode;
    public final OutlineNode node;

    public OutlineMenuClickListener(OutlineLongClickListener outer, List arrayList, OutlineNode expandableNode, OutlineNode node) {
        this.outer = outer;
        this.arrayList = arrayList;
        this.expandableNode = expandableNode;
        this.node = node;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String select = (String) arrayList.get(which);
        // labels are compared by identity with the menu entries
        if (select == outer.expandLabel) {
            // expandableNode is non-null here, because the expand and collapse entries are added only for
            // nodes with kids.
            expandableNode.setKidsExpanded(true);
            // visibleItems is nulled before the notify, so the adapter's next call rebuilds the
            // flat list with this node's kids added or dropped.
            OutlineController.setVisibleItems(outer.controller, null);
            outer.adapter.notifyDataSetInvalidated();
        } else if (select == outer.collapseLabel) {
            {
                expandableNode.setKidsExpanded(false);
                OutlineController.setVisibleItems(outer.controller, null);
                outer.adapter.notifyDataSetInvalidated();
            }
        } else if (select == outer.openLabel) {
            outer.dialog.dismiss();
            outer.listener.onOutlineActivated(node);
        }
        // The menu dialog closes whatever was chosen.
        dialogInterface.dismiss();
    }
}
