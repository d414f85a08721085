package app.shortcut

import android.net.Uri

suspend fun resolveShortcutSuspend(b:MakeFilesFragment, shortcutToResolve:Uri)
{
    // This delegates entirely to loadPreviewBitmap, keyed by the current shortcut key.
    b.loadPreviewBitmap(
        shortcutToResolve,
        b.shortcutData().mimeType
    )
}
