/*
 * Coroutine body that loads a thumbnail for one folder entry. create copies the adapter and entry
 * into a fresh instance bound to the given continuation, and invoke runs that copy's
 * invokeSuspend. invokeSuspend takes the context from the adapter's fragment and the entry's
 * document URI, passes them to ShortcutUtils.loadThumbnail with 200 and 200 as the size arguments,
 * and returns that result as the coroutine's value.
 */
package app.shortcut;

import android.content.Context;
import android.net.Uri;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;

public final class LoadThumbnailSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FolderBrowserAdapter adapter;
    public final FileEntry fileEntry;

    public LoadThumbnailSuspend(FolderBrowserAdapter folderBrowserAdapter, FileEntry fileEntry, Continuation continuation) {
        super(2, continuation);
        this.adapter = folderBrowserAdapter;
        this.fileEntry = fileEntry;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadThumbnailSuspend(this.adapter, this.fileEntry, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((LoadThumbnailSuspend) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // throwOnFailure rethrows if the coroutine was resumed with a failure, before any work
        // starts.
        ResultKt.throwOnFailure(obj);
        // requireContext throws IllegalStateException if the fragment is not attached.
        Context context = this.adapter.fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "fragmentDisplayFolderContent.requireContext()");
        Uri uri = this.fileEntry.file.getUri();
        Intrinsics.checkNotNullExpressionValue(uri, "fileInfo.documentFile.uri");
        return ShortcutUtils.loadThumbnail(context, 200, 200, uri);
    }
}
