/*
 * Hosts the app's single content container (R.id.main_fragment) and a left-side ResideMenu that
 * swaps screens into it. onCreate sets the default language, asks for fine location, builds the
 * menu through createResideMenu, then shows a first screen chosen from the launch intent's action.
 * Each menu item click closes the menu and passes a fragment plus a Bundle of "title",
 * "title_image" and sometimes "url" or "link" to addFragment, which replaces the container and
 * pushes a back-stack entry. The translator item opens a checkbox popup; a checked box writes
 * Global_Class.language and calls createResideMenu again so the titles are rebuilt in place.
 */
package com.veltalor;

import EvbeTro.Global_Class;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalnevan.Actividades_Fragment;
import com.zalnevan.Avisos_Fragment;
import com.zalnevan.Calendar_fragment;
import com.zalnevan.Cita_previa;
import com.zalnevan.Directories;
import com.zalnevan.Emergencias;
import com.zalnevan.Enlaces_Fragment;
import com.zalnevan.Empresas_Fragment;
import com.zalnevan.History;
import com.zalnevan.Incidencias_Fragment;
import com.zalnevan.Main_Screen;
import com.zalnevan.Main_activityFragment;
import com.zalnevan.Map_Category;
import com.zalnevan.MayorActivity;
import com.zalnevan.Multimedia_Tab;
import com.zalnevan.Ocio_Fragment;
import com.zalnevan.Radio_Fragments;
import com.zalnevan.Rutas;
import com.zalnevan.SampleExpandableListFragment;
import com.zalnevan.Scanner_first;
import com.zalnevan.Survey_List;
import com.zalnevan.Web_Activity;
import com.zalnevan.Weather_fragment;
import com.reside_menue.ResideMenu;
import com.reside_menue.ResideMenuItem;

import java.util.ArrayList;

public class Main_activity extends AppCompatActivity implements SampleExpandableListFragment.ExpandableListListenerProvider{

    public ActionBar actionBar;
    private ResideMenu resideMenu;
    /**
     * Menu titles from Global_Class.Default_Titles(), read by position: 0 to 24 each have their
     * own item, and 25 is shared by several items; re-read on every createResideMenu call.
     */
    ArrayList<String> _Titles;
    private ResideMenuItem _Info;
    private ResideMenuItem _Noticias;
    private ResideMenuItem _Agenda;
    private ResideMenuItem _Actividades;
    private ResideMenuItem _Empresas;
    private ResideMenuItem _Incidencias;
    private ResideMenuItem _Ciudadana;
    private ResideMenuItem _Avisos;
    private ResideMenuItem _Ocio;
    private ResideMenuItem _Ruta;
    private ResideMenuItem _Farmacias;
    private ResideMenuItem _Directorio;
    private ResideMenuItem _Bus;
    private ResideMenuItem _Ferry;
    private ResideMenuItem _Mapas;
    private ResideMenuItem _Radio;
    private ResideMenuItem _Informativos;
    private ResideMenuItem _Previa;
    private ResideMenuItem _Multimedia;
    private ResideMenuItem _Historia;
    private ResideMenuItem _Tiempo;
    private ResideMenuItem _QR;
    private ResideMenuItem _sos;
    private ResideMenuItem _Enlaces;
    private ResideMenuItem _Traductor;
    private ResideMenuItem _Facebook;
    private ResideMenuItem _Twitter;
    private ResideMenuItem _Youtube;
    private ResideMenuItem _Web;
    private ResideMenuItem _Alcalde;
    private ResideMenuItem _Pistas;
    private ResideMenuItem _Plenos;
    /**
     * Static, so every instance and any other class share the last values written by
     * onWindowFocusChanged.
     */
    public static int[] location;
    public static Point p;
    private ResideMenuItem _Programas;
    private ResideMenuItem _asociacion;
    LocationManager locationManager;
    String provider;

