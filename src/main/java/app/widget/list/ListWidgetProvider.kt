package app.widget.list

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.quavolio.ebook.fourth.MainActivity
import com.quavolio.ebook.fourth.R

/**
 * The home-screen list widget: the books being read, from [ListWidgetService]. A tap on a row starts MainActivity
 * with the row's KEY_PK (the fill-in intent that [ListWidgetFactory] sets), which opens that book.
 */
class ListWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (widgetId in appWidgetIds) {
            val adapter = Intent(context, ListWidgetService::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                // Each widget gets its own adapter intent (intents differing only in extras would be one).
                data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
            }
            val open = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val template = PendingIntent.getActivity(context, widgetId, open,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

            val views = RemoteViews(context.packageName, R.layout.list_widget).apply {
                setRemoteAdapter(R.id.lv_list_widget, adapter)
                setEmptyView(R.id.lv_list_widget, R.id.tv_list_widget_empty)
                setPendingIntentTemplate(R.id.lv_list_widget, template)
            }
            appWidgetManager.updateAppWidget(widgetId, views)
        }
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lv_list_widget)
    }

    companion object {
        /** A book's progress was saved: the placed widgets' lists ask [ListWidgetService] for their rows again. */
        fun progressChanged(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            manager.notifyAppWidgetViewDataChanged(manager.getAppWidgetIds(ComponentName(context, ListWidgetProvider::class.java)), R.id.lv_list_widget)
        }
    }
}
