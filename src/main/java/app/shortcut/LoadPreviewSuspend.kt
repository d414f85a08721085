package app.shortcut

import android.net.Uri
import android.util.Size

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadPreviewSuspend(b:MakeFilesFragment, uri:Uri)
{
    try {
        val thumb = ThumbnailLoader.loadThumbnail(
            b.requireActivity().contentResolver, uri,
            Size(b.shortcutImage!!.width, b.shortcutImage!!.height)
        )
        // The bitmap is applied on the main thread, because the view may only be touched there.
        withContext(Dispatchers.Main, SetPreviewBitmap(b, thumb, null) as suspend CoroutineScope.() -> Unit?)
    }
    catch(e:Exception)
    {
        e.printStackTrace()
        b.loadPreviewBitmap(uri, b.shortcutData().mimeType)
    }
}
