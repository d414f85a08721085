package app.shortcut;

import quavero.shortcuts.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holder for an image and a label that sends clicks to ItemClickListener mode 4. Its text id
 * comes from androidx.loader.R.
 */
public final class ImageLabelViewHolder extends RecyclerView.ViewHolder
{
    public final ImageView iconView;
    public final TextView labelView;

    public static final int VIEW_TYPE = 0;
    public ImageLabelViewHolder(View view) {
        super(view);
        iconView = view.findViewById(R.id.img);
        Intrinsics.checkNotNullExpressionValue(iconView, "itemView.findViewById(R.id.img)");
        labelView = view.findViewById(androidx.loader.R.id.text);
        Intrinsics.checkNotNullExpressionValue(labelView, "itemView.findViewById(R.id.text)");
        view.setOnClickListener(new ItemClickListener(this, 4));
    }
}
