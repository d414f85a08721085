/*
 * Redraws a list of widgets through the system AppWidgetManager and then finishes a broadcast's
 * pending result. WidgetUpdateTask posts it to the main thread after widget ids are remapped.
 */
package app.shortcut

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context

class WidgetRefreshTask(
    private val context: Context?,
    private val widgets: ArrayList<WidgetData>?,
    private val result: BroadcastReceiver.PendingResult?,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val appWidgetManager =
                    context!!.getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager
                // Context and widgets must be non-null, but result may be null. The pending result
                // is finished only after every widget is redrawn.
                for (w in widgets!!) updateWidget(
                    context.applicationContext, appWidgetManager, w.id, w
                )
                result?.finish()
            }

            else -> {
                val appWidgetManager =
                    context!!.getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager
                for (w in widgets!!) updateWidget(
                    context.applicationContext, appWidgetManager, w.id, w
                )
                result?.finish()
            }
        }
    }
}
