package com.google.android.material.tabs;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/** A ViewPager2 fragment adapter whose pages have titles, which ViewPageTabLayout shows as tabs. */
public abstract class TitlePagerAdapter extends FragmentStateAdapter {

    public TitlePagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    public TitlePagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    public abstract CharSequence getPagerTitle(int position);
}
