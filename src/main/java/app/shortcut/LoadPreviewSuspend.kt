package app.shortcut

import android.net.Uri
import android.util.Size

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadPreviewSuspend(b:MakeFilesFragment, uri:Uri)
{
    try {
        val thumb = ThumbnailLoader.loadThumbnail(
            b.requireActivity().contentResolver, uri,
            Size(b.previewView!!.width, b.previewView!!.height)
        )
        // The bitmap is applied on the main thread, because the view may only be touched there.
        withContext(Dispatchers.Main, SetPreviewBitmap(b, thumb))
    }
    catch(e:Exception)
    {
        e.printStackTrace()
        MakeFilesFragment.loadPreviewBitmap(b, uri, b.shortcutData().key)
    }
}
