/*
 * Pulls one frame from a video, already scaled to a requested size.
 */
package app.shortcut;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public abstract class VideoFrameUtils {
    public static Bitmap getScaledFrame(MediaMetadataRetriever retriever, int width, int height) {
        // A negative time lets the retriever choose a representative frame; the result is scaled
        // to fit the given width and height.
        return retriever.getScaledFrameAtTime(-1L, MediaMetadataRetriever.OPTION_CLOSEST, width, height);
    }
}
