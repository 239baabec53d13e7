/*
 * Inflates the processed layouts by id with no parent and builds their binding classes directly,
 * with a null component. It checks that each binding field is the view found by its id, that the
 * constructor clears the root's "layout/..._0" tag, and that a fresh binding has pending work
 * until executePendingBindings runs.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.constants.LayoutIds;
import app.constants.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bound layouts, written in processed form, give each binding class the views it holds. */
@RunWith(RobolectricTestRunner.class)
public class BoundLayoutsTest {

    /**
     * A null parent with attachToRoot false returns the layout's own top view, detached, which is
     * what a binding constructor expects as its root.
     */
    private static View inflate(int layoutId) {
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layoutId, null, false);
    }

    @Test
    public void toolbarBackTitleBindsItsViewsAndClearsTheLayoutTag() {
        View root = inflate(LayoutIds.toolbar_back_title);
        // The tag is checked before the constructor runs, because the constructor clears it.
        assertEquals("layout/toolbar_back_title_0", root.getTag());

        ToolbarBackTitleBindingImpl binding = new ToolbarBackTitleBindingImpl(null, root);

        assertSame(root, binding.getRoot());
        assertSame(root.findViewById(ViewIds.iv_toolbar_back), binding.ivToolbarBack);
        assertSame(root.findViewById(ViewIds.tv_toolbar_title), binding.tvToolbarTitle);
        assertSame(root.findViewById(ViewIds.v_toolbar_line), binding.vToolbarLine);
        assertNull(root.getTag());
        // A new binding starts dirty, and executePendingBindings applies the pending work and
        // clears the flag.
        assertTrue(binding.hasPendingBindings());
        binding.executePendingBindings();
        assertFalse(binding.hasPendingBindings());
    }

    @Test
    public void annotationMenuHandsTheViewsFoundByIdToTheRightFields() {
        View root = inflate(LayoutIds.layout_annotation_menu);

        // The root of this layout is itself one of the bound views, so the field check starts with
        // the root.
        AnnotationMenuBindingImpl binding = new AnnotationMenuBindingImpl(null, root);

        // The base constructor takes the views in another order than their slots.
        assertSame(root, binding.clBottomMenu);
        assertSame(root.findViewById(ViewIds.iv_color_b), binding.ivColorB);
        assertSame(root.findViewById(ViewIds.layout_color_b), binding.layoutColorB);
        assertSame(root.findViewById(ViewIds.iv_color_underline), binding.ivColorUnderline);
        assertSame(root.findViewById(ViewIds.ll_spiner_area), binding.llSpinerArea);
        assertSame(root.findViewById(ViewIds.sp_order), binding.spOrder);
        assertSame(root.findViewById(ViewIds.tv_remove_all), binding.tvRemoveAll);
    }
}
