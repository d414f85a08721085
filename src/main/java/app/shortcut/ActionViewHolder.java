/*
 * Holds the text and icon views of one action row and attaches an ItemClickListener of kind 3 to
 * the whole row view.
 */
package app.shortcut;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.R;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ActionViewHolder extends RecyclerView.ViewHolder {
    public static final int DEFAULT_VALUE = 0;
    public final TextView text;
    public final ImageView icon;

    public ActionViewHolder(View view) {
        super(view);
        // The text view id comes from androidx.loader.R and the icon id from the app's own R. If
        // the inflated layout lacks either view, the null check throws.
        View textView = view.findViewById(R.id.text);
        Intrinsics.checkNotNullExpressionValue(textView, "v.findViewById(R.id.text)");
        this.text = (TextView) textView;
        View iconView = view.findViewById(quavero.shortcuts.R.id.img);
        Intrinsics.checkNotNullExpressionValue(iconView, "v.findViewById(R.id.img)");
        this.icon = (ImageView) iconView;
        view.setOnClickListener(new ItemClickListener(this, 3));
    }
}
