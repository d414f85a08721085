package app.shortcut;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Coroutine step that shows a loaded bitmap in the file preview.
 */
public final class SetPreviewBitmap extends p.j_2 implements u.p_2 {
    public final MakeFilesFragment fragment;
    public final Bitmap bitmap;

    public SetPreviewBitmap(MakeFilesFragment makeFilesFragment, Bitmap bitmap, n.e continuation) {
        super(continuation);
        this.fragment = makeFilesFragment;
        this.bitmap = bitmap;
    }

    @Override
    public final n.e create(Object obj, n.e continuation) {
        return new SetPreviewBitmap(this.fragment, this.bitmap, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SetPreviewBitmap) create((B.x_2) coroutineScope, (n.e) continuation)).invokeSuspend(l.i_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        l.i_2 unit;
        B.z_2.z(obj);
        // Stored in the view model first, so the bitmap is kept even when the view is gone.
        this.fragment.getViewModel().bitmap = this.bitmap;
        ImageView imageView = this.fragment.imageView;
        // Returns null instead of the unit value when there is no image view.
        if (imageView != null) {
            imageView.setImageBitmap(this.bitmap);
            unit = l.i_2.a;
        } else {
            unit = null;
        }
        return unit;
    }
}
