/*
 * Shows the settings shortcut entries as a grid that can be searched by title. onCreate loads
 * every entry once into allListItems and sizes the grid from the screen width. onCreateOptionsMenu
 * makes this activity the search view's query listener, and onQueryTextChange then runs on each
 * keystroke. It shows all entries for an empty query. Otherwise it refills the shared
 * filteredItems list with matches, sorts them and hands them to the adapter.
 */
package quavero.shortcuts

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shortcut.ActionEntry
import app.shortcut.ActionListAdapter
import app.shortcut.FunctionComparator
import app.shortcut.OrderingLambda
import app.shortcut.SearchCollapseListener
import app.shortcut.ShortcutUtils

class ActivitySelectAction :
    AppCompatActivity(),
    SearchView.OnQueryTextListener {
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: ActionListAdapter

    // list of all items
    lateinit var allListItems: ArrayList<ActionEntry>
    /**
     * This list is reused on every query and cleared before each refill; the adapter's setItems
     * copies it into the adapter's own list.
     */
    val filteredItems = ArrayList<ActionEntry>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_actions_shortcuts)
        setTitle(R.string.select)
        recyclerView = findViewById(R.id.recycler_view) // init the recycle_view
        // init ActionListAdapter
        adapter = ActionListAdapter(this)
        // init the items
        allListItems = ShortcutUtils.getSettingsShortcuts(this, true)
        // set adapter to the recycle view
        recyclerView.adapter = this.adapter
        // The column count comes from the width in dp less 32, split into 350 dp cells. For
        // example, (800 - 32) / 350 = 2 columns, while 360 dp gives 328 / 350 = 0. coerceAtLeast
        // keeps that at 1.
        val width = resources.configuration.screenWidthDp - 32
        val cols = width / 350
        val layoutManager = GridLayoutManager(this, cols.coerceAtLeast(1))
        recyclerView.layoutManager = layoutManager
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu to action bar
        menuInflater.inflate(R.menu.settings_shortcuts_menu, menu)
        // register the search bar
        // get the search item
        val menuItem = menu.findItem(R.id.app_bar_search)
        val searchView = menuItem.actionView as SearchView
        searchView.isIconified = true
        menuItem.setOnActionExpandListener(SearchCollapseListener(this))
        searchView.setOnQueryTextListener(this)
        return true
    }

    /**
     * Submitting does nothing more, because filtering already happens on every text change.
     */
    override fun onQueryTextSubmit(query: String): Boolean = true

    override fun onQueryTextChange(query: String?): Boolean {
        // A null query restores the full list, as an empty one does.
        if (query == null) {
            adapter.setItems(allListItems)
            return true
        }
        // Trimming makes a query of only spaces count as empty.
        val search = query.trim()
        if (search.isEmpty()) {
            adapter.setItems(allListItems)
        } else {
            filteredItems.clear()
            for (entry in allListItems) {
                // The second argument makes the substring match ignore case.
                if (entry.title.contains(search, true)) {
                    filteredItems.add(entry)
                }
            }
            // The matches are reordered by a comparator built from the trimmed search text, so
            // their order can change with the query.
            val comp = FunctionComparator(OrderingLambda(search, 0), 0)
            filteredItems.sortWith(comp)
            adapter.setItems(filteredItems)
        }
        return true
    }
}
