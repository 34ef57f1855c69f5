/*
 * Robolectric tests that drive the app through AppRun against the local TownServer stub. They
 * cover the home screen's news, event and weather cards and the screens they open, the side menu's
 * entries and headers, the Traductor language popup, recreation of the activity, and how activity
 * results reach a fragment. Each test begins with the stub started and reset and with Utils.event
 * emptied, and then calls settle() after every click or back press before reading the new screen.
 * answerLate sends the app's HTTP requests to a held loopback socket, so a page can be answered
 * only after the main looper has run.
 */
package com.veltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.reside_menue.ResideMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import EvbeTro.Global_Class;
import EvbeTro.Utils;
import backend.TownServer;

/** Home screen, side menu and the Traductor's language switch. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /**
     * TownServer.start comes before reset so the stub is running before its pages and records are
     * cleared; Utils.event is a static field, so clearing it keeps events from one test out of the
     * next.
     */
    @Before
    public void content() {
        TownServer.start();
        TownServer.reset();
        Utils.event.clear();
    }

    /**
     * Casts the found view to TextView, so an id naming another kind of view throws
     * ClassCastException instead of returning text.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsNewsEventAndWeatherAndOpensThem() {
        // Worked example for the assertions below: date "03/11/2025" must show as day "03" and
        // month "NOV", so it is read as day/month/year; current_temp_code "176" must pick mipmap
        // w5; the HTML tags in text_news must not be displayed.
        TownServer.put("getStart.php", "{\"noticias\": {\"title\": \"Nueva biblioteca\", \"introtext\": \"<p>Abre el lunes.</p>\","
                + " \"created\": \"2025-03-01 10:00:00\", \"images\": {\"image_intro\": \"http://app-backend.example/images/biblio.jpg\"},"
                + " \"alias\": \"http://www.town.example/noticias/biblioteca\"},"
                + " \"agenda\": {\"title\": \"Carnaval\", \"text_news\": \"<p>Desfile a las 18 h.</p>\", \"date\": \"03/11/2025\","
                + " \"event_link\": \"http://www.town.example/agenda/carnaval\", \"image\": \"http://app-backend.example/images/carnaval.jpg\"},"
                + " \"today_min\": \"4\", \"today_max\": \"12\", \"current_temp\": \"9\", \"current_temp_code\": \"176\"}");
        AppRun app = new AppRun(null);
        View home = app.screenView();
        assertEquals("Main_Screen", app.screen().getClass().getSimpleName());
        assertEquals("Nueva biblioteca", text(home, R.id.paralex_title_main));
        assertEquals("03", text(home, R.id.tv_date));
        assertEquals("NOV", text(home, R.id.tv_CalenderdateMonth));
        assertEquals("Carnaval", text(home, R.id.tv_Calendernewzheading));
        assertEquals("Desfile a las 18 h.", text(home, R.id.tv_CalendernewzDetail).trim());
        // The three weather values are joined into one string so a single failure message shows
        // min, max and current together: "4", "12" and "9" from today_min, today_max and
        // current_temp.
        assertEquals("4 12 9", text(home, R.id.textView_wh_minima) + " " + text(home, R.id.textView_wh_maxima)
                + " " + text(home, R.id.textView_whther_curr_temp));
        ImageView weather = (ImageView) home.findViewById(R.id.imageView_whether_curr);
        // The weather icon is set as the view's background, so the resource id is read from the
        // drawable's shadow and not from getDrawable().
        assertEquals(R.mipmap.w5, shadowOf(weather.getBackground()).getCreatedFromResId());

        // The news image opens agenda_detail, which shows the news title and the "created" value
        // exactly as sent.
        home.findViewById(R.id.news_image).performClick();
        app.settle();
        assertEquals("agenda_detail", app.screen().getClass().getSimpleName());
        assertEquals("Nueva biblioteca", text(app.screenView(), R.id.tv_newzTitle));
        assertEquals("2025-03-01 10:00:00", text(app.screenView(), R.id.tv_newzdate));

        app.activity.onBackPressed();
        app.settle();
        // After going back, ll_main opens the same detail screen for the event, and its date is
        // shown unsplit as "03/11/2025", unlike the home card.
        app.screenView().findViewById(R.id.ll_main).performClick();
        app.settle();
        assertEquals("Carnaval", text(app.screenView(), R.id.tv_newzTitle));
        assertEquals("03/11/2025", text(app.screenView(), R.id.tv_newzdate));
        // No settle is needed here because the started intent is recorded at once; its data must
        // be the event's event_link.
        app.screenView().findViewById(R.id.iv_link).performClick();
        assertEquals("http://www.town.example/agenda/carnaval",
                shadowOf(app.activity).getNextStartedActivity().getDataString());

        app.activity.onBackPressed();
        app.settle();
        // Both home buttons are checked from a freshly restored home screen, because each one
        // replaces the current screen.
        app.screenView().findViewById(R.id.first).performClick();
        app.settle();
        assertEquals("Incidencias_enviar", app.screen().getClass().getSimpleName());
        app.activity.onBackPressed();
        app.settle();
        app.screenView().findViewById(R.id.second).performClick();
        app.settle();
        assertEquals("Incidencias_Fragment", app.screen().getClass().getSimpleName());
    }

    /** Lets the screen ask for the page, answering it only after the main looper is free again. */
    static void answerLate(Runnable asking, String page, String body) throws Exception {
        // Port 0 lets the system choose a free port on the loopback address, and 8 is the backlog
        // of queued connections.
        try (ServerSocket held = new ServerSocket(0, 8, InetAddress.getLoopbackAddress())) {
            // The http.proxyPort system property is pointed at the held socket, so the app's
            // requests arrive here and not at the stub.
            System.setProperty("http.proxyPort", String.valueOf(held.getLocalPort()));
            asking.run();
            // One simulated second passes on the main looper before any connection is accepted. If
            // the screen made its request on the main thread inside asking.run(), that request
            // would still be waiting for an answer at this point.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            // Each accept waits at most five seconds, so a request that never comes ends with
            // SocketTimeoutException rather than a hung test.
            held.setSoTimeout(5000);
            // Connections whose request line does not contain the page, such as image fetches, are
            // closed unanswered and the loop accepts the next one.
            while (true) {
                try (Socket asked = held.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(asked.getInputStream(), "UTF-8"));
                    String request = in.readLine();
                    // Reads and discards header lines up to the blank line that ends the request,
                    // before anything is written back.
                    while (!in.readLine().isEmpty()) { }
                    if (request.contains(page)) {
                        byte[] bytes = body.getBytes("UTF-8");
                        OutputStream out = asked.getOutputStream();
                        // Content-Length counts the UTF-8 bytes of the body, not its characters,
                        // and Connection: close tells the client that no more data follows.
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                        out.write(bytes);
                        out.flush();
                        return;
                    }
                }
            }
        } finally {
            // Runs whether or not the page was answered, so TownServer is started again after the
            // held socket closes.
            TownServer.start();
        }
    }

    @Test
    public void homeLoadsWithoutHoldingTheMainThread() throws Exception {
        AppRun app = new AppRun(null);
        // Pausing, stopping, starting and resuming the activity makes the home screen ask for
        // getStart.php again, and that request is answered late.
        answerLate(() -> app.controller.pause().stop().start().resume(), "getStart.php",
                "{\"noticias\": {\"title\": \"Mercado nuevo\", \"introtext\": \"\", \"created\": \"\", \"alias\": \"\"},"
                + " \"agenda\": {\"title\": \"Feria\", \"text_news\": \"\", \"date\": \"01/05/2025\", \"event_link\": \"\", \"image\": \"\"},"
                + " \"today_min\": \"1\", \"today_max\": \"2\", \"current_temp\": \"3\", \"current_temp_code\": \"113\"}");
        app.settle();
        assertEquals("Mercado nuevo", text(app.screenView(), R.id.paralex_title_main));
        assertEquals("Feria", text(app.screenView(), R.id.tv_Calendernewzheading));
    }

    @Test
    public void homeReloadLackingTheAgendaPutsNoNewsBesideTheOldEvent() {
        // The first load uses the stub's page after reset, which holds the event "Concierto de la
        // Banda Municipal". The reload below has news but no "agenda".
        AppRun app = new AppRun(null);
        TownServer.put("getStart.php", "{\"noticias\": {\"title\": \"Mercado nuevo\", \"introtext\": \"\", \"created\": \"\", \"alias\": \"\"}}");
        app.controller.pause().stop().start().resume();
        app.settle();
        // The old event must remain, and the new news title must not appear next to it.
        assertEquals("Concierto de la Banda Municipal", text(app.screenView(), R.id.tv_Calendernewzheading));
        assertFalse(text(app.screenView(), R.id.paralex_title_main).equals("Mercado nuevo"));
    }

    @Test
    public void sideMenuItemsOpenTheirScreensWithTitleAndHeader() {
        AppRun app = new AppRun(null);
        // Listed in the same order as the menu titles; the one extra title, Traductor, is last and
        // opens a popup rather than a screen.
        String[] screens = {"Main_Screen", "Main_activityFragment", "MayorActivity", "Calendar_fragment", "Incidencias_Fragment",
                "Avisos_Fragment", "Actividades_Fragment", "Radio_Fragments", "Ocio_Fragment", "Empresas_Fragment", "Map_Category",
                "Directories", "Web_Activity", "Weather_fragment", "Multimedia_Tab", "History", "Cita_previa", "Emergencias",
                "Enlaces_Fragment", "Scanner_first"};
        List<String> titles = app.menuTitles();
        assertEquals(screens.length + 1, titles.size());
        assertEquals("Traductor", titles.get(screens.length));
        for (int i = 0; i < screens.length; i++) {
            app.open(titles.get(i));
            assertEquals(titles.get(i), screens[i], app.screen().getClass().getSimpleName());
            if (i > 0) { // the home screen keeps its own header: Main_Screen reads no arguments
                assertEquals(titles.get(i), text(app.screenView(), R.id.textView_notbar));
                // Each opened screen must also get a header image, not only the title text.
                assertNotNull(titles.get(i), ((ImageView) app.screenView().findViewById(R.id.sub_header_image)).getDrawable());
            }
        }
    }

    @Test
    public void traductorSwitchesLanguageAndMenuTitles() {
        AppRun app = new AppRun(null);
        // Columns: the Traductor title in the language active before the click (first Spanish,
        // then each language chosen in the row above), the checkbox id, the expected
        // Global_Class.language, and the menu titles expected at positions 0, 1 and 3.
        Object[][] cases = {
                {"Traductor", R.id.ch_english, "English", "Home", "News", "Agenda"},
                {"Translator", R.id.ch_france, "French", "Home", "Nouvelles", "Ordre du jour"},
                {"Traducteur", R.id.ch_germen, "German", "Einleitung", "Nachrichten", "Tagebuch"},
                {"Übersetzer", R.id.ch_italian, "Italian", "Inizio", "Notizie", "Ordine del giorno"},
                {"Traduttore", R.id.ch_spanish, "Spanish", "Inicio", "Noticias", "Agenda"}};
        for (Object[] c : cases) {
            app.open((String) c[0]);
            app.activity.popup.getContentView().findViewById((Integer) c[1]).performClick();
            assertEquals(c[2], Global_Class.language);
            assertFalse(app.activity.popup.isShowing());
            // Switching language must leave exactly one ResideMenu in the window, so rebuilding
            // the menu does not add a second one.
            assertEquals(1, AppRun.views(app.activity.getWindow().getDecorView(), ResideMenu.class).size());
            List<String> titles = app.menuTitles();
            assertEquals(c[3], titles.get(0));
            assertEquals(c[4], titles.get(1));
            assertEquals(c[5], titles.get(3));
            // Opens the News entry by its new title to check that the screen header is translated
            // too.
            app.open((String) c[4]);
            assertEquals(c[4], text(app.screenView(), R.id.textView_notbar));
        }
    }

    @Test
    public void turnedScreenStaysOnItsPageWithItsFlags() {
        AppRun app = new AppRun(null);
        app.open("Agenda");
        int entries = app.activity.getSupportFragmentManager().getBackStackEntryCount();
        // recreate() stands in for turning the device; the main looper is idled so the new
        // activity can restore its fragments before they are read.
        Main_activity turned = app.controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Calendar_fragment", turned.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getClass().getSimpleName());
        assertEquals(entries, turned.getSupportFragmentManager().getBackStackEntryCount());
        // The new activity's decor must have SYSTEM_UI_FLAG_LAYOUT_STABLE set again.
        assertTrue((turned.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) != 0);
    }

    /**
     * Public and static so the fragment manager can create it again; it records every request code
     * delivered to it.
     */
    public static class Asking extends Fragment {
        final List<Integer> results = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            results.add(requestCode);
        }
    }

    @Test
    public void screenGetsTheResultOfItsRequestOnce() {
        AppRun app = new AppRun(null);
        Asking screen = new Asking();
        app.activity.addFragment(screen, new Bundle());
        app.settle();
        screen.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT), 3);
        // The result must reach the fragment once and with its own code 3; a second delivery would
        // make the list [3, 3].
        shadowOf(app.activity).receiveResult(shadowOf(app.activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(3), screen.results);
    }
}
