/*
 * Shows the view model's web site items as a grid page of ActivityShowWidgets. The adapter is
 * bound over webSiteItems, the column width is chosen from the screen width and turned into a
 * column count, and the fragment then joins the activity's fragments list and sets up its floating
 * button. onDestroyView leaves the list before the base class tears down the view.
 */
package app.shortcut

import quavero.shortcuts.ActivityShowWidgets
import quavero.shortcuts.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ShowWebSiteQsWidgetsFragment : BaseWidgetFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_show_qs_widgets, container, false)
        // The host must be ActivityShowWidgets; with any other host the cast throws.
        adapter = ShortcutAdapter(requireContext() as ActivityShowWidgets, (requireContext() as ActivityShowWidgets).viewModel.webSiteItems, false)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView?.setAdapter(adapter)
        // The column width grows from 100 to 150 on screens wider than 500dp. At density 2.0,
        // 500dp is 1000px, so a 1080px-wide screen uses 150.
        var columnWidth = 100
        if (resources.displayMetrics.widthPixels > ShortcutUtils.dpToPx(requireContext(), 500)) {
            columnWidth = 150
        }
        // calculateColumnCount gets the width chosen above, 100 or 150, and the grid uses its
        // result as the span count.
        val numColumns = ShortcutUtils.calculateColumnCount(requireContext(), columnWidth, 0, false)
        recyclerView?.setLayoutManager(GridLayoutManager(requireContext(), numColumns))
        // Registered in the activity's list while this view exists. onDestroyView removes it
        // again.
        ;(requireContext() as ActivityShowWidgets).fragments.add(this)
        setupFloatingButton(view as ViewGroup)
        return view
    }

    override fun onDestroyView() {
        (requireContext() as ActivityShowWidgets).fragments.remove(this)
        super.onDestroyView()
    }
}
