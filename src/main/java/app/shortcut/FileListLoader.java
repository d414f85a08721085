package app.shortcut;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;

import B.W;
import B.v_2;
import B.x_2;
import B.z_2;
import l.i_2;
import p.j_2;
import u.p_2;

/**
 * Coroutine body that lists the children of fileEntry's DocumentFile as FileEntry objects.
 */
public final class FileListLoader extends j_2 implements p_2 {
    public Object scope;

    public final FileEntry fileEntry;

    public FileListLoader(FileEntry fileEntry, n.e continuation) {
        super(continuation);
        this.fileEntry = fileEntry;
    }

    @Override
    public final n.e create(Object scope, n.e continuation) {
        // Each run gets a new instance bound to the given scope, while fileEntry is shared.
        FileListLoader fileListLoader = new FileListLoader(this.fileEntry, continuation);
        fileListLoader.scope = scope;
        return fileListLoader;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FileListLoader) create((x_2) scope, (n.e) continuation)).invokeSuspend(i_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        z_2.z(result);
        x_2 coroutineScope = (x_2) this.scope;
        // An empty folder yields an empty list.
        DocumentFile[] listFiles = this.fileEntry.documentFile.listFiles();
        z_2.f(listFiles, "documentFile.documentFile.listFiles()");
        ArrayList arrayList = new ArrayList();
        for (DocumentFile documentFile : listFiles) {
            // Stop listing once the surrounding job is no longer active
            W job = (W) coroutineScope.getCoroutineContext().get(v_2.e);
            // A cancelled job ends the loop early, so the returned list may hold only the children
            // read so far.
            if (job != null && !job.a()) {
                break;
            }
            z_2.f(documentFile, "d");
            String name = documentFile.getName();
            documentFile.length();
            documentFile.lastModified();
            String type = documentFile.getType();
            boolean directory = documentFile.isDirectory();
            arrayList.add(new FileEntry(documentFile, name, type, directory));
        }
        return arrayList;
    }
}
