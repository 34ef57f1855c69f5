/*
 * Robolectric tests that drive the app through its Turismo and Multimedia screens and check what
 * they show, start and ask for over HTTP. Before each test the local TownServer is started and
 * reset to its content file, so pages one test puts with TownServer.put don't reach the next test.
 * Each test puts the JSON for the PHP pages it needs and then creates AppRun, calling app.settle()
 * after every tap or back so pending loads and fragment changes run before the assertions. The
 * helpers build rows for getOcio.php and getallmultimedia.php, tap buttons or tabs and return the
 * list they open. shows() recognises an image by the colour TownServer paints for its file name.
 */
package com.veltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.zalnevan.Image_FullScreen;
import com.zalnevan.Ocio_Detail_Fragment;
import com.zalnevan.Ocio_fiesta;
import com.zalnevan.Ocio_list;
import com.zalnevan.Ocio_map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.TownServer;

@RunWith(RobolectricTestRunner.class)
public class TourismMediaTest {

    /**
     * TownServer.image serves any png, jpg or gif name under this prefix. When it has no such file
     * it paints one from the name, so tests can tell which picture an ImageView received.
     */
    static final String IMG = "http://app-backend.example/apps/townapp/adminpannel/images/";

    @Before
    public void backend() {
        // start() reuses the running server and points http.proxyHost at it again, so the app's
        // requests reach it. reset() then reloads the content file and clears the posts, the
        // photos and the requested URLs.
        TownServer.start();
        TownServer.reset();
    }

