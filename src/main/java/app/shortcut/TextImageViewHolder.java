package app.shortcut;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.R;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Uses the same ids as ImageLabelViewHolder but clicks go to ItemClickListener mode 5, so the
 * two holders are not interchangeable.
 */
public final class TextImageViewHolder extends RecyclerView.ViewHolder {
    public final TextView labelView;
    public final ImageView iconView;

    public static final int VIEW_TYPE = 0;
    public TextImageViewHolder(View view) {
        super(view);
        labelView = view.findViewById(R.id.text);
        Intrinsics.checkNotNullExpressionValue(labelView, "itemView.findViewById(R.id.text)");
        iconView = view.findViewById(quavero.shortcuts.R.id.img);
        Intrinsics.checkNotNullExpressionValue(iconView, "itemView.findViewById(R.id.img)");
        view.setOnClickListener(new ItemClickListener(this, 5));
    }

}
