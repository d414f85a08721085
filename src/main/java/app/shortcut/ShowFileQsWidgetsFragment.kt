/*
 * Lists the file items of the hosting ActivityShowWidgets' view model in a grid, with the same
 * column sizing and fragments-list registration as the app and favorite lists.
 */
package app.shortcut

import quavero.shortcuts.ActivityShowWidgets
import quavero.shortcuts.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager

class ShowFileQsWidgetsFragment : BaseWidgetFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_show_qs_widgets, container, false)
        val activity = requireContext() as ActivityShowWidgets
        adapter = ShortcutAdapter(
            activity, (requireContext() as ActivityShowWidgets).viewModel.fileItems, false
        )
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.adapter = adapter

        val screenWidth = resources.displayMetrics.widthPixels
        // 150 when the screen is wider than 500 dp in pixels, else 100; the dp conversion here
        // uses the application context.
        val widgetWidth =
            if (screenWidth > ShortcutUtils.dpToPx(requireContext().applicationContext, 500)) 150
            else 100
        val columnCount: Int =
            ShortcutUtils.calculateColumnCount(requireContext(), widgetWidth, 0, false)
        recyclerView?.layoutManager = GridLayoutManager(requireContext(), columnCount)

        (requireContext() as ActivityShowWidgets).fragments.add(this)
        // The inflated root must be a ViewGroup or this cast throws.
        setupFloatingButton(view as ViewGroup)
        return view
    }


    /**
     * Pairs with the add in onCreateView so the activity's list does not keep this fragment after
     * its view is gone.
     */
    override fun onDestroyView() {
        (requireContext() as ActivityShowWidgets).fragments.remove(this)
        super.onDestroyView()
    }
}
