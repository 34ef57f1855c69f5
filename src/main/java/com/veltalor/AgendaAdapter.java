/*
 * Binds each agenda row from six parallel lists that share one index: day and month, year, title,
 * category, HTML detail text and image URL. getView styles and fills the row's views, loads the
 * image with Picasso, and compares the row against a key saved in the "Calender" preferences to
 * decide its background colour.
 */
package com.veltalor;

import EvbeTro.Global_Class;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** The agenda rows: date, title, category, text and the event's image. */
public class AgendaAdapter extends BaseAdapter {

	/**
	 * Indexed by month number minus one, so month 3 shows "MAR".
	 */
	private static final String[] MONTHS = {"ENE", "FEB", "MAR", "ABR", "MAY", "JUN", "JUL", "AGO", "SEP", "OCT", "NOV", "DIC"};
	private LayoutInflater inflater = null;
	FragmentActivity activity;
	ArrayList<String> aTitle, aCategory, aCategoryDetail, aFDate, aLDate, aImg;

	public AgendaAdapter(FragmentActivity a, ArrayList<String> title, ArrayList<String> category, ArrayList<String> Detail,
			ArrayList<String> FroDate, ArrayList<String> LoDate, ArrayList<String> img) {
		activity = a;
		aTitle = title;
		aCategory = category;
		aCategoryDetail = Detail;
		aFDate = FroDate;
		aLDate = LoDate;
		aImg = img;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The title list sets the row count, so the other five lists must be at least as long.
		return aTitle.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the list offers no recycled row; every view below is refilled, so
		// nothing from an earlier position survives.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.agenda_row, parent, false);
		}
		LinearLayout linear = (LinearLayout) convertView.findViewById(R.id.ll_main);
		TextView tv_month = (TextView) convertView.findViewById(R.id.tv_CalenderdateMonth);
		tv_month.setTypeface(Global_Class.getFont(activity));
		TextView tv_year = (TextView) convertView.findViewById(R.id.tv_Calenderyear);
		tv_year.setTypeface(Global_Class.getFont(activity));
		TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		tv_date.setTypeface(Global_Class.getFontBold(activity));
		TextView tv_category = (TextView) convertView.findViewById(R.id.tv_Calendercategory);
		tv_category.setTypeface(Global_Class.getFontLight(activity));
		TextView tv_Detail = (TextView) convertView.findViewById(R.id.tv_CalendernewzDetail);
		tv_Detail.setTypeface(Global_Class.getFont(activity));
		TextView title = (TextView) convertView.findViewById(R.id.tv_Calendernewzheading);
		title.setTypeface(Global_Class.getFontSemiBold(activity));
		ImageView image = (ImageView) convertView.findViewById(R.id.category_image);

		// aFDate must hold "day/month" with a numeric month: "05/03" gives day "05" and month
		// "MAR", while a month outside 1 to 12 shows blank.
		String[] dateParse = aFDate.get(position).split("/");
		int calMonth = Integer.parseInt(dateParse[1]);
		tv_date.setText(dateParse[0]);
		tv_month.setText(calMonth >= 1 && calMonth <= 12 ? MONTHS[calMonth - 1] : "");
		tv_year.setText(aLDate.get(position));
		title.setText(aTitle.get(position));
		tv_category.setText(aCategory.get(position));
		tv_Detail.setText(Html.fromHtml(aCategoryDetail.get(position)));
		// An empty URL shows the placeholder directly instead of going through Picasso.
		if (aImg.get(position).isEmpty()) {
			image.setImageResource(R.mipmap.nophoto);
		} else {
			Picasso.with(activity).load(aImg.get(position)).placeholder(R.mipmap.nophoto).into(image);
		}

		// the event a notification pointed at stands out until it is opened
		String s = aTitle.get(position) + "(" + aFDate.get(position) + "/" + aLDate.get(position) + ")";
		SharedPreferences pref = activity.getSharedPreferences("Calender", Context.MODE_PRIVATE);
		// The colour is set on every call, not only on a match, because a recycled row would
		// otherwise keep the highlight of the row it last showed. The key is title + "(" +
		// day/month + "/" + year + ")".
		linear.setBackgroundColor(s.equals(pref.getString("key_name", null)) ? Color.parseColor("#FF737F") : Color.WHITE);
		return convertView;
	}
}
