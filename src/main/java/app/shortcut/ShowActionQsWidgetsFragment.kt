/*
 * Shows the view model's action items as a grid page of ActivityShowWidgets. onCreateView binds a
 * ShortcutAdapter over viewModel.actionItems, sizes the grid columns from the screen width and
 * adds the fragment to the activity's fragments list, which setMode walks to redraw every shown
 * list. onDestroyView takes the fragment out of that list again.
 */
package app.shortcut

import quavero.shortcuts.ActivityShowWidgets
import quavero.shortcuts.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Lists the settings and action widgets. Requires ActivityShowWidgets as its host, because of
 * the casts.
 */
class ShowActionQsWidgetsFragment : BaseWidgetFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_show_qs_widgets, container, false)
        // The adapter and recyclerView fields come from BaseWidgetFragment; setMode reads adapter
        // to redraw this list when the mode changes.
        adapter = ShortcutAdapter(requireContext() as ActivityShowWidgets,
            (requireContext() as ActivityShowWidgets).viewModel.actionItems,false)
        recyclerView = v.findViewById(R.id.recycler_view)
        recyclerView?.adapter = adapter

        // set the window width and the column width
        val windowWidth = resources.displayMetrics.widthPixels
        // Columns are 150 wide when the window is wider than 500 dp in pixels, and 100 otherwise.
        val columnWidth = if (windowWidth > ShortcutUtils.dpToPx(requireContext(),500)) 150 else 100

        // column count for the grid
        val columnCount = ShortcutUtils.calculateColumnCount(
            requireContext(), columnWidth, 0, false)

        val layoutManager = GridLayoutManager(requireContext(), columnCount)
        recyclerView?.layoutManager = layoutManager

        // list for change and add and delete
        (requireContext() as ActivityShowWidgets).fragments.add(this)
        setupFloatingButton(v as ViewGroup)

        return v
    }

    /**
     * Removes this fragment before the base class runs, while its view still exists, so the
     * fragments list only holds fragments with a live view.
     */
    override fun onDestroyView() {
        (requireContext() as ActivityShowWidgets).fragments.remove(this)
        super.onDestroyView()
    }
}
