/*
 * Shared base for widget list fragments that holds the floating button, list and adapter
 * references, and sets the floating button up from the activity view model's mode. The button is
 * kept only on the favorites screen, and every reference is dropped when the view is destroyed.
 */
package app.shortcut

import quavero.shortcuts.ActivityShowWidgets
import quavero.shortcuts.R
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

open class BaseWidgetFragment : Fragment() {
    var floatingButton: FloatingActionButton? = null
    var recyclerView: RecyclerView? = null
    var adapter: ShortcutAdapter? = null

    fun setupFloatingButton(container: ViewGroup) {
        floatingButton = container.findViewById(R.id.floating_button)
        if (this is ShowFavoriteQsWidgetsFragment) {
            val mode = (requireContext() as ActivityShowWidgets).viewModel.mode
            // Mode 3 shows a done icon, mode 2 hides the button, and any other mode shows an add
            // icon; the click listener is attached in all three cases.
            if (mode == 3) {
                floatingButton?.visibility = View.VISIBLE
                floatingButton?.setImageResource(R.drawable.ic_baseline_done_24)
            } else if (mode == 2) {
                floatingButton?.visibility = View.GONE
            } else {
                floatingButton?.visibility = View.VISIBLE
                floatingButton?.setImageResource(R.drawable.ic_baseline_add_24)
            }
            floatingButton?.setOnClickListener(
                ItemClickListener(
                    this, 2
                )
            )
        } else {
            // Only the favorites screen uses the floating button
            container.removeView(floatingButton)
            floatingButton = null
        }
    }

    companion object {
        @JvmField
        val DEFAULT_MODE = 0
    }

    override fun onDestroyView() {
        adapter = null
        floatingButton = null
        recyclerView = null

        super.onDestroyView()
    }
}
