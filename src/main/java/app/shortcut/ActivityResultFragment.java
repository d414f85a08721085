package app.shortcut;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

/**
 * Base fragment that owns a result launcher; subclasses override onResultCode to react to results.
 */
public  class ActivityResultFragment extends Fragment {
    public static final int RESULT_CODE=0;

    public final ActivityResultLauncher<Intent> launcher;

    /**
     * Registering in the constructor makes the launcher available before the fragment is started,
     * as registration requires.
     */
    public ActivityResultFragment(){
        this.launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TaggedCallback(this, 1));

    }

    public void onResultCode(int resultCode) {
    }
}
