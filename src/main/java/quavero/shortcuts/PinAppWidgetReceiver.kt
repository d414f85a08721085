/*
 * Finishes pinning a widget that opens an app named by its package. onReceive reads the label,
 * icon, package name and optional colours from the intent, draws the widget through ShortcutHelper
 * and applies it with AppWidgetManager. It then saves those values and sends the local
 * "APP_WIDGET_PINNED" broadcast last, after both steps are done.
 */
package quavero.shortcuts

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.shortcut.ShortcutHelper

class PinAppWidgetReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val appWidgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        // Returns without doing anything when there is no intent or the widget id is missing or 0.
        if(intent == null || appWidgetId == null || appWidgetId == 0) return

        val appWidgetManager = context.getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager

        var label = intent.getStringExtra("label_k")

        // The label falls back to an empty string, because drawing and saving both need a non-null
        // label.
        if(label == null)
            label = ""

        val icon = intent.getParcelableExtra<Bitmap>("u_s_b_k")

        val packageName = intent.getStringExtra("pkg")
        // A colour is read only when its extra is present; absence gives null, so -1 is never used
        // as an unset marker here.
        val foregroundColor = if(intent.hasExtra("color")) intent.getIntExtra("color", -1) else null
        val textBackgroundColor = if(intent.hasExtra("w_text_background_color")) intent.getIntExtra("w_text_background_color", -1) else null


        // packageName!! makes the "pkg" extra mandatory; if it is missing, a NullPointerException
        // stops the call before the widget is updated.
        val remoteViews = ShortcutHelper.buildAppWidgetViews(context, label, foregroundColor, textBackgroundColor, icon, packageName!!, appWidgetId)

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)

        ShortcutHelper.saveAppWidget(context, label, foregroundColor,textBackgroundColor,icon, packageName, appWidgetId)

        // Sent only after the widget has been updated and saved.
        val broadcast = Intent("APP_WIDGET_PINNED")

        LocalBroadcastManager.getInstance(context.applicationContext)
            .sendBroadcast(broadcast)
}

    /** The label extra and the broadcast sent once the widget is drawn and saved. */
    companion object helper {
        fun labelExtraKey() = "label_k"
        fun completedAction() = "APP_WIDGET_PINNED"
    }
}