    /**
     * Builds one getOcio.php row. The category goes into both category and cat, the telephone ends
     * in the id, and email, video, link and banner are left empty, so only web varies between
     * places.
     */
    static String place(int id, String name, String cat, String web, double lat, double lng) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"description\":\"<p>Sobre " + name + "</p>\",\"web\":\"" + web
                + "\",\"telephone\":\"955 000 00" + id + "\",\"email\":\"\",\"latitude\":" + lat + ",\"longitude\":" + lng
                + ",\"video\":\"\",\"category\":\"" + cat + "\",\"cat\":\"" + cat + "\",\"image\":\"" + IMG + "p" + id
                + ".jpg\",\"link\":\"\",\"banner\":\"\"}";
    }

    /** Taps a category button of the Turismo screen and returns the list it opens. */
    static ListView category(AppRun app, int button) {
        // The button replaces the screen with an Ocio_list; settle() lets the fragment change and
        // the list's load finish before the type check.
        app.screenView().findViewById(button).performClick();
        app.settle();
        assertTrue(app.screen() instanceof Ocio_list);
        ListView list = (ListView) app.screenView().findViewById(R.id.listView1);
        // populateItems makes the ListView create its item views, so AppRun.texts and
        // getChildAt(0) see the rows without a real layout pass.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void tourismBannerCategoriesDetailAndMap() throws Exception {
        // One banner whose link is the URL that the banner tap must open.
        TownServer.put("getAdBanner.php", "[{\"banner\":\"" + IMG + "b.png\",\"link\":\"http://www.town.example/verano\"}]");
        TownServer.put("getOcio.php", "[" + place(1, "Molino Viejo", "Que Ver", "www.molino.example", 37.5, -5.9) + ","
                + place(2, "Casa Pepe", "Donde Comer", "", 37.1, -5.1) + "," + place(3, "Hostal Sol", "Donde Dormir", "", 37.3, -5.3)
                + "," + place(4, "Feria Chica", "Fiestas", "", 37.2, -5.2) + "]");
        // A null action starts the app normally, not as a push notification would.
        AppRun app = new AppRun(null);
        app.open("Turismo");
        app.screenView().findViewById(R.id.image1).performClick();
        assertEquals("http://www.town.example/verano", shadowOf(app.activity).getNextStartedActivity().getDataString());

        // Pairs of category button and the only place expected in its list. Each list is checked
        // alone, so each button must filter the four places down to one.
        Object[][] buttons = {{R.id.comer, "Casa Pepe"}, {R.id.dormir, "Hostal Sol"}, {R.id.ver, "Molino Viejo"}};
        ListView list = null;
        for (Object[] button : buttons) {
            list = category(app, (Integer) button[0]);
            assertEquals("[" + button[1] + "]", AppRun.texts(list).toString());
            // Back returns to Turismo, so the next button can be found on screenView().
            app.activity.onBackPressed();
            app.settle();
        }
        list = category(app, R.id.ver);
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.settle();
        assertTrue(app.screen() instanceof Ocio_Detail_Fragment);
        View detail = app.screenView();
        assertTrue(AppRun.texts(detail).contains("Molino Viejo"));
        assertTrue(AppRun.texts(detail).toString().contains("Sobre Molino Viejo"));
        // Pins which detail buttons are enabled for a place with a web address and a telephone but
        // empty email and video.
        assertTrue(detail.findViewById(R.id.button1).isEnabled());
        assertFalse(detail.findViewById(R.id.button2).isEnabled());
        assertTrue(detail.findViewById(R.id.button3).isEnabled());
        assertFalse(detail.findViewById(R.id.button5).isEnabled());
        Marker marker = ((MapView) detail.findViewById(R.id.mapView)).getMap().getMarkers().get(0);
        assertEquals(37.5, marker.getPosition().latitude, 1e-9);
        AppRun.downloadsInExternalStorage(); // the share hands on the place's picture
        // Registers a mail app for ACTION_SEND text/plain, so the share has a target. The started
        // activity is then a chooser that carries the send intent in EXTRA_INTENT.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        detail.findViewById(R.id.button4).performClick();
        Intent shared = shadowOf(app.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // 0x89 is the first byte of every PNG file. This shows the shared stream holds the place's
        // picture, which TownServer generates as a PNG for p1.jpg when no file of that name
        // exists.
        assertEquals(0x89, app.activity.getContentResolver().openInputStream((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).read());
        detail.findViewById(R.id.imageView2).performClick();
        app.settle();
        assertTrue(app.screen() instanceof Ocio_map);
        Marker place = ((MapView) app.screenView().findViewById(R.id.mapView)).getMap().getMarkers().get(0);
        assertEquals("Molino Viejo", place.getTitle());
        assertEquals(-5.9, place.getPosition().longitude, 1e-9);

        // Three backs leave the map, the detail and the list, which returns to Turismo. One
        // settle() afterwards is enough.
        for (int i = 0; i < 3; i++) app.activity.onBackPressed();
        app.settle();
        list = category(app, R.id.fiesta);
        assertEquals("[Feria Chica]", AppRun.texts(list).toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.settle();
        detail = app.screenView();
        assertTrue(AppRun.texts(detail).contains("Feria Chica"));
        // A Fiestas place has coordinates, but its detail hides the map and adds no marker.
        assertEquals(View.GONE, detail.findViewById(R.id.mapView).getVisibility());
        assertTrue(((MapView) detail.findViewById(R.id.mapView)).getMap().getMarkers().isEmpty());
    }

    @Test
    public void tourismWithoutBannersOpensCategoriesAndBannerTurnsAgainAfterBack() {
        // With an empty banner list, Turismo must still open its categories.
        TownServer.put("getAdBanner.php", "[]");
        AppRun app = new AppRun(null);
        app.open("Turismo");
        category(app, R.id.comer);
        // The banner is put only after the list is open, so the back to Turismo must load the
        // banners again for the tap below to work.
        TownServer.put("getAdBanner.php", "[{\"banner\":\"" + IMG + "b.png\",\"link\":\"http://www.town.example/verano\"}]");
        app.activity.onBackPressed();
        app.settle();
        app.screenView().findViewById(R.id.image1).performClick();
        assertEquals("http://www.town.example/verano", shadowOf(app.activity).getNextStartedActivity().getDataString());

        ListView list = category(app, R.id.comer);
        // The list screen's own banner view, kept across the detail and back.
        View banner = app.screenView().findViewById(R.id.image1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.settle();
        // The listener is captured while the detail is shown. After back, a different listener
        // proves the list set its banner up again on return.
        View.OnClickListener shown = shadowOf(banner).getOnClickListener();
        app.activity.onBackPressed();
        app.settle();
        assertNotSame("the list's banner turns again", shown, shadowOf(banner).getOnClickListener());
    }

    static String media(String title, String type, String image, String video) {
        return "{\"image_title\":\"" + title + "\",\"type\":\"" + type + "\",\"image\":\"" + image + "\",\"video_link\":\"" + video + "\"}";
    }

    /** The back end stand-in paints each image in a colour from its file name. */
    static boolean shows(ImageView view, String file) {
        // Pixel (1,1) is inside the 64x48 rectangle that image() fills with one colour.
        // TYPE_INT_RGB has no alpha, so the expected pixel is opaque.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // image() gets the last path segment as its name and uses name.hashCode() & 0xffffff as
        // the colour. A link such as q1.png?v=2 is therefore painted from q1.png.
        return bitmap.getPixel(1, 1) == (0xff000000 | (file.hashCode() & 0xffffff));
    }

    static AppRun multimedia(String... items) {
        // The items are joined into one JSON array; with no items the page is [].
        TownServer.put("getallmultimedia.php", "[" + String.join(",", items) + "]");
        AppRun app = new AppRun(null);
        app.open("Multimedia");
        return app;
    }

    /** Taps the Videos tab, as a user does, and returns its list. */
    static ListView videos(AppRun app) {
        // Tabs are found by their text, so their order in the tab strip doesn't matter.
        for (TextView tab : AppRun.views(app.screenView().findViewById(R.id.tabs), TextView.class)) {
            if (tab.getText().toString().equals("Videos")) tab.performClick();
        }
        app.settle();
        return (ListView) app.screenView().findViewById(R.id.video_page_list);
    }

    @Test
    public void multimediaPhotosAndVideos() {
        AppRun app = multimedia(media("Pregon", "video", "", "https://www.youtube.com/watch?v=pReG0n12345"),
                media("Puerta Norte", "image", IMG + "m1.png", ""), media("Fuente Vieja", "image", IMG + "m2.png", ""));
        GridView grid = AppRun.views(app.screenView(), GridView.class).get(0);
        // Only items of type image reach the grid: three items, one of them a video, give 2.
        assertEquals(2, grid.getAdapter().getCount());
        // getView with no convertView builds the cell directly, without a laid-out grid.
        View second = grid.getAdapter().getView(1, null, grid);
        assertTrue(AppRun.texts(second).contains("Fuente Vieja"));
        grid.performItemClick(second, 1, 0);
        app.settle();
        assertTrue(app.screen() instanceof Image_FullScreen);
        assertTrue(AppRun.texts(app.screenView()).contains("Fuente Vieja"));
        assertTrue(shows((ImageView) app.screenView().findViewById(R.id.iv_image), "m2.png"));

        app.activity.onBackPressed();
        app.settle();
        ListView list = videos(app);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("[Pregon]", AppRun.texts(row).toString());
        // Lets the thumbnail load run, so its URL is in TownServer.requested().
        app.settle();
        // The thumbnail URL is built from the id after v= in the video link.
        assertTrue(TownServer.requested().contains("http://img.youtube.com/vi/pReG0n12345/hqdefault.jpg"));
        row.findViewById(R.id.imageView).performClick();
        Intent offer = shadowOf(app.activity).getNextStartedActivity();
        // The video is offered through a chooser; the wrapped intent views the original link
        // unchanged.
        assertEquals(Intent.ACTION_CHOOSER, offer.getAction());
        Intent play = offer.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://www.youtube.com/watch?v=pReG0n12345", play.getDataString());
    }

    @Test
    public void videoIdFromTheLinkWithOrWithoutEquals() {
        // For the first link the id follows v=. The youtu.be link has no v=, so its id is the last
        // path segment.
        AppRun app = multimedia(media("Uno", "video", "", "https://www.youtube.com/watch?v=vId0nE00001"),
                media("Dos", "video", "", "https://youtu.be/vId0tW00002"));
        ListView list = videos(app);
        list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, null, list);
        app.settle();
        List<String> asked = TownServer.requested();
        assertTrue(asked.contains("http://img.youtube.com/vi/vId0nE00001/hqdefault.jpg"));
        assertTrue(asked.contains("http://img.youtube.com/vi/vId0tW00002/hqdefault.jpg"));
    }

    @Test
    public void videoIdLeavesTheLinksFurtherParametersOut() {
        // The id stops before &t=42s, so the further parameter doesn't reach the thumbnail URL.
        AppRun app = multimedia(media("Tres", "video", "", "https://www.youtube.com/watch?v=vId3rD00003&t=42s"));
        ListView list = videos(app);
        list.getAdapter().getView(0, null, list);
        app.settle();
        assertTrue(TownServer.requested().contains("http://img.youtube.com/vi/vId3rD00003/hqdefault.jpg"));
    }

    @Test
    public void fiestaShowsTheHeaderImageItIsGiven() {
        AppRun app = new AppRun(null);
        Bundle args = new Bundle();
        // Ocio_fiesta reads the header image as a resource id from its arguments, under the key
        // title_image.
        args.putInt("title_image", R.mipmap.ocio_black);
        Ocio_fiesta fiesta = new Ocio_fiesta();
        fiesta.setArguments(args);
        // commitNow adds the fragment at once, so getView() is ready after settle().
        app.activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fiesta).commitNow();
        app.settle();
        ImageView header = (ImageView) fiesta.getView().findViewById(R.id.sub_header_image);
        // getCreatedFromResId tells which resource the header drawable was inflated from.
        assertEquals(R.mipmap.ocio_black, shadowOf(header.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void photoWithAQueryInItsLinkShows() {
        AppRun app = multimedia(media("A", "image", IMG + "q1.png?v=2", ""));
        GridView grid = AppRun.views(app.screenView(), GridView.class).get(0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        app.settle();
        assertTrue(shows((ImageView) app.screenView().findViewById(R.id.iv_image), "q1.png"));
    }

    @Test
    public void photoArrowsStayWithinThePhotos() {
        AppRun app = multimedia(media("A", "image", IMG + "a1.png", ""), media("B", "image", IMG + "a2.png", ""),
                media("C", "image", IMG + "a3.png", ""));
        GridView grid = AppRun.views(app.screenView(), GridView.class).get(0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        app.settle();
        ImageView photo = (ImageView) app.screenView().findViewById(R.id.iv_image);
        Button left = (Button) app.screenView().findViewById(R.id.btn_leftArrow);
        Button right = (Button) app.screenView().findViewById(R.id.btn_rightArrow);

        // Left at the first photo stays on a1.png and disables the left arrow.
        left.performClick();
        app.settle();
        assertFalse(left.isEnabled());
        assertTrue(shows(photo, "a1.png"));
        // Each right step moves one photo on and enables the left arrow again.
        for (String file : new String[] {"a2.png", "a3.png"}) {
            right.performClick();
            app.settle();
            assertTrue(left.isEnabled());
            assertTrue(file, shows(photo, file));
        }
        // Right at the last photo stays on a3.png and disables the right arrow. One left step then
        // re-enables it and goes back to a2.png.
        right.performClick();
        app.settle();
        assertFalse(right.isEnabled());
        assertTrue(shows(photo, "a3.png"));
        left.performClick();
        app.settle();
        assertTrue(right.isEnabled());
        assertTrue(shows(photo, "a2.png"));
    }
}
