/*
 * Robolectric tests for the SOS screen and the map screens. Before each test, TownServer is
 * started and reset, and fine-location permission is granted. Location tests set the location
 * manager shadow's enabled providers and last known fix before the screen opens, because the
 * screen's text and the SMS body depend on them. Map tests then read the markers, polylines and
 * camera of the GoogleMap behind the screen's MapView.
 */
package com.veltalor;

import static com.veltalor.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.zalnevan.Rutas;
import com.zalnevan.Rutas_Maps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import backend.TownServer;

@RunWith(RobolectricTestRunner.class)
public class MapsSosTest {

    @Before
    public void backEnd() {
        TownServer.start();
        TownServer.reset();
        // Granting the permission up front lets the location code run without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Returns the shadow of the application's LocationManager, so providers and fixes set here are
     * the ones the screens read from the same environment.
     */
    static ShadowLocationManager location() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    public void sosShowsWhereIAmDials112AndTextsAMapsLink() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(-5.25);
        // The provider and fix are set before the screen opens, because the screen's text already
        // shows the coordinates right after opening.
        location().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location().setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AppRun app = new AppRun(null);
        app.open("S.O.S");
        View sos = app.screenView();
        // The coordinates appear as latitude and longitude on two lines of a single text view.
        assertEquals("[S.O.S, ≡, Llamar, 37.5\n-5.25, SMS]", texts(sos).toString());

        // button1 must start a dial intent for tel:112, and button3 must start an SMS intent.
        sos.findViewById(R.id.button1).performClick();
        Intent dial = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());
        sos.findViewById(R.id.button3).performClick();
        Intent sms = shadowOf(app.activity).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The SMS body begins with a maps query built from the fix, 37.5,-5.25, followed by a
        // newline.
        assertTrue(sms.getStringExtra("sms_body").startsWith("https://maps.google.com/?q=37.5,-5.25\n"));
    }

    @Test
    public void sosWithoutLocationOffersTheSettings() {
        // With both providers off, the screen should have no fix to show.
        location().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AppRun app = new AppRun(null);
        app.open("S.O.S");
        // With no fix, the coordinate line is missing entirely.
        assertEquals("[S.O.S, ≡, Llamar, SMS]", texts(app.screenView()).toString());
        // With no location, the screen shows a dialog, and its positive button must open the
        // location source settings.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app.activity).getNextStartedActivity().getAction());
        app.screenView().findViewById(R.id.button3).performClick();
        // The SMS intent still starts, but it carries no body when there is no fix.
        assertNull(shadowOf(app.activity).getNextStartedActivity().getStringExtra("sms_body"));
    }

    @Test
    public void routeMapPassesItsDistanceAndKeepsItsMarkersAfterThePdf() {
        // A single route; its distance text, with a comma decimal, must reach the map screen
        // unchanged.
        TownServer.put("getRutas.php", "[{id:'1',name:'Ruta de los Molinos',distance:'9,5 km',image:'http://app-backend.example/i/m.jpg'}]");
        AppRun app = new AppRun(null);
        Bundle title = new Bundle();
        title.putString("title", "Rutas");
        app.activity.addFragment(new Rutas(), title);
        app.settle();
        // Tapping the route opens its map screen, with the distance stored in that screen's
        // arguments.
        app.tapRow((ListView) app.screenView().findViewById(R.id.listView1), 0);
        assertEquals("9,5 km", app.screen().getArguments().getString("distance"));
        // The relative view opens a further screen. After back returns to the map, the map must
        // again hold two markers and one polyline.
        app.screenView().findViewById(R.id.relative).performClick();
        app.settle();
        app.activity.onBackPressed();
        app.settle();
        GoogleMap map = ((MapView) app.screenView().findViewById(R.id.mapView)).getMap();
        assertEquals(2, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());
    }

    @Test
    public void routeCameraTakesInTheFirstWaypoint() {
        AppRun app = new AppRun(null);
        Bundle route = new Bundle();
        route.putString("id", "1");
        // Only an id argument is given, so the screen builds its route from that id alone.
        app.activity.addFragment(new Rutas_Maps(), route);
        app.settle();
        GoogleMap map = ((MapView) app.screenView().findViewById(R.id.mapView)).getMap();
        // The camera bounds must reach down to the first waypoint's latitude, checked to 1e-9.
        assertEquals(37.556, map.getCameraBounds().southwest.latitude, 1e-9);
    }

    @Test
    public void mapsShowTheTappedCategorysPoints() {
        // Two categories, each giving its own geolocation URL; the second has raw spaces in its
        // query.
        TownServer.put("getgeocategories.php", "[{category:'Fuentes',categorygeolocation:'http://app-backend.example/a/getgeolocation.php?category=Fuentes'},"
                + "{category:'Parques y jardines',categorygeolocation:'http://app-backend.example/a/getgeolocation.php?category=Parques y jardines'}]");
        // Three points, of which only the last two belong to the second category.
        TownServer.put("getgeolocation.php", "[{name:'Fuente Vieja',description:'',latitude:'37.1',longitude:'-5.1',category:'Fuentes'},"
                + "{name:'Parque Norte',description:'',latitude:'37.2',longitude:'-5.2',category:'Parques y jardines'},"
                + "{name:'Jardín Sur',description:'',latitude:'37.3',longitude:'-5.3',category:'Parques y jardines'}]");
        AppRun app = new AppRun(null);
        app.open("Mapas");
        ListView list = (ListView) app.screenView().findViewById(R.id.lv_list);
        shadowOf(list).populateItems();
        // Row 1 is the second category, so tapping it should show only its two points.
        assertEquals("[Parques y jardines]", texts(list.getChildAt(1)).toString());
        app.tapRow(list, 1);

        assertEquals("map_fragment", app.screen().getClass().getSimpleName());
        GoogleMap map = ((MapView) app.screenView().findViewById(R.id.mapView)).getMap();
        List<String> points = new ArrayList<>();
        // Each marker is turned into "title lat,lon", so the order and positions can be checked in
        // one comparison.
        for (Marker marker : map.getMarkers()) {
            points.add(marker.getTitle() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        assertEquals("[Parque Norte 37.2,-5.2, Jardín Sur 37.3,-5.3]", points.toString());
        // The camera is centred on the first point of the tapped category.
        assertEquals(37.2, map.getCameraPosition().target.latitude, 1e-9);
    }
}
