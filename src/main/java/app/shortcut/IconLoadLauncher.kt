/*
 * Runs an AppIconLoader for one package on the IO dispatcher, so the suspending caller waits for
 * the load without blocking its own thread.
 */
package app.shortcut

import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class IconLoadLauncher(private val adapter: ShortcutAdapter,
                       private val packageName: String,
                       private val iconTarget: WeakReference<ImageView>
) {
    suspend fun run(){
        withContext(Dispatchers.IO){
            AppIconLoader(adapter, packageName, iconTarget).load()
        }
    }
}
