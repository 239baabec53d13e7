/*
 * Shows a PDF's outline in two dialog forms: flat text built from outline XML with clickable page
 * links, and an expandable tree list. The constructor registers the controller on the PDF, and
 * onOpen clears the cached text, root node and visible list so a new document starts fresh.
 * Background threads fill those caches through the static helpers getOutlineText and initRootItem,
 * then hand the result to the UI thread. The tree adapter reads visibleItems lazily through
 * getVisibleItems, and setting that field to null forces a rebuild from the nodes' expanded flags.
 * Picking an entry closes the dialog and passes an OutlineNode to the OutlineListener.
 */
package animation;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import app.util3.CollectionUtil;
import app.util3.DebugLog;
import xml.dom.XmlUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.util.SystemUtil;

/**
 * Outline UI controller
 */
public class OutlineController implements DocumentListener {
    /**
     * Source of all outline data; every lookup below ends in a call on this object.
     */
    public PDF pdf;

    public OutlineController(final PDF pdf) {
        this.pdf = pdf;
        this.pdf.addListener(this);
    }

    @Override
    public void onOpen(PageState pageState) {
        // A newly opened document invalidates all three caches; keeping them would show the
        // previous document's outline.
        this.outlineText = null;
        this.rootItem = null;
        this.visibleItems = null;
    }

    /**
     * The remaining lifecycle events need no outline work.
     */
    @Override
    public void onPDFReady(PageState pageState) {

    }

    @Override
    public void onClose(PageState pageState) {

    }

    @Override
    public void onStatusChanging(PageState pageState) {

    }

    @Override
    public void onStatusChanged(PageState pageState) {

    }

    @Override
    public void onMemoryLack(PageState pageState) {

    }

    /**
     * Cached outline text with link spans. Null means it has not been built yet or the last build
     * threw, and getOutlineText then tries again.
     */
    public CharSequence outlineText;

    /**
     * Top of the tree, null until initRootItem runs; it is never listed itself, because
     * collectItems skips nodes for which isRoot is true.
     */
    public OutlineNode rootItem;

    /**
     * Depth-first list of the nodes the tree adapter currently shows. Null marks it stale, and
     * getVisibleItems rebuilds it.
     */
    public List<OutlineNode> visibleItems;

    /**
     * Shows the text form of the outline. It stores the listener that gotoPage uses, opens the
     * dialog around contentContainer, then starts an OutlineTextLoader to build the text off the
     * UI thread. The dialog must exist first, because OutlineTextApplier fills views only while it
     * is showing. Being synchronized, this takes the same lock as initRootItem.
     */
    public synchronized void uiOutline(
        final OutlineListener outlineListener,
        final View contentContainer,
        final TextView outlineView,
        final View contentView,
        final View uiProgress,
        final String title,
        final String noNotice,
        final String label_button) {
        listener = outlineListener;
        // Without this movement method the URLSpan click handlers added in appendOutlineNode would
        // not receive taps.
        outlineView.setMovementMethod(LinkMovementMethod.getInstance());
        if (SystemUtil.needWhiteBackgroundForTheme(contentContainer.getContext())) {
            contentContainer.setBackgroundColor(Color.WHITE);
        }

        dialog = new AlertDialog.Builder(contentContainer.getContext())
            .setTitle(title)
            .setPositiveButton(label_button, null)
            .setView(contentContainer)
            .show();

        // uiProgress becomes the loader's loadingView, hidden once the text arrives, and
        // contentView is then made visible.
        final Thread task = new OutlineTextLoader(this, contentContainer, uiProgress, contentView, outlineView, noNotice);

        task.start();
    }

    /**
     * Text-outline dialog; gotoPage dismisses it, and OutlineTextApplier checks that it is showing
     * before touching views.
     */
    public AlertDialog dialog;
    /**
     * Receives page jumps from the text view's links through gotoPage; set only by uiOutline.
     */
    public OutlineListener listener;

    /**
     * Builds a tree dialog in code. If rootItem is not built yet, the dialog opens with a spinner
     * and an OutlineTreeLoader builds the tree. If the root is built but has no kids, a toast
     * shows noNotice and the dialog is never shown. Otherwise the adapter is attached at once. The
     * long-press menu is added only when isAssigned holds for the open, collapse and expand
     * labels.
     */
    public void uiOutlineTree(final Activity activity,
                              final OutlineListener outlineListener,
                              final Drawable iconCollapsed,
                              final Drawable iconExpanded,
                              final Drawable iconNoKid,
                              final String noNotice,
                              final String title,
                              final String label_button,
                              final String expand,
                              final String collapse,
                              final String open) {
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Every adapter call goes through getVisibleItems, so once visibleItems is null
                // the next call rebuilds the list from the tree.
                return OutlineController.getVisibleItems(OutlineController.this).size();
            }

