/*
 * Builds one TextView tab per page of a ViewPager's adapter and keeps the tabs and the pager in
 * step. A tab click selects its page, and a page selection scrolls the strip to that tab and moves
 * the underline. mSelected is the one shared state: the pager sets it and dispatchDraw reads it to
 * paint the line after the tabs. A listener given through setOnPageChangeListener receives every
 * pager event forwarded.
 */
package Others_Classes;

import EvbeTro.Global_Class;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A strip of tabs, one per page of a ViewPager, with a line under the selected one. */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final LinearLayout mTabStrip;
    private final Paint mPaint = new Paint();
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private TabColorizer mColorizer;
    /**
     * Read only while setViewPager builds the tabs, so set it before that call.
     */
    private boolean mDistributeEvenly;
    private int mSelected;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the strip to the full width when the tabs are narrower, which evenly
        // distributed tabs need in order to fill the row.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        mColorizer = colorizer;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clears the tabs from any earlier pager, so calling this again does not duplicate them.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        mSelected = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mSelected = position;
                View tab = mTabStrip.getChildAt(position);
                // Scrolls so the selected tab's left edge meets the strip's start, and invalidate
                // then redraws the line under that tab.
                if (tab != null) smoothScrollTo(tab.getLeft(), 0);
                invalidate();
                if (mListener != null) mListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) mListener.onPageScrollStateChanged(state);
            }
        });
        // The pager needs its adapter set before this call. Tab count and titles come from it here
        // and are not refreshed later.
        PagerAdapter adapter = viewPager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTypeface(Global_Class.getFont(getContext()));
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tab's position in the strip equals its page index, because tabs are added
                    // in page order.
                    mViewPager.setCurrentItem(mTabStrip.indexOfChild(v));
                }
            });
            // Weight 1 with zero width splits the row equally. Otherwise each tab is as wide as
            // its title plus padding.
            mTabStrip.addView(tab, mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The line is drawn after the children so it sits on top of the tabs.
        super.dispatchDraw(canvas);
        View tab = mTabStrip.getChildAt(mSelected);
        if (tab == null) return;
        mPaint.setColor(mColorizer != null ? mColorizer.getIndicatorColor(mSelected) : Color.WHITE);
        // A 3dp band on the bottom edge spanning the selected tab; at density 2 it is 6 pixels
        // tall.
        canvas.drawRect(tab.getLeft(), getHeight() - 3 * getResources().getDisplayMetrics().density,
                tab.getRight(), getHeight(), mPaint);
    }
}
