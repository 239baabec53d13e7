package com.quavolio.ebook.fourth.ui.viewer.comic

import android.os.Bundle
import app.reader.viewer.ViewerActivity
import com.quavolio.ebook.fourth.R

/**
 * The comic viewer (content types EPUB_COMIC, COMIC and the user's ZIP): the book (KEY_PK) is
 * shown by ComicMainFragment, the start of the comic navigation graph (res/navigation), which
 * leads to the page list, the bookmarks and the display settings.
 */
class ComicActivity : ViewerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comic)
    }
}
