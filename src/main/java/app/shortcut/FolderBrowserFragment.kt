/*
 * Shows the contents of the folder on top of the activity's folder stack as a grid. The view is
 * inflated at once with a progress bar, the listing is loaded off the main thread, and then the
 * adapter, column count and progress bar are set on the main thread. The items list is shared with
 * the adapter, so it is refilled in place rather than replaced.
 */
package app.shortcut

import quavero.shortcuts.ActivityFolderBrowser
import quavero.shortcuts.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FolderBrowserFragment : Fragment() {
    val items = ArrayList<FileEntry>()
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val activity = requireContext() as ActivityFolderBrowser
        // With an empty stack no view is created and the fragment shows nothing.
        if (activity.viewModel.items.isEmpty()) return null
        // The last stack entry is the folder shown here, and its name becomes the title.
        val file = activity.viewModel.items.last() ?: return null
        activity.title = file.name
        val view = inflater.inflate(R.layout.fragment_folder_browser, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        progressBar = view.findViewById(R.id.progress_bar)

        // Tied to the view lifecycle, so the load is cancelled if the view is destroyed before it
        // ends.
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = withContext(Dispatchers.IO) {
                (FileListLoader(file, null) as suspend kotlinx.coroutines.CoroutineScope.() -> List<FileEntry>)(this)
            }
            items.clear()
            items.addAll(loaded)
            recyclerView?.adapter = FolderBrowserAdapter(this@FolderBrowserFragment, items)

            // Each column is the browser image size plus 8dp of spacing.
            val columnWidth =
                requireContext().resources.getDimensionPixelSize(R.dimen.browser_img_size) + ShortcutUtils.dpToPx(
                    requireContext(), 8
                )
            val columnCount: Int = ShortcutUtils.calculateColumnCount(
                requireContext(), columnWidth, ShortcutUtils.dpToPx(
                    requireContext(), 16
                ), true
            )
            recyclerView?.layoutManager = GridLayoutManager(requireContext(), columnCount)
            progressBar?.visibility = View.INVISIBLE
        }
        return view
    }

    override fun onDestroyView() {
        recyclerView = null
        progressBar = null
        super.onDestroyView()
    }
}
