/*
 * Listens for one broadcast action that confirms a home-screen shortcut was created. When it
 * arrives, the receiver finishes the quick-settings setup if that option is checked, shows a toast
 * and returns to the main fragment. Intents with any other action, or a null intent, are ignored.
 */
package app.shortcut

import quavero.shortcuts.MainActivity
import quavero.shortcuts.R
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

class ShortcutCreatedReceiver(private val action: String,
                              private val fragment: CustomizeShortcutFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if(action == intent?.action){
            //save quick settings shortcut state on receiving
            if (fragment.addToQuickSettingsCheckBox!!.isChecked)
                fragment.onFinishSetup()

            //show success toast
            Toast.makeText(
                context,
                R.string.home_screen_shortcut_created,
                Toast.LENGTH_LONG
            ).show()

            //return to main fragment
            val mainActivity = fragment.requireActivity() as MainActivity
            // requireActivity throws if the fragment is no longer attached when the broadcast is
            // delivered.
            mainActivity.supportFragmentManager.beginTransaction()
                .replace(R.id.container, MainFragment(), "main")
                .commit()
        }
    }
}
