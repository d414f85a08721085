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

class PinShortcutClickListener(val target: MakeFilesFragment, val action:Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val b = target
        when (action) {
            0 -> {
                val intent = b.createViewIntent()
                if (intent != null) {
                    try {
                        b.startActivity(intent)
                    } catch (e: Exception) {
                        Toast.makeText(
                            b.requireActivity(),
                            R.string.no_app_to_open_file_type,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

            1 -> {
                // The checks run in order: a missing file first, then no type chosen. A checked
                // home-screen box takes precedence over the quick-settings-only branch.
                if(b.shortcutData().uri == null)
                    Toast.makeText(
                        b.requireActivity(), R.string.no_selected_file,
                        Toast.LENGTH_LONG
                    ).show()
                else if (!b.addToQuickSettingsCheckBox!!.isChecked && !b.addToHomeScreenCheckBox!!.isChecked)
                    Toast.makeText(
                        b.requireActivity(), R.string.select_shortcut_type,
                        Toast.LENGTH_LONG
                    ).show()
                else if (b.addToHomeScreenCheckBox!!.isChecked) {
                    val p: PendingIntent
                    // appWidgetId 0 with API 26+ asks the launcher to pin a new widget. Otherwise
                    // the shortcut is saved under the current id and that widget is drawn
                    // directly.
                    if ((b.requireActivity() as MainActivity).appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val mAppWidgetManager =
                            b.requireActivity().getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager

                        // From API 31, a mutability flag is required. Mutable lets the system add
                        // the new widget id to the broadcast when pinning succeeds.
                        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                        else
                            PendingIntent.FLAG_UPDATE_CURRENT

                        val pinShortcutIntent = Intent(b.requireActivity(), PinFileWidgetReceiver::class.java)
                            .putExtra(PinFileWidgetReceiver.helper.labelExtraKey(), b.labelEditText!!.text.toString())
                            .putExtra("m_t_k", b.shortcutData().mimeType)
                            .setData(b.shortcutData().uri)
                            .putExtra("img", b.shortcutData().icon)

                        // Optional extras are only added when present, so the receiver sees a
                        // missing key rather than null.
                        if(b.shortcutData().color != null)
                            pinShortcutIntent.putExtra("color", b.shortcutData().color)

                        if (b.shortcutData().textBackgroundColor != null)
                            pinShortcutIntent.putExtra(
                                    "w_text_background_color",
                                    b.shortcutData().textBackgroundColor)

                        if(b.shortcutData().handlerPackage != null)
                            pinShortcutIntent.putExtra(
                                "handler_pkg",
                                b.shortcutData().handlerPackage
                            )


                        // The preview is for the launcher's pin confirmation. The widget id is
                        // null because no widget exists yet.
                        val extras = Bundle()
                        extras.putParcelable(
                            AppWidgetManager.EXTRA_APPWIDGET_PREVIEW,
                            ShortcutHelper.buildFileWidgetViews(
                                b.requireActivity().applicationContext,
                                b.labelEditText!!.text.toString(),
                                b.shortcutData().color, b.shortcutData().textBackgroundColor, b.shortcutData().handlerPackage,
                                b.shortcutData().icon, b.shortcutData().mimeType, b.shortcutData().uri!!, null
                            )
                        )

                        // Request code 100 with FLAG_UPDATE_CURRENT means a new request matching
                        // an existing PendingIntent, with the same file uri, replaces its extras
                        // instead of creating a second one.
                        p = PendingIntent.getBroadcast(
                            b.requireActivity().applicationContext,
                            100,
                            pinShortcutIntent, flags
                        )


                        AppWidgetCompat.requestPinWidget(
                            mAppWidgetManager,
                            ComponentName(
                                b.requireActivity(),
                                ShortcutsAppWidget::class.java
                            )
                            , extras, p
                        )
                    } else {
                        // Saving happens before updateAppWidget, so the stored shortcut and the
                        // drawn views match for this id.
                        PinFileWidgetReceiver.helper.saveWidget(
                            b.requireActivity().applicationContext,
                            b.labelEditText!!.text.toString(),
                            b.shortcutData().color, b.shortcutData().textBackgroundColor, b.shortcutData().handlerPackage,
                            (b.requireActivity() as MainActivity).appWidgetId,
                            b.shortcutData().uri!!, b.shortcutData().icon, b.shortcutData().mimeType
                        )

                        val mAppWidgetManager =
                            b.requireActivity().getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager

                        val views: RemoteViews = ShortcutHelper.buildFileWidgetViews(
                            b.requireActivity().applicationContext,
                            b.labelEditText!!.text.toString(),
                            b.shortcutData().color, b.shortcutData().textBackgroundColor, b.shortcutData().handlerPackage,
                            b.shortcutData().icon, b.shortcutData().mimeType, b.shortcutData().uri!!,
                            (b.requireActivity() as MainActivity).appWidgetId
                        )

                        mAppWidgetManager.updateAppWidget(
                            (b.requireActivity() as MainActivity).appWidgetId,
                            views
                        )

                        // Quick-settings setup must run before finishWithWidgetResult closes the
                        // activity.
                        if (b.addToQuickSettingsCheckBox!!.isChecked)
                            b.onFinishSetup()

                        MainActivity.finishWithWidgetResult(b.requireActivity() as MainActivity)
                    }

                } else if (b.addToQuickSettingsCheckBox!!.isChecked) {
                    b.onFinishSetup()
                    b.navigateToMain()
                }
            }

            else -> {
                val intent = b.createViewIntent()
                if (intent != null) {
                    // Clearing the package lets the query return every handler, not only the app
                    // already chosen for this shortcut.
                    intent.setPackage(null)
                    val openIntentInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        b.requireActivity().packageManager.queryIntentActivities(
                            intent,
                            PackageFlags.resolveFlags()
                        )
                    else
                        b.requireActivity().packageManager.queryIntentActivities(intent, 0)

                    // An empty result means nothing can open this file type, so the picker is not
                    // launched.
                    if (openIntentInfo.isEmpty()) {
                        Toast.makeText(
                            b.requireActivity(),
                            R.string.no_app_to_open_file_type,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // A package with several matching activities is listed once, and the
                        // resolver's order is kept.
                        val apps = LinkedHashSet<String>()

                        for (app in openIntentInfo)
                            apps.add(app.activityInfo.packageName)

                        val stockList = ArrayList<AppInfo>()
                        for (a: String in apps) {
                            stockList.add(
                                AppInfo(
                                    a,
                                    b.requireActivity().packageManager.getPackageInfo(
                                        a,
                                        0
                                    ).applicationInfo.loadLabel(b.requireActivity().packageManager)
                                        .toString(),
                                    false
                                )
                            )
                        }
                        val listIntent = Intent(
                            b.requireActivity(),
                            ActivitySelectIntentHandlerApp::class.java
                        )
                            .putParcelableArrayListExtra(
                                "pkg_list",
                                stockList
                            )

                        // The chosen handler comes back through handlerAppLauncher's result callback.
                        b.handlerAppLauncher.launch(listIntent)
                    }
                }
            }
        }
    }
}
