package quavero.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import app.shortcut.AcceptTermsFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstRunShowsTheTerms() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AcceptTermsFragment);
        TextView terms = a.findViewById(R.id.terms_textView);
        assertTrue(terms.getText().toString().contains(a.getString(R.string.terms)));
        assertFalse(a.getSupportActionBar().isShowing());
        assertEquals(a.getString(R.string.accept), ((TextView) a.findViewById(R.id.accept_button)).getText().toString());
    }
}
