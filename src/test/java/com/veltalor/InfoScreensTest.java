/*
 * Robolectric tests for the information screens: weather, history, radio, the two stream lists,
 * the QR reader and the web-page screens. Each test first gives TownServer a canned JSON answer
 * for each endpoint the screen calls. It then starts the app through AppRun and opens the screen
 * by its menu label, or by adding the fragment directly. Finally it checks the built views, the
 * shared Global_Class.player, the intents that were started, or the latest toast.
 */
package com.veltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalnevan.SampleFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import EvbeTro.Global_Class;
import backend.TownServer;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Runs before every test, and start is called before reset, so each test begins with the
     * server up and seeds only the answers it needs with put.
     */
    @Before
    public void backend() {
        TownServer.start();
        TownServer.reset();
    }

    /**
     * Returns the resource id that the row's weather icon background was created from, read
     * through Robolectric's drawable shadow, so it can be compared with an R.mipmap id.
     */
    static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imageview_weather)).getBackground()).getCreatedFromResId();
    }

    /**
     * Builds one weather-day object with every value as a string and an empty icon URL; day(d, 36,
     * 21, 113) gives maxtempC "36", mintempC "21" and weatherCode "113". The parts are joined
     * without escaping, so the date must not contain a quote.
     */
    static String day(String date, int max, int min, int code) {
        return "{\"date\":\"" + date + "\",\"maxtempC\":\"" + max + "\",\"mintempC\":\"" + min + "\",\"weatherCode\":\"" + code
                + "\",\"weatherIconUrl\":\"\"}";
    }

    @Test
    public void weatherShowsEachDay() {
        // The two days use codes that map to different icons, so a row reusing the first row's
        // icon would fail.
        TownServer.put("getWeather.php", "[" + day("01/07/2025", 36, 21, 113) + "," + day("02/07/2025", 28, 17, 296) + "]");
        AppRun app = new AppRun(null);
        app.open("Tiempo");
        ListView list = (ListView) app.screenView().findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are taken straight from the adapter with no recycled view, so no layout pass is
        // needed.
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        // The temperatures come back with °C appended, so 36 shows as 36°C.
        assertEquals("[01/07/2025, 36°C, 21°C]", AppRun.texts(first).toString());
        assertEquals("[02/07/2025, 28°C, 17°C]", AppRun.texts(second).toString());
        assertEquals(R.mipmap.sunny, icon(first));
        assertEquals(R.mipmap.ra, icon(second));
    }

    @Test
    public void weatherCodeToIcon() {
        // Pairs of weather code and expected icon. Codes in the same group share an icon, for
        // example 263 and 389 both give ra, and 999, which is in none of the listed groups, falls
        // back to sunny.
        int[][] cases = {{113, R.mipmap.sunny}, {116, R.mipmap.c_s}, {119, R.mipmap.cloudy}, {143, R.mipmap.dry},
                {176, R.mipmap.rain_sun}, {263, R.mipmap.ra}, {389, R.mipmap.ra}, {323, R.mipmap.sn}, {395, R.mipmap.sn},
                {374, R.mipmap.cloud_snow}, {377, R.mipmap.cloud_snow}, {999, R.mipmap.sunny}};
        for (int[] c : cases) {
            // Each case gets a fresh view, so a background left by an earlier code cannot hide a
            // code that sets nothing.
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            ListViewAdapter.setWeatherImage(c[0], view);
            assertEquals("code " + c[0], c[1], shadowOf(view.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void historyChaptersOpenToTheirText() {
        // Two chapters; only their titles should be visible until a chapter is expanded.
        TownServer.put("getHistory.php", "[{\"title\":\"El castillo\",\"text\":\"Levantado en 1300.\"},"
                + "{\"title\":\"La feria\",\"text\":\"Desde 1850 en agosto.\"}]");
        AppRun app = new AppRun(null);
        app.open("Historia");
        ExpandableListView list = (ExpandableListView) app.screenView().findViewById(android.R.id.list);
        // Makes the shadow build the child views so that texts can see them; it is called again
        // after the click for the same reason.
        shadowOf(list).populateItems();
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("El castillo"));
        assertTrue(AppRun.texts(list).contains("La feria"));
        assertFalse(AppRun.texts(list).contains("Desde 1850 en agosto."));
        // Flat position 1 is the second group header, so this click expands that chapter and its
        // text appears right after its title.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(list).populateItems();
        assertEquals("[El castillo, La feria, Desde 1850 en agosto.]", AppRun.texts(list).toString());
    }

    @Test
    public void radioPlaysAndStopsTheStream() {
        String stream = "http://stream.town.example/onda.mp3";
        TownServer.put("getRadio.php", "{\"title\":\"Onda Villa\",\"link\":\"" + stream + "\"}");
        // Registers a one-hour duration and a 200 ms preparation delay for the stream URL, so the
        // shadow player has media info for that source when it is prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3600000, 200));
        AppRun app = new AppRun(null);
        GuidesTest.opensWithoutWaiting(app, "Radio");
        assertTrue(AppRun.texts(app.screenView()).contains("Onda Villa"));
        View play = app.screenView().findViewById(R.id.play_imv);
        // The first tap should start the shared player on the radio link, and the second tap
        // should stop it.
        play.performClick();
        app.settle();
        ShadowMediaPlayer player = shadowOf(Global_Class.player);
        assertEquals(DataSource.toDataSource(stream), player.getDataSource());
        assertTrue(Global_Class.player.isPlaying());
        play.performClick();
        app.settle();
        assertFalse(Global_Class.player.isPlaying());
        // IDLE, and not just a paused state, shows the player was reset after stopping.
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
    }

    @Test
    public void informativosAndProgramasPlayAndStopTheTappedStream() {
        String stream = "http://stream.town.example/informativo.mp3";
        // One item is reused for both screens, so each screen plays the same registered stream.
        String items = "[{\"title\":\"Informativo\",\"link\":\"" + stream + "\"}]";
        TownServer.put("getInformativos.php", items);
        TownServer.put("getProrgramas.php", items);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3600000, 200));
        AppRun app = new AppRun(null);
        // The same steps run on both screens, each added on top of the previous one in the same
        // app.
        for (Fragment screen : new Fragment[] {new Informative(), new Programas()}) {
            app.activity.addFragment(screen, new Bundle());
            app.settle();
            ListView list = (ListView) app.screenView().findViewById(R.id.lv_list);
            shadowOf(list).populateItems();
            list.performItemClick(list.getChildAt(0), 0, 0);
            // Right after the tap the player is still PREPARING because of the 200 ms delay
            // registered above; it is only playing after settle.
            assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(Global_Class.player).getState());
            app.settle();
            assertTrue(Global_Class.player.isPlaying());
            // Tapping the same row again toggles: the second tap stops playback and the third
            // starts it again.
            app.tapRow(list, 0);
            assertFalse(Global_Class.player.isPlaying());
            app.tapRow(list, 0);
            assertTrue(Global_Class.player.isPlaying());
        }
    }

    @Test
    public void brokenStreamLinkLeavesThePlayIcon() {
        String items = "[{\"title\":\"Informativo\",\"link\":\"\"}]";
        TownServer.put("getInformativos.php", items);
        TownServer.put("getProrgramas.php", items);
        // Makes setDataSource on the empty link throw, which drives the failure path under test.
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new IOException("setDataSource failed."));
        AppRun app = new AppRun(null);
        for (Fragment screen : new Fragment[] {new Informative(), new Programas()}) {
            app.activity.addFragment(screen, new Bundle());
            app.settle();
            ListView list = (ListView) app.screenView().findViewById(R.id.lv_list);
            app.tapRow(list, 0);
            shadowOf(list).populateItems();
            // After the failed start, the row's button must still show the playup icon.
            assertEquals(R.mipmap.playup, shadowOf(list.getChildAt(0).findViewById(R.id.play_imv).getBackground()).getCreatedFromResId());
        }
    }

    /**
     * Draws a 240 by 240 white frame. For non-null text it paints the dark modules of that text's
     * QR code black at the same x and y, since the code is encoded at the bitmap's size. A null
     * text gives a blank frame with no code in it.
     */
    static Bitmap frame(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffffffff);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    if (code.get(x, y)) bitmap.setPixel(x, y, 0xff000000);
                }
            }
        }
        return bitmap;
    }

    @Test
    public void qrReaderOpensTheUrlOfTheCode() throws Exception {
        AppRun app = new AppRun(null);
        app.open("Lector QR");
        SampleFragment scanner = (SampleFragment) app.screen().getChildFragmentManager().findFragmentById(R.id.scanner_frame);
        // Clears earlier intents so the null check below sees only what the blank frame started.
        shadowOf(app.activity).clearNextStartedActivities();
        scanner.decodeFrame(frame(null));
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        scanner.decodeFrame(frame("http://www.town.example/qr/molino"));
        Intent open = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.town.example/qr/molino", open.getDataString());
        // With activity checks on, startActivity fails for an intent that no activity resolves.
        // The number-only code must end in the toast "Scan: " plus its text.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        scanner.decodeFrame(frame("8412345678905"));
        assertEquals("Scan: 8412345678905", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPagesLoadInTheWebView() {
        AppRun app = new AppRun(null);
        // Each entry is a menu label and the URL its web screen must load; the title bar must show
        // the same label.
        String[][] pages = {{"Bus", "http://backend.example/apps/townapp/adminpannel/bus.html"},
                {"Cita Previa", "http://www.backend.example/apps/townapp/adminpannel/citasprevia.html"},
                {"Enlaces", "http://www.studio.example/apps/townhall/adminpannel/social.html"}};
        for (String[] page : pages) {
            app.open(page[0]);
            WebView web = (WebView) app.screenView().findViewById(R.id.web_view);
            assertEquals(page[1], shadowOf(web).getLastLoadedUrl());
            assertEquals(page[0], ((TextView) app.screenView().findViewById(R.id.textView_notbar)).getText().toString());
        }
    }

    @Test
    public void pageLinkThatNoAppOpensLeavesThePage() {
        AppRun app = new AppRun(null);
        app.open("Bus");
        WebView web = (WebView) app.screenView().findViewById(R.id.web_view);
        // With activity checks on, no activity resolves the whatsapp scheme.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The client must still return true, so the WebView does not try to load the scheme itself
        // and the page stays as it was.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "whatsapp://send?text=Bus"));
    }

    @Test
    public void backKeyTakesTheLinksPageOneStepBack() {
        AppRun app = new AppRun(null);
        app.open("Enlaces");
        WebView web = (WebView) app.screenView().findViewById(R.id.web_view);
        // Three history entries leave two steps back, so a single back step can be told apart from
        // going to the start.
        for (String page : new String[] {"http://www.town.example/", "http://www.town.example/a", "http://www.town.example/b"}) {
            shadowOf(web).pushEntryToHistory(page); // the user follows two links
        }
        // one press of back, handed to the key listener as View.dispatchKeyEvent does (Robolectric's WebView does not)
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(web, "getListenerInfo"), "mOnKeyListener");
        // Both the down and the up event are delivered, as a real key press would send them.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        app.settle();
        // One step back from the third page lands on the second.
        assertEquals("http://www.town.example/a", web.getUrl());
    }
}
