/*
 * Handles three kinds of taps on the file-shortcut screen: action 0 opens the selected file,
 * action 1 creates the shortcut, and any other value collects the apps that can open the file and
 * starts a picker. Creating reads the fragment's shortcutData and its two checkboxes. With no URI,
 * or with neither checkbox ticked, it only shows a toast. A home-screen request either asks the
 * launcher to pin a new widget or fills the widget the activity was opened for and finishes with a
 * widget result. Quick settings alone calls onFinishSetup and then navigates to the main screen.
 */
package app.shortcut

import quavero.shortcuts.ActivitySelectIntentHandlerApp
import quavero.shortcuts.MainActivity
import quavero.shortcuts.PinFileWidgetReceiver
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
import android.widget.RemoteViews
import android.widget.Toast

import java.util.ArrayList
import java.util.LinkedHashSet

class PinShortcutClickListener(val fragment: MakeFilesFragment, val action:Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // createViewIntent can return null, in which case the tap does nothing.
                val intent = fragment.createViewIntent()
                if (intent != null) {
                    try {
                        // Any exception from starting the activity, not only a missing handler,
                        // ends in the same toast.
                        fragment.startActivity(intent)
                    } catch (e: Exception) {
                        Toast.makeText(
                            fragment.requireActivity(),
                            R.string.no_app_to_open_file_type,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

            1 -> {
                // The checks run in order: missing URI first, then no type chosen, then home
                // screen. So when both boxes are ticked, the home-screen path runs, and only its
                // update-widget branch also calls onFinishSetup.
                if(fragment.shortcutData().uri == null)
                    Toast.makeText(
                        fragment.requireActivity(), R.string.no_selected_file,
                        Toast.LENGTH_LONG
                    ).show()
                else if (!fragment.addToQuickSettingsCheckBox!!.isChecked && !fragment.addToHomeScreenCheckBox!!.isChecked)
                    Toast.makeText(
                        fragment.requireActivity(), R.string.select_shortcut_type,
                        Toast.LENGTH_LONG
                    ).show()
                else if (fragment.addToHomeScreenCheckBox!!.isChecked) {
                    val p: PendingIntent
                    // The pin-request path needs both no widget id on MainActivity and API 26 or
                    // higher. Every other case, including API below 26, goes to the
                    // save-and-update branch.
                    if ((fragment.requireActivity() as MainActivity).appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val appWidgetManager =
                            fragment.requireActivity().getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager

                        // From API 31 a PendingIntent must state its mutability; it is mutable
                        // here so the system can add extras to the broadcast when the pin
                        // completes.
                        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                        else
                            PendingIntent.FLAG_UPDATE_CURRENT

                        // The receiver gets the label, the MIME type under "m_t_k", the URI as
                        // data and the icon under "img"; color, text background and handler
                        // package are added only when they are not null.
                        val pinShortcutIntent = Intent(fragment.requireActivity(), PinFileWidgetReceiver::class.java)
                            .putExtra(PinFileWidgetReceiver.helper.labelExtraKey(), fragment.labelEditText!!.text.toString())
                            .putExtra("m_t_k", fragment.shortcutData().mimeType)
                            .setData(fragment.shortcutData().uri)
                            .putExtra("img", fragment.shortcutData().icon)

                        if(fragment.shortcutData().color != null)
                            pinShortcutIntent.putExtra("color", fragment.shortcutData().color)

                        if (fragment.shortcutData().textBackgroundColor != null)
                            pinShortcutIntent.putExtra(
                                    "w_text_background_color",
                                    fragment.shortcutData().textBackgroundColor)

                        if(fragment.shortcutData().handlerPackage != null)
                            pinShortcutIntent.putExtra(
                                "handler_pkg",
                                fragment.shortcutData().handlerPackage
                            )


                        // The preview is built with a null widget id, because no widget exists
                        // until the launcher accepts the pin.
                        val extras = Bundle()
                        extras.putParcelable(
                            AppWidgetManager.EXTRA_APPWIDGET_PREVIEW,
                            ShortcutHelper.buildFileWidgetViews(
                                fragment.requireActivity().applicationContext,
                                fragment.labelEditText!!.text.toString(),
                                fragment.shortcutData().color, fragment.shortcutData().textBackgroundColor, fragment.shortcutData().handlerPackage,
                                fragment.shortcutData().icon, fragment.shortcutData().mimeType, fragment.shortcutData().uri!!, null
                            )
                        )

                        // Request code 100 is fixed and FLAG_UPDATE_CURRENT is set, so a later
                        // request whose intent is equal (same receiver and data URI) replaces the
                        // extras of the earlier one.
                        p = PendingIntent.getBroadcast(
                            fragment.requireActivity().applicationContext,
                            100,
                            pinShortcutIntent, flags
                        )


                        // The broadcast PendingIntent p is handed over with the pin request,
                        // together with the preview extras.
                        AppWidgetCompat.requestPinWidget(
                            appWidgetManager,
                            ComponentName(
                                fragment.requireActivity(),
                                ShortcutsAppWidget::class.java
                            )
                            , extras, p
                        )
                    } else {
                        // The shortcut is saved under the activity's widget id, and the same id is
                        // then used to build and push the widget views.
                        PinFileWidgetReceiver.helper.saveWidget(
                            fragment.requireActivity().applicationContext,
                            fragment.labelEditText!!.text.toString(),
                            fragment.shortcutData().color, fragment.shortcutData().textBackgroundColor, fragment.shortcutData().handlerPackage,
                            (fragment.requireActivity() as MainActivity).appWidgetId,
                            fragment.shortcutData().uri!!, fragment.shortcutData().icon, fragment.shortcutData().mimeType
                        )

                        val appWidgetManager =
                            fragment.requireActivity().getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager

                        val views: RemoteViews = ShortcutHelper.buildFileWidgetViews(
                            fragment.requireActivity().applicationContext,
                            fragment.labelEditText!!.text.toString(),
                            fragment.shortcutData().color, fragment.shortcutData().textBackgroundColor, fragment.shortcutData().handlerPackage,
                            fragment.shortcutData().icon, fragment.shortcutData().mimeType, fragment.shortcutData().uri!!,
                            (fragment.requireActivity() as MainActivity).appWidgetId
                        )

                        appWidgetManager.updateAppWidget(
                            (fragment.requireActivity() as MainActivity).appWidgetId,
                            views
                        )

                        // When both checkboxes are ticked, quick-settings setup also runs before
                        // the activity finishes.
                        if (fragment.addToQuickSettingsCheckBox!!.isChecked)
                            fragment.onFinishSetup()

                        MainActivity.finishWithWidgetResult(fragment.requireActivity() as MainActivity)
                    }

                } else if (fragment.addToQuickSettingsCheckBox!!.isChecked) {
                    // Quick settings only: setup is finished and the fragment navigates back to
                    // the main screen.
                    fragment.onFinishSetup()
                    fragment.navigateToMain()
                }
            }

            else -> {
                val intent = fragment.createViewIntent()
                if (intent != null) {
                    // Clearing the package removes any handler already chosen by createViewIntent,
                    // so the query lists every matching app.
                    intent.setPackage(null)
                    // On API 33 and higher the query uses the flags from
                    // PackageFlags.resolveFlags; older versions pass 0.
                    val resolveInfos = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        fragment.requireActivity().packageManager.queryIntentActivities(
                            intent,
                            PackageFlags.resolveFlags()
                        )
                    else
                        fragment.requireActivity().packageManager.queryIntentActivities(intent, 0)

                    if (resolveInfos.isEmpty()) {
                        Toast.makeText(
                            fragment.requireActivity(),
                            R.string.no_app_to_open_file_type,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // A LinkedHashSet drops repeated packages but keeps query order. For
                        // example, two matching activities from app A and one from app B give [A,
                        // B].
                        val packageNames = LinkedHashSet<String>()

                        for (resolveInfo in resolveInfos)
                            packageNames.add(resolveInfo.activityInfo.packageName)

                        val handlerApps = ArrayList<AppInfo>()
                        for (packageName: String in packageNames) {
                            // Each app's label is loaded from its application info and paired with
                            // its package name.
                            handlerApps.add(
                                AppInfo(
                                    packageName,
                                    fragment.requireActivity().packageManager.getPackageInfo(
                                        packageName,
                                        0
                                    ).applicationInfo.loadLabel(fragment.requireActivity().packageManager)
                                        .toString(),
                                    false
                                )
                            )
                        }
                        // putParcelableArrayListExtra requires AppInfo to be Parcelable; the list
                        // travels under "pkg_list".
                        val listIntent = Intent(
                            fragment.requireActivity(),
                            ActivitySelectIntentHandlerApp::class.java
                        )
                            .putParcelableArrayListExtra(
                                "pkg_list",
                                handlerApps
                            )

                        // The chosen handler comes back through handlerAppLauncher's result callback.
                        fragment.handlerAppLauncher.launch(listIntent)
                    }
                }
            }
        }
    }
}
