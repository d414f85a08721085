/*
 * Implements a suspend function type, so Java code can pass it as a coroutine block. withContext
 * splits the work: the load runs on the IO dispatcher, and control comes back to the launching
 * scope's dispatcher before the icon is touched.
 */
package app.shortcut

import android.graphics.Bitmap
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Launch block of FolderBrowserAdapter for one image entry: LoadThumbnailSuspend runs on the IO
 * dispatcher, then the thumbnail is shown in the holder's icon, but only while the icon's tag is
 * still uri, so a row that was rebound to another entry keeps its own picture. Without a thumbnail
 * the MIME icon stays. The last constructor argument is the completion the Java call site passes;
 * the coroutine machinery supplies the real one, so it is not kept.
 */
class ThumbnailLoadContinuation(
    private val uri: String,
    private val holder: ImageLabelViewHolder,
    private val adapter: FolderBrowserAdapter,
    private val fileEntry: FileEntry,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // withContext suspends until LoadThumbnailSuspend finishes on IO and returns its Bitmap,
        // or null when there is no thumbnail.
        val thumbnail = withContext(
            Dispatchers.IO,
            LoadThumbnailSuspend(adapter, fileEntry, null) as suspend CoroutineScope.() -> Bitmap?
        )
        // The tag is checked after the wait, not before: a holder tagged with uri A and rebound to
        // uri B during the load no longer matches, so A's bitmap is dropped.
        if (thumbnail != null && holder.iconView.tag == uri) {
            holder.iconView.setImageBitmap(thumbnail)
        }
    }
}
