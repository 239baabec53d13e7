package app.reader.viewer

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the viewers' view models (EpubViewModel, PdfViewModel, CpubViewerViewModel...), which all take
 * the purchase's pk and the Application: ViewerFragment gets them from the activity's store through it.
 */
class ViewerViewModelFactory(private val pk: String, private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(String::class.java, Application::class.java).newInstance(pk, application)
    }
}
