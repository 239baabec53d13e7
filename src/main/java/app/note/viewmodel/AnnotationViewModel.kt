/*
 * Holds one book's annotations of a single type and colour filter, turning them into list rows
 * headed by a count. The list is reloaded from the annotation repository whenever an annotation
 * change is observed or the sort order changes. Each reload then emits dataChanged on dataChange.
 * Deletions go straight to the repository and do not reload the list here.
 */
package app.note.viewmodel

import app.constants.SortKey
import app.data.model.AnnotationType
import app.data.model.ChangeKind
import app.data.model.DataRepositories
import app.library.purchase.ui.PurchaseGroup
import app.preference.PreferenceManager2
import app.util2.AnnotationSorter
import com.quavolio.ebook.fourth.db.data.Annotation

class AnnotationViewModel(
    var ebookId: String,
    var order: SortKey,
    var annotationType: AnnotationType,
    var backColorArray: List<String> = arrayListOf()
    , val contentType:String?) : ModelAwareViewModel<Annotation>(){

    lateinit var viewData: List<Any>
    override fun observeType(): List<ChangeKind> = listOf(ChangeKind.annotation)
    override fun modelChanged(modelChange: ChangeKind) {
        refresh()
    }

    /**
     * Rows are a PurchaseGroup header with the item count, followed by every annotation. Before
     * any data is loaded, the result is just a header with count 0.
     */
    fun getAnnotationViewData() : List<Any>{
        return ArrayList<Any>().apply {
            add(PurchaseGroup(data?.size ?: 0))
            data?.let { addAll(it) }
        }
    }
    /**
     * Only the first annotation of each chapterNo is kept. For example, chapters [1, 1, 2] give a
     * header count of 2 and two rows.
     */
    fun getAnnotationPDFViewData() : List<Any>{
        return ArrayList<Any>().apply {
            val distinctList = data?.distinctBy { it.chapterNo }
            add(PurchaseGroup(distinctList?.size ?: 0))
            data?.let { d ->
                addAll(d.distinctBy { it.chapterNo })
            }
        }
    }

    /**
     * The repository result is re-sorted with AnnotationSorter for page-ordered highlights and for
     * memos in either order. Every other combination keeps the repository's own order.
     */
    fun refresh() {
        setData(
            if (order == SortKey.PAGE && annotationType.type == AnnotationType.HIGHLIGHT.type ) {
                DataRepositories.annotation.selectAnnotation(
                    ebookId,
                    order,
                    annotationType.type,
                    backColorArray,
                    contentType
                )
                .sortedWith(AnnotationSorter)
            } else {
                if (annotationType.type == AnnotationType.MEMO.type) {
                    DataRepositories.annotation.selectAnnotation(
                        ebookId,
                        order,
                        annotationType.type,
                        backColorArray,
                        contentType
                    )
                    .sortedWith(AnnotationSorter)
                } else {
                    DataRepositories.annotation.selectAnnotation(
                        ebookId,
                        order,
                        annotationType.type,
                        backColorArray,
                        contentType
                    )
                }

            }
        )
        // Listeners are notified only after setData, so they read the new list.
        dataChange.onNext(DataChangeEvent.dataChanged)
    }

    /**
     * 0 selects DATE and 1 selects PAGE. Any other value keeps the current order, but it is still
     * saved under KEY_NOTE_SORT and still triggers a reload.
     */
    fun changeOrder(sortNo: Int) {
        order = when(sortNo) {
            0 -> SortKey.DATE
            1 -> SortKey.PAGE
            else -> order
        }
        PreferenceManager2.setInt("KEY_NOTE_SORT", sortNo)
        refresh()
     }

    fun remove(annotationId: String){
        DataRepositories.annotation.delete(annotationId)
    }

    /**
     * Deletes with the same book, type, colour and content filters used for loading. The optional
     * callback is handed to the repository and receives an Int.
     */
    fun removeAll(callback: ((Int) -> Unit)? = null) {
        DataRepositories.annotation.deleteAll(ebookId = ebookId, type = annotationType.type, backColorArray = backColorArray, contentType = contentType, callback = callback)
    }


}
