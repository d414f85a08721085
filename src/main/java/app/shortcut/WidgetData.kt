/*
 * Carries a stored widget's row and turns it back into RemoteViews for the home screen.
 * updateWidget decodes the Base64 icon text into a Bitmap, parses the uri, picks a ShortcutHelper
 * view builder by category and hands the result to AppWidgetManager under the given id.
 */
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
fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, widget: WidgetData) {
    /**
     * A null icon string gives null bytes and then a null bitmap; BitmapFactory also returns null
     * for bytes it cannot decode, so every builder may receive a null icon.
     */
    val bytes = widget.icon?.let { Base64.decode(it, Base64.DEFAULT) }
    val icon = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    val uri = widget.uri?.let { Uri.parse(it) }
    /**
     * Categories 0 file, 1 folder, 4 contact, 5 web site and 8 app require a uri and throw through
     * !! when it is null. Every other category goes to the action builder, where uri may stay
     * null.
     */
    val views = when (widget.category) {
        0 -> ShortcutHelper.buildFileWidgetViews(context, widget.name, widget.textColor, widget.textBackgroundColor, widget.defaultHandler, icon, widget.mimeType, uri!!, appWidgetId)
        1 -> ShortcutHelper.buildFolderWidgetViews(context, widget.name, widget.textColor, widget.textBackgroundColor, icon, uri!!, appWidgetId)
        // The contact builder also gets the value of the first extra named
        // ShortcutHelper.ICON_TYPE, or null when there is none.
        4 -> ShortcutHelper.buildContactWidgetViews(context, widget.name, widget.textColor, widget.textBackgroundColor, icon, uri!!,
            widget.extras.firstOrNull { it.name == ShortcutHelper.ICON_TYPE }?.value, appWidgetId)
        // The web site and app builders take the raw uri string, not the parsed Uri.
        5 -> ShortcutHelper.buildWebSiteWidgetViews(context, widget.name, widget.textColor, widget.textBackgroundColor, icon, widget.uri!!, appWidgetId, widget.defaultHandler)
        8 -> ShortcutHelper.buildAppWidgetViews(context, widget.name, widget.textColor, widget.textBackgroundColor, icon, widget.uri!!, appWidgetId)
        else -> ShortcutHelper.buildActionWidgetViews(context, widget.name, widget.textColor, widget.textBackgroundColor, icon, uri, widget.intentAction,
            ShortcutUtils.getSettingsIcon(widget.intentAction), appWidgetId, widget.extras)
    }
    appWidgetManager.updateAppWidget(appWidgetId, views)
}
