/*
 * Builds an ExifInterface from an input stream, passing on any IOException from that constructor.
 */
package app.shortcut;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public abstract class ExifReader {

    public static ExifInterface readExif(InputStream inputStream) throws IOException {
        return new ExifInterface(inputStream);
    }
}
