package app.shortcut;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class SettingsPagerAdapter extends FragmentStateAdapter {

    public SettingsPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    /**
     * Position 1, and any position outside 0 to 6, falls through to QsWidgetsFragment. A fresh
     * fragment is returned on every call, as FragmentStateAdapter expects.
     */
    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public final Fragment createFragment(int position) {
        if (position == 0) {
            return new ShowFavoriteQsWidgetsFragment();
        }
        if (position == 2) {
            return new WidgetsFragment();
        }
        if (position == 3) {
            return new ShowAllQsWidgetsFragment();
        }
        if (position == 4) {
            return new ShowFileQsWidgetsFragment();
        }
        if (position == 5) {
            return new ShowWidgetsFragment();
        }
        if (position == 6) {
            return new ShowAppQsWidgetsFragment();
        }
        return new QsWidgetsFragment();
    }

    @Override
    public final int getItemCount() {
        return 7;
    }
}
