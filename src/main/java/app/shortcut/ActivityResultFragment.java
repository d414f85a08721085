package app.shortcut;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

/**
 * Base fragment that owns the text colour picker launcher; subclasses override onTextColorSelected
 * to apply the picked colour.
 */
public  class ActivityResultFragment extends Fragment {

    public final ActivityResultLauncher<Intent> changeTextColorActivityResultLauncher;

    /**
     * Registering in the constructor makes the launcher available before the fragment is started,
     * as registration requires.
     */
    public ActivityResultFragment(){
        this.changeTextColorActivityResultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TaggedCallback(this, 1));

    }

    public void onTextColorSelected(int color) {
    }
}
