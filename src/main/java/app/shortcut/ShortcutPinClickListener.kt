/*
 * Handles a click on the action shortcut screen in one of two ways, chosen by mode: 0 starts an
 * activity for the stored intent action, and any other value saves or pins a widget and finishes
 * quick-settings setup. Settings come from the owning fragment: the "action" and "img" arguments,
 * the label text, both checkboxes and the view model's icon and colors. On Android O and newer,
 * when MainActivity holds no widget id, it asks the launcher to pin a new widget, with a preview
 * and a broadcast to PinActionWidgetReceiver carrying the settings. Otherwise it saves and redraws
 * the widget under MainActivity's existing id, then ends the activity with a widget result.
 */
package app.shortcut

import quavero.shortcuts.MainActivity
import quavero.shortcuts.PinActionWidgetReceiver
import quavero.shortcuts.R
import quavero.shortcuts.ShortcutsAppWidget
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

/**
 * A mode of 0 launches the action, and every other value takes the widget and quick-settings path.
 */
class ShortcutPinClickListener(private val owner: ActionShortcutFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                //launch action
                val action = owner.requireArguments().getString("action")
                val actionIntent = Intent(action)
                try {
                    owner.startActivity(actionIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (e is ActivityNotFoundException) {
                        Toast.makeText(owner.requireActivity(), R.string.no_suitable_app_for_action, Toast.LENGTH_LONG).show()
                    }
                }
            }
            else -> {
                val iconId = owner.requireArguments().getInt("img", 0)
                // In this mode the "action" argument is required: the `!!` throws
                // NullPointerException when it is absent.
                val action = owner.requireArguments().getString("action")!!
                // When the home-screen box is unchecked, only the quick-settings box matters, and
                // the widget manager is never touched.
                if (owner.addToHomeScreenCheckBox!!.isChecked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // no widget id yet: ask the launcher to pin a new widget
                        if ((owner.requireActivity() as MainActivity).appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                            val appWidgetManager = owner.requireActivity().getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager
                            var flag = PendingIntent.FLAG_UPDATE_CURRENT
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                // From Android S a PendingIntent must state its mutability, and
                                // FLAG_MUTABLE lets the launcher fill extras such as the new
                                // widget id into the broadcast.
                                flag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                            }
                            val callback = Intent(owner.requireActivity(), PinActionWidgetReceiver::class.java)
                            // These extras carry the whole widget configuration to the receiver.
                            // Color and text background are added only when set, so a null value
                            // shows up as an absent key.
                            callback.putExtra(PinActionWidgetReceiver.helper.labelExtraKey(), owner.labelEditText!!.text.toString())
                            callback.putExtra("r_id_k", iconId)
                            callback.putExtra("action_k", action)
                            callback.putExtra("u_s_b_k", owner.viewModel.icon)
                            if (owner.viewModel.color != null) callback.putExtra("color", owner.viewModel.color)
                            if (owner.viewModel.textBackgroundColor != null) callback.putExtra("w_text_background_color", owner.viewModel.textBackgroundColor)
                            val extras = Bundle()
                            // The preview gets a null widget id because none has been given yet.
                            val preview = ShortcutHelper.buildActionWidgetViews(owner.requireActivity().applicationContext, owner.labelEditText!!.text.toString(), owner.viewModel.color, owner.viewModel.textBackgroundColor, owner.viewModel.icon, null, action, iconId, null)
                            extras.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, preview)
                            // Request code 100 with FLAG_UPDATE_CURRENT means a second pin request
                            // reuses the same PendingIntent and replaces its extras with the
                            // newest settings.
                            AppWidgetCompat.requestPinWidget(appWidgetManager, ComponentName(owner.requireActivity(), ShortcutsAppWidget::class.java), extras, PendingIntent.getBroadcast(owner.requireActivity().applicationContext, 100, callback, flag))
                            // Leaves without saving, updating or finishing, and the quick-settings
                            // checkbox is not consulted on this path.
                            return
                        }
                    }
                    // Reached below Android O, or when MainActivity already holds a valid widget
                    // id; the configuration is saved under that id.
                    PinActionWidgetReceiver.helper.saveWidget(owner.requireActivity().applicationContext, owner.labelEditText!!.text.toString(), owner.viewModel.color, owner.viewModel.textBackgroundColor, owner.viewModel.icon, null, action, (owner.requireActivity() as MainActivity).appWidgetId)
                    val appWidgetManager = owner.requireActivity().getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager
                    val preview = ShortcutHelper.buildActionWidgetViews(owner.requireActivity().applicationContext, owner.labelEditText!!.text.toString(), owner.viewModel.color, owner.viewModel.textBackgroundColor, owner.viewModel.icon, null, action, iconId, (owner.requireActivity() as MainActivity).appWidgetId)
                    // Pushes the rebuilt views so the existing widget shows the new settings at
                    // once.
                    appWidgetManager.updateAppWidget((owner.requireActivity() as MainActivity).appWidgetId, preview)
                    // With both boxes checked, quick-settings setup is completed as well before
                    // the activity ends.
                    if (owner.addToQuickSettingsCheckBox!!.isChecked) owner.onFinishSetup()
                    MainActivity.finishWithWidgetResult(owner.requireActivity() as MainActivity)
                } else {
                    // With neither box checked, the click does nothing.
                    if (owner.addToQuickSettingsCheckBox!!.isChecked) {
                        owner.onFinishSetup()
                        owner.navigateToMain()
                    }
                }
            }
        }
    }
}
