/*
 * Holds the category list read from the shared repository with the fixed argument
 * ebookMainCategoryDep. It loads the list once on construction and again on every modelChanged
 * call, and after each reload it emits dataChanged on getDataChange so that observers can refresh.
 */
package app.category;

import com.quavolio.ebook.fourth.db.data.Category;

import app.data.model.ChangeKind;
import app.data.model.DataRepositories;
import app.note.viewmodel.DataChangeEvent;
import app.note.viewmodel.ModelAwareViewModel;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CategoryViewModel extends ModelAwareViewModel<Category> {

    public static final int ebookMainCategoryDep = 9;
    public CategoryViewModel() {
        List<Category> categoryList =
                DataRepositories.INSTANCE.getCategory().getCagetoryList(ebookMainCategoryDep);
        resetData(categoryList);
    }

    @Override
    public List<ChangeKind> observeType() {
        return CollectionsKt.listOf(ChangeKind.category);
    }

    @Override
    public void modelChanged(ChangeKind modelChange) {
        Intrinsics.checkParameterIsNotNull(modelChange, "modelChange");
        // The whole list is reloaded rather than patched, so the kind passed in is not inspected
        // beyond the null check.
        List<Category> categoryList =
                DataRepositories.INSTANCE.getCategory().getCagetoryList(ebookMainCategoryDep);
        resetData(categoryList);
        getDataChange().onNext(DataChangeEvent.dataChanged);
    }

    public static final class CategoryCompanion {

    }

    public static final CategoryCompanion Companion = new CategoryCompanion();
}
