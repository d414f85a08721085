/*
 * Two MainActivity switches share this listener: kind 0 writes preference k3 and any other kind
 * writes k5. Both store the inverse of the switch state, so turning a switch on saves false and
 * turning it off saves true.
 */
package app.shortcut;

import quavero.shortcuts.MainActivity;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

// Listens to toggle switch and updates settings
public final class SwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final MainActivity activity;

    public SwitchListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                SharedPreferences sharedPreferences = mainActivity.sharedPreferences;
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Calling getClass on settings throws NullPointerException if it is null,
                    // before anything is written.
                    mainActivity.settings.getClass();
                    editor.putBoolean("k3", !isChecked);
                    editor.apply();
                    return;
                }
                // Reached only when sharedPreferences was never set; the call throws
                // UninitializedPropertyAccessException and nothing is saved.
                Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                throw null;
            default:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                SharedPreferences sharedPreferences2 = mainActivity.sharedPreferences;
                if (sharedPreferences2 != null) {
                    SharedPreferences.Editor editor = sharedPreferences2.edit();
                    mainActivity.settings.getClass();
                    editor.putBoolean("k5", !isChecked);
                    editor.apply();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                throw null;
        }
    }
}
