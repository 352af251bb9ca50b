package com.ly.onecoin.adapter;

import android.widget.TextView;

import java.util.List;

/**
 * Pages of the home notice bar, one TextView each (shown in a VerticalViewPager).
 */
public class HomeVerticalPagerAdapter extends ViewPagerAdapter {

    public HomeVerticalPagerAdapter(List<TextView> notices) {
        super(notices);
    }
}
