package app.shortcut

import quavero.shortcuts.MainActivity
import quavero.shortcuts.PinActionWidgetReceiver
import quavero.shortcuts.PinAppWidgetReceiver
import quavero.shortcuts.PinContactWidgetReceiver
import quavero.shortcuts.PinFileWidgetReceiver
import quavero.shortcuts.PinFolderWidgetReceiver
import quavero.shortcuts.PinWebSiteWidgetReceiver
import quavero.shortcuts.R
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Shared base for the customize screens. onCreate picks its broadcast action by matching the
 * concrete subclass, so a new subclass needs its own branch there.
 */
open class CustomizeShortcutFragment : ActivityResultFragment(){

    // The Java makers and listeners read these views and shortcutData as fields.
    @JvmField
    var shortcutImage: ImageView? = null
    @JvmField
    var label: TextView? = null
    @JvmField
    var labelEditText: EditText? = null
    @JvmField
    var addToHomeScreenCheckBox: CheckBox? = null
    @JvmField
    var addToQuickSettingsCheckBox: CheckBox? = null
    @JvmField
    var makeButton: Button?= null
    var changeTextColorButton: TextView ?= null
    @JvmField
    var selectHandlerAppText: TextView? = null
    @JvmField
    var changeShortcutText: TextView? = null
    @JvmField
    var shortcutData: IconViewModel? = null
    lateinit var pinningWidgetCompletedReceiver: ShortcutCreatedReceiver

