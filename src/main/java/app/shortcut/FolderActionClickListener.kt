/*
 * Handles the two buttons of the folder picking screen. Browse opens the chosen folder URI in
 * ActivityFolderBrowser. Done checks the form and turns the selection into a home screen widget, a
 * quick settings entry, or both. Each click reads everything it needs from the fragment: the view
 * model's folder URI, icon and colors, the label field and the two checkboxes. For a widget, it
 * either asks the launcher to pin a new one, with a broadcast to PinFolderWidgetReceiver carrying
 * the settings, or it saves and redraws the widget whose id MainActivity already holds and then
 * finishes that activity.
 */
package app.shortcut

import quavero.shortcuts.ActivityFolderBrowser
import quavero.shortcuts.MainActivity
import quavero.shortcuts.PinFolderWidgetReceiver
import quavero.shortcuts.R
import quavero.shortcuts.ShortcutsAppWidget
import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

/**
 * Click listener for folder pick fragment action buttons.
 *
 * `action`: 0 = Browse, anything else = Done
 */
class FolderActionClickListener(
    val fragment: FolderPickFragment,
    val action: Int
) : View.OnClickListener {

    /**
     * onClick never matches ACTION_DONE by name, so any action other than ACTION_BROWSE, such as
     * 5, takes the Done path.
     */
    companion object {
        const val ACTION_BROWSE = 0
        const val ACTION_DONE = 1
    }

    override fun onClick(v: View) {
        when (action) {
            ACTION_BROWSE -> {
                // If no folder is chosen, Browse does nothing and shows no message.
                if (fragment.viewModel.getFolderUri() != null) {
                    val intent = Intent(fragment.requireActivity(), ActivityFolderBrowser::class.java)
                    intent.data = fragment.viewModel.getFolderUri()
                    fragment.startActivity(intent)
                }
            }
            else -> {
                // The checks run in order and stop at the first match. No folder gives one toast
                // and neither box ticked gives another. A ticked home screen box takes the widget
                // path, which also handles quick settings. Only a lone quick settings tick reaches
                // the last branch.
                if (fragment.viewModel.getFolderUri() == null) {
                    Toast.makeText(fragment.requireActivity(), R.string.no_selected_folder, Toast.LENGTH_LONG).show()
                } else if (!fragment.addToHomeScreenCheckBox!!.isChecked && !fragment.addToQuickSettingsCheckBox!!.isChecked) {
                    Toast.makeText(fragment.requireActivity(), R.string.select_shortcut_type, Toast.LENGTH_LONG).show()
                } else if (fragment.addToHomeScreenCheckBox!!.isChecked) {
                    // Not configuring an existing widget: ask the launcher to pin a new one
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && (fragment.requireActivity() as MainActivity).appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                        // This branch is reached only on API 26+ when MainActivity holds
                        // INVALID_APPWIDGET_ID, so no existing widget is being configured.
                        val appWidgetManager = fragment.requireActivity().getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager
                        // From API 31 on, a PendingIntent must state whether it is mutable or
                        // immutable. Mutable lets the sender fill in extras on the callback.
                        var flags = PendingIntent.FLAG_UPDATE_CURRENT
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                            flags = flags or PendingIntent.FLAG_MUTABLE
                        }
                        // The folder URI is the intent's data, so it is part of the
                        // PendingIntent's identity. With request code 100 and FLAG_UPDATE_CURRENT,
                        // a second pin request for the same folder replaces the first one's
                        // extras, while a different folder gets its own PendingIntent.
                        val intent = Intent(fragment.requireActivity(), PinFolderWidgetReceiver::class.java)
                        // The label key comes from PinFolderWidgetReceiver. The other extras use
                        // string literals.
                        intent.putExtra(PinFolderWidgetReceiver.labelExtraKey(), fragment.labelEditText!!.text.toString())
                        intent.data = fragment.viewModel.getFolderUri()
                        intent.putExtra("img", fragment.viewModel.getIcon())
                        // The color extras are added only when a value is set, so an unset color
                        // is absent from the intent rather than present as null.
                        if (fragment.viewModel.getColor() != null) {
                            intent.putExtra("color", fragment.viewModel.getColor())
                        }
                        if (fragment.viewModel.getTextBackgroundColor() != null) {
                            intent.putExtra("w_text_background_color", fragment.viewModel.getTextBackgroundColor())
                        }
                        val options = Bundle()
                        // The preview is built with a null widget id because no widget exists
                        // until the launcher places one.
                        val widgetPreviewRemoteViews = ShortcutHelper.buildFolderWidgetViews(
                            fragment.requireActivity().applicationContext,
                            fragment.labelEditText!!.text.toString(),
                            fragment.viewModel.getColor(),
                            fragment.viewModel.getTextBackgroundColor(),
                            fragment.viewModel.getIcon(),
                            fragment.viewModel.getFolderUri()!!,
                            null
                        )
                        options.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, widgetPreviewRemoteViews)
                        // This passes the ShortcutsAppWidget provider, the options holding the
                        // preview, and the broadcast to fire as the callback.
                        AppWidgetCompat.requestPinWidget(
                            appWidgetManager,
                            ComponentName(fragment.requireActivity(), ShortcutsAppWidget::class.java),
                            options,
                            PendingIntent.getBroadcast(fragment.requireActivity().applicationContext, 100, intent, flags)
                        )
                        // The click ends here, so on this path onFinishSetup is not called, even
                        // when the quick settings box is ticked.
                        return
                    }
                    // The settings are stored under the id of the widget being configured before
                    // its views are rebuilt below.
                    ShortcutHelper.saveFolderWidget(
                        fragment.requireActivity().applicationContext,
                        fragment.labelEditText!!.text.toString(),
                        fragment.viewModel.getColor(),
                        fragment.viewModel.getTextBackgroundColor(),
                        fragment.viewModel.getIcon(),
                        fragment.viewModel.getFolderUri()!!,
                        (fragment.requireActivity() as MainActivity).appWidgetId
                    )
                    val appWidgetManager = fragment.requireActivity().getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager
                    val remoteViews = ShortcutHelper.buildFolderWidgetViews(
                        fragment.requireActivity().applicationContext,
                        fragment.labelEditText!!.getText().toString(),
                        fragment.viewModel.getColor(),
                        fragment.viewModel.getTextBackgroundColor(),
                        fragment.viewModel.getIcon(),
                        fragment.viewModel.getFolderUri()!!,
                        (fragment.requireActivity() as MainActivity).appWidgetId
                    )
                    // The freshly built views are pushed to the existing widget straight away.
                    appWidgetManager.updateAppWidget((fragment.requireActivity() as MainActivity).appWidgetId, remoteViews)
                    // A widget configuration activity returns RESULT_OK with EXTRA_APPWIDGET_ID so
                    // the host keeps the widget.
                    fragment.requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        (fragment.requireActivity() as MainActivity).appWidgetId
                    ))
                    // The quick settings entry is set up before the activity finishes, while the
                    // fragment is still attached.
                    if (fragment.addToQuickSettingsCheckBox!!.isChecked) {
                        fragment.onFinishSetup()
                    }
                    MainActivity.finishWithWidgetResult(fragment.requireActivity() as MainActivity)
                } else if (fragment.addToQuickSettingsCheckBox!!.isChecked) {
                    // This branch is reached only when the home screen box is unticked and quick
                    // settings is ticked. It sets up the quick settings entry and returns to the
                    // main screen without touching any widget.
                    fragment.onFinishSetup()
                    fragment.navigateToMain()
                }
            }
        }
    }
}
