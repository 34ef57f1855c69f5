/*
 * Tests the Actividades, Guía de Empresas and Teléfonos screens end to end with AppRun and the
 * TownServer stub. Each test resets the stub and loads it with its own JSON before launching the
 * app. Tests open a menu item, read list rows as the texts each row shows, and tap rows into
 * detail screens. They then press call, mail, web, share, WhatsApp and route buttons and check the
 * intents started, button backgrounds, enabled states and map markers. Static helpers at the end
 * read rows, spinner items and backgrounds, check images by colour, and register a sharing app.
 */
package com.veltalor;

import static com.veltalor.AppRun.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.TownServer;

@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

    /**
     * Three businesses listed in the order bebidas, Alimentación, Ocio. Bar Zeta has no phone or
     * mail and a web address without a scheme. Pan Alfa has a phone, mail, an https web address
     * and a photo. Cine Beta has no web address.
     */
    static final String BUSINESSES = "[{id:'1',name:'Bar Zeta',email:'',phone:'',web:'zeta.example',description:'<b>Tapas</b>',"
            + "category:'bebidas',latitude:'37.1',longitude:'-5.1',photo:''},"
            + "{id:'2',name:'Pan Alfa',email:'pan@town.example',phone:'955 2',web:'https://pan.example',description:'Pan',"
            + "category:'Alimentación',latitude:'37.2',longitude:'-5.2',photo:'http://app-backend.example/i/pan.jpg'},"
            + "{id:'3',name:'Cine Beta',email:'cine@town.example',phone:'955 3',web:'',description:'Cine',"
            + "category:'Ocio',latitude:'37.3',longitude:'-5.3',photo:''}]";

    /**
     * Resets the stub and grants fine location, so the map screens reached in these tests run with
     * the permission already held.
     */
    @Before
    public void backEnd() {
        TownServer.start();
        TownServer.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void activityOpensDetailsThatDialMailShareAndRoute() {
        TownServer.put("getCursos.php", "[{id:7,name:'Teatro',description:'<p>Más en www.teatro.es</p>',telephone:'955 000 111',"
                + "email:'teatro@town.example',image:'http://app-backend.example/i/teatro.jpg',whatsapp:'600 000 111',latitude:37.25,longitude:-5.75}]");
        AppRun app = new AppRun(null);
        app.open("Actividades");
        ListView list = (ListView) app.screenView().findViewById(R.id.actividies_list);
        shadowOf(list).populateItems();
        app.settle();
        // The row is read after populateItems and a settle, so the image loaded from the stub has
        // arrived.
        assertEquals("[Teatro]", texts(list.getChildAt(0)).toString());
        assertTrue(shows((ImageView) list.getChildAt(0).findViewById(R.id.imageView1), "teatro.jpg"));
        app.tapRow(list, 0);

        View details = app.screenView();
        assertEquals("Teatro", ((TextView) details.findViewById(R.id.textView1)).getText().toString());
        TextView text = (TextView) details.findViewById(R.id.textView3);
        assertEquals("Más en www.teatro.es", text.getText().toString().trim());
        assertEquals("http://www.teatro.es", text.getUrls()[0].getURL());
        // Backgrounds are compared by the resource they were created from: a filled phone, mail
        // and WhatsApp each give their active icon.
        assertEquals(R.mipmap.smart_phone, background(details, R.id.teliphone));
        assertEquals(R.mipmap.mailactive, background(details, R.id.mail));
        assertEquals(R.mipmap.whatsappactive, background(details, R.id.whats_app));

        details.findViewById(R.id.teliphone).performClick();
        assertEquals("tel:955 000 111", started(app).getDataString());
        details.findViewById(R.id.mail).performClick();
        Intent mail = chosen(app);
        assertArrayEquals(new String[]{"teatro@town.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Registers the chat app before the click so the share finds a target, and the chooser's
        // intent is then aimed at that package.
        shareApp("com.chat");
        details.findViewById(R.id.share).performClick();
        Intent share = chosen(app);
        assertEquals("com.chat", share.getPackage());
        // The share text begins with the name, mail and phone, each on its own line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Teatro\nteatro@town.example\n955 000 111\n"));

        details.findViewById(R.id.route).performClick();
        app.settle();
        // The route button replaces the detail with the Ocio_map screen, whose first marker
        // carries the activity's name and coordinates.
        assertEquals("Ocio_map", app.screen().getClass().getSimpleName());
        Marker marker = map(app).getMarkers().get(0);
        assertEquals("Teatro", marker.getTitle());
        assertEquals(37.25, marker.getPosition().latitude, 1e-9);
        assertEquals(-5.75, marker.getPosition().longitude, 1e-9);
    }

    @Test
    public void activityWithoutPhoneMailOrWhatsappGreysThoseButtons() {
        TownServer.put("getCursos.php", "[{id:8,name:'Coro',description:'Ensayos',telephone:'',email:'',image:'',whatsapp:'',"
                + "latitude:37.2,longitude:-5.7}]");
        AppRun app = new AppRun(null);
        app.open("Actividades");
        app.tapRow((ListView) app.screenView().findViewById(R.id.actividies_list), 0);
        View details = app.screenView();
        // Empty telephone, email and whatsapp must each give the inactive icon, and mail is also
        // disabled.
        assertEquals(R.mipmap.phoneinactive, background(details, R.id.teliphone));
        assertEquals(R.mipmap.mailinactive, background(details, R.id.mail));
        assertFalse(details.findViewById(R.id.mail).isEnabled());
        assertEquals(R.mipmap.whatsapp_inactive, background(details, R.id.whats_app));
    }

    /**
     * Launches the app on a single Teatro activity that has only a WhatsApp number, and opens its
     * detail.
     */
    static AppRun teatro() {
        TownServer.put("getCursos.php", "[{id:7,name:'Teatro',description:'',telephone:'',email:'',image:'',whatsapp:'600 1',latitude:37.2,longitude:-5.7}]");
        AppRun app = new AppRun(null);
        app.open("Actividades");
        app.tapRow((ListView) app.screenView().findViewById(R.id.actividies_list), 0);
        return app;
    }

    @Test
    public void whatsappContactTheContactsRefuseIsNotCalledSaved() {
        AppRun app = teatro();
        // A contacts provider that finds nothing and saves nothing, since its insert returns null.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() { // inserts nothing
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(p); }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        app.screenView().findViewById(R.id.whats_app).performClick();
        app.settle();
        // No toast may appear, so the app must not announce the contact as saved when the insert
        // failed.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void whatsappMissingLeavesTheSavedContactsDetailOpen() {
        AppRun app = teatro();
        RoboCursor saved = new RoboCursor();
        // One row from the contacts query means the number is already saved.
        saved.setResults(new Object[][] {{1}});
        shadowOf(app.activity.getContentResolver()).setCursor(saved);
        // checkActivities(true) makes starting an activity that no installed app handles throw, as
        // when WhatsApp is missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        app.screenView().findViewById(R.id.whats_app).performClick();
        // The detail screen must stay open after the failed start.
        assertEquals("Actividades_Details", app.screen().getClass().getSimpleName());
    }

    @Test
    public void activitiesLoadWithoutHoldingTheMainThreadAndWhatsappUsesItsNumber() throws Exception {
        AppRun app = new AppRun(null);
        HomeMenuTest.answerLate(() -> app.menuItem("Actividades").performClick(), "getCursos.php",
                "[{id:7,name:'Teatro',description:'',telephone:'955 000 111',email:'',image:'',whatsapp:'600 000 111',latitude:37.2,longitude:-5.7}]");
        app.settle();
        app.tapRow((ListView) app.screenView().findViewById(R.id.actividies_list), 0);
        ShadowContentResolver contacts = shadowOf(app.activity.getContentResolver());
        RoboCursor none = new RoboCursor();
        // An empty contacts query means the number is not saved yet, so the click must add it as a
        // contact.
        none.setResults(new Object[0][]);
        contacts.setCursor(none);
        app.screenView().findViewById(R.id.whats_app).performClick();
        app.settle();
        // The third queued contact operation must carry the WhatsApp number.
        assertTrue(contacts.getContentProviderOperations(ContactsContract.AUTHORITY).get(2).toString().contains("600 000 111"));
        RoboCursor saved = new RoboCursor();
        saved.setResults(new Object[][] {{1}});
        contacts.setCursor(saved);
        app.screenView().findViewById(R.id.whats_app).performClick();
        // With the number saved, a second click starts an smsto intent for the same number.
        assertEquals("smsto:600 000 111", started(app).getDataString());
    }

    @Test
    public void businessGuideGroupsByCategoryAndOpensDetailsWithMapWebAndRoute() {
        TownServer.put("getBusiness.php", BUSINESSES);
        AppRun app = new AppRun(null);
        app.open("Guía de Empresas");
        ListView list = (ListView) app.screenView().findViewById(R.id.business_list);
        // Rows are grouped under one header per category, ordered Alimentación, bebidas, Ocio even
        // though the stub lists bebidas first. Each header is followed by its businesses as name,
        // category and description, with the <b> tags gone from Tapas.
        assertEquals("[[Alimentación], [Pan Alfa, Alimentación, Pan], [bebidas], [Bar Zeta, bebidas, Tapas], [Ocio], [Cine Beta, Ocio, Cine]]",
                rows(list).toString());
        // Position 3 is Bar Zeta, after the Alimentación header, Pan Alfa and the bebidas header.
        app.tapRow(list, 3);

        View details = app.screenView();
        assertEquals("empresas_details", app.screen().getClass().getSimpleName());
        // The visible texts are the header, the menu sign, the name, the button labels and the
        // description with its HTML tags removed.
        assertEquals("[Guía de Empresas, ≡, Bar Zeta, Teléfono, Email, Web, Compartir, Ruta, Tapas]", texts(details).toString());
        GoogleMap map = ((MapView) details.findViewById(R.id.mapView)).getMap();
        assertEquals(37.1, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        // Both the marker and the camera centre sit on the business's latitude, 37.1.
        assertEquals(37.1, map.getCameraPosition().target.latitude, 1e-9);
        assertFalse(details.findViewById(R.id.phone).isEnabled());
        assertEquals(R.mipmap.phoneinactive, background(details, R.id.phone));
        assertFalse(details.findViewById(R.id.mail).isEnabled());
        assertEquals(R.mipmap.mailinactive, background(details, R.id.mail));
        details.findViewById(R.id.web).performClick();
        assertEquals("http://zeta.example", started(app).getDataString());

        details.findViewById(R.id.route).performClick();
        app.settle();
        assertEquals("Ocio_map", app.screen().getClass().getSimpleName());
        assertEquals("Bar Zeta", map(app).getMarkers().get(0).getTitle());
        assertEquals(-5.1, map(app).getMarkers().get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void businessSpinnerShowsOneCategoryOrAll() {
        TownServer.put("getBusiness.php", BUSINESSES);
        AppRun app = new AppRun(null);
        app.open("Guía de Empresas");
        Spinner spinner = (Spinner) app.screenView().findViewById(R.id.buss_list);
        // The spinner starts with a prompt and an All entry, then lists the categories in the same
        // order as the list.
        assertEquals("Seleccione Categoría:, All, Alimentación, bebidas, Ocio", items(spinner));
        // Index 3 is bebidas, counting the prompt and All.
        spinner.setSelection(3);
        app.settle();
        ListView list = (ListView) app.screenView().findViewById(R.id.business_list);
        assertEquals("[[bebidas], [Bar Zeta, bebidas, Tapas]]", rows(list).toString());
        // All brings back the three headers and the three businesses, six rows in total.
        spinner.setSelection(1);
        app.settle();
        assertEquals(6, ((ListView) app.screenView().findViewById(R.id.business_list)).getAdapter().getCount());
    }

    @Test
    public void businessWithoutCoordinatesOpensWithoutMapMarkerOrRoute() {
        TownServer.put("getBusiness.php", "[{id:'4',name:'Taller Sur',email:'',phone:'955 4',web:'',description:'Taller',"
                + "category:'Servicios',latitude:'',longitude:'',photo:''}]");
        AppRun app = new AppRun(null);
        app.open("Guía de Empresas");
        // Position 1 is the business below the Servicios header.
        app.tapRow((ListView) app.screenView().findViewById(R.id.business_list), 1);
        assertEquals("empresas_details", app.screen().getClass().getSimpleName());
        // With empty coordinates the map gets no marker and the route button is disabled, while
        // the detail still opens.
        assertTrue(map(app).getMarkers().isEmpty());
        assertFalse(app.screenView().findViewById(R.id.route).isEnabled());
    }

    @Test
    public void businessesOfOneNameOpenTheTappedOne() {
        TownServer.put("getBusiness.php", "[{id:'1',name:'Bar Sol',email:'',phone:'',web:'',description:'',category:'Ocio',latitude:'',longitude:'',photo:''},"
                + "{id:'2',name:'Bar Sol',email:'',phone:'',web:'',description:'',category:'bebidas',latitude:'',longitude:'',photo:''}]");
        AppRun app = new AppRun(null);
        app.open("Guía de Empresas");
        // Row 1 is under the bebidas header, which comes before Ocio, so it is the business with
        // id 2. That holds even though it is second in the data and shares its name with id 1.
        app.tapRow((ListView) app.screenView().findViewById(R.id.business_list), 1);
        assertEquals("2", app.screen().getArguments().getString("business_id"));
    }

    @Test
    public void businessMailGoesToMailApps() {
        TownServer.put("getBusiness.php", BUSINESSES);
        AppRun app = new AppRun(null);
        app.open("Guía de Empresas");
        app.tapRow((ListView) app.screenView().findViewById(R.id.business_list), 1);
        app.screenView().findViewById(R.id.mail).performClick();
        // Pan Alfa's mail goes through a chooser whose intent carries only the mailto: scheme as
        // data, so it is offered to mail apps.
        assertEquals("mailto:", chosen(app).getDataString());
    }

    @Test
    public void leavingTheBusinessGuideBeforeItLoadsLeavesTheAppRunning() {
        TownServer.put("getBusiness.php", BUSINESSES);
        AppRun app = new AppRun(null);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects any uncaught exception from any thread instead of letting it end the run, so a
        // crash after leaving the screen shows up in the list.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Keeps the business download from finishing until after Back has removed the screen.
        AppRun.holdTasks(1000);
        app.activity.getResideMenu().openMenu(0);
        app.menuItem("Guía de Empresas").performClick();
        // Runs only the main looper, without the delays settle allows, so the click lands while
        // the download is still held.
        shadowOf(Looper.getMainLooper()).idle();
        app.activity.onBackPressed();
        app.settle();
        // The handler is restored before the assertion, so a failure here cannot leave it replaced
        // for later tests.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void businessWebGetsHttpOnlyWhenMissingAndEmptyOnesGrey() {
        TownServer.put("getBusiness.php", BUSINESSES);
        AppRun app = new AppRun(null);
        app.open("Guía de Empresas");
        app.tapRow((ListView) app.screenView().findViewById(R.id.business_list), 1);
        View details = app.screenView();
        assertTrue(shows((ImageView) details.findViewById(R.id.image_details), "pan.jpg"));
        details.findViewById(R.id.phone).performClick();
        assertEquals("tel:955 2", started(app).getDataString());
        details.findViewById(R.id.web).performClick();
        assertEquals("https://pan.example", started(app).getDataString());
        app.activity.onBackPressed();
        app.settle();
        // Back returns to the list, where row 5 is Cine Beta, whose web address is empty.
        app.tapRow((ListView) app.screenView().findViewById(R.id.business_list), 5);
        details = app.screenView();
        assertEquals(R.mipmap.webinactive, background(details, R.id.web));
        assertFalse(details.findViewById(R.id.web).isEnabled());
    }

    @Test
    public void directoryListsCategoriesThatHaveNumbersAndDials() {
        TownServer.put("getdirectorycategories.php", "[{category:'Salud',categorydirectory:'http://app-backend.example/a/getdirectory.php?category=Salud'},"
                + "{category:'Vacía',categorydirectory:'http://app-backend.example/a/getdirectory.php?category=Vacía'},"
                + "{category:'Ocio y Cultura',categorydirectory:'http://app-backend.example/a/getdirectory.php?category=Ocio y Cultura'}]");
        // Vacía has no entries in the getdirectory.php answer, and the expected rows leave its
        // header out.
        TownServer.put("getdirectory.php", "[{name:'Centro de Salud',phone:'955 1',category:'Salud'},"
                + "{name:'Biblioteca',phone:'955 2',category:'Ocio y Cultura'},{name:'Teatro',phone:'955 3',category:'Ocio y Cultura'}]");
        AppRun app = new AppRun(null);
        opensWithoutWaiting(app, "Teléfonos");
        ListView list = (ListView) app.screenView().findViewById(R.id.directory_list);
        assertEquals("[[Salud], [Centro de Salud, 955 1, Llamar], [Ocio y Cultura], [Biblioteca, 955 2, Llamar], [Teatro, 955 3, Llamar]]",
                rows(list).toString());
        // Row 3 is Biblioteca, after the Salud header, its one entry and the Ocio y Cultura
        // header.
        list.getChildAt(3).findViewById(R.id.tv_Dial).performClick();
        Intent dial = started(app);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:955 2", dial.getDataString());
        // Cycling the activity through stop and restart must not add the directory rows again, so
        // the count stays at five.
        app.controller.pause().stop().restart().start().resume();
        app.settle();
        assertEquals(5, list.getAdapter().getCount());
    }

    /** Opens a menu screen on a slow network: the main thread must not wait for the screen's download. */
    static void opensWithoutWaiting(AppRun app, String title) {
        // Holds the next background tasks for up to 4 seconds, longer than the 3-second limit
        // asserted below, so a screen that waits on its download fails the check.
        AppRun.holdTasks(4000);
        long start = System.nanoTime();
        app.activity.getResideMenu().openMenu(0);
        app.menuItem(title).performClick();
        // Idling the main looper returns quickly unless code on it waits for the held download.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue("the main thread waited for the network", System.nanoTime() - start < 3_000_000_000L);
        app.settle(); // waits out the slow network
        app.settle();
    }

    /**
     * Lays out every row of the adapter as children with populateItems, then gives each row's
     * visible texts in order; headers count as rows.
     */
    static List<List<String>> rows(ListView list) {
        shadowOf(list).populateItems();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    static String items(Spinner spinner) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Joins the items with a comma and a space and puts none before the first, giving a
            // string such as A, B.
            items.append(i == 0 ? "" : ", ").append(spinner.getAdapter().getItem(i));
        }
        return items.toString();
    }

    /**
     * Returns the drawable resource id the view's background was loaded from, so tests compare
     * icons by resource.
     */
    static int background(View root, int id) {
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The back end stand-in paints each image in a colour from its file name. */
    static boolean shows(ImageView view, String file) {
        // Reads pixel (1, 1) and compares it with the opaque colour built from the low 24 bits of
        // the file name's hashCode, which tells which stub image is shown.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1) == (0xff000000 | (file.hashCode() & 0xffffff));
    }

    static Intent started(AppRun app) {
        // Takes the next started intent off the queue, so each call sees a newer one.
        return shadowOf(app.activity).getNextStartedActivity();
    }

    static Intent chosen(AppRun app) {
        // Asserts that the click went through a chooser and unwraps the intent offered inside it.
        Intent chooser = started(app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static GoogleMap map(AppRun app) {
        return ((MapView) app.screenView().findViewById(R.id.mapView)).getMap();
    }

    /** An app on the device that shares text. */
    static void shareApp(String packageName) {
        // Registers a resolver for plain-text sends under the given package, with an activity name
        // built from it, so a share chooser has this app to offer.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }
}
