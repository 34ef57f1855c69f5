/*
 * Holds application-wide static state and helpers shared across screens: a media player, a file
 * URI, language settings, a backend base URL, social-page link constants and two static lists, one
 * of which stores data records. Default_Titles turns the current value of the language field into
 * a list of localized menu titles. The font getters load the Titillium Web typefaces from the
 * app's assets. Because everything is static, any class may read or replace these values at any
 * time, and every caller sees the same values.
 */
package EvbeTro;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

public class Global_Class {
	public static Uri fileUri;
	/**
	 * Created once, when the class is first loaded, and shared by every caller, so playback
	 * started anywhere drives this same player.
	 */
	public static MediaPlayer player = new MediaPlayer();
	/**
	 * Read by Default_Titles, which returns titles only when this holds one of the exact names
	 * Spanish, English, French, German or Italian.
	 */
	public static String language = "";
	public static final String TWITTER_LINK="https://twitter.com/example_account";
	public static final String FACEBOOK_LINK="https://www.facebook.com/example-town-hall/";
	public static String APP_URL="http://app-backend.example/apps/townapp/adminpannel/";
	public static ArrayList<String> data=new ArrayList<String>();
	/**
	 * Differs from language only by case; Default_Titles never reads this field.
	 */
	public static String  Language="";
	/**
	 * Holds records built with the data class constructor.
	 */
	public static ArrayList<data> al_new=new ArrayList<data>();
	
	
	/**
	 * Builds a fresh list on each call, so callers may change the result freely. Every supported
	 * language yields 27 entries in the same order, so a given index names the same menu item in
	 * every language. For example, index 1 is Noticias, News, Nouvelles, Nachrichten or Notizie,
	 * and the last entry is a single space.
	 */
	public static ArrayList<String> Default_Titles(){
		
		ArrayList<String> temp=new ArrayList<String>();
		temp.clear();	
		
		// Matching is exact and case-sensitive, so spanish or ENGLISH fall through to the null
		// branch. A null language would throw NullPointerException here.
		if(language.equals("Spanish")){
			temp.add("Inicio");
			temp.add("Noticias");
			temp.add("Agenda");
			temp.add("Actividades");
			temp.add("Guía de Empresas");
			temp.add("Incidencias");
			temp.add("Consulta Ciudadana");
			temp.add("Avisos");
			temp.add("Turismo");
			temp.add("Rutas");
			temp.add("Farmacia de Guardia");
			temp.add("Teléfonos");
			temp.add("Bus");
			temp.add("Tren");
			temp.add("Mapas");
			temp.add("Radio");
			temp.add("Podcast");
			temp.add("Cita Previa");
			temp.add("Multimedia");
			temp.add("Historia");
			temp.add("Tiempo");
			temp.add("Lector QR");
			temp.add("S.O.S");
			temp.add("Enlaces");
			temp.add("Traductor");
			temp.add("El Alcalde");
			temp.add(" ");
  
	}else if(language.equals("English")){

			temp.add("Home");
			temp.add("News");
			temp.add("Agenda");
			temp.add("Activities");
			temp.add("Business Directory");
			temp.add("Incidents");
			temp.add("Public Consultation");
			temp.add("Notices");
			temp.add("Tourism");
			temp.add("Routes");
			temp.add("Pharmacy Open");
			temp.add("Directory");
			temp.add("Bus");
			temp.add("Train");
			temp.add("Maps");
			temp.add("Radio");
			temp.add("Podcast");
			temp.add("Previous Appointments");
			temp.add("Multimedia");
			temp.add("History");
			temp.add("Weather");
			temp.add("QR Reader");
			temp.add("S.O.S");
			temp.add("Link");
			temp.add("Translator");
			temp.add("Mayor");
			temp.add(" ");
		}else if(language.equals("French")){

			temp.add("Home");
			temp.add("Nouvelles");
			temp.add("Ordre du jour");
			temp.add("Activités");
			temp.add("Annuaire Professionnel");
			temp.add("Difficulté");
			temp.add("Consultation Publique");
			temp.add("Avis");
			temp.add("Tourisme");
			temp.add("Routes");
			temp.add("Pharmacie de Garde");
			temp.add("Annuaire");
			temp.add("Bus");
			temp.add("Entraînez");
			temp.add("Cartes");
			temp.add("Radio");
			temp.add("Podcast");
			temp.add("Sur Rendez-vous");
			temp.add("Multimédia");
			temp.add("Histoire");
			temp.add("Temps");
			temp.add("QR Reader");
			temp.add("S.O.S");
			temp.add("Link");
			temp.add("Traducteur");
			temp.add("Le maire");
			temp.add(" ");
		
			}else if(language.equals("German")){

			temp.add("Einleitung");
			temp.add("Nachrichten");
			temp.add("Tagebuch");
			temp.add("Aktivitäten");
			temp.add("Branchenbuch");
			temp.add("Zwischenfälle");
			temp.add("Öffentliche Konsultation");
			temp.add("Hinweise");
			temp.add("Tourismus");
			temp.add("Routen");
			temp.add("Pharmacy Schutz");
			temp.add("Verzeichnis");
			temp.add("Bus");
			temp.add("Zug");
			temp.add("Karten");
			temp.add("Radio");
			temp.add("Podcast");
			temp.add("Auf Verabredung");
			temp.add("Multimedia");
			temp.add("Geschichte");
			temp.add("Wetter");
			temp.add("QR Reader");
			temp.add("S.O.S");
			temp.add("Link");
			temp.add("Übersetzer");
			temp.add("Der Bürgermeister");
			temp.add(" ");
		
			}else if(language.equals("Italian")){ 

			temp.add("Inizio");
			temp.add("Notizie");
			temp.add("Ordine del giorno");
			temp.add("Attività");
			temp.add("Guida alle Imprese");
			temp.add("Segnalazioni");
			temp.add("Consultazione Pubblica");
			temp.add("Avvisi");
			temp.add("Turismo");
			temp.add("Percorsi");
			temp.add("Farmacia di Turno");
			temp.add("Rubrica");
			temp.add("Bus");
			temp.add("Treno");
			temp.add("Mappe");
			temp.add("Radio");
			temp.add("Podcast");
			temp.add("Su Appuntamento");
			temp.add("Multimedia");
			temp.add("Storia");
			temp.add("Meteo");
			temp.add("Lettore QR");
			temp.add("S.O.S");
			temp.add("Links");
			temp.add("Traduttore");
			temp.add("Il sindaco");
			temp.add(" ");

			}else{
			return null;
		}
		return temp;

	}
	
	/**
	 * Nothing is cached, so each call decodes the font file again and creates a separate Typeface.
	 * A missing asset makes createFromAsset throw.
	 */
	public static Typeface getFont(Context mContext){
		return Typeface.createFromAsset(mContext.getAssets(), "TitilliumWeb-Regular.ttf");
	}
	
	public static Typeface getFontLight(Context mContext){
		return Typeface.createFromAsset(mContext.getAssets(), "TitilliumWeb-Light.ttf");
	}
	
	public static Typeface getFontSemiBold(Context mContext){
		return Typeface.createFromAsset(mContext.getAssets(), "TitilliumWeb-SemiBold.ttf");
	}
	
	
	/**
	 * Unlike the other getters this one takes a FragmentActivity, which supplies the asset manager
	 * from its own context.
	 */
	public static Typeface getFontBold(FragmentActivity fragmentActivity) {
		return Typeface.createFromAsset(fragmentActivity.getAssets(), "TitilliumWeb-Bold.ttf");
	}
 
}
