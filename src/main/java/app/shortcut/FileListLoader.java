/*
 * Coroutine body that lists the children of one FileEntry's DocumentFile and returns them as new
 * FileEntry objects, each carrying the child's name, MIME type and directory flag. create copies
 * the entry into a new instance and stores the scope, and invoke runs create and then
 * invokeSuspend. invokeSuspend must therefore run only on an instance made by create, because it
 * reads that stored scope. The body has no suspension point, so it finishes in a single call.
 */
package app.shortcut;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class FileListLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public final FileEntry fileEntry;

    public FileListLoader(FileEntry fileEntry, Continuation continuation) {
        super(2, continuation);
        this.fileEntry = fileEntry;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        FileListLoader fileListLoader = new FileListLoader(this.fileEntry, continuation);
        fileListLoader.scope = scope;
        return fileListLoader;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FileListLoader) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // A null result from listFiles makes the next check throw. An empty folder gives an empty
        // list.
        DocumentFile[] children = this.fileEntry.file.listFiles();
        Intrinsics.checkNotNullExpressionValue(children, "documentFile.documentFile.listFiles()");
        ArrayList entries = new ArrayList();
        for (DocumentFile documentFile : children) {
            // Stop listing once the surrounding job is no longer active
            Job job = (Job) coroutineScope.getCoroutineContext().get(Job.Key);
            // On cancellation the loop stops without throwing, so the caller gets the entries
            // collected so far.
            if (job != null && !job.isActive()) {
                break;
            }
            Intrinsics.checkNotNullExpressionValue(documentFile, "d");
            String name = documentFile.getName();
            documentFile.length();
            documentFile.lastModified();
            String type = documentFile.getType();
            boolean directory = documentFile.isDirectory();
            entries.add(new FileEntry(documentFile, name, type, directory));
        }
        return entries;
    }
}
