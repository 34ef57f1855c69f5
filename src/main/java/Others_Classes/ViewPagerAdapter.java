/*
 * Supplies the multimedia pager's pages: position 0 gets a new Multimedia_Fragments and every
 * other position a new Video_View, so a count above two repeats the video page.
 */
package Others_Classes;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalnevan.Multimedia_Fragments;
import com.zalnevan.Video_View;

/** The pages of the multimedia screen: photos, then videos. */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[];
    int NumbOfTabs;

    public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
        Titles = mTitles;
        NumbOfTabs = mNumbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new Multimedia_Fragments();
        }
        return new Video_View();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles needs at least NumbOfTabs entries, since each page index reads it directly.
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
