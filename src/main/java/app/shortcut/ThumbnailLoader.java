package app.shortcut;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;

import java.io.IOException;

/**
 * Loads a thumbnail for a content uri without a cancellation signal.
 */
public abstract class ThumbnailLoader {

    /**
     * No cancellation signal is passed, so the load cannot be cancelled once started; read
     * failures surface as IOException.
     */
    public static Bitmap loadThumbnail(ContentResolver contentResolver,
                                       Uri uri, Size size) throws IOException {
        return contentResolver.loadThumbnail(uri, size, null);
    }
}
