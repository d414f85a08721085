/*
 * Handles the contacts-permission dialog buttons by action code. 2 requests READ_CONTACTS, 0 opens
 * this app's system settings page, and any other value opens the contacts screen anyway.
 */
package app.shortcut

import quavero.shortcuts.MainActivity
import quavero.shortcuts.R
import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

class PermissionDialogListener(private val fragment: MainFragment, private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if(action == 2) {
            // The framework delivers the answer to the fragment's onRequestPermissionsResult with
            // this same request code.
            fragment.requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS),
                fragment.permissionRequestCode)
        }
        //any other action except 0 opens the contacts page
        else if(action != 0){
            val mainActivity = fragment.requireActivity() as MainActivity
            mainActivity.supportFragmentManager.beginTransaction()
                .replace(R.id.container, ContactShortcutFragment(), "contacts")
                .commit()
        }
        else { //just open setting and show message if needed
            try {
                val appSettingsIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                // The package: scheme addresses this app's own details page in system settings.
                val uri: Uri = Uri.parse("package:" + fragment.requireContext().packageName)
                appSettingsIntent.setData(uri)
                fragment.startActivity(appSettingsIntent)
            }
            catch (e: ActivityNotFoundException){
                // Shown only when no activity can handle the settings intent.
                val activity = fragment.requireContext() as Activity
                ShortcutUtils.showMessageDialog(activity, null,
                    fragment.getString(R.string.open_settings_failed_for_read_contacts))
            }
        }
    }
}
