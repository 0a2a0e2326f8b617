/*
 * Supplies the main pager's pages: position 0 gets a FirstFragment and every other position a new
 * FirstFragment2, with titles looked up in string resources by position.
 */
package com.beldevia.bbcf;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Eleven titles are listed, but getCount returns 8, so only the first eight are ever
     * requested.
     */
    private static final int[] TAB_TITLES = new int[]{R.string.tab1,R.string.tab2, R.string.tab3, R.string.tab4, R.string.tab5,
            R.string.tab6, R.string.tab7, R.string.tab8, R.string.tab9, R.string.tab10, R.string.tab11};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;

    }


    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return  new FirstFragment();
            case 1:
                return  new FirstFragment2();
            case 2:
                return new FirstFragment2();
            case 3:
                return new FirstFragment2();

            case 4:
                return new FirstFragment2();

            case 5:
                return new FirstFragment2();

            case 6:
                return new FirstFragment2();

            case 7:
                return new FirstFragment2();
            default:

                return new FirstFragment2();

        }
    }


    /**
     * A position past the end of TAB_TITLES would throw ArrayIndexOutOfBoundsException; positions
     * below getCount stay in range.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Fixes the page count at eight, so positions run 0 to 7 and each has an explicit case in
        // getItem.
        return 8;
    }

}
