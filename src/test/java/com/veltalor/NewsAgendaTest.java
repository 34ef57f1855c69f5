/*
 * Robolectric tests for the news, agenda, notice and mayor screens. Each test seeds TownServer,
 * opens the screen through AppRun, and checks list rows, the detail screen reached by tapping a
 * row, the link intents, and the list after going back. One test holds background work behind a
 * latch while the lists scroll, to check that the screens keep working when they scroll during a
 * reload. Another starts AppRun with a screen name, as a push notification would.
 */
package com.veltalor;

import static com.veltalor.HomeMenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.TownServer;

/** News, agenda, notices and the mayor's page, each opened from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class NewsAgendaTest {

    @Before
    public void content() {
        TownServer.start();
        TownServer.reset();
    }

    /**
     * Builds one event whose category is always Cultura and whose text is wrapped in a paragraph
     * tag; the rows are expected to show that text without the tag.
     */
    static String event(String title, String date, String link) {
        return "{\"title\": \"" + title + "\", \"date\": \"" + date + "\", \"category\": \"Cultura\", \"text_news\": \"<p>Texto de "
                + title + "</p>\", \"image\": \"http://app-backend.example/images/e.jpg\", \"event_link\": \"" + link + "\"}";
    }

    /**
     * Agenda and notices share this list id, so one helper serves both screens.
     */
    static ListView list(AppRun app) {
        return (ListView) app.screenView().findViewById(R.id.actividies_list);
    }

    @Test
    public void newsShowFirstInHeaderOthersInListAndOpenDetail() {
        // Three news items: the first has an intro image and should fill the header, and the third
        // has an empty alias.
        TownServer.put("getNewsAndroid.php", "[{\"id\": \"3\", \"title\": \"Uno\", \"created\": \"2025-05-03\", \"introtext\": \"<p>Primero</p>\","
                + " \"images\": {\"image_intro\": \"http://app-backend.example/images/uno.jpg\"}, \"alias\": \"http://www.town.example/uno\"},"
                + " {\"id\": \"2\", \"title\": \"Dos\", \"created\": \"2025-05-02\", \"introtext\": \"<p>Segundo</p>\", \"alias\": \"http://www.town.example/dos\"},"
                + " {\"id\": \"1\", \"title\": \"Tres\", \"created\": \"2025-05-01\", \"introtext\": \"<p>Tercero</p>\", \"alias\": \"\"}]");
        AppRun app = new AppRun(null);
        app.open("Noticias");
        ListView list = (ListView) app.screenView().findViewById(R.id.parallaxListview);
        assertEquals("Uno", text(app.screenView(), R.id.paralex_title));
        assertEquals("Primero", text(app.screenView(), R.id.paralex_desc).trim());
        // The header is counted by the adapter, so it is subtracted, leaving the two other items.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        shadowOf(list).populateItems();
        // Child 0 is the header, so the second and third news items sit at children 1 and 2.
        assertEquals(Arrays.asList("Dos", "2025-05-02", "Segundo"), AppRun.texts(list.getChildAt(1)));
        assertEquals(Arrays.asList("Tres", "2025-05-01", "Tercero"), AppRun.texts(list.getChildAt(2)));

        // Position 2 is the third item because the header takes position 0.
        app.tapRow(list, 2);
        assertEquals("Tres", text(app.screenView(), R.id.tv_newzTitle));
        assertEquals("2025-05-01", text(app.screenView(), R.id.tv_newzdate));
        assertEquals("Noticias", text(app.screenView(), R.id.textView_notbar));
        app.activity.onBackPressed();
        app.settle();
        // Clicking the header opens the detail of the first item, the one shown in the header.
        app.screenView().findViewById(R.id.paralex_relative).performClick();
        app.settle();
        assertEquals("Uno", text(app.screenView(), R.id.tv_newzTitle));
        assertEquals("Primero", text(app.screenView(), R.id.tv_newzdetail));
    }

    @Test
    public void agendaShowsEventsAndOpensDetailWithItsLink() {
        TownServer.put("getallevents.php", "[" + event("Teatro", "07/02/2026", "http://www.town.example/teatro") + ", "
                + event("Mercado", "21/03/2026", "http://www.town.example/mercado") + "]");
        AppRun app = new AppRun(null);
        app.open("Agenda");
        ListView list = list(app);
        shadowOf(list).populateItems();
        // The date splits into day, Spanish month abbreviation and year, followed by title,
        // category and the text without its tag.
        assertEquals(Arrays.asList("07", "FEB", "2026", "Teatro", "Cultura", "Texto de Teatro"), trimmed(list.getChildAt(0)));

        app.tapRow(list, 1);
        assertEquals("Mercado", text(app.screenView(), R.id.tv_newzTitle));
        assertEquals("21/03/2026", text(app.screenView(), R.id.tv_newzdate));
        app.screenView().findViewById(R.id.iv_link).performClick();
        // The link button opens the tapped event's own link, not the first event's.
        assertEquals("http://www.town.example/mercado", shadowOf(app.activity).getNextStartedActivity().getDataString());
    }

    /**
     * Sleeps in real time and turns an interruption into a test failure.
     */
    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void newsAndAgendaScrollWhileTheyReload() throws Exception {
        // An array holds the latch so the lambda can replace it. It starts at count 0, so the
        // countDown in finally does nothing when no hold was made.
        CountDownLatch[] parse = {new CountDownLatch(0)};
        try {
            AppRun app = new AppRun(null);
            app.open("Noticias");
            HomeMenuTest.answerLate(() -> {
                // Cycles the activity through pause, stop, start and resume, then waits 300 ms
                // before holding tasks behind a new latch for up to 60 s.
                app.controller.pause().stop().start().resume();
                pause(300);
                parse[0] = AppRun.holdTasks(60_000);
            }, "getNewsAndroid.php", "[{\"id\": \"1\", \"title\": \"Uno\", \"created\": \"\", \"introtext\": \"\", \"alias\": \"\"},"
                    + " {\"id\": \"2\", \"title\": \"Dos\", \"created\": \"\", \"introtext\": \"\", \"alias\": \"\"}]");
            // The pause gives the held work time to begin before the list scrolls.
            pause(300);
            ListView news = (ListView) app.screenView().findViewById(R.id.parallaxListview);
            // Scrolls down and back while the parse is held; idling the main looper between the
            // two scrolls runs the callbacks queued by the first one.
            news.scrollListBy(400);
            shadowOf(Looper.getMainLooper()).idle();
            news.scrollListBy(-400);
            // Releasing the latch lets the held parse finish, and after settle the header must
            // show the reloaded first item.
            parse[0].countDown();
            app.settle();
            assertEquals("Uno", text(app.screenView(), R.id.paralex_title));

            app.open("Agenda");
            app.tapRow(list(app), 0);
            // Tasks are held again before going back, so the agenda reload stays blocked while the
            // loop advances time.
            parse[0] = AppRun.holdTasks(60_000);
            app.activity.onBackPressed();
            // Four rounds each move the main looper on by 600 ms and wait 150 ms in real time, so
            // both scheduled and background work can start before the scroll.
            for (int i = 0; i < 4; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                pause(150);
            }
            list(app).scrollListBy(400);
            parse[0].countDown();
            app.settle();
            assertEquals(3, list(app).getAdapter().getCount());
        } finally {
            // Releases any latch still held, so a failed assertion does not leave tasks blocked
            // for up to 60 s.
            parse[0].countDown();
        }
    }

    @Test
    public void agendaNamesEachMonthAndSplitsTheDate() {
        StringBuilder events = new StringBuilder("[");
        for (int month = 1; month <= 12; month++) {
            // For month m, the day and month are both m and the year is 20 followed by m+10, so
            // every row differs in all three parts and can be checked by position.
            events.append(month > 1 ? ", " : "").append(event("E" + month, month + "/" + month + "/20" + (month + 10), ""));
        }
        TownServer.put("getallevents.php", events.append("]").toString());
        AppRun app = new AppRun(null);
        app.open("Agenda");
        ListView list = list(app);
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // The first three texts of each row are day, month name and year; the days are not
            // zero-padded because the input days are not.
            dates.addAll(AppRun.texts(list.getAdapter().getView(i, null, list)).subList(0, 3));
        }
        assertEquals(Arrays.asList("1", "ENE", "2011", "2", "FEB", "2012", "3", "MAR", "2013", "4", "ABR", "2014",
                "5", "MAY", "2015", "6", "JUN", "2016", "7", "JUL", "2017", "8", "AGO", "2018", "9", "SEP", "2019",
                "10", "OCT", "2020", "11", "NOV", "2021", "12", "DIC", "2022"), dates);
    }

    @Test
    public void noticesShowDatesAndOpenDetailWithLinkOrNone() {
        TownServer.put("getallnotices.php", "[{\"title\": \"Corte de luz\", \"date\": \"16/06/2025\", \"text_news\": \"<p>Martes</p>\","
                + " \"image\": \"\", \"notice_link\": \"http://www.town.example/avisos/luz\"},"
                + " {\"title\": \"Poda\", \"date\": \"09/12/2025\", \"text_news\": \"<p>Jueves</p>\", \"image\": \"\", \"notice_link\": \"\"}]");
        AppRun app = new AppRun(null);
        app.open("Avisos");
        ListView list = list(app);
        shadowOf(list).populateItems();
        // The texts are trimmed because text taken from the paragraph tags can carry surrounding
        // whitespace.
        assertEquals(Arrays.asList("16", "JUN", "2025", "Corte de luz", "Martes"), trimmed(list.getChildAt(0)));
        assertEquals(Arrays.asList("09", "DIC", "2025", "Poda", "Jueves"), trimmed(list.getChildAt(1)));

        app.tapRow(list, 0);
        assertEquals("Corte de luz", text(app.screenView(), R.id.tv_newzTitle));
        assertEquals("16/06/2025", text(app.screenView(), R.id.tv_newzdate));
        assertEquals("Martes", text(app.screenView(), R.id.tv_newzdetail).trim());
        app.screenView().findViewById(R.id.iv_link).performClick();
        assertEquals("http://www.town.example/avisos/luz", shadowOf(app.activity).getNextStartedActivity().getDataString());

        app.activity.onBackPressed();
        app.settle();
        app.tapRow(list(app), 1);
        assertEquals("Poda", text(app.screenView(), R.id.tv_newzTitle));
        // Clears earlier intents so the null check sees only what the empty link's button started.
        shadowOf(app.activity).clearNextStartedActivities();
        app.screenView().findViewById(R.id.iv_link).performClick();
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void pushNotificationOpensNoticesOrAgenda() {
        TownServer.put("getallnotices.php", "[{\"title\": \"Corte de luz\", \"date\": \"16/06/2025\", \"text_news\": \"\","
                + " \"image\": \"\", \"notice_link\": \"\"}]");
        TownServer.put("getallevents.php", "[" + event("Teatro", "07/02/2026", "") + "]");
        // Passing a screen name to AppRun makes the app open directly on that screen, with its
        // title bar and its list already loaded.
        AppRun notices = new AppRun("Avisos");
        assertEquals("Avisos_Fragment", notices.screen().getClass().getSimpleName());
        assertEquals("Avisos", text(notices.screenView(), R.id.textView_notbar));
        assertEquals("Corte de luz", text(list(notices).getAdapter().getView(0, null, list(notices)), R.id.tv_Calendernewzheading));
        AppRun agenda = new AppRun("Agenda");
        assertEquals("Calendar_fragment", agenda.screen().getClass().getSimpleName());
        assertEquals("Agenda", text(agenda.screenView(), R.id.textView_notbar));
        assertEquals("Teatro", text(list(agenda).getAdapter().getView(0, null, list(agenda)), R.id.tv_Calendernewzheading));
    }

    @Test
    public void mayorShowsTitleTextAndPhoto() {
        TownServer.put("getalcalde.php", "[{\"title\": \"Saluda\", \"text\": \"<p>Vecinos</p>\", \"image\": \"http://app-backend.example/images/a.jpg\"}]");
        AppRun app = new AppRun(null);
        GuidesTest.opensWithoutWaiting(app, "El Alcalde");
        assertEquals("Saluda", text(app.screenView(), R.id.tv_newzTitle));
        assertEquals("Vecinos", text(app.screenView(), R.id.tv_newzdetail).trim());
        ImageView photo = (ImageView) app.screenView().findViewById(R.id.iv_newzPic);
        // The photo's drawable must no longer be the nophoto resource once the image from the URL
        // is loaded.
        assertNotEquals("the photo replaced the placeholder", R.mipmap.nophoto, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    /**
     * Returns a row's texts in order with the surrounding whitespace removed from each one.
     */
    static List<String> trimmed(View row) {
        List<String> texts = new ArrayList<>();
        for (String t : AppRun.texts(row)) {
            texts.add(t.trim());
        }
        return texts;
    }
}
