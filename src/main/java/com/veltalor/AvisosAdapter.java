/*
 * Fills a list view with notice rows built from four parallel string lists read by position:
 * title, HTML detail, first date and last date. Each row shows the day and a Spanish month
 * abbreviation taken from the first date, the last date in the year field, the rendered HTML
 * detail and the title, using fonts from Global_Class. Rows are recycled through a ViewHolder that
 * keeps the row's root layout. A row whose composed key equals the string stored under "key_name"
 * in the "Avisos" preferences is highlighted.
 */
package com.veltalor;

import EvbeTro.Global_Class;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AvisosAdapter extends BaseAdapter{
	
	private LayoutInflater inflater = null;
	FragmentActivity activity;
	/**
	 * Sets the row count, so the other three lists need at least as many entries.
	 */
	ArrayList<String> aTitle = new ArrayList<String>();
	ArrayList<String> aCategory = new ArrayList<String>();
	ArrayList<String> aCategoryDetail = new ArrayList<String>();
	ArrayList<String> aFDate = new ArrayList<String>();
	ArrayList<String> aLDate = new ArrayList<String>();
	ArrayList<Bitmap> aImg = new ArrayList<Bitmap>();
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * Reassigned on every getView call to the layout of the row being bound.
	 */
	LinearLayout linear;

	
	  /**
	   * The lists are kept by reference, so later changes to them show up on the next redraw.
	   */
	  public AvisosAdapter(FragmentActivity a, ArrayList<String> title,ArrayList<String> Detail,ArrayList<String> FroDate,ArrayList<String> LoDate) {

			activity = a;
			aTitle = title;
			aCategoryDetail = Detail;
			aFDate = FroDate;
			aLDate = LoDate;

			try{
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			} catch (Exception e) {

				e.printStackTrace();
			}
	  }
	  
	@Override
	public int getCount() {
		return aTitle.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the notice data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Caches the row's root layout so recycled rows skip the ll_main lookup. The text views are
	 * still looked up on every call.
	 */
	private static class ViewHolder 
	{
	   public final LinearLayout linear;

	    public ViewHolder(LinearLayout root)        
	    {
	        this.linear = root;                     
	    }
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  
		     if (convertView == null)
			 {
				  convertView = inflater.inflate(R.layout.avisos_details_activity, null);
				  
				  linear = (LinearLayout) convertView.findViewById(R.id.ll_main);
				  
				  ViewHolder viewHolder = new ViewHolder(linear);
		            convertView.setTag(viewHolder);


				}else   {
		            // recycle existing view
		            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		            linear = viewHolder.linear;
		        }
	    
			    TextView tv_month = (TextView) convertView.findViewById(R.id.tv_CalenderdateMonth);
				tv_month.setTypeface(Global_Class.getFont(activity));
			    TextView tv_year = (TextView) convertView.findViewById(R.id.tv_Calenderyear);
				tv_year.setTypeface(Global_Class.getFont(activity));
				TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				tv_date.setTypeface(Global_Class.getFontBold(activity));
				TextView tv_Detail = (TextView) convertView.findViewById(R.id.tv_CalendernewzDetail);
				tv_Detail.setTypeface(Global_Class.getFont(activity));
				TextView title = (TextView) convertView.findViewById(R.id.tv_Calendernewzheading);
				title.setTypeface(Global_Class.getFontSemiBold(activity));
				tv_year.setText(aLDate.get(position));
				tv_Detail.setText(Html.fromHtml(aCategoryDetail.get(position)));
				// The first field is shown as the day and the second is read as the month number.
				// For example, "12/5" gives "12" and 5, which becomes "MAY". Input with fewer than
				// two fields, or a non-numeric month, throws here.
				String[] dateParse = aFDate.get(position).split("/");
				int calMonth = Integer.parseInt(dateParse[1]);
				tv_date.setText(dateParse[0]);
				
				System.out.println("Week "+calMonth);
				// A month outside 1 to 12 leaves the recycled month text unchanged.
				switch(calMonth)
				{
				case 1 :tv_month.setText("ENE");break;
				case 2 :tv_month.setText("FEB");break;
				case 3 :tv_month.setText("MAR");break;
				case 4 :tv_month.setText("ABR");break;
				case 5 :tv_month.setText("MAY");break;
				case 6 :tv_month.setText("JUN");break;
				case 7 :tv_month.setText("JUL");break;
				case 8 :tv_month.setText("AGO");break;
				case 9 :tv_month.setText("SEP");break;
				case 10 :tv_month.setText("OCT");break;
				case 11 :tv_month.setText("NOV");break;
				case 12 :tv_month.setText("DIC");break;
				default : break;
				}
				// The key joins the title, the first date and the last date, so a match requires
				// all three to be equal.
				String s=aTitle.get(position)+"("+aFDate.get(position)+"/"+aLDate.get(position)+")";
				
				editor = parent.getContext().getSharedPreferences("Avisos", Context.MODE_PRIVATE).edit();
				
				SharedPreferences pref= parent.getContext().getSharedPreferences("Avisos", Context.MODE_PRIVATE);
				
				// The background is set only when a key is stored. The match must be exact and
				// case-sensitive.
				if(pref.contains("key_name"))
				{
				String st = pref.getString("key_name", null);
				
				if(st.equals(s))
				{
					linear.setBackgroundColor(Color.parseColor("#FF737F"));
					
				}
				else
				{
					linear.setBackgroundColor(Color.WHITE);
				}
				}
				
				title.setText(aTitle.get(position));
		
		 return convertView;
	}

}
