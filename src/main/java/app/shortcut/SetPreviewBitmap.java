/*
 * Coroutine body that applies a loaded bitmap to MakeFilesFragment. create rebuilds the lambda
 * with the same fragment and bitmap for a new continuation, and invoke runs that copy.
 * invokeSuspend stores the bitmap in the fragment's view model and shows it in shortcutImage when
 * that view exists.
 */
package app.shortcut;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class SetPreviewBitmap extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MakeFilesFragment fragment;
    public final Bitmap bitmap;

    public SetPreviewBitmap(MakeFilesFragment makeFilesFragment, Bitmap bitmap, Continuation continuation) {
        super(2, continuation);
        this.fragment = makeFilesFragment;
        this.bitmap = bitmap;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetPreviewBitmap(this.fragment, this.bitmap, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SetPreviewBitmap) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit;
        ResultKt.throwOnFailure(obj);
        // The view model is updated first, so the bitmap is kept even when the image view is null
        // and nothing can be displayed.
        this.fragment.getViewModel().bitmap = this.bitmap;
        ImageView imageView = this.fragment.shortcutImage;
        if (imageView != null) {
            imageView.setImageBitmap(this.bitmap);
            unit = Unit.INSTANCE;
        } else {
            // With no image view the body returns null rather than Unit.
            unit = null;
        }
        return unit;
    }
}
