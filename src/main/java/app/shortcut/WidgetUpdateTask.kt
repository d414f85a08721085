/*
 * Runs widget work for a broadcast. In mode 0 it remaps stored widgets to new ids under the helper
 * lock, rewrites both widget tables and then posts a WidgetRefreshTask to the main looper. In the
 * refreshed mode it redraws widgets directly and finishes the pending result itself. The untyped
 * constructor fields are cast per mode, so the caller must pass the types each branch expects.
 */
package app.shortcut

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.os.Handler

/**
 * Fields are read according to mode. Mode 0 moves stored widgets to new ids and rewrites the
 * tables. REFRESHED_LIST_MODE redraws the matching widgets. Any other mode does nothing.
 */
class WidgetUpdateTask(
    private val context: Any?,
    private val ids: Any?,
    private val payload: Any?,
    private val result: Any?,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (this.mode) {
            0 -> {
                val ctx = context as Context
                val oldIds = this.ids as IntArray
                val newIds = payload as IntArray
                val pendingResult = result as BroadcastReceiver.PendingResult?
                ShortcutHelper.lock()

                val oldWidgets = ShortcutHelper.loadWidgets(ctx.applicationContext)
                val updatedWidgets = ArrayList<WidgetData>()

                // Move each stored widget from its old id to its new id
                for (i in oldIds.indices) {
                    // oldIds[i] pairs with newIds[i]. With oldIds [3,4], newIds [10,11] and stored
                    // ids 3, 4 and 8, the result is widgets 10 and 11. Widget 8 matches no old id,
                    // so it is not collected and is not written back after the tables are cleared.
                    // Removing a matched widget means each stored widget is moved at most once.
                    val oldId = oldIds[i]
                    val newId = newIds[i]
                    val iterator = oldWidgets.iterator()
                    while (iterator.hasNext()) {
                        val w = iterator.next()
                        if (w.id != oldId) continue
                        iterator.remove()
                        w.id = newId
                        updatedWidgets.add(w)
                        break
                    }
                }
                val db =
                    ShortcutHelper.getDatabase(ctx.applicationContext.applicationContext)
                // Both tables are emptied and refilled from updatedWidgets; extras are linked to
                // the widget rows through id_in_table.
                db.delete("widgets_shortcuts", null, null)
                db.delete("widget_intent_extras", null, null)
                val cv = ContentValues()

                for (w in updatedWidgets) {
                    // One ContentValues is reused, so it is cleared before each widget row and
                    // each extra row.
                    cv.clear()
                    cv.put("name", w.name)
                    cv.put("w_id", w.id)
                    cv.put("icon", w.icon)
                    cv.put("mime_type", w.mimeType)
                    cv.put("intent_action", w.intentAction)
                    cv.put("uri", w.uri)
                    cv.put("category", w.category)
                    cv.put("w_text_color", w.textColor)
                    cv.put("w_text_background_color", w.textBackgroundColor)
                    cv.put("default_handler", w.defaultHandler)

                    val newId = ShortcutHelper.insertWidget(ctx.applicationContext, cv)
                    // Extras are written only when the widget row was inserted, keyed by its
                    // returned row id rather than by the widget id.
                    if (newId != -1L) {
                        val db2 = ShortcutHelper.getDatabase(ctx.applicationContext)
                        for (extra in w.extras) {
                            cv.clear()
                            cv.put("id_in_table", newId)
                            cv.put("name", extra.name)
                            cv.put("value", extra.value)
                            db2.insert("widget_intent_extras", null, cv)
                        }
                    }
                }
                ShortcutHelper.unlock()
                // Redrawing and finishing the pending result happen later on the main thread,
                // after the lock is released.
                Handler(ctx.mainLooper).post(
                    WidgetRefreshTask(
                        ctx,
                        updatedWidgets,
                        pendingResult,
                        0
                    )
                )
                return
            }

            REFRESHED_LIST_MODE -> {
                val ctx = context as Context
                val refreshedIds = this.ids as IntArray
                val widgets = payload as ArrayList<WidgetData>
                val pendingResult = result as BroadcastReceiver.PendingResult?
                val appWidgetManager = ctx.getSystemService(
                    Context.APPWIDGET_SERVICE
                ) as AppWidgetManager
                // Matched widgets are removed from the payload list, so the caller's list is
                // consumed. Ids [5,7] with widgets 7, 5 and 9 redraw 5 and 7 and leave 9.
                for (id in refreshedIds) {
                    val iterator = widgets.iterator()
                    while (iterator.hasNext()) {
                        val w = iterator.next()
                        if (w.id != id) continue
                        iterator.remove()
                        updateWidget(ctx.applicationContext, appWidgetManager, id, w)
                        break
                    }
                }
                pendingResult?.finish()
                return
            }
        }
    }

    companion object {
        const val REFRESHED_LIST_MODE: Int = 1
    }
}
