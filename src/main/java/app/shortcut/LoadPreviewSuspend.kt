/*
 * Loads a thumbnail sized to the fragment's shortcut image view and hands it to the main thread.
 */
package app.shortcut

import android.net.Uri
import android.util.Size

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadPreviewSuspend(fragment:MakeFilesFragment, uri:Uri)
{
    try {
        // If shortcutImage is null, the !! throws inside the try, so this case also takes the
        // fallback that builds the preview from the URI and MIME type.
        val thumb = ThumbnailLoader.loadThumbnail(
            fragment.requireActivity().contentResolver, uri,
            Size(fragment.shortcutImage!!.width, fragment.shortcutImage!!.height)
        )
        // SetPreviewBitmap runs as the block on Dispatchers.Main.
        withContext(Dispatchers.Main, SetPreviewBitmap(fragment, thumb, null) as suspend CoroutineScope.() -> Unit?)
    }
    catch(e:Exception)
    {
        e.printStackTrace()
        fragment.loadPreviewBitmap(uri, fragment.shortcutData().mimeType)
    }
}
