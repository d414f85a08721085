package app.shortcut;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;

/** Safely updates the ImageView
 * to display the drawable
 * but only if its tag still
 * matches the expected one.
 */
public final class SetImageDrawableJob extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Held weakly so a pending job does not keep a detached view alive.
     */
    public final WeakReference imageViewRef;
    public final String tag;
    public final Drawable drawable;

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SetImageDrawableJob(this.imageViewRef, this.tag, this.drawable, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SetImageDrawableJob)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * The drawable is set only while the view still exists and Intrinsics.areEqual accepts the
     * stored tag and the view's current tag; a non-String tag counts as null.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ImageView imageView = (ImageView)this.imageViewRef.get();
        if (imageView != null) {
            Object viewTag = imageView.getTag();
            String targetTag = viewTag instanceof String ? (String)viewTag : null;
            if (Intrinsics.areEqual(this.tag, targetTag))
                imageView.setImageDrawable(this.drawable);

        }
        return Unit.INSTANCE;
    }

    public SetImageDrawableJob(WeakReference imageViewRef, String tag, Drawable drawable, Continuation completion) {
        super(2, completion);
        this.imageViewRef = imageViewRef;
        this.tag = tag;
        this.drawable = drawable;
    }
}
