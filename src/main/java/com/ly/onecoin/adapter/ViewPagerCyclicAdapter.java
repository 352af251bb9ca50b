package com.ly.onecoin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages for a cyclic pager whose edge slots repeat real pages, so one View may stand in two slots
 * (e.g. [p3, p1, p2, p3, p1]). A view belongs to the slot that instantiated it last: it is moved
 * there from its old slot, and the old slot's later destroyItem leaves it alone.
 */
public class ViewPagerCyclicAdapter extends PagerAdapter {
    private List<View> views;
    private Map<View, Integer> owners = new HashMap<View, Integer>();

    public ViewPagerCyclicAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        owners.put(view, position);
        return position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = views.get(position);
        if (Integer.valueOf(position).equals(owners.get(view))) {
            container.removeView(view);
            owners.remove(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object.equals(owners.get(view));
    }
}
