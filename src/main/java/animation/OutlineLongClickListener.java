/*
 * Long-press handler for the outline tree. It pops up a menu, titled with the node's title, that
 * offers open, plus collapse or expand when the node has kids. OutlineMenuClickListener handles
 * the choice and receives the same label list, so it can map the tapped index back to a label.
 */
package animation;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class OutlineLongClickListener implements AdapterView.OnItemLongClickListener {
    public final OutlineController controller;
    public final BaseAdapter adapter;
    public final String openLabel;
    public final String collapseLabel;
    public final String expandLabel;
    public final Activity activity;
    public final AlertDialog dialog;
    public final OutlineListener listener;

    public OutlineLongClickListener(OutlineController controller, BaseAdapter adapter, String open, String collapse, String expand, Activity activity, AlertDialog treeDialog, OutlineListener outlineListener) {
        this.controller = controller;
        this.adapter = adapter;
        this.openLabel = open;
        this.collapseLabel = collapse;
        this.expandLabel = expand;
        this.activity = activity;
        this.dialog = treeDialog;
        this.listener = outlineListener;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        OutlineNode node = (OutlineNode) adapter.getItem(position);

        // expandableNode stays null for leaves, so the menu handler never toggles a leaf.
        OutlineNode expandableNode = node.isKidsExists() ? node : null;

        List<String> arrayList = new ArrayList<String>();
        // Open is always first, so index 0 maps to openLabel; the second entry follows the current
        // state, collapseLabel when the node is expanded.
        arrayList.add(openLabel);

        if (expandableNode != null) {
            arrayList.add(expandableNode.isKidsExpanded() ? collapseLabel : expandLabel);
        }

        new AlertDialog.Builder(activity)
            .setTitle(node.getTitle())
            .setItems(arrayList.toArray(new String[0]), new OutlineMenuClickListener(this, arrayList, expandableNode, node))
            .show();

        // Returning true consumes the long press, so the ordinary item click does not also fire.
        return true;
    }
}
