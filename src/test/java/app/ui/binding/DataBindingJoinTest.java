/*
 * Goes through DataBindingUtil, which reaches the app's LayoutBinderMapper to pick the binding
 * class for each layout id. The tests set variables by BR id or by typed setters and call
 * executePendingBindings so the views update at once. They then read the views back. The last test
 * calls the mapper directly with a root whose tag names another layout.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.quavolio.ebook.fourth.db.data.Annotation;

import app.BR;
import app.constants.AppConstants;
import app.constants.LayoutBinderMapper;
import app.constants.LayoutIds;
import app.data.model.AnnotationType;
import app.epub.annotation.SelectionRange;
import app.ui.PageTouchHandler.TouchDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DataBindingUtil finds the app's mapper, which gives each bound layout its binding class. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingJoinTest {

    private static LayoutInflater inflater() {
        return LayoutInflater.from(RuntimeEnvironment.getApplication());
    }

    @Test
    public void inflatingABoundLayoutGivesItsBindingWithTheIncludedOne() {
        // The mapper returns TouchAreaBinding for page_touch_area, and the layout's include gets
        // its own binding object.
        TouchAreaBinding binding = DataBindingUtil.inflate(inflater(), LayoutIds.page_touch_area, null, false);

        assertTrue(binding.toolbarArea instanceof ToolbarBackTitleBindingImpl);
        // DataBindingUtil.getBinding on the root returns the very binding made by inflate.
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));

        // setVariable returns true only for a variable the layout declares, and RTOL is expected
        // to check the matching radio button.
        assertTrue(binding.setVariable(BR.touchArea, TouchDirection.RTOL));
        // Without this call the views would keep their old state until the next frame.
        binding.executePendingBindings();
        assertTrue(binding.rbRtol.isChecked());
        assertFalse(binding.rbLtor.isChecked());
    }

    @Test
    public void aSearchHitShowsItsPageAndText() {
        EpubSearchCellBinding binding = DataBindingUtil.inflate(inflater(), LayoutIds.epub_search_cell, null, false);
        SelectionRange hit = new SelectionRange();
        hit.PageNo = 12;
        // The text carries HTML markup, and the assertion below expects the tags stripped from
        // what the cell shows.
        hit.Text = "the <b>word</b> found";

        assertTrue(binding.setVariable(BR.search, hit));
        binding.executePendingBindings();

        assertEquals("12", binding.textPage.getText().toString());
        assertEquals("the word found", binding.textContent.getText().toString());
        // epub_search_cell declares no annotation variable, so setVariable reports false.
        assertFalse(binding.setVariable(BR.annotation, null));
    }

    @Test
    public void aMemoShowsItsTextAndAHighlightHidesIt() {
        AnnotationCellBinding binding = DataBindingUtil.inflate(inflater(), LayoutIds.annotation_cell, null, false);
        Annotation memo = new Annotation();
        memo.setType(AnnotationType.MEMO.getType());
        memo.setMemo("a note");
        memo.setSelectedText("quoted");
        memo.setBackColor(AppConstants.KEY_COLOR_YELLOW);
        binding.setContentsType(AppConstants.CONTENT_TYPE_EPUB);
        binding.setAnnotation(memo);
        binding.executePendingBindings();

        assertEquals(View.VISIBLE, binding.tvMemo.getVisibility());
        assertEquals("a note", binding.tvMemo.getText().toString());
        assertEquals("quoted", binding.tvAnnotationTitle.getText().toString());

        // The same object is changed and set again, so the binding rebinds with the highlight type
        // and hides the memo line.
        memo.setType(AnnotationType.HIGHLIGHT.getType());
        binding.setAnnotation(memo);
        binding.executePendingBindings();
        assertEquals(View.GONE, binding.tvMemo.getVisibility());
    }

    @Test
    public void aRootWithAnotherTagIsRefused() {
        View root = inflater().inflate(LayoutIds.toolbar_back_title, null, false);
        // The tag names a different layout than the id passed to the mapper below.
        root.setTag("layout/toc_cell_0");
        try {
            // The mapper is expected to compare the root's tag with the layout id and throw
            // IllegalArgumentException, naming the layout, on a mismatch.
            new LayoutBinderMapper().getDataBinder(null, root, LayoutIds.toolbar_back_title);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("toolbar_back_title"));
        }
    }
}
