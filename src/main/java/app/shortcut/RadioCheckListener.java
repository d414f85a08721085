/*
 * Forwards radio group changes to ContactShortcutFragment's icon preview. Checking the circle icon
 * button calls updateIconPreview(0), and any other checked id, including the -1 that RadioGroup
 * reports when cleared, calls updateIconPreview(-1).
 */
package app.shortcut;

import quavero.shortcuts.R;

import android.widget.RadioGroup;

import kotlin.jvm.internal.Intrinsics;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final ContactShortcutFragment fragment;

    public RadioCheckListener(final ContactShortcutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
        final ContactShortcutFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (checkedId == R.id.circle_icon_radio_button) {
            fragment.updateIconPreview(0);
        }
        else {
            fragment.updateIconPreview(-1);
        }
    }
}
