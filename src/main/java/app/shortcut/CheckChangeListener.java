/*
 * Stores a switch's checked state in shared preferences. On each toggle, kind 0 writes the new
 * boolean under the key "k7" through the target activity's preferences, so the setting follows the
 * switch without a separate save step.
 */
package app.shortcut;

import quavero.shortcuts.ActivitySettings;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CompoundButton;

/**
 * With kind 0 the target must be an ActivitySettings, or the cast fails. Other kinds do
 * nothing.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        public final int kind;
        public final KeyEvent.Callback target;

        public CheckChangeListener(KeyEvent.Callback target, int kind) {
            this.kind = kind;
            this.target = target;
        }

        @Override
        public final void onCheckedChanged(CompoundButton button, boolean checked) {
            int kind = this.kind;
            KeyEvent.Callback target = this.target;
            switch(kind) {
                case 0:
                    ActivitySettings settings = (ActivitySettings) target;
                    SharedPreferences.Editor editor = settings.sharedPreferences.edit();
                    editor.putBoolean("k7", checked);
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the click handler never waits on storage.
                    editor.apply();
                    return;
            }
        }
    }
