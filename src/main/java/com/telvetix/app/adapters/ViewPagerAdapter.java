/*
 * Backs a ViewPager2 with a fixed list of fragment instances. Callers fill the list through
 * addFragment, and the pager then asks getItemCount for the page count and createFragment for each
 * position. The list has no removal or notify calls, so its contents and order must not change
 * once the pager is using it.
 */
package com.telvetix.app.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the main pager, one fragment per page in the order they were added. All pages are
 * added before the adapter is set on the pager.
 */
public class ViewPagerAdapter extends FragmentStateAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public ViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Hands back the stored instance rather than building a new one; a position at or past the
        // list size throws IndexOutOfBoundsException from get.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
