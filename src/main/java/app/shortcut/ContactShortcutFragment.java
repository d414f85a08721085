/*
 * Builds a shortcut that opens a contact. On view creation it binds the fragment-scoped view
 * model, wires the icon-shape radio group and the two buttons, and starts the system contact
 * picker if no contact has been chosen yet; the picker result goes to a TaggedCallback of kind 2.
 * updateIconPreview derives the displayed bitmap from the stored original icon, cropped to a
 * circle or left as is. onFinishSetup turns the label, lookup URI and icon into a row and inserts
 * it between ShortcutHelper.lock and unlock.
 */
package app.shortcut;

import quavero.shortcuts.R;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

public final class ContactShortcutFragment extends CustomizeShortcutFragment {
    public ContactShortcutViewModel viewModel;
    public final ActivityResultLauncher pickContactLauncher;
    public ImageView imageView;
    public RadioGroup radioGroup;
    public Long contactId;

    public ContactShortcutFragment() {
        // The launcher is registered in the constructor because androidx only accepts result
        // registrations before the fragment is created.
        ActivityResultLauncher launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new TaggedCallback(this, 2));
        this.pickContactLauncher = launcher;
    }

    public final ContactShortcutViewModel getViewModel() {
        return this.viewModel;
    }

    public final ImageView getImageView() {
        return this.imageView;
    }

    /**
     * With a null argument the shape comes from the radio group's current state; otherwise 0 means
     * circle and any other value means the uncropped icon.
     */
    public final void updateIconPreview(Integer selectedType) {
        boolean circleType;
        if (selectedType == null) {
            // No explicit selection: an unchecked group counts as the circle icon
            int checkedId = this.radioGroup.getCheckedRadioButtonId();
            circleType = checkedId == R.id.circle_icon_radio_button || checkedId == -1;
        } else {
            circleType = selectedType.intValue() == 0;
        }

        if (circleType) {
            if (this.getViewModel().originalIcon == null) {
                this.getViewModel().bitmap = null;
            } else {
                // Crop the original icon to a circle
                IconViewModel model = this.getViewModel();
                Bitmap src = this.getViewModel().originalIcon;
                // ARGB_8888 keeps an alpha channel, which the corners outside the circle need in
                // order to stay transparent.
                Bitmap outputbitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outputbitmap);
                int color = Color.argb(255, 0, 0, 0);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(color);
                Rect rect1 = new Rect(0, 0, src.getWidth(), src.getHeight());
                Rect rect2 = new Rect(0, 0, src.getWidth(), src.getHeight());
                // Clearing to fully transparent first means every pixel outside the circle ends up
                // with alpha 0.
                canvas.drawARGB(0, 0, 0, 0);
                // The radius is half the width; for a 96x96 icon the circle is centred at (48,48)
                // with radius 48 and touches all four edges.
                canvas.drawCircle(src.getWidth() / 2.0F, src.getHeight() / 2.0F, src.getWidth() / 2.0F, paint);
                // SRC_IN keeps source pixels only where the circle was painted, so the following
                // drawBitmap yields the icon masked to the circle.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(src, rect1, rect2, paint);
                model.bitmap = outputbitmap;
            }
        }
        else {
            this.getViewModel().bitmap = this.getViewModel().originalIcon;
        }

        // The bitmap is null when there is no original icon, and the preview then falls back to a
        // default drawable matching the chosen shape.
        if (this.getViewModel().bitmap != null) {
            this.getImageView().setBackground(null);
            this.getImageView().setImageBitmap(this.getViewModel().bitmap);
        }
        else if (circleType) {
            this.getImageView().setImageResource(R.drawable.ic_baseline_account_circle_24);
        }
        else {
            this.getImageView().setImageResource(R.drawable.ic_baseline_account_box_24);
        }

    }

    @Override
    public final void onFinishSetup() {
        ContentValues cv = new ContentValues();
        EditText labelEditText = this.labelEditText;
        cv.put("name", labelEditText.getText().toString());
        cv.put("favorite", 0);
        cv.put("uri", String.valueOf(this.getViewModel().lookupUri));
        cv.put("intent_action", Intent.ACTION_VIEW);
        cv.put("category", 4);
        // The icon column is set only when a bitmap exists and its Base64 encoding succeeds;
        // otherwise the row is inserted without an icon.
        if (this.getViewModel().bitmap != null) {
            String icon = ShortcutUtils.bitmapToBase64(this.getViewModel().bitmap);
            if (icon != null) {
                cv.put("icon", icon);
            }
        }

        // The insert must sit between lock and unlock.
        ShortcutHelper.lock();
        FragmentActivity activity = this.requireActivity();
        ShortcutHelper.insertShortcut(activity, cv);
        ShortcutHelper.unlock();
        Toast.makeText(this.requireActivity(), R.string.qs_shortcut_created, Toast.LENGTH_LONG).show();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.make_contact_shortcut, container, false);
        // Scoping the model to this fragment keeps the chosen contact and bitmaps across view
        // recreation, which the checks below rely on.
        this.viewModel = new ViewModelProvider(this).get(ContactShortcutViewModel.class);
        this.setupViews(this.getViewModel(), v);
        this.radioGroup = v.findViewById(R.id.icon_type_radio_group);
        this.radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
        this.imageView = v.findViewById(R.id.shortcut_image);

        // Before any icon exists the preview shows the circle placeholder, matching the default
        // shape used by updateIconPreview.
        if (this.getViewModel().bitmap == null) {
            this.getImageView().setImageResource(R.drawable.ic_baseline_account_circle_24);
        }
        else {
            this.getImageView().setImageBitmap(this.getViewModel().bitmap);
        }

        Intent intent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
        // Launching only while no contact URI is stored keeps the picker from reopening each time
        // the view is rebuilt.
        if (this.getViewModel().contactUri == null) {
            this.pickContactLauncher.launch(intent);
        }

        // Both buttons use PinContactClickListener and differ only in the kind passed, 0 for the
        // try button and 1 for the make button.
        v.findViewById(R.id.try_button).setOnClickListener(new PinContactClickListener(this, 0));
        View makeButton = this.makeButton;
        makeButton.setOnClickListener(new PinContactClickListener(this, 1));
        return v;
    }
}
