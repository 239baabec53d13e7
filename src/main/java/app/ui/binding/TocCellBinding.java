/*
 * Abstract data-binding holder for the toc_cell layout. It keeps the page text, title text and
 * depth-line views, plus two variables: a table-of-contents entry and a flag for whether that
 * entry is the current one. A subclass implements the setters to record each change and rebind.
 * The static inflate and bind helpers create instances from the layout through the data-binding
 * framework.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.constants.LayoutIds;
import app.reader.toc.TableOfContents.TocEntry;

public abstract class TocCellBinding extends ViewDataBinding {
    public final TextView textPage;
    public final TextView textTitle;
    public final View view3DepthLine;
    /**
     * Boxed Boolean, so it stays null until setIsCurrent is called.
     */
    public Boolean mIsCurrent;
    public TocEntry mToc;

    public TocCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView textPage, TextView textTitle, View view3DepthLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textPage = textPage;
        this.textTitle = textTitle;
        this.view3DepthLine = view3DepthLine;
    }

    /**
     * Abstract so the concrete binding can mark its dirty bit before rebinding; the getters only
     * return the stored fields.
     */
    public abstract void setIsCurrent(Boolean isCurrent);

    public abstract void setToc(TocEntry tocEntry);

    public Boolean getIsCurrent() {
        return this.mIsCurrent;
    }

    public TocEntry getToc() {
        return this.mToc;
    }

    public static TocCellBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static TocCellBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TocCellBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (TocCellBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.toc_cell, root, attachToRoot, component);
    }

    @Deprecated
    public static TocCellBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates without a parent, so the caller must attach the returned root itself.
        return (TocCellBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.toc_cell, (ViewGroup) null, false, component);
    }

    /**
     * For a view already inflated from toc_cell, using the default binding component.
     */
    public static TocCellBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TocCellBinding bind(View view, Object component) {
        return (TocCellBinding) ViewDataBinding.bind(component, view, LayoutIds.toc_cell);
    }
}
