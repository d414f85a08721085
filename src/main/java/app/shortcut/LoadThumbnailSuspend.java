package app.shortcut;

import android.content.Context;
import android.net.Uri;

/**
 * Coroutine step that loads a file entry's thumbnail.
 */
public final class LoadThumbnailSuspend extends p.j_2 implements u.p_2 {
    public final FolderBrowserAdapter adapter;
    public final FileEntry fileInfo;

    public LoadThumbnailSuspend(FolderBrowserAdapter folderBrowserAdapter, FileEntry fileEntry, n.e continuation) {
        super(continuation);
        this.adapter = folderBrowserAdapter;
        this.fileInfo = fileEntry;
    }

    @Override
    public final n.e create(Object obj, n.e continuation) {
        return new LoadThumbnailSuspend(this.adapter, this.fileInfo, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((LoadThumbnailSuspend) create((B.x_2) coroutineScope, (n.e) continuation)).invokeSuspend(l.i_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        B.z_2.z(obj);
        // requireContext throws IllegalStateException when the adapter's fragment is not attached.
        Context requireContext = this.adapter.fragment.requireContext();
        B.z_2.f(requireContext, "fragmentDisplayFolderContent.requireContext()");
        Uri uri = this.fileInfo.file.getUri();
        B.z_2.f(uri, "fileInfo.documentFile.uri");
        // The thumbnail is requested at 200 by 200, read from the entry's document URI.
        return ShortcutUtils.loadThumbnail(requireContext, 200, 200, uri);
    }
}
