/*
 * Supplies the pages of a tabbed pager: a text page at position 0 and a drawing page at position
 * 1. It keeps a position-to-fragment map so callers can reach live fragments by position or by
 * class. getItem fills the map when it creates a fragment, and instantiateItem fills it when it
 * returns a fragment, which the FragmentManager may have restored. destroyItem removes the entry.
 * hidePhotoTab and showPhotoTab lower or restore the page count by one and notify the pager.
 */
package com.drarenex.stickit;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    private HashMap<Integer, Fragment> mPageReferenceMap;
    private final int count;
    private boolean hide = false;

    public TabsPagerAdapter(FragmentManager fm, int count) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
        mPageReferenceMap = new HashMap<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may reuse an existing fragment instead of calling getItem. Recording the
        // fragment here keeps the map right after a restore.
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        mPageReferenceMap.put(position, fragment);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // count must be non-zero. Any remainder above 1 yields a null fragment (there is no photo page).
        switch (position % count) {
            case 0:
                fragment = new ConfigureWidgetTextFragment();
                break;
            case 1:
                fragment = new ConfigureWidgetDrawingFragment();
                break;
            default:
                fragment = null;
                break;
        }
        // The key is the position modulo count, while instantiateItem and destroyItem use the raw
        // position. Both keys agree for any position below count.
        mPageReferenceMap.put(position % count, fragment);
        return fragment;
    }

    public Fragment getFragment(int position) {
        return mPageReferenceMap.get(position);
    }

    /**
     * Returns the first mapped fragment that is an instance of type. HashMap order is unspecified,
     * so if several fragments match, which one is returned is not fixed.
     */
    public Fragment getFragment(Class type){
        for(Fragment frag : mPageReferenceMap.values()){
            if(type.isInstance(frag))
                return frag;
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mPageReferenceMap.remove(position);
    }

    @Override
    public int getCount() {
        // Hiding drops the last page: with count 2, only position 0 remains.
        return hide ? count - 1 : count;
    }

    public void hidePhotoTab() {
        hide = true;
        notifyDataSetChanged();
    }

    public void showPhotoTab(){
        hide = false;
        notifyDataSetChanged();
    }

}