            @Override
            public Object getItem(int position) {
                return OutlineController.getVisibleItems(OutlineController.this).get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Rows are built once and reused; the binding below finds the icon, title and page
                // views by the fixed ids 2, 3 and 4.
                if (convertView == null) {
                    convertView = new LinearLayout(activity);
                    ((LinearLayout) convertView).setOrientation(LinearLayout.HORIZONTAL);
                    ((LinearLayout) convertView).setGravity(Gravity.CENTER_VERTICAL);

                    {
                        ImageView imageView = new ImageView(activity);
                        imageView.setId(2);
                        ((LinearLayout) convertView).addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }

                    LinearLayout linearLayout = new LinearLayout(activity);
                    LinearLayout.LayoutParams layoutParams;
                    {
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                        TextView textView = new TextView(activity);
                        textView.setTextColor(Color.BLACK);
                        textView.setId(3);
                        linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }

                    {
                        TextView textView = new TextView(activity);
                        textView.setId(4);
                        textView.setTextSize(SystemUtil.dipToPixel(activity, 5));
                        textView.setTextColor(Color.BLACK);
                        // the same layout params are shared with the inner layout below
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        linearLayout.addView(textView, layoutParams);
                    }
                    ((LinearLayout) convertView).addView(linearLayout, layoutParams);
                }

                OutlineNode node = OutlineController.getVisibleItems(OutlineController.this).get(position);
                int depth = node.getDepth();
                // Indent grows with depth: a node at depth 2 gets 2 × dipToPixel(20) pixels of
                // left padding.
                convertView.setPadding(SystemUtil.dipToPixel(activity, 20) * depth, 0, 0, 0);
                ((ImageView) convertView.findViewById(2)).setImageDrawable(node.isKidsExists() ? node.isKidsExpanded() ? iconExpanded : iconCollapsed : iconNoKid);
                ((TextView) convertView.findViewById(3)).setText(node.getTitle());
                TextView pageNumberTextView = convertView.findViewById(4);
                // type 1: page destination
                if (node.getType() == 1) {
                    // A node with dest page 12 shows "12 page". Other types get an empty string,
                    // so a reused row does not keep an old number.
                    pageNumberTextView.setText(node.getDestPage() + " page");
                } else {
                    pageNumberTextView.setText("");
                }
                return convertView;
            }

        };
        final LinearLayout linearLayoutTop = new LinearLayout(activity);
        linearLayoutTop.setOrientation(LinearLayout.VERTICAL);
        linearLayoutTop.setGravity(Gravity.CENTER);
        final ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        // Hidden here and shown only in the branch that starts a background load.
        progressBar.setVisibility(View.GONE);

        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 0.000000F;
            linearLayoutTop.addView(progressBar, layoutParams);
        }

        final ListView outlineView = new ListView(activity);
        outlineView.setCacheColorHint(Color.TRANSPARENT);

        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 0.000000F;
            linearLayoutTop.addView(outlineView, layoutParams);
        }

        {
            View view = new View(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.000000F;
            linearLayoutTop.addView(view, layoutParams);
        }

        linearLayoutTop.setBackgroundColor(Color.WHITE);
        // Created but not shown; whether it is ever shown depends on the state of rootItem below.
        final AlertDialog treeDialog = new AlertDialog.Builder(activity)
            .setView(linearLayoutTop)
            .setTitle(title)
            .setNegativeButton(label_button, null)
            .create();

        outlineView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OutlineNode node = (OutlineNode) adapter.getItem(position);
                // Parents toggle in place, while leaves close the tree and go to the listener. A
                // parent can therefore be activated only through the long-press menu's open entry.
                if (node.isKidsExists()) {
                    node.setKidsExpanded(!node.isKidsExpanded());
                    // reload visible items
                    visibleItems = null;
                    // visibleItems is cleared first so that the adapter's next getCount and
                    // getView calls rebuild the list with the toggled branch.
                    adapter.notifyDataSetInvalidated();
                } else {
                    treeDialog.dismiss();
                    outlineListener.onOutlineActivated(node);
                }
            }

        });

        if (CollectionUtil.isAssigned(open) && CollectionUtil.isAssigned(collapse) && CollectionUtil.isAssigned(expand)) {
            outlineView.setOnItemLongClickListener(new OutlineLongClickListener(this, adapter, open, collapse, expand, activity, treeDialog, outlineListener));
        }

        // A missing root means the tree was never built for this document; the loader builds it
        // and the updater attaches the adapter.
        if (rootItem == null) {

            progressBar.setVisibility(View.VISIBLE);
            treeDialog.show();

            Thread loader = new OutlineTreeLoader(this, activity, noNotice, treeDialog, progressBar, outlineView, adapter);
            // Marked as a daemon, so a pending load does not keep the JVM from exiting.
            loader.setDaemon(true);
            loader.start();
        } else if (!rootItem.isKidsExists()) {
            Toast.makeText(activity, noNotice, Toast.LENGTH_SHORT).show();
            treeDialog.dismiss();
        } else {
            outlineView.setAdapter(adapter);
            treeDialog.show();
        }

    }

    /**
     * Lazily flattens the tree by walking rootItem with instantMode false, so only expanded
     * branches contribute. The adapter that calls this is attached only after rootItem exists.
     */
    public static List<OutlineNode> getVisibleItems(OutlineController controller) {
        if (controller.visibleItems == null) {
            List<OutlineNode> visibleItems = new ArrayList<OutlineNode>();
            controller.collectItems(visibleItems, controller.rootItem, false);
            controller.visibleItems = visibleItems;
        }
        return controller.visibleItems;
    }

    /**
     * Lets the menu listener mark the list stale by passing null; returns the list it was given.
     */
    public static List<OutlineNode> setVisibleItems(OutlineController controller, List<OutlineNode> visibleItems) {
        controller.visibleItems = visibleItems;
        return visibleItems;
    }

    /**
     * Depth-first pre-order walk: a node is listed before its kids. Kids are walked only when the
     * node has kids and is expanded, or always in instantMode, and they are fetched from the PDF
     * first when needLookupKids is true. Example: a root with expanded A (kids A1, A2) and
     * collapsed B gives [A, A1, A2, B]; instantMode also adds B's kids and every deeper level.
     */
    private void collectItems(List<OutlineNode> visibleItems, OutlineNode baseItem, boolean instantMode) {
        if (!baseItem.isRoot()) {
            visibleItems.add(baseItem);
        }

        if (baseItem.isKidsExists() && (baseItem.isKidsExpanded() || instantMode)) {
            if (baseItem.needLookupKids()) {
                pdf.lookupOutlineKidsSL(baseItem);
            }

            for (OutlineNode childItem : baseItem.getKids()) {
                collectItems(visibleItems, childItem, instantMode);
            }
        }
    }

    /**
     * Walks a throwaway root in instantMode and returns every node, expanded or not, without
     * touching rootItem or visibleItems.
     */
    public List<OutlineNode> instantGetAllOutlines() {
        OutlineNode allItem = new OutlineNode(null);
        allItem.setKidsExists(this.getTopLevelOutlineCount() > 0);
        List<OutlineNode> collectedOutlines = new ArrayList<OutlineNode>();
        collectItems(collectedOutlines, allItem, true);
        return collectedOutlines;
    }

    /**
     * Same full walk as instantGetAllOutlines, but returns the root; the flat list serves only to
     * drive the kid lookups along the way.
     */
    public OutlineNode instantGetAllOutlineTree() {
        OutlineNode allItem = new OutlineNode(null);
        allItem.setKidsExists(this.getTopLevelOutlineCount() > 0);
        List<OutlineNode> collectedOutlines = new ArrayList<OutlineNode>();
        collectItems(collectedOutlines, allItem, true);
        return allItem;
    }

    /**
     * These instantOutline methods pass a key string straight to the matching PDF query.
     */
    public int instantOutlineGetDestPage(String str) {
        return pdf.instantOutlineGetDestPage(str);
    }

    public String instantOutlineGetDestURI(String str) {
        return pdf.instantOutlineGetDestURI(str);
    }

    public String[] instantOutlineGetKids(String str) {
        return pdf.instantOutlineGetKids(str);
    }

    public String instantOutlineGetTitle(String str) {
        return pdf.instantOutlineGetTitle(str);
    }

    public int instantOutlineGetType(String str) {
        return pdf.instantOutlineGetType(str);
    }

    public boolean instantOutlineHasKids(String str) {
        return pdf.instantOutlineHasKids(str);
    }

    /**
     * Renders one outline element and, recursively, its descendants. It writes three spaces per
     * level and the title; when the page attribute parses to a positive number, it adds a link
     * span over the title and a " - Npage" suffix. Example: level 1, title "Intro", page 5 gives "
     * Intro - 5page" and a newline, with only "Intro" clickable. A missing or non-numeric page
     * leaves pageNumber 0, so no link is added.
     */
    private void appendOutlineNode(Element outlineNode, int level, SpannableStringBuilder outlineBuilder) {
        for (int i = 0; i < level; i++) {
            outlineBuilder.append("   ");
        }

        // The span starts here, after the indent, so the leading spaces are not clickable.
        int from = outlineBuilder.length();
        outlineBuilder.append(outlineNode.getAttribute("title"));

        int pageNumber = 0;
        try {
            pageNumber = Integer.parseInt(outlineNode.getAttribute("page"));
        } catch (Exception ignore) {
        }

        if (pageNumber > 0) {
            final int pn = pageNumber;

            // The empty URL is never opened, because onClick is overridden and goes to gotoPage
            // instead.
            outlineBuilder.setSpan(new URLSpan("") {
                @Override
                public void onClick(View widget) {
                    OutlineController.gotoPage(OutlineController.this, pn);
                }

                @Override
                public void updateDrawState(TextPaint tp) {
                    // linkColor is set before super runs, so the base span paints the text in the
                    // outline colour.
                    tp.linkColor = LibConfiguration.COLOR_32_FOR_OUTLINE_TEXT;
                    super.updateDrawState(tp);
                }
            }, from, outlineBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Appended after setSpan; the exclusive-exclusive flags keep this suffix outside the
            // link.
            outlineBuilder.append(" - " + pageNumber + "page");
        }

        outlineBuilder.append("\n");
        Element[] kidOutlineNodes = XmlUtil.getChildElementsByTagName(outlineNode, "outline");
        if (CollectionUtil.isAssigned(kidOutlineNodes)) {
            for (Element kidOutlineNode : kidOutlineNodes) {
                appendOutlineNode(kidOutlineNode, level + 1, outlineBuilder);
            }
        }
    }

    /**
     * Builds and caches the text from the PDF's outline XML, with the top-level outline elements
     * at level 0. On any exception it logs the error and leaves the cache null, so this call
     * returns null and the next one retries. Called from OutlineTextLoader's thread.
     */
    public static CharSequence getOutlineText(OutlineController controller) {
        if (controller.outlineText == null) {
            try {
                SpannableStringBuilder outlineTextBuilder = new SpannableStringBuilder();
                String xmlString = controller.pdf.getOutlineXMLSL();
                XmlUtil xmlUtil = new XmlUtil(xmlString, "UTF-8");
                Element rootElement = xmlUtil.getDocumentElement();

                Element[] outlineNodes = XmlUtil.getChildElementsByTagName(rootElement, "outline");

                if (CollectionUtil.isAssigned(outlineNodes)) {
                    for (Element outlineNode : outlineNodes) {
                        controller.appendOutlineNode(outlineNode, 0, outlineTextBuilder);
                    }
                }
                controller.outlineText = outlineTextBuilder.subSequence(0, outlineTextBuilder.length());
            } catch (Exception e) {
                DebugLog.e(e);
            }

        }
        return controller.outlineText;
    }

    /**
     * Handles a link tap in the text outline. It dismisses that dialog and sends the listener a
     * synthetic type-1 node holding only the page, so the listener treats links like tree
     * selections. dialog must already have been set by uiOutline.
     */
    public static void gotoPage(OutlineController controller, int page) {
        controller.dialog.dismiss();
        OutlineNode tempOutlineItem = new OutlineNode(null);
        // type 1: page destination
        tempOutlineItem.setType(1);
        tempOutlineItem.setDestPage(page);
        OutlineListener listener = controller.listener;
        if (listener != null) {
            listener.onOutlineActivated(tempOutlineItem);
        }
    }

    public static AlertDialog getDialog(OutlineController controller) {
        return controller.dialog;
    }

    public int getTopLevelOutlineCount() {
        return pdf.getTopLevelOutlineCountSL();
    }

    /**
     * Builds the root once, under the controller's lock, so it does not interleave with uiOutline
     * or a second loader; a later call finds rootItem set and does nothing. The root starts
     * expanded so its top-level kids show at once, and they are looked up only when the PDF
     * reports at least one top-level entry. rootItem is assigned last, after the lookup.
     */
    public static void initRootItem(OutlineController controller) {
        synchronized (controller) {
            if (controller.rootItem == null) {
                OutlineNode root = new OutlineNode(null);
                root.setKidsExists(controller.getTopLevelOutlineCount() > 0);

                if (root.isKidsExists()) {
                    root.setKidsExpanded(true);

                    controller.pdf.lookupOutlineKidsSL(root);
                }
                controller.rootItem = root;
            }
        }
    }

    public static OutlineNode getRootItem(OutlineController controller) {
        return controller.rootItem;
    }

}
