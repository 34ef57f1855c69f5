/*
 * Shows one submitted report from the fragment's arguments: a category icon, the date rewritten
 * with a Spanish month abbreviation, its text in blue, and two images. A button opens Ocio_map at
 * coordinates pulled from the "link" argument. The coordinates are split out as strings when the
 * view is built and turned into doubles only when that button is tapped. The menu button opens the
 * side menu.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;
import com.squareup.picasso.Picasso;

public class enviar_detail extends Fragment {
    Main_activity parentActivity;
    /**
     * Assigned only inside the second menu listener.
     */
    private ResideMenu resideMenu;
    private TextView _textView_notbar;
    private View parentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.enviar_detail, container, false);
        _textView_notbar = (TextView)rootView.findViewById(R.id.textView_notbar);
        _textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));

        rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main_activity) getActivity()).getResideMenu().openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
        final Button btn_category=(Button)rootView.findViewById(R.id.first);
        String link=getArguments().getString("link");

        // the link carries the coordinates as "lat,lng" after the '='
        String coordinates=link.split("=")[1];
        // For a link ending in "=40.41,-3.70", lat is "40.41" and lng is "-3.70". Only the piece
        // after the first '=' is used.
        String[] location=coordinates.split(",");
        final String lat=location[0];
        final String lng=location[1];
        System.out.println(lat);

        final TextView tv_newzdate=(TextView) rootView.findViewById(R.id.tv_newzdate);
        String date=getArguments().getString("date");
        // The date's first space-separated piece is split on '-' into year, month and day, in that
        // order, in n_dates.
        String date_time[]=date.split(" ");
        String n_date=date_time[0];
        String n_dates[]=n_date.split("-");
        rootView.findViewById(R.id.second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle =new Bundle();
                System.out.println("Title "+getArguments().getString("title"));
                bundle.putString("title",getArguments().getString("title"));
                bundle.putInt("title_image", R.mipmap.solution_header);
                // Parsing happens at tap time, so a malformed coordinate fails only when this
                // button is pressed.
                bundle.putDouble("lati", Double.parseDouble(lat));
                bundle.putDouble("long", Double.parseDouble(lng));
                bundle.putString("name",getArguments().getString("text"));
                Fragment fragment = new Ocio_map();
                fragment.setArguments(bundle);
               getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment, fragment).addToBackStack(null).commit();

            }
        });
        String category= getArguments().getString("category");
        // Category names must match exactly. Any other value leaves the button with the background
        // from its layout.
        if(category.equals("Mobiliario Urbano")){
            btn_category.setBackgroundResource(R.mipmap.b11);
        }else if(category.equals("Tráfico y Señalética")){
            btn_category.setBackgroundResource(R.mipmap.b12);
        }else if(category.equals("Basuras y Residuos")){
            btn_category.setBackgroundResource(R.mipmap.b13);
        }else if(category.equals("Pavimentos y Alcantarillas")){
            btn_category.setBackgroundResource(R.mipmap.b14);
        }else if(category.equals("Animales y Plagas")){
            btn_category.setBackgroundResource(R.mipmap.b15);
        }else if(category.equals("Limpieza y Jardinería")){
            btn_category.setBackgroundResource(R.mipmap.b16);
        }

        // The numeric month chooses the abbreviation, and the text is built as day-MON-year; a
        // month part of "07", for instance, parses to 7 and yields "JUL". A number outside 1–12
        // leaves the date view untouched.
        int month=Integer.parseInt(n_dates[1]);

        System.out.println("Week "+month);
        switch(month)
        {
            case 1:
                tv_newzdate.setText(n_dates[2]+"-ENE-"+n_dates[0]);break;
            case 2:
                tv_newzdate.setText(n_dates[2]+"-FEB-"+n_dates[0]);
                break;
            case 3:
                tv_newzdate.setText(n_dates[2]+"-MAR-"+n_dates[0]);
                break;
            case 4:
                tv_newzdate.setText(n_dates[2]+"-ABR-"+n_dates[0]);
                break;
            case 5:
                tv_newzdate.setText(n_dates[2]+"-MAY-"+n_dates[0]);
                break;
            case 6:
                tv_newzdate.setText(n_dates[2]+"-JUN-"+n_dates[0]);
                break;
            case 7:
                tv_newzdate.setText(n_dates[2]+"-JUL-"+n_dates[0]);
                break;
            case 8:
                tv_newzdate.setText(n_dates[2]+"-AGO-"+n_dates[0]);
                break;
            case 9:
                tv_newzdate.setText(n_dates[2]+"-SEP-"+n_dates[0]);
                break;
            case 10:
                tv_newzdate.setText(n_dates[2]+"-OCT-"+n_dates[0]);
                break;
            case 11:
                tv_newzdate.setText(n_dates[2]+"-NOV-"+n_dates[0]);
                break;
            case 12:
                tv_newzdate.setText(n_dates[2]+"-DIC-"+n_dates[0]);
                break;
        }

        final TextView tv_newzdetail=(TextView) rootView.findViewById(R.id.tv_newzdetail);
        tv_newzdetail.setTypeface(Global_Class.getFontSemiBold(getActivity()));
        tv_newzdetail.setText(getArguments().getString("text"));
        tv_newzdetail.setTypeface(Global_Class.getFontSemiBold(getActivity()));
        // The text colour is set to a fixed blue.
        tv_newzdetail.setTextColor(Color.parseColor("#1760B7"));

        final ImageView iv_newzPic=(ImageView) rootView.findViewById(R.id.iv_newzPic);
        final ImageView newImage=(ImageView)rootView.findViewById(R.id.newImage);
        // The "image" argument fills newImage and "newImage" fills iv_newzPic. Any exception while
        // starting either load is swallowed, so the rest of the view still builds.
        try {
            Picasso.with(getActivity()).load(getArguments().getString("image"))
                    .placeholder(R.mipmap.nophoto).into(newImage);
        }catch (Exception e){}
        try {
            Picasso.with(getActivity()).load(getArguments().getString("newImage")).placeholder(R.mipmap.nophoto)
                    .into(iv_newzPic);
        }catch (Exception e)
        {
        }
      // This replaces the listener set earlier on the same view. It also stores the menu in
      // resideMenu before opening it.
      rootView.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main_activity parentActivity = (Main_activity) getActivity();
                resideMenu = parentActivity.getResideMenu();
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
        return rootView;
    }
}
