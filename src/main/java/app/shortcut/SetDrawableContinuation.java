/*
 * A coroutine body that puts a loaded drawable into an ImageView only if the view still exists and
 * still carries the tag the load was started for. The view is held by weak reference, so a pending
 * result does not keep it alive. The tag check drops results for a view that has since been
 * rebound to another item. create copies the three fields into a new instance for the given
 * continuation, and invoke runs it and always returns Unit.
 */
package app.shortcut;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SetDrawableContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String expectedTag;
    public final WeakReference viewRef;
    public final Drawable drawable;

    public SetDrawableContinuation(WeakReference weakReference, String tag, Drawable drawable, Continuation continuation) {
        super(2, continuation);
        this.viewRef = weakReference;
        this.expectedTag = tag;
        this.drawable = drawable;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        String tag = this.expectedTag;
        Drawable drawable = this.drawable;
        return new SetDrawableContinuation(this.viewRef, tag, drawable, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        SetDrawableContinuation continuation = (SetDrawableContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Null once the view has been garbage-collected; the drawable is then dropped.
        ImageView imageView = (ImageView) this.viewRef.get();
        if (imageView != null) {
            Object tag = imageView.getTag();
            // A tag that is not a String counts as null, so it matches only when expectedTag is
            // null too; for example, a view tagged "b" ignores a result expecting "a".
            if (!(tag instanceof String)) {
                tag = null;
            }
            // Only apply if the view was not rebound to another item meanwhile
            if (Intrinsics.areEqual(this.expectedTag, tag)) {
                imageView.setImageDrawable(this.drawable);
            }
        }
        return Unit.INSTANCE;
    }
}
