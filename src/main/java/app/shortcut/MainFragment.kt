/*
 * Builds the home grid of shortcut categories and reacts to the contacts permission answer.
 * onCreateView resets the options menu and title on the hosting MainActivity, inflates the layout,
 * sizes the grid's columns and gives each tile either a NavigationClickListener, which receives
 * this fragment, or a MainMenuClickListener, which receives the activity, each with its own index.
 * onRequestPermissionsResult acts only on request code 10: a grant swaps in
 * ContactShortcutFragment, and any other answer shows a dialog whose two buttons use
 * PermissionDialogListener with indices 0 and 1.
 */
package app.shortcut

import quavero.shortcuts.MainActivity
import quavero.shortcuts.R
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

class MainFragment : Fragment() {
    
    /**
     * Results carrying this code are handled in onRequestPermissionsResult; any other code is
     * passed to the superclass unchanged.
     */
    val permissionRequestCode = 10

    companion object {
        const val NO_SELECTION = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        
        // Get MainActivity from the fragment
        val activity = requireActivity() as MainActivity
        
        // Invalidate the options menu using the MainActivity instance
        activity.invalidateOptionsMenu()
        
        // Set the title using the MainActivity instance
        activity.setTitle(R.string.app_name)

        val v = inflater.inflate(R.layout.activity_main, container, false)

        // initialize listeners
        v.findViewById<TextView>(R.id.share_text).setOnClickListener(NavigationClickListener(this, 0))

        //initialize column count
        val columnCount = ShortcutUtils.calculateColumnCount(
            requireContext() as MainActivity,
            ShortcutUtils.dpToPx(requireContext(), 90),
            resources.getDimension(R.dimen.activity_padding_h).toInt(),
            true
        )

        // The column count computed above from a 90 dp tile width converted to pixels and the
        // horizontal activity padding decides how many tiles share a row.
        val gridLayout = v.findViewById<GridLayout>(R.id.grid_layout)
        gridLayout.columnCount = columnCount

        //initialize listeners
        v.findViewById<View>(R.id.files_layout).setOnClickListener(NavigationClickListener(this, 1))
        v.findViewById<View>(R.id.folders_layout).setOnClickListener(NavigationClickListener(this, 2))
        // The settings and apps tiles, and the two bottom texts, go through MainMenuClickListener,
        // which takes the activity rather than this fragment.
        v.findViewById<View>(R.id.settings_layout).setOnClickListener(MainMenuClickListener(requireContext() as MainActivity, 0))
        v.findViewById<View>(R.id.contacts_layout).setOnClickListener(NavigationClickListener(this, 3))
        v.findViewById<View>(R.id.web_sites_layout).setOnClickListener(NavigationClickListener(this, 4))
        v.findViewById<View>(R.id.apps_layout).setOnClickListener(MainMenuClickListener(requireContext() as MainActivity, 1))

        // initialize the bottom text
        v.findViewById<TextView>(R.id.full_version_text).setOnClickListener(MainMenuClickListener(requireContext() as MainActivity, 2))
        v.findViewById<TextView>(R.id.refresh_text).setOnClickListener(MainMenuClickListener(requireContext() as MainActivity, 3))

        return v
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // An empty grantResults, as when the request is cancelled, counts as a denial and shows
        // the dialog; only the first entry decides the outcome.
        if (requestCode == permissionRequestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                // contacts permission is granted
                (requireActivity() as MainActivity).supportFragmentManager.beginTransaction()
                    .replace(R.id.container, ContactShortcutFragment(), "contacts").commit()
            } else {

                // permission denied
                ShortcutUtils.showAlertDialog(
                    requireContext() as Activity, null,
                    getString(R.string.read_contact_permission_denied),
                    getString(R.string.settings), PermissionDialogListener(this, 0),
                    getString(R.string.continue_any_way), PermissionDialogListener(this, 1),
                    false,null
                )
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    
}
