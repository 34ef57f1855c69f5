package com.veltalor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.reside_menue.ResideMenuItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import backend.TownServer;

/** Runs the app as its host does: the back end stand-in, Main_activity's launch, the side menu, the screen's texts. */
public class AppRun {

    public final ActivityController<Main_activity> controller;
    public final Main_activity activity;

    /**
     * A null action launches the app as from the launcher. setup() takes the activity through
     * create, start and resume before settle runs.
     */
    public AppRun(String action) {
        TownServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main_activity.class);
        if (action == null) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            intent.setAction(action);
        }
        controller = Robolectric.buildActivity(Main_activity.class, intent).setup();
        activity = controller.get();
        settle();
    }

    /** Lets the main looper run, delayed posts included, while background tasks (network) finish. */
    public void settle() {
        // Runs at least 12 rounds, each moving the main looper's clock 1.1 s and sleeping 40 ms of
        // real time. While the AsyncTask pool has active tasks it goes on, up to 120 rounds (about
        // 4.8 s real, 132 s of looper time). The final idle runs whatever those rounds posted.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 12 || (i < 120 && tasks.getActiveCount() > 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, without the final idle.
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * As on a device, the public downloads folder lies in the external storage (Robolectric keeps it apart, and a new one
     * for each test), and the app's FileProvider reads that storage's place afresh instead of keeping an earlier test's.
     */
    public static void downloadsInExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Holds the app's next background tasks behind another one until released, or this long at most: a slow network or phone. */
    public static CountDownLatch holdTasks(long millis) {
        CountDownLatch release = new CountDownLatch(1);
        // AsyncTask.execute uses the default serial executor, so tasks queued there after this one
        // wait until countDown or the timeout.
        AsyncTask.execute(() -> {
            try {
                release.await(millis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the pool's thread.
                Thread.currentThread().interrupt();
            }
        });
        return release;
    }

    /** Clicks the side menu's item with this title, as a user does. */
    public void open(String title) {
        ResideMenuItem item = menuItem(title);
        if (item == null) {
            // The message lists the titles found, so a renamed item is easy to spot.
            throw new AssertionError("no menu item " + title + " in " + menuTitles());
        }
        activity.getResideMenu().openMenu(0);
        item.performClick();
        settle();
    }

    public ResideMenuItem menuItem(String title) {
        for (View v : views(activity.getWindow().getDecorView(), ResideMenuItem.class)) {
            // Returns the first item whose visible texts include the title, or null when none
            // does.
            if (texts(v).contains(title)) {
                return (ResideMenuItem) v;
            }
        }
        return null;
    }

    public List<String> menuTitles() {
        List<String> titles = new ArrayList<>();
        for (View v : views(activity.getWindow().getDecorView(), ResideMenuItem.class)) {
            titles.addAll(texts(v));
        }
        return titles;
    }

    public Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    public View screenView() {
        return screen().getView();
    }

    /** Taps the list's row at this position (headers count), as a user does, and lets the screen load. */
    public void tapRow(android.widget.ListView list, int position) {
        shadowOf(list).populateItems();
        // Children are indexed from the first visible row, so the position must be on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** The texts a view shows, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View v : views(root, TextView.class)) {
            if (visibleIn(v, root)) {
                CharSequence text = ((TextView) v).getText();
                if (text != null && text.length() > 0) {
                    texts.add(text.toString());
                }
            }
        }
        return texts;
    }

    static boolean visibleIn(View v, View root) {
        // Walks up to root; any hidden view on the way hides v. A view that is not under root
        // counts as visible once the top is reached.
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.getVisibility() != View.VISIBLE) {
                return false;
            }
            if (at == root) {
                return true;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(views(group.getChildAt(i), type));
            }
        }
        return found;
    }
}
