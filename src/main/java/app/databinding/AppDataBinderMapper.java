/*
 * Maps data-binding layout ids, view tags and binding-resource ids for the app module. Its own
 * layout tables start empty, so both getDataBinder methods return null and getLayoutId returns 0,
 * leaving actual binding to the two mappers listed by collectDependencies. BrIdKeys supplies the
 * names that convertBrIdToString returns for ids 0 to 16.
 */
package app.databinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import app.constants.LayoutBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {

    public AppDataBinderMapper() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The dependency mappers are the ones expected to resolve layouts and ids that this
        // mapper's empty tables cannot.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new LayoutBinderMapper());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An id counts as internal only when its entry is above zero; SparseIntArray.get gives 0
        // for a missing key, so an absent id skips the tag check and reaches the null return.
        if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
            if(view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag, like any tag absent from LayoutIdLookup, yields 0, meaning no layout is
        // known here.
        if (tag == null) {
            return 0;
        }

        Integer tmpVal = LayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before the lookup, and only the first view's tag is
        // checked.
        if(views == null || views.length == 0) {
            return null;
        }
        if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
            if(views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get gives null for ids outside the table, so 2 yields "comicViewModel" while
        // 17 yields null.
        return BrIdKeys.sKeys.get(localId);
    }
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    public static class BrIdKeys {
        public static final SparseArray<String> sKeys;

        static {
            sKeys = new SparseArray<String>(17);
            sKeys.put(0, "_all");
            sKeys.put(1, "annotation");
            sKeys.put(2, "comicViewModel");
            sKeys.put(3, "contentsType");
            sKeys.put(4, "count");
            sKeys.put(5, "epubConfig");
            sKeys.put(6, "epubViewModel");
            sKeys.put(7, "fragment");
            sKeys.put(8, "isCurrent");
            sKeys.put(9, "pdfViewModel");
            sKeys.put(10, "purchase");
            sKeys.put(11, "search");
            sKeys.put(12, "toc");
            sKeys.put(13, "touchArea");
            sKeys.put(14, "type");
            sKeys.put(15, "viewModel");
            sKeys.put(16, "viewerViewModel");
        }
    }

    public static class LayoutIdLookup {
        public static final HashMap<String, Integer> sKeys;

        static {
            sKeys = new HashMap<String, Integer>(0);
        }
    }

}
