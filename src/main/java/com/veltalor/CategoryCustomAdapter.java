/*
 * Binds two parallel string lists into category_list_custom rows, each showing a category name and
 * its link in a semi-bold font from Global_Class. The row count follows the category list, so the
 * link list needs at least as many entries. A given convertView is reused, but both text views are
 * looked up on every call.
 */
package com.veltalor;

import EvbeTro.Global_Class;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CategoryCustomAdapter extends BaseAdapter 
{
	private LayoutInflater inflater = null;
	private Activity activity;
	ArrayList<String> aMapCategory = new ArrayList<String>();
	ArrayList<String> aMapCategoryLink = new ArrayList<String>();
	
	public CategoryCustomAdapter(Activity a, ArrayList<String> category, ArrayList<String> category_link) {
		
		activity = a;
		aMapCategory=category;
		aMapCategoryLink=category_link;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return aMapCategory.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the category string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		 if (convertView == null) {
			
			// The row is inflated without a parent, so ListView assigns its layout params when the
			// row is added.
			convertView = inflater.inflate(R.layout.category_list_custom, null);
		
		}
		
		TextView tv_category_list = (TextView) convertView.findViewById(R.id.tv_map_categoryList);
		tv_category_list.setTypeface(Global_Class.getFontSemiBold(parent.getContext()));
		
		TextView tv_category_link = (TextView) convertView.findViewById(R.id.tv_map_categoryLink);
		tv_category_link.setTypeface(Global_Class.getFontSemiBold(parent.getContext()));
		
		tv_category_list.setText(aMapCategory.get(position));
		tv_category_link.setText(aMapCategoryLink.get(position));
		return convertView;
	}
}
