/*
 * Loads an installed app's icon and hands it to an ImageView that is held only weakly, so a
 * discarded view is not kept alive. The package lookup and icon load run in the caller's coroutine
 * context, and only the final set moves to the main dispatcher.
 */
package app.shortcut

import android.content.pm.PackageItemInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class AppIconLoader (private val adapter: ShortcutAdapter, 
                                private val packageName: String, 
                 private val iconTarget: WeakReference<ImageView>
) {
    suspend fun load() {
        var icon: Drawable?
        val packageManager: PackageManager = adapter.activity.packageManager
        try {
            val applicationInfo: PackageItemInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getApplicationInfo(packageName, PackageFlags.applicationFlags())
            } else {
                packageManager.getApplicationInfo(packageName, 0)
            }

            val imageView: ImageView? = iconTarget.get()
            // The view's tag must still equal packageName, so a view reused for another package
            // after the load began is not given this icon.
            icon = if(imageView != null && packageName == imageView.tag as? String) {
                applicationInfo.loadIcon(packageManager)
            }
            else
                null
        }
        catch (e: PackageManager.NameNotFoundException){
            e.printStackTrace()
            icon = null
        }
        if(icon != null){
           withContext(Dispatchers.Main){
                (SetImageDrawableJob(iconTarget, packageName, icon, null) as suspend CoroutineScope.() -> Unit)(this)
            }
        }
    }
}
