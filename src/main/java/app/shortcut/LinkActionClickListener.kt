/*
 * Handles the three buttons of the web shortcut screen: open the typed link, finish setup, and
 * pick which installed app should open the link. Open and pick both start from the fragment's
 * buildViewIntent. Pick lists each distinct package that can handle that intent and hands the list
 * to ActivitySelectIntentHandlerApp through the fragment's handlerAppLauncher. Done checks the
 * link and the checkboxes. It then either asks the launcher to pin a new widget, with a broadcast
 * to PinWebSiteWidgetReceiver, or saves and redraws the widget MainActivity is configuring. In
 * both cases the link goes through normalizeUrl and the optional handler app is stored with it.
 */
package app.shortcut

import quavero.shortcuts.ActivitySelectIntentHandlerApp
import quavero.shortcuts.MainActivity
import quavero.shortcuts.PinWebSiteWidgetReceiver
import quavero.shortcuts.R
import quavero.shortcuts.ShortcutsAppWidget
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.View
import android.widget.Toast

/**
 * Click listener for make web shortcut fragment action buttons.
 *
 * `action`: 0 = Open Link, 1 = Done, anything else = Select Handler App
 */
class LinkActionClickListener(
    val fragment: MakeWebShortcutFragment,
    val action: Int
) : View.OnClickListener {

    /**
     * Values 0 and 1 select open and done. Any other value, 2 included, selects the handler app
     * picker.
     */
    companion object {
        const val ACTION_OPEN_LINK = 0
        const val ACTION_DONE = 1
        const val ACTION_SELECT_HANDLER_APP = 2
    }

    override fun onClick(v: View) {
        when (action) {
            ACTION_OPEN_LINK -> {
                try {
                    // If buildViewIntent returns null, the resulting NullPointerException lands in
                    // the generic catch and is only logged. The toast appears only for
                    // ActivityNotFoundException, when no app can take the intent.
                    fragment.startActivity(fragment.buildViewIntent()!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (e is ActivityNotFoundException) {
                        Toast.makeText(fragment.requireActivity(), R.string.no_suitable_app_for_action, Toast.LENGTH_LONG).show()
                    }
                }
            }
            ACTION_DONE -> {
                // Only an empty field is rejected. A link of just spaces passes this check and
                // goes on to normalizeUrl.
                if (fragment.linkEditText!!.getText().toString().length == 0) {
                    Toast.makeText(fragment.requireActivity(), R.string.empty_link, Toast.LENGTH_LONG).show()
                } else if (!fragment.addToQuickSettingsCheckBox!!.isChecked && !fragment.addToHomeScreenCheckBox!!.isChecked) {
                    Toast.makeText(fragment.requireActivity(), R.string.select_shortcut_type, Toast.LENGTH_LONG).show()
                } else if (!fragment.addToHomeScreenCheckBox!!.isChecked) {
                    // The home box is unticked here, and the earlier check already rejected both
                    // boxes being unticked. So quick settings is set up and the screen returns to
                    // main without any widget.
                    if (fragment.addToQuickSettingsCheckBox!!.isChecked) {
                        fragment.onFinishSetup()
                        fragment.navigateToMain()
                    }
                } else if ((fragment.requireActivity() as MainActivity).appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // Not configuring an existing widget: ask the launcher to pin a new one
                    val appWidgetManager = fragment.requireActivity().getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager
                    // From API 31 on, a PendingIntent must state whether it is mutable or
                    // immutable. Mutable lets the sender fill in extras on the callback.
                    var flags = PendingIntent.FLAG_UPDATE_CURRENT
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                        flags = flags or PendingIntent.FLAG_MUTABLE
                    }
                    // This intent sets no data, so every web pin request shares one PendingIntent
                    // identity with request code 100. FLAG_UPDATE_CURRENT makes a later request
                    // overwrite the earlier request's extras instead of creating a second
                    // PendingIntent.
                    val intent = Intent(fragment.requireActivity(), PinWebSiteWidgetReceiver::class.java)
                    intent.putExtra(PinWebSiteWidgetReceiver.labelExtraKey(), fragment.labelEditText!!.getText().toString())
                    // normalizeUrl is called again for each use. The stored link, the preview and
                    // the saved widget all take the value it returns.
                    intent.putExtra("link_k", fragment.normalizeUrl())
                    intent.putExtra("img", fragment.viewModel.getIcon())
                    if (fragment.viewModel.getColor() != null) {
                        intent.putExtra("color", fragment.viewModel.getColor())
                    }
                    if (fragment.viewModel.getTextBackgroundColor() != null) {
                        intent.putExtra("w_text_background_color", fragment.viewModel.getTextBackgroundColor())
                    }
                    // The handler app extra is added only when one has been chosen, so an unset
                    // handler app is absent from the intent.
                    if (fragment.viewModel.getHandlerApp() != null) {
                        intent.putExtra("handlerApp", fragment.viewModel.getHandlerApp())
                    }
                    val options = Bundle()
                    // The preview is built with a null widget id because no widget exists until
                    // the launcher places one.
                    options.putParcelable(
                        AppWidgetManager.EXTRA_APPWIDGET_PREVIEW,
                        ShortcutHelper.buildWebSiteWidgetViews(
                            fragment.requireActivity().applicationContext,
                            fragment.labelEditText!!.getText().toString(),
                            fragment.viewModel.getColor(),
                            fragment.viewModel.getTextBackgroundColor(),
                            fragment.viewModel.getIcon(),
                            fragment.normalizeUrl(),
                            null,
                            fragment.viewModel.getHandlerApp()
                        )
                    )
                    // This passes the ShortcutsAppWidget provider, the preview options, and the
                    // receiver broadcast as the callback. On this path onFinishSetup is not
                    // called, even when quick settings is ticked.
                    AppWidgetCompat.requestPinWidget(
                        appWidgetManager,
                        ComponentName(fragment.requireActivity(), ShortcutsAppWidget::class.java),
                        options,
                        PendingIntent.getBroadcast(fragment.requireActivity().applicationContext, 100, intent, flags)
                    )
                } else {
                    // The link, colors, icon and optional handler app are stored under the id of
                    // the widget being configured.
                    ShortcutHelper.saveWebSiteWidget(
                        fragment.requireActivity().applicationContext,
                        fragment.labelEditText!!.getText().toString(),
                        fragment.viewModel.getColor(),
                        fragment.viewModel.getTextBackgroundColor(),
                        fragment.viewModel.getIcon(),
                        fragment.normalizeUrl(),
                        (fragment.requireActivity() as MainActivity).appWidgetId,
                        fragment.viewModel.getHandlerApp()
                    )
                    val appWidgetManager = fragment.requireActivity().getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager
                    val remoteViews = ShortcutHelper.buildWebSiteWidgetViews(
                        fragment.requireActivity().applicationContext,
                        fragment.labelEditText!!.getText().toString(),
                        fragment.viewModel.getColor(),
                        fragment.viewModel.getTextBackgroundColor(),
                        fragment.viewModel.getIcon(),
                        fragment.normalizeUrl(),
                        (fragment.requireActivity() as MainActivity).appWidgetId,
                        fragment.viewModel.getHandlerApp()
                    )
                    // The rebuilt views are pushed to the existing widget straight away.
                    appWidgetManager.updateAppWidget((fragment.requireActivity() as MainActivity).appWidgetId, remoteViews)
                    // The quick settings entry is set up before finishWithWidgetResult closes
                    // MainActivity.
                    if (fragment.addToQuickSettingsCheckBox!!.isChecked) {
                        fragment.onFinishSetup()
                    }
                    MainActivity.finishWithWidgetResult(fragment.requireActivity() as MainActivity)
                }
            }
            else -> {
                // If buildViewIntent returns null, the picker does nothing.
                val intent = fragment.buildViewIntent()
                if (intent != null) {
                    // Clearing the package means the query is not limited to one package, so every
                    // app that can handle the link is listed.
                    intent.setPackage(null)
                    val resolveInfos: MutableList<ResolveInfo>
                    // On API 33+ the flags come from PackageFlags.resolveFlags(). Older versions
                    // pass 0 to the int overload.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                        resolveInfos = fragment.requireActivity().getPackageManager().queryIntentActivities(intent, PackageFlags.resolveFlags())
                    } else {
                        resolveInfos = fragment.requireActivity().getPackageManager().queryIntentActivities(intent, 0)
                    }
                    // If no activity resolves the intent, the user sees the same message as when
                    // opening the link fails.
                    if (resolveInfos.isEmpty()) {
                        Toast.makeText(fragment.requireActivity(), R.string.no_suitable_app_for_action, Toast.LENGTH_LONG).show()
                    } else {
                        // A LinkedHashSet removes repeated packages and keeps the order of first
                        // appearance. For example, two activities from one package give a single
                        // entry.
                        val packageNames = LinkedHashSet<String>()
                        for (resolveInfo in resolveInfos) {
                            packageNames.add(resolveInfo.activityInfo.packageName)
                        }
                        val appInfoList = ArrayList<AppInfo>()
                        for (packageName in packageNames) {
                            // Each entry pairs the package name with its application label, loaded
                            // through the package manager.
                            val packageInfo = fragment.requireActivity().getPackageManager().getPackageInfo(packageName, 0)
                            appInfoList.add(AppInfo(packageName, packageInfo.applicationInfo.loadLabel(fragment.requireActivity().getPackageManager()).toString(), false))
                        }
                        // The deduplicated list goes to the picker under the "pkg_list" key.
                        val selectIntent = Intent(fragment.requireActivity(), ActivitySelectIntentHandlerApp::class.java)
                        selectIntent.putParcelableArrayListExtra("pkg_list", appInfoList)
                        // The chosen app comes back through handlerAppLauncher's result callback.
                        fragment.handlerAppLauncher.launch(selectIntent)
                    }
                }
            }
        }
    }
}
