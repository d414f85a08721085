/*
 * Screen for making a web link shortcut: the user enters a link, may pick an icon and a handler
 * app, can try the link and then saves it. Clicks on the try, make and select-handler views go to
 * LinkActionClickListener with an action code. The make action ends in onFinishSetup, which writes
 * one row whose keys match the quick_settings_shortcuts columns. The icon bitmap and the handler
 * package come from a HandlerAppViewModel scoped to this fragment, so they survive a configuration
 * change.
 */
package app.shortcut;

import quavero.shortcuts.R;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

/**
 * This fragment lets the user create a web site shortcut.
 */
public final class MakeWebShortcutFragment extends CustomizeShortcutFragment {
    /**
     * Value stored in the "favorite" column of every row this screen creates.
     */
    public static final int DEFAULT_INDEX =0;
    public HandlerAppViewModel viewModel;
    public EditText linkEditText;
    /**
     * Gets the handler app picker result; the callback is registered in the constructor with tag
     * 4, because activity result launchers must be registered before the fragment is created.
     */
    public final ActivityResultLauncher<Intent> handlerAppLauncher;
    @Override
    public final void onFinishSetup() {
        ContentValues values = new ContentValues();
        values.put("name",labelEditText.getText().toString());

        values.put("favorite", DEFAULT_INDEX);
        // The same normalizeUrl gives the saved uri and the one opened by the try action, so both
        // use the same link.
        final String url=this.normalizeUrl();
        values.put("uri", url);
        values.put("intent_action", Intent.ACTION_VIEW);
        values.put("category", 5);
        // The icon column is filled only when a bitmap exists and converts to a non-null Base64
        // string.
        if(getViewModel().bitmap!=null){
            final var icon= ShortcutUtils.bitmapToBase64(getViewModel().bitmap);
            if(icon!=null)
                values.put("icon",icon);

        }

        // Without a chosen package the column is left out, so any app may handle the link.
        if(getViewModel().handlerPackage!=null)
            values.put("default_handler", getViewModel().handlerPackage);
        // The insert is bracketed by lock and unlock; keep them paired so the lock is always
        // released.
        ShortcutHelper.lock();
        ShortcutHelper.insertShortcut(requireActivity(),values);
        ShortcutHelper.unlock();
        Toast.makeText(requireActivity(),R.string.qs_shortcut_created,Toast.LENGTH_LONG).show();
    }
    /**
     * Builds an implicit view intent for the url entered by the user
     * @return An implicit view intent, or null when the link is empty
     */
    @Nullable
    public Intent buildViewIntent(){
        // The empty check uses the raw text before it is trimmed.
        if(linkEditText.getText().length() == 0){
            Toast.makeText(requireActivity(),R.string.empty_link, Toast.LENGTH_LONG).show();
            return null;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(normalizeUrl()));
        // Setting the package makes the intent go only to the chosen app.
        if(getViewModel().handlerPackage!=null){
            intent.setPackage(getViewModel().handlerPackage);

        }
        return intent;
    }
    /**
     * Builds a normalized url
     * @return normalized url
     */
    public String normalizeUrl(){
        var url= kotlin.text.StringsKt.trim(linkEditText.getText().toString()).toString();
        var hasSchemeEnd = kotlin.text.StringsKt.contains(url,"://",false);
        if((kotlin.text.StringsKt.startsWith(url,"http://",false)) || (kotlin.text.StringsKt.startsWith(url,"https://",false)) || hasSchemeEnd)
            return url;
        // Links without a scheme default to plain http.
        url = "http://" + url;
        return url;
    }
    public HandlerAppViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v=inflater.inflate(R.layout.make_web_sites_shortcuts, container, false);
        // The ViewModel must be set before setupViews, which gets it passed in.
        viewModel = new ViewModelProvider(this).get(HandlerAppViewModel.class);
        setupViews(getViewModel(), v);
        // The default label is set only on first creation, so text restored after recreation is
        // not overwritten.
        if(savedInstanceState==null){
            assert labelEditText!=null;
            labelEditText.setText(getString(R.string.web_site_shortcut));
        }
        linkEditText=v.findViewById(R.id.link_edit_text);
        // Without a chosen bitmap the image shows an oval background; once one exists the
        // background is removed so only the icon shows.
        if(getViewModel().bitmap==null) {
            ImageView img=v.findViewById(R.id.shortcut_image);
            img.setBackgroundResource(R.drawable.oval_background);
        }
        else{
            ImageView img=v.findViewById(R.id.shortcut_image);
            img.setBackground(null);
        }
        v.findViewById(R.id.try_button).setOnClickListener(new LinkActionClickListener(this, LinkActionClickListener.ACTION_OPEN_LINK));
        assert this.makeButton!=null;
        this.makeButton.setOnClickListener(new LinkActionClickListener(this, LinkActionClickListener.ACTION_DONE));
        if(selectHandlerAppText !=null)
        selectHandlerAppText.setOnClickListener(new LinkActionClickListener(this, LinkActionClickListener.ACTION_SELECT_HANDLER_APP));
        return v;
    }
    public MakeWebShortcutFragment(){
        ActivityResultLauncher<Intent> registerForActivityResult = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TaggedCallback(this, 4));
        this.handlerAppLauncher = registerForActivityResult;
    }

    @Override
    public void onDestroyView() {
        // Drops the reference to the view's EditText so the destroyed view hierarchy is not held
        // after the view is gone.
        this.linkEditText = null;
        super.onDestroyView();
    }
}
