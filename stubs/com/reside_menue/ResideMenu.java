// Stand-in for the ResideMenu side-menu library (com.reside_menue), which no registry serves.
// The added items show as a vertical list over a background image, in a view laid over the
// activity's decor view; openMenu shows it, closeMenu hides it.
package com.reside_menue;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;


public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private Activity activity;
    private ImageView imageViewBackground;
    private LinearLayout layoutMenu;
    private OnMenuListener menuListener;
    private boolean isOpened;

    public ResideMenu(Context context) {
        super(context);
        initViews(context);
    }

    public ResideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        imageViewBackground = new ImageView(context);
        imageViewBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageViewBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ScrollView scrollView = new ScrollView(context);
        layoutMenu = new LinearLayout(context);
        layoutMenu.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(layoutMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
        setVisibility(GONE);
    }

    /** Lays the menu over the activity's decor view; like the library, it leaves a menu attached before in place. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBackground(int imageResource) {
        imageViewBackground.setImageResource(imageResource);
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setScaleValue(float scaleValue) {
        // no scaling here: the menu is laid over the screen
    }

    /**
     * Ignores direction, so every item joins one list, where the library keeps separate left and
     * right menus.
     */
    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        layoutMenu.addView(menuItem);
    }

    /** Shows these items in place of the ones added before. */
    public void setMenuItems(List<ResideMenuItem> menuItems, int direction) {
        layoutMenu.removeAllViews();
        for (ResideMenuItem menuItem : menuItems) {
            layoutMenu.addView(menuItem);
        }
    }

    public void addIgnoredView(View v) {
        // no swipe here: the menu opens from the screens' menu buttons
    }

    public void setSwipeDirectionDisable(int direction) {
        // no swipe here
    }

    public void setSwipeDirectionEnable(int direction) {
        // no swipe here
    }

    /**
     * Ignores direction and shows the menu at once, where the library animates the activity aside.
     */
    public void openMenu(int direction) {
        setVisibility(VISIBLE);
        bringToFront();
        isOpened = true;
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        setVisibility(GONE);
        isOpened = false;
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    /** The activity hands every touch here: the open menu takes it, else it goes on to the screen. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isOpened) {
            return super.dispatchTouchEvent(ev);
        }
        return activity != null && activity.getWindow().superDispatchTouchEvent(ev);
    }

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }
}