    /**
     * Background-colour picker launcher. Registered as a property initializer like
     * pickImageLauncher, because registerForActivityResult must be called before the fragment is
     * created.
     */
    @JvmField
    var changeTextBackgroundColorActivityResultLauncher: ActivityResultLauncher<Intent>? = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
                // ActivityResultHandler implements the raw Java ActivityResultCallback; Kotlin needs
                // its type argument named.
                ActivityResultHandler(this,1) as ActivityResultCallback<ActivityResult>
            )
    /**
     * Registered as a property initializer, which runs while the fragment is constructed.
     * registerForActivityResult must be called before the fragment is created.
     */
    @JvmField
    val pickImageLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia(),
            ActivityResultHandler(this,0) as ActivityResultCallback<Uri?>
        )

    // TextWatcher attached to the label edit text
    lateinit var labelEditTextTextWatcher: TextMirrorWatcher





    /**
     * Applies the chosen text color to the shortcut data and the label.
     *
     * @param color The chosen text color.
     */
    final override fun onTextColorSelected(color: Int){
        // The chosen text color is stored in textColor. setupViews reads that field back as the
        // initial label color.
        shortcutData!!.textColor = color
        label!!.setTextColor(color)
    }

    /**
     * Hook for subclasses. The default does nothing.
     */
    open fun onFinishSetup(){

    }

    fun navigateToMain(){
        (requireActivity() as MainActivity).supportFragmentManager.beginTransaction()
            .replace(R.id.container,MainFragment(),"main")
            .commit()
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).invalidateOptionsMenu()

        // Create the pinningWidgetCompleted BroadcastReceiver
        val completedAction: String? = when(this){
            is MakeFilesFragment -> PinFileWidgetReceiver.helper.completedAction()
            is FolderPickFragment -> PinFolderWidgetReceiver.helper.completedAction()
            is ActionShortcutFragment -> PinActionWidgetReceiver.helper.completedAction()
            is AppShortcutFragment -> PinAppWidgetReceiver.helper.completedAction()
            is MakeWebShortcutFragment -> PinWebSiteWidgetReceiver.helper.completedAction()
            is ContactShortcutFragment -> PinContactWidgetReceiver.helper.completedAction()
            else -> null
        }
        // Only the listed subclasses initialize the lateinit receiver. onDestroy reads it, so it
        // relies on this branch having run.
        completedAction?.let {

            pinningWidgetCompletedReceiver = ShortcutCreatedReceiver(it,this)

            // Register
            LocalBroadcastManager.getInstance(requireActivity().applicationContext)
                .registerReceiver(
                    pinningWidgetCompletedReceiver,
                    IntentFilter(it)
                )
        }

    }

    /**
     * Pairs with the registration in onCreate, so the receiver stays active for the whole fragment
     * lifetime, not only while the view exists.
     */
    final override fun onDestroy() {
        // Unregister BroadcastReceiver
        LocalBroadcastManager.getInstance(requireActivity().applicationContext).unregisterReceiver(
            pinningWidgetCompletedReceiver
        )
        super.onDestroy()
    }

    fun setupViews(shortcutData: IconViewModel, v: View) {

        requireActivity().setTitle(R.string.customize_shortcut)

        this.shortcutData = shortcutData

        shortcutImage = v.findViewById(R.id.shortcut_image)
        // "Change Text Color" button with a note about transparency
        changeTextColorButton = v.findViewById(R.id.change_text_color_button)
        changeTextColorButton!!.text = ShortcutUtils.buildSpannedText(requireContext(),
            getString(R.string.change_text_color), getString(R.string.please_note_transparent))

        //initialize handler app selection
        val divider1 = v.findViewById<View>(R.id.divider1)
        selectHandlerAppText = v.findViewById(R.id.select_handler_app)
        val settingsLayout = v.findViewById<LinearLayout?>(R.id.settings_layout)


        // The handler-app row exists only for HandlerAppViewModel. Without a label it shows the
        // "not selected" text.
        if (shortcutData is HandlerAppViewModel){
            // show the selected handler app
            val handlerApp = getString(R.string.handler_app)
            val notSelected = getString(R.string.not_selected)
            selectHandlerAppText?.apply {
                text = ShortcutUtils.buildSpannedText(requireContext(),
                    handlerApp,shortcutData.handlerAppName?:notSelected)
            }

        }else{
            //Remove the select handler app section
            settingsLayout?.removeView(selectHandlerAppText)
            // Cleared after removal, so later safe calls skip the detached row.
            selectHandlerAppText = null
            settingsLayout?.removeView(divider1)
        }
        val divider2 = v.findViewById<View>(R.id.divider2)
        changeShortcutText = v.findViewById(R.id.change_shortcut_txt)
        // The change-target row applies only to file and folder shortcuts. For all other types it
        // is removed along with its divider.
        if(this is MakeFilesFragment || this is FolderPickFragment){
            //a file or folder shortcut, so initialize the text
            if (this is MakeFilesFragment) {
                changeShortcutText?.text = this.getString(R.string.change_file)
            }else{
                //instanceof FolderPickFragment
                changeShortcutText?.text = this.getString(R.string.change_folder)
            }
        }else{
            //need to remove the option
            settingsLayout?.removeView(changeShortcutText)
            changeShortcutText = null
            settingsLayout?.removeView(divider2)
        }


        labelEditText = v.findViewById(R.id.label_edit_text)
        label = v.findViewById(R.id.label)


        // Retrieve the implicit text color from shortcutData, if available
        val initialTextColor = shortcutData.textColor?: Color.BLACK

         label!!.setTextColor(initialTextColor)

        labelEditTextTextWatcher = TextMirrorWatcher(this)
        labelEditText!!.addTextChangedListener(labelEditTextTextWatcher)

        addToHomeScreenCheckBox = v.findViewById(R.id.add_to_home_screen_checkbox)
        addToQuickSettingsCheckBox = v.findViewById(R.id.add_to_quick_settings_checkbox)
        v.findViewById<View>(R.id.icon_button)
            .setOnClickListener(ColorButtonListener(this,0))
        makeButton = v.findViewById(R.id.make)

        // A valid appWidgetId on the activity means a widget is being configured, so the button
        // reads OK instead of the make label.
        if ((requireActivity() as MainActivity).appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            makeButton!!.text = getString(R.string.ok)
        }

         changeTextColorButton!!.setOnClickListener(ColorButtonListener(this,1))

        v.findViewById<TextView>(R.id.change_background_color)!!.setOnClickListener(
            ColorButtonListener(this,2))
    }

    /**
     * Stores the color in textBackgroundColor and draws it as a rectangle with 4 dp rounded corners
     * behind the label.
     */
    fun setLabelBackgroundColor(color: Int) {
        shortcutData?.textBackgroundColor = color
        val shape = GradientDrawable()
        shape.setColor(color)

        shape.cornerRadius = ShortcutUtils.dpToPx(requireActivity(), 4).toFloat()

        label?.background = shape

    }


    /**
     * Releases the view references so the fragment does not keep the destroyed hierarchy.
     * shortcutData is kept.
     */
    override fun onDestroyView() {
        changeShortcutText = null
        shortcutImage = null
        label = null
        labelEditText = null
        addToHomeScreenCheckBox = null
        addToQuickSettingsCheckBox = null
        makeButton = null
        changeTextColorButton = null
        selectHandlerAppText = null
        super.onDestroyView()
    }

}
