/*
 * Immutable holder that pairs a DocumentFile with a name, MIME type and directory flag, all
 * supplied by the caller.
 */
package app.shortcut;

import androidx.documentfile.provider.DocumentFile;

public final class FileEntry {
    public final DocumentFile file;
    public final String name;
    public final String mimeType;
    public final boolean isDirectory;

    public FileEntry(DocumentFile documentFile, String name, String mimeType, boolean isDirectory) {
        this.file = documentFile;
        this.name = name;
        this.mimeType = mimeType;
        this.isDirectory = isDirectory;
    }
}
