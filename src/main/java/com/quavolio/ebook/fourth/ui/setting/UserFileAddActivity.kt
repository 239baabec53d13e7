package com.quavolio.ebook.fourth.ui.setting

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.constants.AppConstants
import app.constants.ContentKind
import app.device.manage.UserFileImporter
import com.quavolio.ebook.fourth.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Adds the user's own files through the system file picker: books (PDF, EPUB, ZIP of images) go to the user's
 * shelf in the library, fonts (TTF, OTF) to the user's fonts. KEY_USER_FILE_TYPE holds the [ContentKind]
 * (a book when it is missing). The picker opens at once; each chosen file is imported through
 * [UserFileImporter], its result is shown, and the screen closes with RESULT_OK once something came in.
 */
class UserFileAddActivity : AppCompatActivity() {

    private lateinit var importer: UserFileImporter
    private var kind = ContentKind.BOOK
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_file_add_activity)
        importer = UserFileImporter(this)
        kind = intent.getSerializableExtra(AppConstants.KEY_USER_FILE_TYPE) as? ContentKind ?: ContentKind.BOOK

        findViewById<TextView>(R.id.tv_toolbar_title).setText(
            if (kind == ContentKind.FONT) R.string.user_file_add_font else R.string.user_file_add_book)
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_user_file_select).setOnClickListener { importer.openDocumentPicker(kind) }

        if (savedInstanceState == null) importer.openDocumentPicker(kind)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PICK_FILES) return
        if (resultCode != Activity.RESULT_OK || data == null) {
            finish()
            return
        }
        importFiles(pickedUris(data))
    }

    /** The picker answers one file in data, several in clipData. */
    private fun pickedUris(data: Intent): List<Uri> {
        val clip = data.clipData ?: return listOfNotNull(data.data)
        return (0 until clip.itemCount).map { clip.getItemAt(it).uri }
    }

    private fun importFiles(uris: List<Uri>) {
        val result = findViewById<TextView>(R.id.tv_user_file_result)
        var added = 0
        disposables.add(Observable.fromIterable(uris)
            .concatMapSingle { uri ->
                importer.addUserFile(uri)
                    .map { name -> getString(R.string.user_file_added, name) }
                    .doOnSuccess { added++ }
                    .onErrorReturn { e -> getString(R.string.user_file_add_fail, e.message.orEmpty()) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ message ->
                result.append(message + "\n")
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }, { e ->
                result.append(getString(R.string.user_file_add_fail, e.message.orEmpty()))
            }, {
                if (added > 0) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        /** The request code UserFileImporter.openDocumentPicker starts the picker with. */
        const val PICK_FILES = 17
    }
}
