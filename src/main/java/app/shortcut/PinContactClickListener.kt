/*
 * Handles clicks on the contact shortcut screen. The action number given when the listener is
 * built picks between showing the chosen contact and creating a shortcut for it. Action 0 opens
 * the system quick contact card for the view model's contact URI. Any other action needs a chosen
 * contact and at least one shortcut type. It then either asks the launcher to pin a new widget,
 * sending the label, contact URI, icon, colors and a code from the icon radio group in a
 * broadcast, or saves and draws the widget whose id MainActivity holds and finishes it. Quick
 * settings setup runs alongside the widget, or alone, in which case the screen returns to main.
 */
package app.shortcut

import quavero.shortcuts.MainActivity
import quavero.shortcuts.PinContactWidgetReceiver
import quavero.shortcuts.R
import quavero.shortcuts.ShortcutsAppWidget
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.widget.Toast

/**
 * Follows the same two-action pattern as the app listener, but the data comes from
 * ContactShortcutFragment and its view model.
 */
class PinContactClickListener(
    private val fragment: ContactShortcutFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {

        when (action) {

            // Show the selected contact
            0 -> {

                // Both the contact id and the URI must be set. Otherwise the click does nothing
                // and no toast is shown.
                if (fragment.contactId != null && fragment.getViewModel().contactUri != null) {

                    // The activity's launch bounds serve as the anchor rectangle, MODE_LARGE asks
                    // for the large card, and null excludes no MIME types.
                    ContactsContract.QuickContact.showQuickContact(
                        fragment.requireActivity(),
                        fragment.requireActivity().intent.sourceBounds,
                        fragment.getViewModel().contactUri,
                        ContactsContract.QuickContact.MODE_LARGE,
                        null
                    )
                }

            }

            // Create the shortcut
            else -> {

                // The contact check comes before the type check. With neither a contact nor a type
                // chosen, only the contact toast appears.
                if (fragment.getViewModel().contactUri == null) {
                    Toast.makeText(
                        fragment.requireActivity(),
                        R.string.no_selected_contact,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }

                // Both boxes unchecked stops here with a toast.
                if (!fragment.addToHomeScreenCheckBox!!.isChecked && !fragment.addToQuickSettingsCheckBox!!.isChecked) {
                    Toast.makeText(
                        fragment.requireActivity(),
                        R.string.select_shortcut_type,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }

                if (fragment.addToHomeScreenCheckBox!!.isChecked) {

                    // No widget is being configured: ask the launcher to pin a new one
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (fragment.requireActivity() as MainActivity).appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {

                        // Here the API check sits in the same condition as the widget id check.
                        // Below API 26, or with a widget id set, control goes on to the filling
                        // branch.
                        val appWidgetManager = fragment.requireActivity()
                            .getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager

                        // From API 31 mutability must be declared. Mutable lets the system add the
                        // new widget id to the broadcast, and UPDATE_CURRENT replaces the extras
                        // of a matching earlier PendingIntent.
                        val flag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        } else {
                            PendingIntent.FLAG_UPDATE_CURRENT
                        }

                        val intent =
                            Intent(fragment.requireActivity(), PinContactWidgetReceiver::class.java)

                        intent.putExtra(
                            PinContactWidgetReceiver.labelExtraKey(),
                            fragment.labelEditText!!.text.toString()
                        )

                        // The contact URI travels as intent data, not as an extra. Data is part of
                        // PendingIntent matching, so with the fixed request code two different
                        // contacts give two separate PendingIntents. The same contact reuses one,
                        // and UPDATE_CURRENT replaces its extras.
                        intent.data = fragment.getViewModel().contactUri

                        intent.putExtra(
                            "img",
                            fragment.getViewModel().icon
                        )

                        // Each color extra is sent only when the view model holds a non-null value
                        // for it.
                        if (fragment.getViewModel().color != null) {
                            intent.putExtra(
                                "color",
                                fragment.getViewModel().color
                            )
                        }
                        if (fragment.getViewModel().textBackgroundColor != null) {
                            intent.putExtra(
                                "w_text_background_color",
                                fragment.getViewModel().textBackgroundColor
                            )
                        }
                        // The code is "c" when the circle radio button is checked and "s" for any
                        // other state, including no selection. The same expression feeds the
                        // preview and the saved widget.
                        intent.putExtra(
                            "i_t_k",
                            if (fragment.radioGroup.checkedRadioButtonId == R.id.circle_icon_radio_button) "c" else "s"
                        )

                        // The preview uses the same values with a null widget id. The URI is
                        // non-null here because the earlier check returned when it was null.
                        val previewBundle = Bundle()

                        previewBundle.putParcelable(
                            AppWidgetManager.EXTRA_APPWIDGET_PREVIEW,
                            ShortcutHelper.buildContactWidgetViews(
                                fragment.requireActivity().applicationContext,
                                fragment.labelEditText!!.text.toString(),
                                fragment.getViewModel().color,
                                fragment.getViewModel().textBackgroundColor,
                                fragment.getViewModel().icon,
                                fragment.getViewModel().contactUri!!,
                                if (fragment.radioGroup.checkedRadioButtonId == R.id.circle_icon_radio_button) "c" else "s",
                                null
                            )
                        )

                        val provider =
                            ComponentName(fragment.requireActivity(), ShortcutsAppWidget::class.java)

                        // Request code 100 matches the one in the app listener, but the two
                        // intents target different receivers, so they do not share a
                        // PendingIntent.
                        AppWidgetCompat.requestPinWidget(
                            appWidgetManager,
                            provider,
                            previewBundle,
                            PendingIntent.getBroadcast(
                                fragment.requireActivity().applicationContext,
                                100,
                                intent,
                                flag
                            )
                        )

                        // Returning here skips the filling branch, which would otherwise run with
                        // the invalid widget id.
                        return
                    }

                }

                // Fill the widget that is being configured
                if (fragment.addToHomeScreenCheckBox!!.isChecked) {

                    // In this call the widget id comes before the contact URI. That is the reverse
                    // of the order in buildContactWidgetViews.
                    ShortcutHelper.saveContactWidget(
                        fragment.requireActivity().applicationContext,
                        fragment.labelEditText!!.text.toString(),
                        fragment.getViewModel().color,
                        fragment.getViewModel().textBackgroundColor,
                        (fragment.requireActivity() as MainActivity).appWidgetId,
                        fragment.getViewModel().contactUri!!,
                        fragment.getViewModel().icon,
                        if (fragment.radioGroup.checkedRadioButtonId == R.id.circle_icon_radio_button) "c" else "s"
                    )

                    val appWidgetManager = fragment.requireActivity()
                        .getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager

                    // The views are built from the values just saved, this time with the real
                    // widget id, and pushed to the host right away.
                    val remoteViews = ShortcutHelper.buildContactWidgetViews(
                        fragment.requireActivity().applicationContext,
                        fragment.labelEditText!!.text.toString(),
                        fragment.getViewModel().color,
                        fragment.getViewModel().textBackgroundColor,
                        fragment.getViewModel().icon,
                        fragment.getViewModel().contactUri!!,
                        if (fragment.radioGroup.checkedRadioButtonId == R.id.circle_icon_radio_button) "c" else "s",
                        (fragment.requireActivity() as MainActivity)
                            .appWidgetId
                    )
                    appWidgetManager.updateAppWidget(
                        (fragment.requireActivity() as MainActivity).appWidgetId,
                        remoteViews
                    )

                    // When quick settings is also chosen, its setup runs before the activity
                    // finishes with the widget result.
                    if (fragment.addToQuickSettingsCheckBox!!.isChecked) {
                        fragment.onFinishSetup()
                    }
                    MainActivity.finishWithWidgetResult(fragment.requireActivity() as MainActivity)
                    return

                }

                // Quick settings only: finish its setup and return to the main screen instead of
                // finishing the activity.
                if (fragment.addToQuickSettingsCheckBox!!.isChecked) {
                    fragment.onFinishSetup()
                    fragment.navigateToMain()
                    return
                }

            }
        }

    }

}
