/*
 * Loads one app's launcher icon off the main thread and puts it into a list row's ImageView, but
 * only while that row still shows the app. The package lookup and icon decoding run on the IO
 * dispatcher, and only setting the drawable runs on the main dispatcher. The view is held weakly,
 * so a destroyed or recycled row is skipped rather than kept alive.
 */
package app.shortcut

import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class IconLoadStarter(
    private val adapter: AppsAdapter,
    private val position: Int,
    private val imageViewRef: WeakReference<ImageView?>,
    private val packageName: String,
) {
    suspend fun start() {
        withContext(
            Dispatchers.IO,
        ) {
            var iconDrawable: Drawable? = null
            val info = adapter.apps[position]
            val pkg = info.packageName
            val pm =
                adapter.activity.packageManager
            try {
                val appInfo =
                    pm.getApplicationInfo(
                        pkg,
                        0,
                    )
                val imageView =
                    imageViewRef.get()
                // Skips the decode when the row has been rebound: the view's tag must equal the
                // package of the list entry at position.
                if (imageView != null && pkg == imageView.tag) {
                    iconDrawable =
                        appInfo.loadIcon(
                            pm,
                        )
                }
            } catch (ex: PackageManager.NameNotFoundException) {
                ex.printStackTrace()
            }
            // Stays null when the package is not installed or the view no longer matches, so
            // nothing is posted to the main thread.
            if (iconDrawable != null) {
                withContext(
                    Dispatchers.Main,
                ) {
                    // Only apply the icon if the view still shows the same package
                    val target = imageViewRef.get()
                    if (target != null && packageName == target.tag) {
                        target.setImageDrawable(
                            iconDrawable,
                        )
                    }
                }
            }
        }
    }
}
