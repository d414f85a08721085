/*
 * Turns a MainFragment button's actionId into a navigation step. 1 opens file shortcuts, 2 the
 * folder picker, 3 contacts, 0 a share intent, and any other value the web shortcut screen. Each
 * step replaces the activity's container with a new fragment under a fixed tag. Contacts opens
 * directly only while READ_CONTACTS is granted; otherwise a dialog routes the choice through
 * PermissionDialogListener.
 */
package app.shortcut

import quavero.shortcuts.MainActivity
import quavero.shortcuts.R
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat

public class NavigationClickListener(private val fragment: MainFragment,  //<-- target fragment
                                     private val actionId: Int) : View.OnClickListener
{
    override fun onClick(v: View?) {
        //open corresponding fragment
        if(actionId == 1){
            val mainActivity = fragment.requireActivity() as MainActivity
            mainActivity.supportFragmentManager.beginTransaction()
                .replace(R.id.container, MakeFilesFragment(), "files")
                .commit()
        }
        else if(actionId == 2){
            val mainActivity = fragment.requireActivity() as MainActivity
            mainActivity.supportFragmentManager.beginTransaction()
                .replace(R.id.container, FolderPickFragment(), "folders")
                .commit()
        }
        else if(actionId == 3){
            // The permission is checked on every click, so revoking it in settings sends the user
            // back through the dialog.
            if(ContextCompat.checkSelfPermission(
                    fragment.requireActivity(),
                    Manifest.permission.READ_CONTACTS
                ) == PackageManager.PERMISSION_GRANTED) {
                val mainActivity = fragment.requireActivity() as MainActivity
                mainActivity.supportFragmentManager.beginTransaction()
                    .replace(R.id.container, ContactShortcutFragment(), "contacts")
                    .commit()
            }
            else {
                // This cast relies on the fragment's context being its hosting Activity, which the
                // dialog helper receives.
                val activity = fragment.requireContext() as Activity
                val msg = fragment.getString(R.string.app_need_read_contact_permission)
                // Allow uses listener action 2, which requests READ_CONTACTS; continue uses action
                // 3, which opens the contacts screen without the permission.
                ShortcutUtils.showAlertDialog(
                    activity, null, msg,
                    fragment.getString(R.string.allow),
                    PermissionDialogListener(fragment, 2),
                    fragment.getString(R.string.continue_any_way),
                    PermissionDialogListener(fragment, 3),
                    false, null
                )
            }

        }
        else if(actionId != 0){
            // Reached for any actionId other than 0 to 3, for example 4 or -1.
            val mainActivity = fragment.requireActivity() as MainActivity
            mainActivity.supportFragmentManager.beginTransaction()
                .replace(R.id.container, MakeWebShortcutFragment(), "web")
                .commit()
        }
        else {
            // startActivity throws when no installed app handles the share intent; the broad catch
            // turns that, or any other failure, into a toast.
            try {
                val mainActivity = fragment.requireActivity() as MainActivity
                fragment.startActivity(mainActivity.createShareIntent())
            }
            catch (e: Exception){
                Toast.makeText(
                    fragment.requireActivity(),
                    R.string.no_suitable_app_for_action,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
