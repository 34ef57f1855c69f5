/*
 * Robolectric tests for reporting incidents and viewing solved ones against the TownServer stub. A
 * report posts its category, comment, coordinates and photo to insertIncidencias.php. Each
 * report's id is kept in the "preferencename" preferences, with the count under "offer" and each
 * id under "offer_ar" plus its index. The list screen sends the kept ids to getSolution.php and
 * lists only incidents that have a solution, with a detail screen and a map for each one. keep
 * seeds these preferences before launch, photo supplies a small PNG, and assertShows checks an
 * image by the color the back end draws for it.
 */
package com.veltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.TownServer;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

@RunWith(RobolectricTestRunner.class)
public class IncidentsTest {

    @Before
    public void setUp() {
        TownServer.start();
        TownServer.reset();
    }

    @Test
    public void reportsAnIncidentWithPhotoAndLocation() {
        AppRun app = new AppRun(null);
        LocationManager lm = (LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.55);
        here.setLongitude(-5.9);
        // The GPS provider is enabled and given a last known location, so the report posts the
        // values 37.55 and -5.9.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        app.open("Incidencias");

        ((Spinner) app.screenView().findViewById(R.id.spn_category)).setSelection(3);
        ((EditText) app.screenView().findViewById(R.id.et_comment)).setText("Farola apagada");
        app.screenView().findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(app.activity).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The camera writes to the EXTRA_OUTPUT uri, so the photo is registered under that uri,
        // and the result below carries no intent data.
        shadowOf(app.activity.getContentResolver()).registerInputStream(output, photo());
        shadowOf(app.activity).receiveResult(camera, Activity.RESULT_OK, null);
        app.screenView().findViewById(R.id.btn_send).performClick();
        app.settle();

        Map<String, String> sent = TownServer.posted("insertIncidencias.php").get(0);
        assertEquals("Pavimentos y Alcantarillas", sent.get("category"));
        assertEquals("Farola apagada", sent.get("comment"));
        assertEquals("37.55", sent.get("latitude"));
        assertEquals("-5.9", sent.get("longitude"));
        assertTrue(sent.get("image").length() > 0);
        SharedPreferences prefs = app.activity.getSharedPreferences("preferencename", 0);
        // One report gives a count of 1; the stub's reply to this first report yields id 3.
        assertEquals(1, prefs.getInt("offer", 0));
        assertEquals("3", prefs.getString("offer_ar0", null));
        assertEquals("Incidencia enviada", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsSolvedIncidentsAndTheirPlace() {
        // Lenient JSON with unquoted keys and single quotes. Incident 7 gets a solution below and
        // incident 8 does not.
        TownServer.put("incidents", "[{id:7, category:'Limpieza y Jardinería', comment:'Farola rota',"
                + " photo:'http://app-backend.example/apps/townapp/adminpannel/images/farola.jpg',"
                + " latitude:'37.5531', longitude:'-5.9027', date:'2025-06-01 10:00:00'},"
                + " {id:8, category:'Animales y Plagas', comment:'Ratas', photo:'', latitude:'1', longitude:'2', date:''}]");
        TownServer.put("solutions", "{'7': {newImage:'http://app-backend.example/apps/townapp/adminpannel/images/farola_nueva.jpg',"
                + " solved_date:'2025-06-09 13:00:00'}}");
        // Both ids are stored as the user's reports before AppRun starts the app.
        keep("7", "8");
        AppRun app = new AppRun(null);
        app.screenView().findViewById(R.id.first).performClick();
        app.settle();

        ListView list = (ListView) app.screenView().findViewById(R.id.actividies_list);
        shadowOf(list).populateItems();
        // Only incident 7 is listed, because 8 has no entry in the solutions.
        assertEquals(1, list.getCount());
        assertEquals("[Farola rota]", AppRun.texts(list).toString());
        assertShows("farola_nueva.jpg", list.getChildAt(0).findViewById(R.id.enviar_image));
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.settle();

        assertTrue(app.screen() instanceof com.zalnevan.enviar_detail);
        // solved_date "2025-06-09 13:00:00" must show as "09-JUN-2025".
        assertTrue(AppRun.texts(app.screenView()).containsAll(Arrays.asList("09-JUN-2025", "Farola rota")));
        assertEquals(R.mipmap.b16, shadowOf(app.screenView().findViewById(R.id.first).getBackground()).getCreatedFromResId());
        // The view named newImage holds the reported photo farola.jpg, and iv_newzPic holds the
        // solution's farola_nueva.jpg.
        assertShows("farola.jpg", app.screenView().findViewById(R.id.newImage));
        assertShows("farola_nueva.jpg", app.screenView().findViewById(R.id.iv_newzPic));
        app.screenView().findViewById(R.id.second).performClick();
        app.settle();

        // The second tab shows a map with one marker at the incident's coordinates, titled with
        // its comment.
        MapView map = (MapView) app.screenView().findViewById(R.id.mapView);
        Marker marker = map.getMap().getMarkers().get(0);
        assertEquals(37.5531, marker.getPosition().latitude, 1e-9);
        assertEquals(-5.9027, marker.getPosition().longitude, 1e-9);
        assertEquals("Farola rota", marker.getTitle());
    }

    @Test
    public void keepsTheIdsOfTwoReportsAndAsksForTheirSolutions() {
        AppRun app = new AppRun(null);
        String[] comments = {"Bache en la acera", "Papelera rota"};
        for (int i = 0; i < comments.length; i++) {
            app.screenView().findViewById(R.id.second).performClick();
            app.settle();
            ((EditText) app.screenView().findViewById(R.id.et_comment)).setText(comments[i]);
            app.screenView().findViewById(R.id.btn_gallery).performClick();
            Intent gallery = shadowOf(app.activity).getNextStartedActivity();
            // Each report picks a different gallery uri, and the result hands it back as the
            // intent data.
            Uri picked = Uri.parse("content://media/external/images/media/" + i);
            shadowOf(app.activity.getContentResolver()).registerInputStream(picked, photo());
            shadowOf(app.activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
            app.screenView().findViewById(R.id.btn_send).performClick();
            app.settle();
            // Going back returns to home, so the next pass can press the second button again.
            app.activity.onBackPressed();
            app.settle();
        }
        SharedPreferences prefs = app.activity.getSharedPreferences("preferencename", 0);
        assertEquals(2, prefs.getInt("offer", 0));
        assertEquals("3", prefs.getString("offer_ar0", null));
        assertEquals("4", prefs.getString("offer_ar1", null));
        assertTrue(TownServer.posted("insertIncidencias.php").get(1).get("image").length() > 0);

        // Only id 4 is solved, so only the second report is listed.
        TownServer.put("solutions", "{'4': {newImage:'', solved_date:'2025-07-01 09:00:00'}}");
        app.screenView().findViewById(R.id.first).performClick();
        app.settle();
        // The kept ids are sent in stored order as a JSON array under the "userinfo" field.
        assertEquals("{\"data\":[\"3\",\"4\"]}", TownServer.posted("getSolution.php").get(0).get("userinfo"));
        ListView list = (ListView) app.screenView().findViewById(R.id.actividies_list);
        shadowOf(list).populateItems();
        assertEquals("[Papelera rota]", AppRun.texts(list).toString());
    }

    @Test
    public void readsTheDateAndPlaceOfEachSolution() {
        TownServer.put("incidents", "[{id:5, category:'Mobiliario Urbano', comment:'Banco', photo:'', latitude:'-33.8688', longitude:'151.2093'},"
                + " {id:6, category:'Basuras y Residuos', comment:'Contenedor', photo:'', latitude:'40.4168', longitude:'-3.7038'}]");
        TownServer.put("solutions", "{'5': {newImage:'', solved_date:'2024-01-05 08:00:00'},"
                + " '6': {newImage:'', solved_date:'2024-12-31 23:59:59'}}");
        keep("5", "6");
        AppRun app = new AppRun(null);
        app.screenView().findViewById(R.id.first).performClick();
        app.settle();
        // Spanish month abbreviations: "2024-01-05 08:00:00" gives "05-ENE-2024", and "2024-12-31
        // 23:59:59" gives "31-DIC-2024", which keeps the year at the very end of it. The
        // coordinates are checked against the map camera's target.
        String[][] expected = {{"05-ENE-2024", "-33.8688", "151.2093"}, {"31-DIC-2024", "40.4168", "-3.7038"}};
        for (int i = 0; i < expected.length; i++) {
            // The list is looked up again on each pass because returning to it rebuilds its views.
            ListView list = (ListView) app.screenView().findViewById(R.id.actividies_list);
            shadowOf(list).populateItems();
            list.performItemClick(list.getChildAt(i), i, 0);
            app.settle();
            assertTrue(AppRun.texts(app.screenView()).contains(expected[i][0]));
            app.screenView().findViewById(R.id.second).performClick();
            app.settle();
            CameraPosition camera = ((MapView) app.screenView().findViewById(R.id.mapView)).getMap().getCameraPosition();
            assertEquals(Double.parseDouble(expected[i][1]), camera.target.latitude, 1e-9);
            assertEquals(Double.parseDouble(expected[i][2]), camera.target.longitude, 1e-9);
            // Two back presses leave the map and then the detail screen, returning to the list.
            app.activity.onBackPressed();
            app.activity.onBackPressed();
            app.settle();
        }
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        AppRun app = new AppRun(null);
        app.open("Incidencias");
        ((EditText) app.screenView().findViewById(R.id.et_comment)).setText("   ");
        app.screenView().findViewById(R.id.btn_send).performClick();
        app.settle();
        // A whitespace-only comment shows a toast, posts nothing and stores no id.
        assertEquals("Escriba un comentario", ShadowToast.getTextOfLatestToast());
        assertTrue(TownServer.posted("insertIncidencias.php").isEmpty());
        assertEquals(0, app.activity.getSharedPreferences("preferencename", 0).getInt("offer", 0));
    }

    static void keep(String... ids) {
        // Must run before AppRun starts the app. Ids are written to offer_ar0 upward and the count
        // to "offer", and commit writes them at once.
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("preferencename", 0).edit();
        for (int j = 0; j < ids.length; j++) prefs.putString("offer_ar" + j, ids[j]);
        prefs.putInt("offer", ids.length).commit();
    }

    /** The back end draws an image it has no file for in a color made from its name. */
    static void assertShows(String image, View view) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        // Worked example: the expected color is full alpha combined with the low 24 bits of the
        // image name's String.hashCode. The pixel at (1, 1) is compared as hex so a failure shows
        // both colors.
        assertEquals(Integer.toHexString(0xff000000 | (image.hashCode() & 0xffffff)), Integer.toHexString(bitmap.getPixel(1, 1)));
    }

    /** A picture as the camera or the gallery stores it. */
    static ByteArrayInputStream photo() {
        // A 40 by 30 RGB image, left at its initial pixels and encoded as PNG, which is enough for
        // the screen to decode and post.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            // An encoding failure ends the test as an AssertionError, so callers do not have to
            // declare IOException.
            throw new AssertionError(e);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }
}
