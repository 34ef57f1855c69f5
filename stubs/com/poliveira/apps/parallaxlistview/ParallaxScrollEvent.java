// Stand-in for the ParallaxListView library's scroll listener (com.poliveira.apps.parallaxlistview),
// which no registry serves.
package com.poliveira.apps.parallaxlistview;

import android.view.View;

public interface ParallaxScrollEvent {
    void onScroll(double percentage, double offset, View parallax);
}
