/*
 * Holds the views of one row in a shortcut list and attaches its handlers when created. A tap on
 * the row goes to WidgetItemClickListener mode 0 and a long press goes to
 * WidgetItemLongClickListener. A tap on the remove image goes to WidgetItemClickListener mode 1.
 * Each handler is given this holder.
 */
package app.shortcut;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.R;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ShortcutViewHolder extends RecyclerView.ViewHolder
{
    public final TextView textView;
    public final ImageView iconView;
    public final ImageView removeView;
    public final ImageView favoriteView;

    public ShortcutViewHolder(View view) {
        super(view);
        // The text id comes from the imported androidx.loader.R, while the three image ids come
        // from quavero.shortcuts.R.
        textView = view.findViewById(R.id.text);
        Intrinsics.checkNotNullExpressionValue(textView, "v.findViewById(R.id.text)");
        iconView = view.findViewById(quavero.shortcuts.R.id.img);
        Intrinsics.checkNotNullExpressionValue(iconView, "v.findViewById(R.id.img)");
        removeView = view.findViewById(quavero.shortcuts.R.id.checkbox_img);
        Intrinsics.checkNotNullExpressionValue(removeView, "v.findViewById(R.id.checkbox_img)");
        favoriteView = view.findViewById(quavero.shortcuts.R.id.favorite_img);
        Intrinsics.checkNotNullExpressionValue(favoriteView, "v.findViewById(R.id.favorite_img)");
        view.setOnClickListener(new WidgetItemClickListener(this, 0));
        view.setOnLongClickListener(new WidgetItemLongClickListener(this));
        removeView.setOnClickListener(new WidgetItemClickListener(this, 1));
    }
}
