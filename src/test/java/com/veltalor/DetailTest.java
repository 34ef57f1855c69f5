/*
 * Drives the agenda detail screen through AppRun. Each test starts with a clean stub back end,
 * launches the app, opens Agenda and taps the first event, Concierto de la Banda Municipal. The
 * tests then press the screen's share, translate and zoom controls. They check the intents
 * started, the texts shown and the forms the stub received.
 */
package com.veltalor;

import static com.veltalor.HomeMenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.TownServer;

/** The detail page (agenda_detail), opened on the agenda's first event: sharing, translation, zoom. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    AppRun app;

    /**
     * Runs before each test, so every test starts on the detail page of the same first event with
     * a reset stub.
     */
    @Before
    public void openFirstEvent() {
        TownServer.start();
        TownServer.reset();
        app = new AppRun(null);
        app.open("Agenda");
        app.tapRow(NewsAgendaTest.list(app), 0);
    }

    @Test
    public void twitterAndFacebookStartWithTheItem() throws Exception {
        app.screenView().findViewById(R.id.iv_twitter).performClick();
        // getNextStartedActivity takes the intent off the queue, so the later Facebook click is
        // read fresh.
        Intent twitter = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(TwitterActivity.class.getName(), twitter.getComponent().getClassName());
        assertEquals("Concierto de la Banda Municipal", twitter.getStringExtra("title"));
        // The Twitter intent's key is discription while the Facebook one's is description; trim
        // tolerates whitespace around the detail text.
        assertEquals("Plaza de España, 21:30 h. Entrada libre.", twitter.getStringExtra("discription").trim());
        assertEquals("http://app-backend.example/apps/townapp/adminpannel/images/banda.jpg", twitter.getStringExtra("img"));
        // Must run before getLocalBitmapUri, so that the FileProvider resolves this test's
        // storage.
        AppRun.downloadsInExternalStorage();
        TwitterActivity share = Robolectric.buildActivity(TwitterActivity.class, twitter).create().get();
        ImageView picture = new ImageView(share);
        picture.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Uri shared = share.getLocalBitmapUri(picture); // the receiving app must be able to open it
        assertEquals(0x89, share.getContentResolver().openInputStream(shared).read()); // a PNG's first byte

        app.screenView().findViewById(R.id.iv_fb).performClick();
        Intent facebook = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(facebooklogin.class.getName(), facebook.getComponent().getClassName());
        assertEquals("Concierto de la Banda Municipal", facebook.getStringExtra("title"));
        assertEquals("Plaza de España, 21:30 h. Entrada libre.", facebook.getStringExtra("description").trim());
        assertEquals("http://app-backend.example/apps/townapp/adminpannel/images/banda.jpg", facebook.getStringExtra("img"));
    }

    @Test
    public void twitterSharesAShortTitleWhole() {
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
        // Registers an app that answers image sends, so setupShareIntent finds a target and starts
        // it.
        shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), twitter);
        TwitterActivity share = Robolectric.buildActivity(TwitterActivity.class, new Intent().putExtra("title", "Feria de mayo")).create().get();
        share.setupShareIntent();
        String text = shadowOf(share).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must end with the whole title followed by the town's web address, so a
        // short title is not cut.
        assertTrue(text, text.endsWith(": Feria de mayo http://www.town.example/"));
    }

    @Test
    public void translateShowsEachLanguageAndTheSpanishOriginal() {
        // Each pair is a popup entry and the prefix expected before the translated text; Español
        // has none because it restores the original.
        String[][] cases = {{"English", "[en] "}, {"Français", "[fr] "}, {"Deutsch", "[de] "}, {"Italiano", "[it] "}, {"Español", ""}};
        for (String[] c : cases) {
            // Opens the language popup anew each round and takes the latest one shown.
            app.screenView().findViewById(R.id.poup).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            for (View entry : AppRun.views(popup.getContentView(), TextView.class)) {
                if (((TextView) entry).getText().toString().equals(c[0])) {
                    entry.performClick();
                }
            }
            app.settle();
            assertEquals(c[0], c[1] + "Concierto de la Banda Municipal", text(app.screenView(), R.id.tv_newzTitle));
            assertEquals(c[0], c[1] + "Plaza de España, 21:30 h. Entrada libre.", text(app.screenView(), R.id.tv_newzdetail).trim());
        }
        // Four requests for the four foreign languages and none for Español, so the original comes
        // back without a network call.
        assertEquals(4, TownServer.posted("notifier.php").size());
        // The first request's text holds the detail and then the title, split on a tilde with any
        // whitespace before it.
        assertEquals(Arrays.asList("Plaza de España, 21:30 h. Entrada libre.", "Concierto de la Banda Municipal"),
                Arrays.asList(TownServer.posted("notifier.php").get(0).get("text").trim().split("\\s*~")));
    }

    @Test
    public void failedTranslationLeavesTheShownText() {
        for (String language : new String[] {"English", "Español", "Deutsch"}) {
            // The network breaks only for the last choice, after English was shown and Español
            // brought the original back.
            if (language.equals("Deutsch")) {
                System.setProperty("http.proxyPort", "1"); // the network fails
            }
            app.screenView().findViewById(R.id.poup).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            for (View entry : AppRun.views(popup.getContentView(), TextView.class)) {
                if (((TextView) entry).getText().toString().equals(language)) {
                    entry.performClick();
                }
            }
            app.settle();
        }
        // The failed Deutsch request must leave the Spanish title on screen.
        assertEquals("Concierto de la Banda Municipal", text(app.screenView(), R.id.tv_newzTitle));
    }

    @Test
    public void zoomStaysWithinItsBounds() {
        View zoomIn = app.screenView().findViewById(R.id.zoomin);
        View zoomOut = app.screenView().findViewById(R.id.zoomout);
        TextView detail = (TextView) app.screenView().findViewById(R.id.tv_newzdetail);
        // Text size is read in pixels and divided by scaledDensity so it can be compared in sp.
        float sp = detail.getResources().getDisplayMetrics().scaledDensity;
        // Eleven presses go past the range, so the size must stop at its 25 sp maximum and the
        // zoom-in button must hide.
        for (int i = 0; i < 11; i++) {
            zoomIn.performClick();
        }
        assertEquals(25f, detail.getTextSize() / sp, 0.01f);
        assertEquals(View.GONE, zoomIn.getVisibility());
        zoomOut.performClick();
        assertEquals(View.VISIBLE, zoomIn.getVisibility());
        for (int i = 0; i < 11; i++) {
            zoomOut.performClick();
        }
        assertEquals(15f, detail.getTextSize() / sp, 0.01f);
        assertEquals(View.GONE, zoomOut.getVisibility());
        // The first zoom-in from the minimum only brings the zoom-out button back; the size stays
        // at 15 sp.
        zoomIn.performClick();
        assertEquals(View.VISIBLE, zoomOut.getVisibility());
        assertEquals(15f, detail.getTextSize() / sp, 0.01f);
    }
}
