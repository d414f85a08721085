/*
 * Base screen that shows one scrollable TextView on the app background color. Subclasses fill it
 * in setUpContent, which onCreate calls last, after the view hierarchy has been set as the
 * content.
 */
package app.shortcut;

import quavero.shortcuts.R;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public abstract class TextViewActivity extends AppCompatActivity {
    public TextView textView;

    /**
     * Throws UninitializedPropertyAccessException when called before onCreate has created the
     * view.
     */
    public final TextView getTextView() {
        TextView textView = this.textView;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("textView");
        throw null;
    }

    /**
     * Final, so subclasses cannot override it and must put their own setup in setUpContent.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setBackgroundColor(ContextCompat.getColor(this, R.color.activityBackgroundColor));
        this.textView = new TextView(this);
        // Horizontal padding comes from the activity_padding_h dimension; vertical padding is 16
        // dp.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.activity_padding_h);
        int dpToPx = ShortcutUtils.dpToPx(this, 16);
        getTextView().setPadding(dimensionPixelSize, dpToPx, dimensionPixelSize, dpToPx);
        // Full width but wrapping height, so long text grows past the screen and the ScrollView
        // scrolls it.
        getTextView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(getTextView());
        // Set before setUpContent, so text set there has its web links made clickable.
        getTextView().setAutoLinkMask(Linkify.WEB_URLS);
        getTextView().setLinksClickable(true);
        setContentView(scrollView);
        setUpContent();
    }

    public abstract void setUpContent();
}
