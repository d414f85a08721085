/*
 * Shows the view model's folder items as a grid page of ActivityShowWidgets. The page stays in the
 * activity's fragments list while its view exists, so setMode can redraw it. The cell width from
 * the screen-width rule goes to calculateColumnCount with 0 and false, and the count it returns
 * sets the grid's columns.
 */
package app.shortcut

import quavero.shortcuts.ActivityShowWidgets
import quavero.shortcuts.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager

class ShowFolderQsWidgetsFragment : BaseWidgetFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_show_qs_widgets, container, false)
        // activity and the repeated cast below refer to the same host; either cast throws
        // ClassCastException if the host is of another type.
        val activity = requireContext() as ActivityShowWidgets
        adapter = ShortcutAdapter(
            activity, (requireContext() as ActivityShowWidgets).viewModel.folderItems, false
        )
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.adapter = adapter

        // Screens wider than 500dp get a cell width of 150, narrower ones 100.
        val screenWidth = resources.displayMetrics.widthPixels
        val widgetWidth = if (screenWidth > ShortcutUtils.dpToPx(requireContext(), 500)) 150
        else 100
        val columnCount: Int =
            ShortcutUtils.calculateColumnCount(requireContext(), widgetWidth, 0, false)
        // A new GridLayoutManager is made each time onCreateView runs, so the column count follows
        // the screen width at that moment, for example after a rotation.
        recyclerView?.layoutManager = GridLayoutManager(requireContext(), columnCount)

        (requireContext() as ActivityShowWidgets).fragments.add(this)
        // This fragment was just added to the activity's fragments list; onDestroyView removes it
        // again.
        setupFloatingButton(view as ViewGroup)
        return view
    }

    /**
     * Unregister before the base class clears its view references.
     */
    override fun onDestroyView() {
        (requireContext() as ActivityShowWidgets).fragments.remove(this)
        super.onDestroyView()
    }
}
