/*
 * A coroutine body that stores a bitmap in a MakeFilesFragment's view model and shows it in the
 * fragment's shortcut image when that view exists. create copies the fragment and bitmap into a
 * new instance bound to the given continuation, and invoke runs it at once. invokeSuspend does its
 * work without suspending.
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

public final class SetBitmapContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MakeFilesFragment holder;
    public final Bitmap bitmap;

    public SetBitmapContinuation(MakeFilesFragment makeFilesFragment, Bitmap bitmap, Continuation continuation) {
        super(2, continuation);
        this.holder = makeFilesFragment;
        this.bitmap = bitmap;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetBitmapContinuation(this.holder, this.bitmap, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((SetBitmapContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        Unit unit;
        ResultKt.throwOnFailure(obj);
        // The view model gets the bitmap before the view is checked, so the bitmap is kept even
        // when no image view exists.
        Bitmap bitmap = this.holder.getViewModel().bitmap = this.bitmap;
        ImageView imageView = this.holder.shortcutImage;
        // The result is Unit when the view was updated and null when there was no image view.
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        return unit;
    }
}
