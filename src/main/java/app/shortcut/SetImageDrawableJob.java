package app.shortcut;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/** Safely updates the ImageView
 * to display the drawable
 * but only if its tag still
 * matches the expected one.
 */
public final class SetImageDrawableJob extends p.j_2 implements u.p_2 {
    /**
     * Held weakly so a pending job does not keep a detached view alive.
     */
    public final WeakReference imageViewRef;
    public final String tag;
    public final Drawable drawable;

    @Override
    public final n.e create(Object value, n.e completion) {
        return new SetImageDrawableJob(this.imageViewRef, this.tag, this.drawable, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SetImageDrawableJob)this.create((B.x_2)scope, (n.e)completion)).invokeSuspend(l.i_2.a);
    }

    /**
     * The drawable is set only while the view still exists and B.z_2.b accepts the stored tag and
     * the view's current tag; a non-String tag counts as null.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        B.z_2.z(result);
        ImageView imageView = (ImageView)this.imageViewRef.get();
        if (imageView != null) {
            Object viewTag = imageView.getTag();
            String targetTag = viewTag instanceof String ? (String)viewTag : null;
            if (B.z_2.b(this.tag, targetTag))
                imageView.setImageDrawable(this.drawable);

        }
        return l.i_2.a;
    }

    public SetImageDrawableJob(WeakReference imageViewRef, String tag, Drawable drawable, n.e completion) {
        super(completion);
        this.imageViewRef = imageViewRef;
        this.tag = tag;
        this.drawable = drawable;
    }
}
