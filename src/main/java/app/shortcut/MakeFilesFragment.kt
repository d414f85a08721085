/*
 * Drives the screen that turns a picked document into a shortcut. It opens the system document
 * picker and keeps the chosen uri, MIME type, handler package and preview bitmap in a
 * FileShortcutViewModel. Picker results come back through MakeFilesResultHandler, which gets this
 * fragment and a code of 0 for the document or 1 for the handler app. loadPreviewBitmap picks a
 * preview by MIME type and stores it in the view model, so that onFinishSetup can write it out as
 * the icon. viewModel is set in onCreateView, so the other methods need the view to exist first.
 */
package app.shortcut

import quavero.shortcuts.R
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfRenderer
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Implements create shortcut functionality for files.
 */
class MakeFilesFragment : CustomizeShortcutFragment() {
    companion object {
        /**
         * Request code for the document picker result. handlerAppLauncher uses 1.
         */
        const val defaultRequestCode = 0
    }

    /**
     * Both launchers are registered as field initializers because registerForActivityResult must
     * be called before the fragment is created.
     */
    @JvmField
    val documentLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        // MakeFilesResultHandler implements the raw Java ActivityResultCallback; Kotlin needs its
        // type argument named.
        MakeFilesResultHandler(
            this,
            defaultRequestCode,
        ) as ActivityResultCallback<ActivityResult>,
    )
    /**
     * Reports to the same handler class with code 1, so that one handler can tell the handler-app
     * pick from the document pick.
     */
    val handlerAppLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MakeFilesResultHandler(
            this,
            1,
        ) as ActivityResultCallback<ActivityResult>,
    )
    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: FileShortcutViewModel

    /**
     * The file shortcut's data: uri, key (MIME type), handlerPackage, icon and colours.
     */
    fun shortcutData(): FileShortcutViewModel = viewModel

    /**
     * The image, video and PDF branches switch to the main dispatcher only to set shortcutImage
     * and viewModel.bitmap. Decoding runs on the caller's dispatcher. Types that match none of the
     * three get the generic icon for their type.
     */
    suspend fun loadPreviewBitmap(
        uri: Uri,
        mimeType: String,
    ) {
        val thumbnailSize =
            resources.getDimensionPixelSize(
                R.dimen.shortcut_icon_size,
            )
        if (mimeType.startsWith(
                "image",
            )
        ) {
            // A null thumbnail ends the method and leaves the current preview and viewModel.bitmap
            // unchanged.
            val thumbBitmap =
                ShortcutUtils.loadThumbnail(
                    requireActivity().applicationContext,
                    thumbnailSize,
                    thumbnailSize,
                    uri,
                )
                    ?: return
            withContext(Dispatchers.Main) {
                shortcutImage?.setImageBitmap(
                    thumbBitmap,
                )
                viewModel.bitmap = thumbBitmap
            }
        } else if (mimeType.startsWith("video")) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(
                    requireActivity(),
                    uri,
                )

                // On API 27 and up the frame comes back already scaled. Older versions fetch a
                // full frame, where a time of -1 asks for any frame the retriever considers
                // representative, and scale it below.
                var bitmap =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        VideoFrameUtils.getScaledFrame(
                            retriever,
                            thumbnailSize,
                            thumbnailSize,
                        )
                    } else {
                        retriever.getFrameAtTime(
                            -1,
                        )
                    }

                if (bitmap != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                    val bitmapWidth = bitmap.width
                    val bitmapHeight = bitmap.height
                    val maxDimension = max(
                        bitmapWidth,
                        bitmapHeight,
                    )

                    // Scales only frames that are too large and keeps the aspect ratio. With a 144
                    // px target, a 1920x1080 frame gets factor 0.075 and becomes 144x81.
                    if (maxDimension > thumbnailSize) {
                        val scaleFactor = thumbnailSize.toFloat() / maxDimension
                        val newHeight = (bitmapHeight * scaleFactor).roundToInt()
                        val newWidth = (bitmapWidth * scaleFactor).roundToInt()
                        bitmap =
                            Bitmap.createScaledBitmap(
                                bitmap,
                                newWidth,
                                newHeight,
                                true,
                            )
                    }
                }

                if (bitmap != null) {
                    withContext(Dispatchers.Main) {
                        shortcutImage?.setImageBitmap(
                            bitmap,
                        )
                        viewModel.bitmap = bitmap
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                retriever.release()
            }
        } else if (viewModel.mimeType!!.startsWith("application/pdf")) {
            val parcel =
                requireActivity().contentResolver.openFileDescriptor(
                    uri,
                    "r",
                )
            if (parcel != null) {
                val renderer = PdfRenderer(parcel)
                val page = renderer.openPage(0)
                // Height is fixed at the target and width follows the first page's aspect ratio. A
                // 612x792 page with a 144 px target gives 144 * 0.773 = 111 wide after truncation.
                val width =
                    (
                        thumbnailSize * (
                            page.width.toFloat() / page.height.toFloat()
                        )
                    ).toInt()
                val height = thumbnailSize
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // Fills the bitmap with opaque white first, because a fresh ARGB_8888 bitmap is
                // transparent and the page is drawn over its existing pixels.
                canvas.drawARGB(
                    255,
                    255,
                    255,
                    255,
                )
                page.render(
                    bitmap,
                    null,
                    null,
                    PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY,
                )
                // The page is closed before the renderer, which PdfRenderer requires.
                page.close()
                renderer.close()
                parcel.close()
                withContext(Dispatchers.Main) {
                    shortcutImage?.setImageBitmap(
                        bitmap,
                    )
                    viewModel.bitmap = bitmap
                }
            }
        } else {
            val bitmap =
                ShortcutUtils.getMimeIcon(
                    requireActivity(),
                    mimeType,
                )
            shortcutImage?.setImageBitmap(
                bitmap,
            )
            viewModel.bitmap = bitmap
        }
    }

    /**
     * Collects the shortcut's columns as ContentValues and inserts them through ShortcutHelper.
     * The label comes from labelEditText, which must already be set up. The action is always VIEW,
     * and favorite and category are always 0.
     */
    override fun onFinishSetup() {
        val values = ContentValues()
        values.put(
            "name",
            labelEditText!!.text.toString(),
        )
        values.put(
            "favorite",
            0,
        )
        values.put(
            "uri",
            viewModel.uri.toString(),
        )
        values.put(
            "intent_action",
            "android.intent.action.VIEW",
        )
        values.put(
            "category",
            0,
        )
        // icon is written only when a preview exists and its Base64 encoding succeeds; otherwise
        // the column is left out of the row.
        if (viewModel.bitmap != null) {
            val iconBase64 =
                ShortcutUtils
                    .bitmapToBase64(
                        viewModel.bitmap,
                    )
            if (iconBase64 != null) {
                values.put(
                    "icon",
                    iconBase64,
                )
            }
        }
        if (viewModel.handlerPackage != null) {
            values.put(
                "default_handler",
                viewModel.handlerPackage,
            )
        }
        values.put(
            "mime_type",
            viewModel.mimeType,
        )
        // The insert runs under the database lock, taken just for it.
        ShortcutHelper.lock()
        ShortcutHelper.insertShortcut(
            requireActivity(),
            values,
        )
        ShortcutHelper.unlock()
        Toast
            .makeText(
                requireActivity(),
                R.string.qs_shortcut_created,
                Toast.LENGTH_LONG,
            ).show()
    }

    /**
     * Replaces whatever is in R.id.container with a new MainFragment tagged "main", without adding
     * to the back stack.
     */
    fun showMainFragment() {
        val activity = requireActivity() as AppCompatActivity
        activity.supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.container,
                MainFragment(),
                "main",
            ).commit()
    }

    /**
     * Returns null until a uri has been picked. When a handler package is set, the intent goes
     * only to that app. The grant flags give the receiving app read and write access to the
     * content uri.
     */
    fun createViewIntent(): Intent? {
        if (viewModel.uri != null) {
            val intent =
                Intent(
                    "android.intent.action.VIEW",
                )
            intent.data = viewModel.uri

            if (viewModel.handlerPackage != null) {
                intent.setPackage(
                    viewModel.handlerPackage,
                )
            }
            intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
            )
            return intent
        }

        return null
    }

    /**
     * Opens the picker only when no uri is stored yet. A view rebuilt with the same view model
     * therefore keeps the earlier choice and does not prompt again.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view =
            layoutInflater.inflate(
                R.layout.make_files_shortcuts,
                container,
                false,
            )
        // Scoped to this fragment, so the chosen file and preview survive view recreation on a
        // configuration change.
        viewModel =
            ViewModelProvider(
                this,
            )[FileShortcutViewModel::class.java]
        setupViews(
            viewModel,
            view,
        )
        val documentIntent =
            Intent(
                "android.intent.action.OPEN_DOCUMENT",
            )
        documentIntent.addCategory(
            "android.intent.category.OPENABLE",
        )
        documentIntent.type = "*/*"

        if (viewModel.uri == null) {
            documentLauncher.launch(
                documentIntent,
            )
        }

        view.findViewById<Button>(R.id.try_button).setOnClickListener(PinShortcutClickListener(this, 0))
        changeShortcutText?.setOnClickListener(
            ActionClickListener(
                1,
                this,
                documentIntent,
            ),
        )
        makeButton!!.setOnClickListener(PinShortcutClickListener(this, 1))
        selectHandlerAppText?.setOnClickListener(PinShortcutClickListener(this, 2))

        // Before any preview is loaded, show the generic icon for mimeType.
        var finalBitmap = viewModel.bitmap

        if (finalBitmap == null) {
            finalBitmap = ShortcutUtils.getMimeIcon(
                requireActivity(),
                viewModel.mimeType,
            )
        }

        shortcutImage!!.setImageBitmap(
            finalBitmap,
        )
        return view
    }
}