    /**
     * Order matters here: language before the menu is built, the menu before any screen is shown,
     * and the first screen only on a fresh start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity);
        // Runs on every creation, so a language picked earlier in the popup goes back to Spanish
        // whenever the activity is created again.
        Global_Class.language="Spanish";
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // ORs the new flag onto the current value so LAYOUT_STABLE from the line above stays set;
        // a plain set would replace it.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        // Only starts the request; the boolean it returns is read nowhere here, and the grant
        // arrives later through the permission callback.
        checkLocationPermission();
        actionBar = getSupportActionBar();

        // Must run before the intent branch, because that branch reads _Titles, which stays null
        // until createResideMenu fills it.
        createResideMenu();
        if (savedInstanceState != null)
            return; // the restored screen and its back stack come back by themselves
        Intent intent=getIntent();
        // A launch with action "Avisos" or "Agenda" opens that screen directly, any other non-null
        // action falls back to Main_Screen, and a launch with no action shows Main_Screen.
        if (intent.getAction()!=null){
            String action=intent.getAction();
            System.out.println("PUSH"+action);
            if(action.equals("Avisos")){
                // Clears the action on the intent this activity holds, so a later getIntent() read
                // does not see the same action again.
                intent.setAction(null);
                Bundle bundle=new Bundle();
                bundle.putInt("title_image", R.mipmap.avisos_black);
                // Index 7 is the same title the Avisos menu item uses, so the header matches
                // whether the screen is reached from the intent or the menu.
                bundle.putString("title",_Titles.get(7));
                addFragment(new Avisos_Fragment(),bundle);
            }
            else if(action.equals("Agenda")){
                intent.setAction(null);
                Bundle bundle=new Bundle();
                bundle.putInt("title_image", R.mipmap.agenda_black);
                bundle.putString("title",_Titles.get(2));
                addFragment(new Calendar_fragment(),bundle);
            }
            else {
                // This first Main_Screen goes onto the back stack too, so pressing back from it
                // empties the stack; onBackPressed relies on that to finish the activity.
                getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, new Main_Screen()).addToBackStack(null).commit();
            }
        }
        else {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, new Main_Screen()).addToBackStack(null).commit();
            FragmentManager manager=getSupportFragmentManager();
            // commit() only schedules the transaction, so the count printed here is read before
            // the replace above has run.
            System.out.println(manager.getBackStackEntryCount());
        }

    }

    /**
     * Request code passed with the permission request; the permission result callback gets it back
     * to tell which request it answers.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Returns true only when ACCESS_FINE_LOCATION is already granted; false means a rationale
     * dialog or a system request was just started, and the answer comes later.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            // True when the user has refused before, so the dialog explains the need first and
            // only its Ok button starts the request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle("Location Persmission")
                        .setMessage("We need your location to use Incidencias and SOS")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(Main_activity.this,
                                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION );

            }
            return false;
        } else {
            return true;
        }
    }
    /**
     * First call creates and attaches the menu; later calls, from the language listener, reuse the
     * attached menu and replace its items. Every item object is new on each call, so its listener
     * has to be set again below, after the item is made.
     */
    public void createResideMenu(){
        _Titles=Global_Class.Default_Titles();
        if (resideMenu == null) {
            resideMenu = new ResideMenu(this);
            resideMenu.setBackground(R.mipmap.menu_bg_new);
            resideMenu.attachToActivity(this);
        } else {
            // a language change: the attached menu gets the new items in place of its old ones
            resideMenu.setMenuItems(new ArrayList<ResideMenuItem>(), ResideMenu.DIRECTION_LEFT);
        }
        // Set again on every call; the listener's callbacks are empty, so opening and closing the
        // menu trigger nothing else here.
        resideMenu.setMenuListener(menuListener);
        // Leaves only the left side open to swiping; every item is added with DIRECTION_LEFT.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        resideMenu.setScaleValue(0.6f);

        // Each item pairs a white icon with the title at a fixed _Titles index; the "_black" or
        // header icon passed in the click bundle is what the opened screen receives.
        _Info = new ResideMenuItem(this,R.mipmap.inicio,_Titles.get(0));
        _Noticias = new ResideMenuItem(this, R.mipmap.noticias,_Titles.get(1));
        _Agenda=new ResideMenuItem(this,R.mipmap.agenda_white,_Titles.get(2));
        _Actividades=new ResideMenuItem(this,R.mipmap.actividias_white,_Titles.get(3));
        _Empresas=new ResideMenuItem(this,R.mipmap.empersias_white,_Titles.get(4));
        _Incidencias=new ResideMenuItem(this,R.mipmap.incidencias,_Titles.get(5));
        _Ciudadana=new ResideMenuItem(this,R.mipmap.ciudadna,_Titles.get(6));
        _Avisos=new ResideMenuItem(this,R.mipmap.avisos_white,_Titles.get(7));
        _Ocio=new ResideMenuItem(this,R.mipmap.ocio_white,_Titles.get(8));
        _Ruta=new ResideMenuItem(this,R.mipmap.rutas_menu,_Titles.get(9));
        _Farmacias=new ResideMenuItem(this,R.mipmap.guardia,_Titles.get(10));
        _Directorio=new ResideMenuItem(this,R.mipmap.directorio_white,_Titles.get(11));
        _Bus=new ResideMenuItem(this,R.mipmap.bus_white,_Titles.get(12));
        _Ferry=new ResideMenuItem(this,R.mipmap.ferry,_Titles.get(13));
        _Mapas=new ResideMenuItem(this,R.mipmap.maps,_Titles.get(14));
        _Radio=new ResideMenuItem(this,R.mipmap.radio_white,_Titles.get(15));
        _Informativos=new ResideMenuItem(this,R.mipmap.infermatives_white,_Titles.get(16));
        _Alcalde=new ResideMenuItem(this,R.mipmap.alcaldewhite,_Titles.get(25));
        _Previa=new ResideMenuItem(this,R.mipmap.cita_previa_white,_Titles.get(17));
        _Multimedia=new ResideMenuItem(this,R.mipmap.multimedia_white,_Titles.get(18));
        _Historia=new ResideMenuItem(this,R.mipmap.historia_white,_Titles.get(19));
        _Tiempo=new ResideMenuItem(this,R.mipmap.tiempo_white,_Titles.get(20));
        _QR=new ResideMenuItem(this,R.mipmap.qr,_Titles.get(21));
        _sos=new ResideMenuItem(this,R.mipmap.sos_white,_Titles.get(22));
        _Enlaces=new ResideMenuItem(this,R.mipmap.enlaces_menu,_Titles.get(23));
        _Traductor=new ResideMenuItem(this,R.mipmap.translate,_Titles.get(24));
        _Programas=new ResideMenuItem(this,R.mipmap.program_white,_Titles.get(25));
        _asociacion=new ResideMenuItem(this,R.mipmap.asociacionwhite,_Titles.get(25));

        // The menu shows items in the order of these addMenuItem calls, not in _Titles index
        // order; _Alcalde, for example, comes third.
        resideMenu.addMenuItem(_Info, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Noticias, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Alcalde,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Agenda,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Incidencias,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Avisos,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Actividades,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Radio,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Ocio,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Empresas,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Mapas,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Directorio,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Bus,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Tiempo,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Multimedia,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Historia,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Previa,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_sos,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Enlaces,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_QR,ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(_Traductor,ResideMenu.DIRECTION_LEFT);
        // Every handler below follows one pattern: close the menu, build a Bundle with "title" and
        // "title_image", add any extra key, and hand both to addFragment.
        _Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putString("title",_Titles.get(0));
                bundle.putInt("title_image",R.mipmap.sos_black);
                // Each click creates a new fragment instance, so opening the same item twice
                // pushes two back-stack entries.
                addFragment(new Main_Screen(),bundle);
            }
        });
        _Noticias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putString("title",_Titles.get(1));
                bundle.putInt("title_image",R.mipmap.noticias_black);
                addFragment(new Main_activityFragment(),bundle);
            }
        });
        _Agenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.agenda_black);
                bundle.putString("title",_Titles.get(2));
                addFragment(new Calendar_fragment(),bundle);
            }
        });
        _Actividades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.actividias_blask);
                bundle.putString("title",_Titles.get(3));
                // Actividades_Fragment is also used by _asociacion with a different "url", so the
                // same fragment class shows different content depending on the url argument.
                bundle.putString("url","http://backend.example/apps/townapp/adminpannel/getCursos.php");
                addFragment(new Actividades_Fragment(),bundle);
            }
        });
        _asociacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.asociacionheader);
                bundle.putString("title",_Titles.get(25));
                bundle.putString("url","http://backend.example/apps/townapp/adminpannel/getAsociaciones.php");
                addFragment(new Actividades_Fragment(),bundle);
            }
        });
        _Empresas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.empersias_black);
                bundle.putString("title",_Titles.get(4));
                addFragment(new Empresas_Fragment(),bundle);
            }
        });
        _Incidencias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.incidencias_black);
                bundle.putString("title",_Titles.get(5));
                // The fully qualified name points to the same class as the Incidencias_Fragment
                // import.
                addFragment(new com.zalnevan.Incidencias_Fragment(),bundle);
            }
        });
        _Ciudadana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.ciadadna);
                bundle.putString("title",_Titles.get(6));
                addFragment(new Survey_List(),bundle);
            }
        });
        _Avisos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.avisos_black);
                bundle.putString("title",_Titles.get(7));
                addFragment(new Avisos_Fragment(),bundle);
            }
        });
        _Ocio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.ocio_black);
                bundle.putString("title",_Titles.get(8));
                addFragment(new Ocio_Fragment(),bundle);
            }
        });
        _Ruta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.ruta_black);
                bundle.putString("title",_Titles.get(9));
                addFragment(new Rutas(),bundle);
            }
        });
        _Farmacias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.guardia_header);
                bundle.putString("title",_Titles.get(10));
                // Web_Activity screens take their page from the "link" key, while Cita_previa and
                // Actividades_Fragment are given "url"; a new entry must use the key its target
                // fragment reads.
                bundle.putString("link","http://sescam.jccm.es/web/ServiciosGuardiasFarm.do?idLoc=1223");
                addFragment(new Web_Activity(),bundle);
            }
        });
        _Directorio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.directory_image);
                bundle.putString("title",_Titles.get(11));
                addFragment(new Directories(),bundle);
            }
        });
        _Bus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.bus_black);
                bundle.putString("title",_Titles.get(12));
                bundle.putString("link","http://backend.example/apps/townapp/adminpannel/bus.html");
                addFragment(new Web_Activity(),bundle);
            }
        });
        _Ferry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.ferry_header);
                bundle.putString("title",_Titles.get(13));
                bundle.putString("link","http://www.renfe.com/viajeros/cercanias/sevilla/");
                addFragment(new Web_Activity(),bundle);
            }
        });
        _Mapas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.maps_black);
                bundle.putString("title",_Titles.get(14));
                addFragment(new Map_Category(),bundle);
            }
        });
        _Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.radio_black);
                bundle.putString("title",_Titles.get(15));
                addFragment(new Radio_Fragments(),bundle);
                }
        });
        _Informativos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.informatiave_black);
                bundle.putString("title",_Titles.get(16));
                // Informative and Programas are not imported, so they resolve in this class's own
                // package.
                addFragment(new Informative(),bundle);
            }
        });
        _Programas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.programas_black);
                bundle.putString("title",_Titles.get(25));
                addFragment(new Programas(),bundle);
            }
        });
        _Alcalde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.alcaldeb);
                // Index 25 is shared by _Alcalde, _Programas and _asociacion, so all three get the
                // same title text.
                bundle.putString("title",_Titles.get(25));
                addFragment(new MayorActivity(),bundle);
            }
        });
        _Previa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.previa_black);
                bundle.putString("title",_Titles.get(17));
                bundle.putString("url","http://www.backend.example/apps/townapp/adminpannel/citasprevia.html");
                addFragment(new Cita_previa(),bundle);
            }
        });
        _Multimedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.multimedia_header);
                bundle.putString("title",_Titles.get(18));
                addFragment(new Multimedia_Tab(),bundle);
            }
        });
        _Historia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.history_black);
                bundle.putString("title",_Titles.get(19));
                addFragment(new History(),bundle);
            }
        });
        _Tiempo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.tiempo_black);
                bundle.putString("title",_Titles.get(20));
                // Weather_fragment gets a "link" argument like the web screens, but the value is a
                // social page address, not a weather feed.
                bundle.putString("link","https://www.facebook.com/ExampleTownPage-0000000000000000/");
                addFragment(new Weather_fragment(),bundle);

            }
        });
        _QR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.qr_black);
                bundle.putString("title",_Titles.get(21));
                addFragment(new Scanner_first(),bundle);

            }
        });
        _sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.sos_black);
                bundle.putString("title",_Titles.get(22));
                addFragment(new Emergencias(),bundle);

            }
        });
        _Enlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                Bundle bundle=new Bundle();
                bundle.putInt("title_image",R.mipmap.enlaces_header);
                bundle.putString("title",_Titles.get(23));
                addFragment(new Enlaces_Fragment(),bundle);
            }
        });
        _Traductor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                // Passes the activity itself because showPopup looks up R.id.drawer_popup in the
                // activity's view tree.
                showPopup(Main_activity.this);
            }
        });
    }

    /**
     * Both callbacks are empty, so this listener only fills the required slot in ResideMenu.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {

        }

        @Override
        public void closeMenu() {

        }
    };

    /**
     * Sends every touch through the menu first so it can see swipe gestures before the content
     * does; resideMenu must be non-null, which onCreate ensures by building it before any touch
     * can arrive.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return resideMenu.dispatchTouchEvent(ev);
    }

    /**
     * Arguments are set before the transaction so the fragment has them at creation; replace drops
     * the current screen, and addToBackStack lets back bring it back. Example: launch (count 1),
     * open Agenda (count 2), back returns to Main_Screen (count 1).
     */
    public void addFragment(Fragment fragment,Bundle bundle){
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment,fragment).addToBackStack(null).commit();
    }

    /**
     * Lets hosted screens reach the shared menu, for example to open it from their own views.
     */
    public ResideMenu getResideMenu(){
        return resideMenu;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The support FragmentActivity puts a fragment's index in the upper 16 bits of request
        // codes started through Fragment.startActivityForResult; zero there means the request went
        // through the activity, so the result is forwarded to whatever screen is in the container.
        if ((requestCode >> 16) == 0) // a fragment's own request reaches it through super
            getSupportFragmentManager().findFragmentById(R.id.main_fragment).onActivityResult(requestCode, resultCode, data);
        // Always called as well, so fragment-started requests still get routed to their fragment
        // by the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        // super pops one back-stack entry, or finishes the activity if the stack is already empty.
        super.onBackPressed();
        FragmentManager fm= getSupportFragmentManager();
        System.out.println(fm.getBackStackEntryCount());
        // Once the starting Main_Screen entry is popped, the count is 0 and the container would be
        // blank, so the activity closes. Example: count 1 on the home screen, back pops it to 0,
        // finish() runs.
        if(fm.getBackStackEntryCount()==0)
        {
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("Helloo");
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fresh zeroed objects on every focus change, so location and p hold (0, 0) after this
        // runs.
        location = new int[2];
        p = new Point();
        p.x = location[0];
        p.y = location[1];
    }
    /**
     * Filled each time showPopup runs; they refer to the views of the most recent popup only.
     */
    public CheckBox _spanish,_english,_french,_german,_italian;
    public PopupWindow popup;
    /**
     * Builds a new popup on every call, so each showing has fresh checkboxes with nothing checked
     * that the listener has handled yet.
     */
    public void showPopup(Activity context) {
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.drawer_popup);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = layoutInflater.inflate(R.layout.drawer_popup, viewGroup);
        // Creating the PopupWindow
        popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setAnimationStyle(R.style.Animations);
        // Fixed at 700 pixels, not density-independent units, so the popup covers a different
        // share of the screen on different displays.
        popup.setWidth(700);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key and touch input, so back or an outside touch can
        // dismiss it together with the background set below.
        popup.setFocusable(true);
        // Setting a background drawable is essential for be able to dismiss the
        // PopUp when touching outside of it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Shown centred in the window that holds the given view; the offsets of 0, 0 leave it
        // exactly centred.
        popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
        _english=(CheckBox)layout.findViewById(R.id.ch_english);
        _english.setTypeface(Global_Class.getFont(getApplication()));
        // All five boxes share one listener, which tells them apart by view id.
        _english.setOnCheckedChangeListener(listener);
        _french=(CheckBox)layout.findViewById(R.id.ch_france);
        _french.setTypeface(Global_Class.getFont(getApplication()));
        _french.setOnCheckedChangeListener(listener);
        _german=(CheckBox)layout.findViewById(R.id.ch_germen);
        _german.setTypeface(Global_Class.getFont(getApplication()));
        _german.setOnCheckedChangeListener(listener);
        _spanish=(CheckBox)layout.findViewById(R.id.ch_spanish);
        _spanish.setTypeface(Global_Class.getFont(getApplication()));
        _spanish.setOnCheckedChangeListener(listener);
        _italian=(CheckBox)layout.findViewById(R.id.ch_italian);
        _italian.setTypeface(Global_Class.getFont(getApplication()));
        _italian.setOnCheckedChangeListener(listener);
    }
    /**
     * Reacts only when a box becomes checked; unchecking does nothing. Each branch sets the
     * language before createResideMenu so the rebuilt titles come from the new choice, then
     * dismisses the popup, so only one pick counts per showing.
     */
    public CheckBox.OnCheckedChangeListener listener=new CheckBox.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                switch(buttonView.getId())
                {
                    case R.id.ch_france:
                        Global_Class.language="French";
                        createResideMenu();
                        popup.dismiss();
                        break;
                    case R.id.ch_italian:
                        Global_Class.language="Italian";
                        createResideMenu();
                        popup.dismiss();
                        break;
                    case R.id.ch_spanish:
                        Global_Class.language="Spanish";
                        createResideMenu();
                        popup.dismiss();
                        break;
                    case R.id.ch_english:
                        Global_Class.language="English";
                        createResideMenu();
                        popup.dismiss();
                        break;
                    case R.id.ch_germen:
                        Global_Class.language="German";
                        createResideMenu();
                        popup.dismiss();
                        break;

                    // An id not listed leaves language, menu and popup as they are.
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Global_Class.fileUri is a static field and is lost if the process is killed, so it is copied
     * into the saved state under "file_uri".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", Global_Class.fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // onRestoreInstanceState runs after onCreate and onStart, so code that reads fileUri
        // during onCreate of a restored activity still sees the value from before this line.
        Global_Class.fileUri = state.getParcelable("file_uri");
    }

    /**
     * Builds a new listener on each call; all callbacks are empty.
     */
    @Override
    public SampleExpandableListFragment.ExpandableListListener getExpandableListListener() {
        return new SampleExpandableListFragment.ExpandableListListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            }

            @Override
            public void onGroupCollapse(int groupPosition) {
            }

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false means the click is not consumed, so ExpandableListView still
                // expands or collapses the group itself.
                return false;
            }

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // False leaves child clicks unhandled here, so the list's default handling
                // applies.
                return false;
            }
        };
    }


}
