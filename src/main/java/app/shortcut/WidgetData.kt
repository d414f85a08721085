package app.shortcut

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64

/**
 * One row of widgets_shortcuts with its widget_intent_extras. id is the home-screen widget id
 * (column w_id).
 */
class WidgetData(
    var id: Int,
    val name: String,
    val icon: String?,
    val mimeType: String?,
    val intentAction: String,
    val uri: String?,
    val category: Int,
    val textColor: Int?,
    val textBackgroundColor: Int?,
    val defaultHandler: String?,
    val extras: ArrayList<NameValuePair>
)

/**
 * Draws a stored widget again under appWidgetId with the views of its category.
 */
fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, w: WidgetData) {
    val bytes = w.icon?.let { Base64.decode(it, Base64.DEFAULT) }
    val icon = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    val uri = w.uri?.let { Uri.parse(it) }
    val views = when (w.category) {
        0 -> ShortcutHelper.buildFileWidgetViews(context, w.name, w.textColor, w.textBackgroundColor, w.defaultHandler, icon, w.mimeType, uri!!, appWidgetId)
        1 -> ShortcutHelper.buildFolderWidgetViews(context, w.name, w.textColor, w.textBackgroundColor, icon, uri!!, appWidgetId)
        4 -> ShortcutHelper.buildContactWidgetViews(context, w.name, w.textColor, w.textBackgroundColor, icon, uri!!,
            w.extras.firstOrNull { it.name == ShortcutHelper.ICON_TYPE }?.value, appWidgetId)
        5 -> ShortcutHelper.buildWebSiteWidgetViews(context, w.name, w.textColor, w.textBackgroundColor, icon, w.uri!!, appWidgetId, w.defaultHandler)
        8 -> ShortcutHelper.buildAppWidgetViews(context, w.name, w.textColor, w.textBackgroundColor, icon, w.uri!!, appWidgetId)
        else -> ShortcutHelper.buildActionWidgetViews(context, w.name, w.textColor, w.textBackgroundColor, icon, uri, w.intentAction,
            ShortcutUtils.getSettingsIcon(w.intentAction), appWidgetId, w.extras)
    }
    appWidgetManager.updateAppWidget(appWidgetId, views)
}
