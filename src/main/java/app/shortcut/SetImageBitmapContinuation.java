/*
 * A coroutine body that shows a bitmap in a MakeFilesFragment's shortcut image and records it in
 * the fragment's view model. It updates the view before the view model, and invokeSuspend always
 * returns Unit. The view model is set whether or not the image view exists. create builds a new
 * instance with the same fragment and bitmap for the given continuation, and invoke runs it at
 * once with Unit as input.
 */
package app.shortcut;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SetImageBitmapContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MakeFilesFragment holder;
    public final Bitmap bitmap;

    public SetImageBitmapContinuation(MakeFilesFragment makeFilesFragment, Bitmap bitmap, Continuation continuation) {
        super(2, continuation);
        this.holder = makeFilesFragment;
        this.bitmap = bitmap;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetImageBitmapContinuation(this.holder, this.bitmap, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        SetImageBitmapContinuation continuation = (SetImageBitmapContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        MakeFilesFragment makeFilesFragment = this.holder;
        ImageView imageView = makeFilesFragment.shortcutImage;
        Bitmap bitmap = this.bitmap;
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        // Stored even when there is no image view, so the chosen bitmap is not lost while the view
        // is absent.
        makeFilesFragment.getViewModel().bitmap = bitmap;
        return Unit.INSTANCE;
    }
}
