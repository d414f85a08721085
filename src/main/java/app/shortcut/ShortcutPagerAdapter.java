/*
 * Supplies a ViewPager2 with seven fragment pages and maps each position to its own list fragment.
 * FragmentStateAdapter asks createFragment for a page only when it needs one and saves and
 * restores page state itself.
 */
package app.shortcut;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class ShortcutPagerAdapter extends FragmentStateAdapter {

    public ShortcutPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    /**
     * Position 1, and any position outside 0 to 6, falls through to ShowFileQsWidgetsFragment. A
     * fresh fragment is returned on every call, as FragmentStateAdapter expects.
     */
    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public final Fragment createFragment(int position) {
        if (position == 0) {
            return new ShowFavoriteQsWidgetsFragment();
        }
        if (position == 2) {
            return new ShowFolderQsWidgetsFragment();
        }
        if (position == 3) {
            return new ShowActionQsWidgetsFragment();
        }
        if (position == 4) {
            return new ShowContactQsWidgetsFragment();
        }
        if (position == 5) {
            return new ShowWebSiteQsWidgetsFragment();
        }
        if (position == 6) {
            return new ShowAppQsWidgetsFragment();
        }
        return new ShowFileQsWidgetsFragment();
    }

    @Override
    public final int getItemCount() {
        // The count must stay in step with createFragment: raising it without a new branch adds
        // extra file pages, because unknown positions fall through to the file fragment.
        return 7;
    }
}
