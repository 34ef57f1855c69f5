/*
 * Shows one listing's details, passed in as fragment arguments, and offers dial, messaging, email,
 * share and route actions on them. onCreateView copies the argument Bundle into fields and then
 * gives each button a click listener that reads those fields. The listeners therefore act on
 * whatever the arguments held when the view was built. The messaging button first asks the
 * contacts provider whether the number is already stored: a match opens a send-to intent, and no
 * match makes saved_contact insert a new contact on a background thread. The route button hands
 * the title, header image and coordinates on to Ocio_map.
 */
package com.zalnevan;

import EvbeTro.Global_Class;

import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltalor.Main_activity;
import com.veltalor.R;
import com.reside_menue.ResideMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Actividades_Details extends Fragment {


    private ListView _listView;
    private TextView _textView_notbar;

    /**
     * Raw description string kept for the share text, while the desc view shows the HTML-parsed
     * version.
     */
    String des;

    ImageView image_header;
    TextView title, desc;

    /**
     * Filled only from the arguments, so they stay null when the fragment has no arguments.
     */
    String name, mail, teli, whatsapp, link_image;
    /**
     * Read with a default of 0, so a missing coordinate becomes 0 rather than failing.
     */
    double lati, longi;
    /**
     * Drawable resource id of the header image, kept only so the route action can forward it to
     * the map.
     */
    int image;
    AlertDialog.Builder builder;

    Button _teliphone, _whatsapp, _mail, _share, _route;
    /**
     * Title bar text, kept separately so the route action can pass it on.
     */
    String _title_text;
    String route,share;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_actividias__details, container, false);
        // The host activity is cast to Main_activity to reach its side menu, so this fragment only
        // works inside that activity.
        layout.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main_activity parentActivity;
                parentActivity = (Main_activity) getActivity();
                resideMenu = parentActivity.getResideMenu();
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });


        _textView_notbar = (TextView) layout.findViewById(R.id.textView_notbar);
        _textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
        _listView = (ListView) layout.findViewById(R.id.actividies_list);

        title = (TextView) layout.findViewById(R.id.textView1);
        title.setTypeface(Global_Class.getFontSemiBold(getActivity()));
        desc = (TextView) layout.findViewById(R.id.textView3);
        desc.setTypeface(Global_Class.getFont(getActivity()));
        image_header = (ImageView) layout.findViewById(R.id.image_details);
        _teliphone = (Button) layout.findViewById(R.id.teliphone);


        Bundle bundle = getArguments();
        if (bundle != null) {
            _textView_notbar.setText(bundle.getString("title"));
            name = bundle.getString("name");
            // Html.fromHtml turns the description markup into styled text, and Linkify then makes
            // any recognisable addresses and numbers inside it clickable.
            desc.setText(Html.fromHtml(bundle.getString("desc")));
          Linkify.addLinks(desc,Linkify.ALL);
            des = bundle.getString("desc");
            mail = bundle.getString("email");
            teli = bundle.getString("telephone");
            // These keys are "lati" and "longi" here, while the route action forwards the
            // longitude to Ocio_map under "long".
            lati = bundle.getDouble("lati", 0);
            longi = bundle.getDouble("longi", 0);
            link_image = bundle.getString("image");
            whatsapp = bundle.getString("whatsapp");

            ImageView imageView = (ImageView) layout.findViewById(R.id.sub_header_image);
            // The same title_image id is shown in the sub-header and also stored in image for the
            // route action.
            imageView.setImageResource(bundle.getInt("title_image"));
            image = bundle.getInt("title_image");
            title.setText(name);
            _title_text = bundle.getString("title");


        }

        _teliphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call; an empty teli opens it with no number.
                Intent callIntent = new Intent();
                callIntent.setAction(Intent.ACTION_DIAL);
                System.out.println("I M IN ONCLICK OF ADAPTER");
                callIntent.setData(Uri.parse("tel:" + teli));
                startActivity(callIntent);
            }
        });


        _whatsapp = (Button) layout.findViewById(R.id.whats_app);

        _whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The number is converted to a String by concatenation before the contact lookup
                // in openWhatsappContact.
                openWhatsappContact("" + whatsapp);

            }
        });

        _mail = (Button) layout.findViewById(R.id.mail);

        _mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendEmail();

            }
        });


    /*---------------share------------*/

        _share = (Button) layout.findViewById(R.id.share);

        _share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)


            {

                // The share text puts name, email, telephone and the raw description on separate
                // lines, and the package manager is then asked for every activity that accepts it.
                Intent share1 = new Intent(android.content.Intent.ACTION_SEND);
                share1.setType("text/plain");
                share1.putExtra(Intent.EXTRA_TEXT, name + "\n" + mail + "\n" + teli + "\n" + des + "\n");


                final PackageManager pm = view.getContext().getPackageManager();
                // get the list of intents that can handle our shared content.
                final List intentList = pm.queryIntentActivities(share1, 0);

                final List intentShareList = new ArrayList();

                for (int i = 0; i < intentList.size(); i++) {

                    ResolveInfo resInfo = (ResolveInfo) intentList.get(i);

                    String packageN = resInfo.activityInfo.packageName;
                    String appN = resInfo.activityInfo.name;


                    // Handlers whose activity class name contains "facebook" are dropped, and each
                    // remaining one gets its own copy of the intent pinned to its package, so the
                    // chooser offers only those.
                    if (!appN.contains("facebook")) {

                        Intent subIntent = new Intent(android.content.Intent.ACTION_SEND);
                        subIntent.setType("text/plain");
                        subIntent.putExtra(Intent.EXTRA_TEXT, name + "\n" + mail + "\n" + teli + "\n" + des + "\n");
                        subIntent.setPackage(packageN);
                        intentShareList.add(subIntent);
                    }

                }

                // Create the "chooser" intent for the "share" intent
                Intent chooserIntent = Intent.createChooser((Intent) intentShareList.remove(0), "Share Via");
                // The first filtered intent was removed to become the chooser's base target, so
                // only the rest go in as extra entries. For example, three handlers with one
                // excluded give one base target plus one extra here.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) intentShareList.toArray(new Parcelable[] {}));
                startActivity(chooserIntent);


            }
        });


        /*---------------route -------------*/

        _route = (Button) layout.findViewById(R.id.route);

        _route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The map fragment receives the title, header image, coordinates and name, with
                // the longitude under the key "long".
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", _title_text);
                bundle1.putInt("title_image", image);
                bundle1.putDouble("lati", lati);
                bundle1.putDouble("long", longi);
                bundle1.putString("name", name);
                Ocio_map google_map = new Ocio_map();
                google_map.setArguments(bundle1);
                // Replacing the main container and adding to the back stack lets the back button
                // return to this detail screen.
                android.support.v4.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment, google_map);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });


        if (bundle != null) {
            // Picasso scales the remote image to fit the header and shows the nophoto placeholder
            // while it loads.
            Picasso.with(getActivity()).load(link_image).fit().centerInside().placeholder(R.mipmap.nophoto).into(image_header);

            // Only the mail button is also disabled when its field is empty; the phone and
            // messaging buttons just change background and stay clickable.
            if (mail.equals("")) {
                _mail.setBackgroundResource(R.mipmap.mailinactive);
                _mail.setEnabled(false);
            } else {
                _mail.setBackgroundResource(R.mipmap.mailactive);
            }


            if (teli.equals("")) {
                _teliphone.setBackgroundResource(R.mipmap.phoneinactive);
            } else {
                _teliphone.setBackgroundResource(R.mipmap.smart_phone);
            }

            if (whatsapp.equals("")) {
                _whatsapp.setBackgroundResource(R.mipmap.whatsapp_inactive);
            } else {
                _whatsapp.setBackgroundResource(R.mipmap.whatsappactive);
            }


        }

        return layout;
    }

    /**
     * A stored contact gets a smsto: SENDTO intent restricted to the single package set on it, and
     * if that package has no matching activity the exception is only printed, so nothing visible
     * happens. Without a stored contact, saved_contact saves the whatsapp field and the title
     * text, not the number argument, and the user is told to open the chat themselves.
     */
    void openWhatsappContact(String number) {


        boolean homecontact = contactExists(getActivity(), number);
        if (homecontact) {
            Uri uri = Uri.parse("smsto:" + number);
            System.out.println("fromt he If");
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.setPackage("com.whatsapp");
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }


        } else {

            new saved_contact().execute(null, null, null);
        }


    }

    /**
     * The PhoneLookup filter URI asks the contacts provider to match the encoded number against
     * stored phone numbers. The method returns true as soon as the cursor has at least one row,
     * and the finally block closes the cursor on either path.
     */
    public boolean contactExists(Context context, String number) {
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cur = context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);


        try {
            if (cur.moveToFirst()) {
                return true;
            }
        } finally {
            if (cur != null)
                cur.close();
        }
        return false;
    }


    /**
     * Builds one batch of three inserts: a raw contact with null account type and name, then a
     * name row and a mobile phone row. Both rows point back to that raw contact. doInBackground
     * returns "saved" on success and null on failure, and onPostExecute shows its toast only for a
     * non-null result.
     */
    class saved_contact extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            // The list is still empty, so this index is 0, and the back references below resolve
            // to the id the provider assigns to the raw contact inserted at that position.
            int rawContactInsertIndex = ops.size(); // This will get the index of where we are in the ops so we can use it as a back reference

            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());

            // The display name comes from the title view, which onCreateView filled with the name
            // argument.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, title.getText().toString()).build());


            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, whatsapp)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
            try {
                // applyBatch applies the three inserts together. Either exception is printed and
                // falls through to return null, so the user sees no toast.
                getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                System.out.println("saved");
                return "saved";
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            System.out.println("from te else");

            if (s != null) Toast.makeText(getActivity(), "Contacto guardado . Abrir WhatsApp para iniciar el chat", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps. The recipient goes
     * in EXTRA_EMAIL with an empty CC entry, a fixed subject and an empty body. A missing handler
     * shows a toast instead of failing.
     */
    protected void sendEmail() {
        Log.i("Send email", "");

        String[] TO = {"" + mail};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "::Contact::");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "There is no email App installed.", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Assigned from the host activity each time the menu button is clicked.
     */
    private ResideMenu resideMenu;

}
