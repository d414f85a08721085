/*
 * Text watcher that copies every edit of the watched field into the customization fragment's label
 * view.
 */
package app.shortcut;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class TextMirrorWatcher implements TextWatcher {

    public final CustomizeShortcutFragment fragment;

    public TextMirrorWatcher(CustomizeShortcutFragment customizeShortcutFragment) {
        this.fragment = customizeShortcutFragment;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // The label is read on each change, so it must be set before the first edit; a null label
        // makes checkNotNull throw.
        TextView textView = this.fragment.label;
        Intrinsics.checkNotNull(textView);
        textView.setText(String.valueOf(editable));
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
