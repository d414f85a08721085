/*
 * Asks the fragment to load a preview bitmap for the URI using its current shortcut MIME type.
 */
package app.shortcut

import android.net.Uri

suspend fun resolveShortcutSuspend(fragment:MakeFilesFragment, shortcutToResolve:Uri)
{
    fragment.loadPreviewBitmap(
        shortcutToResolve,
        fragment.shortcutData().mimeType
    )
}
