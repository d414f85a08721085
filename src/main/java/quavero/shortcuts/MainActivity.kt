/*
 * Hosts the app's main screen. It shows either a terms fragment or the main fragment, runs the
 * options menu, and returns results when launched to configure a widget. onCreate must run first,
 * because it fills the lateinit preferences and purchase handler that every other method reads. It
 * also counts launches under "k4", and onBackPressed and onCreateOptionsMenu use that count to
 * decide when to offer a rating; the back-press prompt also needs "k5" to be true, and
 * openStorePage clears it. Widget refreshes go through a foreground service, and
 * startWidgetUpdates may register a local receiver for the service's end, which onDestroy removes.
 */
package quavero.shortcuts

import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ShareActionProvider
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import app.shortcut.AcceptTermsFragment
import app.shortcut.ColorSettingsMarker
import app.shortcut.DialogClickListener
import app.shortcut.CustomizeShortcutFragment
import app.shortcut.InAppPurchaseHandler
import app.shortcut.MainFragment
import app.shortcut.PlaceholderViewModel
import app.shortcut.ShortcutUtils
import app.shortcut.SwitchListener
import app.shortcut.TaggedCallback
import app.shortcut.UpdateWidgetsReceiver
import app.shortcut.ShortcutHelper

class MainActivity : AppCompatActivity() {




