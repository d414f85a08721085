/*
 * Shows the static help screen by inflating the activity_help layout and nothing more.
 */
package quavero.shortcuts;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class ActivityHelp extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
