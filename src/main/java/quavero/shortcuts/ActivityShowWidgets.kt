/*
 * Owns the state the tab fragments share: the view model with the item lists and mode, the list of
 * live fragments, and the loading thread. onCreate applies night mode, builds the views, installs
 * the back handler and starts the loader; onDestroy interrupts the loader and waits for it.
 * setMode redraws every registered fragment for a new mode, and removeFromFavorites clears one
 * favorite in the database under ShortcutHelper's lock.
 */
package quavero.shortcuts

import android.content.ContentValues
import android.content.SharedPreferences
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2
import app.shortcut.ActionRunnable
import app.shortcut.BackPressCallback
import app.shortcut.BaseWidgetFragment
import app.shortcut.ColorSettingsMarker
import app.shortcut.InAppPurchaseHandler
import app.shortcut.ShortcutHelper
import app.shortcut.ShortcutItem
import app.shortcut.ShortcutUtils
import app.shortcut.ShortcutsViewModel
import app.shortcut.ShowFavoriteQsWidgetsFragment

/**
 * The quick-settings shortcut list: the rows of quick_settings_shortcuts in seven tabs. The rows
 * are read on a thread (ActionRunnable mode 1); ResultRunnable case 2 then fills the view model's
 * lists and sets up the pager, the tabs and the delete-mode button.
 */
class ActivityShowWidgets : AppCompatActivity() {

    /**
     * Obtained from ViewModelProvider, so it survives a configuration change of this activity; the
     * fragments take their lists from it.
     */
    lateinit var viewModel: ShortcutsViewModel
    lateinit var viewPager2: ViewPager2
    lateinit var sharedPreferences: SharedPreferences
    lateinit var inAppPurchaseHandler: InAppPurchaseHandler
    lateinit var changeDeletingModeImageButton: ImageButton

    @JvmField
    val colorSettings = ColorSettingsMarker()

    /** The tab fragments whose views exist now; each adds itself in onCreateView. */
    val fragments = ArrayList<BaseWidgetFragment>()

    var loadThread: Thread? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Night mode is set before super.onCreate, as in MainActivity.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        inAppPurchaseHandler = ShortcutHelper.getPurchaseHandler(applicationContext)
        ShortcutUtils.applyNightMode(sharedPreferences, colorSettings)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_widgets)

        viewModel = ViewModelProvider(this).get(ShortcutsViewModel::class.java)
        viewPager2 = findViewById<ViewPager2>(R.id.view_pager)!!
        changeDeletingModeImageButton = findViewById<ImageButton>(R.id.change_mode_button)!!

        // Registered with this activity as owner, so the callback is dropped when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this))

        // Started only after viewModel, viewPager2 and the mode button are assigned. Its results
        // fill the view model's lists and set up the pager and button, and a lateinit field read
        // before assignment would throw.
        loadThread = Thread(ActionRunnable(this, 1))
        loadThread!!.start()
    }

    override fun onDestroy() {
        // Both calls run before super.onDestroy. join blocks the main thread until the loader has
        // ended, so the loader thread never outlives this call.
        loadThread?.interrupt()
        loadThread?.join()
        super.onDestroy()
    }

    /**
     * 1 launch, 2 delete, 3 pick favorites. Every shown list is redrawn for the new mode, and the
     * favorites tab's button is set again.
     */
    fun setMode(mode: Int) {
        viewModel.mode = mode
        for (fragment in fragments) {
            fragment.adapter?.notifyDataSetChanged()
            if (fragment is ShowFavoriteQsWidgetsFragment) {
                // view is null once the fragment's view is gone; the safe cast then skips
                // resetting the button.
                val container = fragment.view as? ViewGroup
                if (container != null) fragment.setupFloatingButton(container)
            }
        }
    }

    /**
     * Takes the item out of the favorites: its favorite column is set to 0. The callers take it
     * out of the favorites list.
     */
    fun removeFromFavorites(item: ShortcutItem) {
        val values = ContentValues()
        values.put("favorite", 0)
        // The in-memory flag and the database row are changed together between lock and unlock.
        ShortcutHelper.lock()
        item.favorite = false
        ShortcutHelper.updateItem(applicationContext, values, item.id)
        ShortcutHelper.unlock()
    }
}
