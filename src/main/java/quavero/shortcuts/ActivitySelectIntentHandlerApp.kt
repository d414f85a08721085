/*
 * Shows the apps passed in by the caller as a three-column grid with 16 dp padding. The
 * RecyclerView is built in code and becomes the whole content view.
 */
package quavero.shortcuts

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shortcut.AppInfo
import app.shortcut.AppsAdapter
import app.shortcut.ShortcutUtils

class ActivitySelectIntentHandlerApp : AppCompatActivity() {
    lateinit var handlerApps: ArrayList<AppInfo>

    @Suppress("DEPRECATION") // getParcelableArrayListExtra
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The starting intent must carry a parcelable ArrayList of AppInfo under pkg_list, or the
        // non-null cast throws.
        handlerApps = intent.getParcelableArrayListExtra<AppInfo>("pkg_list") as ArrayList<AppInfo>
        val recyclerView = RecyclerView(this)
        val padding = ShortcutUtils.dpToPx(this, 16)
        recyclerView.setPadding(padding, padding, padding, padding)
        setContentView(recyclerView)
        setTitle(R.string.select_app)
        val adapter = AppsAdapter(this, handlerApps)
        val layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
    }
}
