/*
 * Draws vertical dividers at the right edge of RecyclerView items. getItemOffsets reserves the
 * divider's intrinsic width to the right of every item. onDraw then paints the divider into that
 * strip for each attached child except the last, reading each child's decorated bounds into one
 * reused Rect.
 */
package app.shortcut;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public final Drawable divider;
    public final Rect bounds;

    public DividerItemDecoration(Drawable drawable) {
        this.divider = drawable;
        this.bounds = new Rect();
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(rect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        // Every item gets the extra right offset, including the last, even though no divider is
        // drawn after the last child.
        rect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        int top;
        int bottom;
        Canvas canvas2 = canvas;
        Intrinsics.checkNotNullParameter(canvas2, "c");
        RecyclerView recyclerView2 = recyclerView;
        Intrinsics.checkNotNullParameter(recyclerView2, "parent");
        RecyclerView.State state2 = state;
        Intrinsics.checkNotNullParameter(state2, "state");
        // Without a layout manager no decorated bounds can be read, so nothing is drawn.
        if (recyclerView.getLayoutManager() != null) {
            canvas.save();
            // With clipToPadding on, the dividers run from the top padding to height minus bottom
            // padding, and drawing is clipped to the padded area. Otherwise they span the full
            // height.
            if (recyclerView.getClipToPadding()) {
                top = recyclerView.getPaddingTop();
                int clipBottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
                canvas2.clipRect(recyclerView.getPaddingLeft(), top, recyclerView.getWidth() - recyclerView.getPaddingRight(), clipBottom);
                bottom = clipBottom;
            } else {
                bottom = recyclerView.getHeight();
                top = 0;
            }
            // There is one divider fewer than attached children: 3 children draw 2 dividers, and 0
            // or 1 child draws none.
            int separatorCount = recyclerView.getChildCount() - 1;
            for (int i = 0; i < separatorCount; i++) {
                View child = recyclerView.getChildAt(i);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                Intrinsics.checkNotNull(layoutManager);
                layoutManager.getDecoratedBoundsWithMargins(child, this.bounds);
                float translationX = child.getTranslationX();
                if (Float.isNaN(translationX)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                // The divider's right edge is the decorated right minus the rounded translation.
                // With bounds.right 300, translationX 2.4 and a 4 px divider, it covers 294 to
                // 298.
                int right = this.bounds.right - Math.round(translationX);
                this.divider.setBounds(right - this.divider.getIntrinsicWidth(), top, right, bottom);
                this.divider.draw(canvas2);
            }
            // This restore pairs with the save above and undoes the clip before other drawing.
            canvas.restore();
        }
    }
}
