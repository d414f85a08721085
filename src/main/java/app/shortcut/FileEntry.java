package app.shortcut;

import androidx.documentfile.provider.DocumentFile;

public final class FileEntry {
    public final DocumentFile file;
    public final String path;
    public final String mimeType;
    public final boolean isDirectory;

    public FileEntry(DocumentFile documentFile, String path, String mimeType, boolean isDirectory) {
        this.file = documentFile;
        this.path = path;
        this.mimeType = mimeType;
        this.isDirectory = isDirectory;
    }
}
