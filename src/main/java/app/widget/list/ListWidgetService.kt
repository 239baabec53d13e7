package app.widget.list

import android.content.Intent
import android.widget.RemoteViewsService

/** Hands the home-screen list widget its rows: the library's books being read, through [ListWidgetFactory]. */
class ListWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = ListWidgetFactory(applicationContext, intent)
}
