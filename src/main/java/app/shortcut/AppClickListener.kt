/*
 * Handles clicks on the app shortcut screen. One listener type serves two buttons, told apart by
 * the action number given when it is built. Action 0 looks up the launch intent for the fragment's
 * package and starts it, showing a toast if there is none or starting fails. Any other action
 * builds a shortcut from the fragment's label and package and the view model's icon and colors, as
 * a home screen widget, a quick settings entry, or both. For the widget, it either asks the
 * launcher to pin a new one and sends the data in a broadcast, or, when MainActivity already holds
 * a widget id, saves and draws that widget and finishes the activity.
 */
package app.shortcut

import quavero.shortcuts.MainActivity
import quavero.shortcuts.PinAppWidgetReceiver
import quavero.shortcuts.R
import quavero.shortcuts.ShortcutsAppWidget
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

/**
 * The fragment's fields and view model supply all the shortcut data. The action value picks the
 * behavior: 0 means launch, and every other value means create.
 */
class AppClickListener(
    private val fragment: AppShortcutFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {

        when (action) {

            // Launch the selected app
            0 -> {

                val packageManager = fragment.requireActivity().packageManager
                val packageName = fragment.pkg

                // getLaunchIntentForPackage returns null when the package has no launcher activity
                // or is not installed, and the next check turns that into a toast.
                val launchIntent = packageManager.getLaunchIntentForPackage(packageName)

                if (launchIntent == null) {
                    Toast.makeText(
                        fragment.requireActivity(),
                        R.string.can_not_start_this_app,
                        Toast.LENGTH_LONG
                    ).show()
                } else {

                    // NEW_TASK together with NEW_DOCUMENT opens the target app in its own task and
                    // recents entry instead of on top of this app's task.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                    // Starting can still throw, for example ActivityNotFoundException if the
                    // package was removed after the lookup. The error is logged and the same toast
                    // is shown.
                    try {
                        fragment.startActivity(launchIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(
                            fragment.requireActivity(),
                            R.string.can_not_start_this_app,
                            Toast.LENGTH_LONG
                        ).show()
                    }

                }

            }

            // Create the shortcut
            else -> {

                // At least one shortcut type must be chosen. With both boxes unchecked the user
                // gets a toast and nothing is created.
                if (!fragment.addToQuickSettingsCheckBox!!.isChecked && !fragment.addToHomeScreenCheckBox!!.isChecked) {
                    Toast.makeText(
                        fragment.requireActivity(),
                        R.string.select_shortcut_type,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }

                // No widget is being configured: ask the launcher to pin a new one
                if (fragment.addToHomeScreenCheckBox!!.isChecked && (fragment.requireActivity() as MainActivity).appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID
                ) {

                    // Pin requests need API 26. On older versions this block is skipped and
                    // control goes on to the filling branch below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        val appWidgetManager = fragment.requireActivity()
                            .getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager

                        // From API 31 a PendingIntent must declare its mutability. Mutable lets
                        // the system add the new widget id to the callback broadcast, and
                        // UPDATE_CURRENT replaces the extras of an earlier matching PendingIntent.
                        val flag =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT

                        // The receiver gets the label, icon and package as extras. Each color
                        // extra is left out when the view model holds null for it.
                        val intent =
                            Intent(fragment.requireActivity(), PinAppWidgetReceiver::class.java)

                        intent.putExtra(
                            PinAppWidgetReceiver.labelExtraKey(),
                            fragment.labelEditText!!.text.toString()
                        )

                        intent.putExtra("u_s_b_k", fragment.getViewModel().icon)

                        intent.putExtra("pkg", fragment.pkg)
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

                        // The launcher shows this preview of the widget, built from the same
                        // values with a null widget id.
                        val previewBundle = Bundle()

                        previewBundle.putParcelable(
                            AppWidgetManager.EXTRA_APPWIDGET_PREVIEW,
                            ShortcutHelper.buildAppWidgetViews(
                                fragment.requireActivity().applicationContext,
                                fragment.labelEditText!!.text.toString(),
                                fragment.getViewModel().color,
                                fragment.getViewModel().textBackgroundColor,
                                fragment.getViewModel().icon,
                                fragment.pkg,
                                null
                            )
                        )
                        val provider =
                            ComponentName(fragment.requireActivity(), ShortcutsAppWidget::class.java)

                        // Request code 100 is fixed, so repeated pin requests reuse the same
                        // PendingIntent for this receiver, each with the latest extras.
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
                    // The widget id comes from MainActivity. The data is saved under that id and
                    // then drawn with the same values.
                    ShortcutHelper.saveAppWidget(
                        fragment.requireActivity().applicationContext,
                        fragment.labelEditText!!.text.toString(),
                        fragment.getViewModel().color,
                        fragment.getViewModel().textBackgroundColor,
                        fragment.getViewModel().icon,
                        fragment.pkg,
                        (fragment.requireActivity() as MainActivity)
                            .appWidgetId
                    )

                    val appWidgetManager = fragment.requireActivity()
                        .getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager

                    val remoteViews = ShortcutHelper.buildAppWidgetViews(
                        fragment.requireActivity().applicationContext,
                        fragment.labelEditText!!.text.toString(),
                        fragment.getViewModel().color,
                        fragment.getViewModel().textBackgroundColor,
                        fragment.getViewModel().icon,
                        fragment.pkg,
                        (fragment.requireActivity() as MainActivity)
                            .appWidgetId)

                    // Pushes the views to the host right away, so the widget shows content before
                    // the activity closes.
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
