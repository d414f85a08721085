/*
 * Long-pressing a shortcut row switches the adapter's activity into mode 2, and returning true
 * consumes the press so no ordinary click follows.
 */
package app.shortcut

import android.view.View

class WidgetItemLongClickListener(private val holder: ShortcutViewHolder) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val adapter = holder.bindingAdapter as ShortcutAdapter
        val activity = adapter.activity
        activity.setMode(2)
        return true
    }
}