    /**
     * Registered in a field initializer, so registration happens while the activity is
     * constructed, before it is started, as the Activity Result API requires; results go to a
     * TaggedCallback bound to this activity.
     */
    @JvmField
    val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        // TaggedCallback implements the raw Java ActivityResultCallback; Kotlin needs its type
        // argument named.
        TaggedCallback(
            this,
            5
        ) as ActivityResultCallback<ActivityResult>
    )

    /**
     * Passed along with the preferences to ShortcutUtils, both when night mode is applied in
     * onCreate and when showUpgradeDialog picks its branch.
     */
    @JvmField
    val settings = ColorSettingsMarker()

    /**
     * Both lateinit fields are assigned at the top of onCreate; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferences: SharedPreferences
    lateinit var inAppPurchaseHandler: InAppPurchaseHandler

    /**
     * Non-null only after startWidgetUpdates(true) has registered it, and onDestroy unregisters it
     * only in that case.
     */
    var updateDoneReceiver: UpdateWidgetsReceiver? = null

    /**
     * Looked up in onCreate and set back to null in onDestroy, so any code reading it must handle
     * null.
     */
    @JvmField
    var progressLayout: LinearLayout? = null

    /**
     * Stays 0 when the launching intent has no extras, and becomes INVALID_APPWIDGET_ID when
     * extras exist but lack the id; finishWithWidgetResult sends this value back.
     */
    @JvmField
    var appWidgetId: Int = 0


    /**
     * Builds the plain-text ACTION_SEND intent given to the toolbar share provider. Its text is
     * the app name, a space, then the store listing address built from this package's name.
     */
    fun createShareIntent(): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        val text = getString(R.string.app_name) + ' ' + "https://play.google.com/store/apps/details?id=" + this.packageName
        intent.putExtra(Intent.EXTRA_TEXT, text)
        intent.type = "text/plain"
        return intent
    }


    fun openStorePage() {
        // "k5" is cleared before the launch is tried, so onBackPressed stops offering the rating
        // dialog even if no app can open the page.
        val editor = sharedPreferences.edit()
        editor.putBoolean("k5", false)
        editor.apply()
        try {
            val browseIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + this.packageName)
            )
            // MULTIPLE_TASK together with NEW_DOCUMENT opens the page in its own task rather than
            // on top of this activity.
            browseIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            startActivity(
                Intent.createChooser(
                    browseIntent,
                    getString(R.string.complete_via)
                )
            )
        } catch (e: Exception) {
            // Every failure is logged, but only ActivityNotFoundException, where no app handles
            // the view intent, also shows a toast.
            e.printStackTrace()
            if (e is ActivityNotFoundException)
                Toast.makeText(this, R.string.no_suitable_app_for_action, Toast.LENGTH_LONG)
                    .show()
        }
    }

    fun showUpgradeDialog() {
        // When ShortcutUtils.shouldUseDarkTheme returns true for the handler, preferences and
        // settings, only the already-have-full-version message with an OK button is shown, and no
        // purchase offer follows.
        if (ShortcutUtils.shouldUseDarkTheme(inAppPurchaseHandler, sharedPreferences, settings)) {
            val message = getString(R.string.you_already_have_full_version)

            ShortcutUtils.showAlertDialog(
                this,
                null,
                message,
                getString(R.string.ok),
                null,
                null,
                null,
                false,
                null)
            return
        }

        val price = inAppPurchaseHandler.productPrice

        val message: String

        // An empty price leaves the price line out. With a price of 1.99 the message is the unlock
        // line, then the price label, a colon, a space and 1.99, then the line about checking the
        // features. With an empty price, only the first and last lines remain.
        if (price.isEmpty()) {
            message = (getString(R.string.buy_full_version_to_unlock_all_features)
                    + '\n') + getString(R.string.make_sure_all_features_is_working)
        } else {
            message = (getString(R.string.buy_full_version_to_unlock_all_features)
                    + '\n' + getString(R.string.price) + ": ") + price + '\n' + getString(R.string.make_sure_all_features_is_working)
        }

        val title = getString(R.string.buy_full_version)

        val alertDialog = AlertDialog.Builder(this)

        if (title != null)
            alertDialog.setTitle(title)

        // The buy button passes the click to DialogClickListener, and cancel only dismisses the
        // dialog.
        alertDialog.setMessage(message)
            .setPositiveButton(R.string.buy, DialogClickListener(this, 3))
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun startWidgetUpdates(notifyWhenDone: Boolean) {
        // ServiceUpdateWidgets is asked for the "update_all" task. ContextCompat starts it as a
        // foreground service on Android 8.0 and later, and as a normal service before that.
        val serviceIntent = Intent(this, ServiceUpdateWidgets::class.java)
        serviceIntent.putExtra("task", "update_all")
        ContextCompat.startForegroundService(this, serviceIntent)

        // The receiver is registered at most once and only when notifyWhenDone is true; onDestroy
        // unregisters it.
        if (notifyWhenDone && updateDoneReceiver == null) {
            updateDoneReceiver = UpdateWidgetsReceiver(this)
            LocalBroadcastManager.getInstance(applicationContext).registerReceiver(updateDoneReceiver!!, IntentFilter(
                "ACTION_UPDATE_SERVICE_DESTROYED"))
        }
    }

    /**
     * Back on the customize screen returns to the main fragment instead of leaving. On the main
     * fragment it may first show the rating dialog; in every other case the default back handling
     * runs.
     */
    override fun onBackPressed() {
        val fragment = this.supportFragmentManager.fragments[0]
        if (fragment is CustomizeShortcutFragment) {
            fragment.navigateToMain()
            return
        }

        if (fragment is MainFragment) {
            // The prompt is considered only while "k5" is still true, which is its default, and
            // only once the first install is at least a week old.
            if (sharedPreferences.getBoolean("k5", true)) {
                val installTime =
                    packageManager.getPackageInfo(packageName, 0).firstInstallTime
                val shouldShowRateAppNotification = System.currentTimeMillis() >= installTime + DateUtils.WEEK_IN_MILLIS
                // ask for a rating on every tenth launch once the app is a week old
                val launchTens = sharedPreferences.getInt("k4", 1) / 10f
                // With "k4" at 30, launchTens is 3.0 and equals its integer part, so the dialog
                // shows. At 35 it is 3.5, and at 5 it is 0.5, so back proceeds normally.
                if (launchTens >= 1f && launchTens == launchTens.toInt().toFloat() &&
                    shouldShowRateAppNotification) {
                    val alertDialog = AlertDialog.Builder(this)
                    alertDialog.setTitle(R.string.rate_this_app)
                    val layout = layoutInflater.inflate(R.layout.text_with_check_box, null)
                    val checkBox = layout.findViewById<CheckBox>(R.id.checkbox)
                    checkBox.setOnCheckedChangeListener(SwitchListener(this, 1))
                    alertDialog.setView(layout)
                    alertDialog.setPositiveButton(R.string.ok, DialogClickListener(this, 0))
                        .setNegativeButton(R.string.later, DialogClickListener(this, 1))
                        .setCancelable(false)
                        .show()
                    // Returning here keeps the activity open. The dialog cannot be cancelled, so
                    // the user has to pick OK or Later.
                    return
                }
            }
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Preferences and the purchase handler are assigned before anything else because the later
        // steps and every other method read them; the handler also receives this activity, which
        // onDestroy clears again.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        inAppPurchaseHandler = ShortcutHelper.getPurchaseHandler(applicationContext)

        inAppPurchaseHandler.activity = this

        // Runs before super.onCreate and setContentView, so the layout is inflated only after the
        // night mode has been applied.
        ShortcutUtils.applyNightMode(sharedPreferences, settings)

        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_main_container)

        setSupportActionBar(findViewById(R.id.tool_bar))

        val viewModel = ViewModelProvider(this)
            .get(PlaceholderViewModel::class.java)


        /* help dialog for launchers that can't pin widgets */
        if (sharedPreferences.getBoolean("k3", true)) {

            // The pin-support query exists only from Android 8.0, so the version test
            // short-circuits first. The help dialog appears on older systems or on launchers that
            // cannot pin, and only while "k3" is true.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                    !(getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager).isRequestPinAppWidgetSupported) {
                val alertDialog = AlertDialog.Builder(this)

                val layoutInflater = LayoutInflater.from(this)
                val view =
                    layoutInflater.inflate(R.layout.text_with_check_box, null, false)

                view.findViewById<CheckBox>(R.id.checkbox)
                    .setOnCheckedChangeListener(SwitchListener(this, 0))

                view.findViewById<TextView>(R.id.text)
                    .text = getString(R.string.pin_not_supported_help)

                alertDialog.setView(view)
                    .setPositiveButton(R.string.ok, null)
                    .setCancelable(false)
                    .show()
            }
        }


        progressLayout = findViewById(R.id.progress_layout)

        val extras = intent.extras

        // appWidgetId is overwritten only when the intent has extras.
        if (extras != null) appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

        // Starts as cancelled, so if the activity finishes without finishWithWidgetResult, the
        // widget host receives a cancelled result.
        setResult(RESULT_CANCELED, null)

        // When the activity is recreated, the fragment manager restores the fragment, so the
        // launch count, the widget refresh and the fragment transaction are not repeated.
        if (savedInstanceState != null) return

        var launchCount = sharedPreferences.getInt("k4", 0)
        // The counter stops at Integer.MAX_VALUE - 1 so it cannot overflow: from MAX_VALUE - 2 it
        // rises once more and then stays there.
        if (launchCount < Integer.MAX_VALUE - 1) {
            val editor = sharedPreferences.edit()
            editor.putInt("k4", launchCount + 1)
            editor.apply()
        }

        // Passing false means no completion receiver is registered for this startup refresh.
        startWidgetUpdates(false)

        // The tag set here, "main" or "terms", is what onCreateOptionsMenu checks.
        if (sharedPreferences.getBoolean("K9", false))
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, MainFragment(), "main").commit()
        else
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, AcceptTermsFragment(), "terms").commit()
    }



    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu is filled only when the first fragment carries the "main" tag; otherwise it
        // stays empty.
        if(supportFragmentManager.fragments[0].tag.equals("main")) {
            menuInflater.inflate(R.menu.main_menu, menu)
            val item = menu?.findItem(R.id.share)
            // If no ShareActionProvider can be obtained, for example because the item is null or
            // has another provider type, the error is only logged and the rest of the menu is
            // still set up.
            try {
                val shareActionProvider =
                    MenuItemCompat.getActionProvider(item!!) as ShareActionProvider

                // Set the share intent.
                shareActionProvider.setShareIntent(createShareIntent())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            var showRateApp = false
            // Unlike the back-press prompt, this item appears on any launch after the 20th once
            // the install is a week old, and "k5" plays no part here.
            if (sharedPreferences.getInt("k4", defaultValue) > 20) {
                val installTime =
                    packageManager.getPackageInfo(packageName, 0).firstInstallTime
                val shouldShowRateAppNotification = System.currentTimeMillis() >= installTime + DateUtils.WEEK_IN_MILLIS

                if (shouldShowRateAppNotification)
                    showRateApp = true
            }

            if (!showRateApp)
                menu?.removeItem(R.id.rate_app)


            // The help entry is removed below Android 7.0.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                menu?.removeItem(R.id.help)
        }

        return super.onCreateOptionsMenu(menu)
    }


    /**
     * Unregisters the update receiver if startWidgetUpdates set one. It then drops the handler's
     * activity reference and the layout field, so neither points into this destroyed activity.
     */
    override fun onDestroy() {
        if (updateDoneReceiver != null)
            LocalBroadcastManager.getInstance(applicationContext)
                .unregisterReceiver(updateDoneReceiver!!)

        inAppPurchaseHandler.activity = null
        progressLayout = null
        super.onDestroy()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_theme -> {
                val alertDialogBuilder = AlertDialog.Builder(this)

                alertDialogBuilder.setTitle(R.string.app_theme)

                // The stored theme code maps to the radio index: "l" is 0, "d" is 1 and "a" is 2.
                // A missing or unknown value selects 0.
                val currentTheme = sharedPreferences.getString("k2", "l")

                val choice: Int

                if (currentTheme != null) {
                    choice = when (currentTheme) {
                        "l" -> 0
                        "d" -> 1
                        "a" -> 2
                        else -> 0
                    }
                } else {
                    choice = 0
                }

                // Android 10 and later offer a third, follow-system choice; earlier versions list
                // only light and dark. Whatever is picked goes to DialogClickListener.
                alertDialogBuilder.setSingleChoiceItems(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        arrayOf(
                            getString(R.string.light),
                            getString(R.string.dark),
                            getString(R.string.follow_system)
                        )
                    else
                        arrayOf(getString(R.string.light), getString(R.string.dark)),
                    choice,
                    DialogClickListener(this, 2)
                )

                alertDialogBuilder.setNegativeButton(R.string.cancel, null)

                alertDialogBuilder.show()

            }

            R.id.action_upgrade -> {

                showUpgradeDialog()

            }

            R.id.help -> {
                val intent = Intent(this, ActivityHelp::class.java)
                startActivity(intent)
            }


            R.id.menu_about -> {
                val intent = Intent(this, AboutActivity::class.java)
                startActivity(intent)
            }

            R.id.menu_more_apps -> {
                // Opens the developer's store page directly. Unlike openStorePage, no chooser is
                // shown and only ActivityNotFoundException is caught.
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=example_developer")
                )
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                )


                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, R.string.no_suitable_app_for_action, Toast.LENGTH_LONG)
                        .show()
                }
            }

            R.id.menu_settings -> {
                val settingsIntent = Intent(this, ActivitySettings::class.java)
                startActivity(settingsIntent)
            }

            R.id.rate_app -> openStorePage()

            else ->
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item)
        }

        // Every handled item reports true, while unknown ids have already gone to the superclass.
        return true
    }

    companion object {


        /**
         * Puts the stored appWidgetId into a RESULT_OK intent, which replaces the cancelled result
         * set in onCreate, and then closes the activity.
         */
        fun finishWithWidgetResult(activity: MainActivity) {
            val widgetId = activity.appWidgetId
            val resultValue = Intent()
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)

            activity.setResult(RESULT_OK, resultValue)

            activity.finish()
        }
        /**
         * The fallback value for "k4" in onCreateOptionsMenu.
         */
        const val defaultValue = 0
    }

}
