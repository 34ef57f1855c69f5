// Stand-in for the ParallaxListView library (com.poliveira.apps.parallaxlistview), which no
// registry serves: a ListView whose parallax view is the header above the rows; while the list
// scrolls the header moves at half speed and the scroll event hears how far it went.
package com.poliveira.apps.parallaxlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class ParallaxListView extends ListView {

    private View mParallaxView;
    private ParallaxScrollEvent mScrollEvent;

    public ParallaxListView(Context context) {
        super(context);
        init();
    }

    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mParallaxView == null) {
                    return;
                }
                double height = mParallaxView.getHeight();
                double offset = height;
                if (firstVisibleItem == 0 && getChildCount() > 0) {
                    offset = -getChildAt(0).getTop();
                    mParallaxView.setTranslationY((float) (offset / 2));
                }
                double percentage = height > 0 ? Math.min(1, offset / height) : 0;
                if (mScrollEvent != null) {
                    mScrollEvent.onScroll(percentage, offset, mParallaxView);
                }
            }
        });
    }

    public void setParallaxView(View view) {
        mParallaxView = view;
        addHeaderView(view);
    }

    public void setScrollEvent(ParallaxScrollEvent event) {
        mScrollEvent = event;
    }
}
