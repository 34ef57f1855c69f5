/*
 * Shows a timetable as list rows built from five parallel string lists, one per column, where
 * entry i of every list makes up row i. The row count comes from the day list alone, so the other
 * lists need at least as many entries.
 */
package Others_Classes;

import EvbeTro.Global_Class;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltalor.R;

import java.util.ArrayList;

/** Timetable rows: day, departure place, destination, departure and arrival times. */
public class BusCustomAdapter extends BaseAdapter {

    /**
     * Index i here pairs with columns[i], so both arrays keep the same column order.
     */
    private static final int[] IDS = {R.id.bus_day, R.id.bus_source, R.id.bus_destination, R.id.bus_departure, R.id.bus_arrival};
    FragmentActivity activity;
    LayoutInflater inflater;
    ArrayList<String>[] columns;

    @SuppressWarnings("unchecked")
    public BusCustomAdapter(FragmentActivity a, ArrayList<String> day, ArrayList<String> source,
                            ArrayList<String> destination, ArrayList<String> departure, ArrayList<String> arrival) {
        activity = a;
        columns = new ArrayList[]{day, source, destination, departure, arrival};
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return columns[0].size();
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
        if (convertView == null) {
            // A row is inflated only when no recycled one is offered. A reused row is refilled
            // below, so no text from its earlier position remains.
            convertView = inflater.inflate(R.layout.bus_row, parent, false);
        }
        for (int i = 0; i < IDS.length; i++) {
            TextView text = (TextView) convertView.findViewById(IDS[i]);
            text.setTypeface(Global_Class.getFont(activity));
            text.setText(columns[i].get(position));
        }
        return convertView;
    }
}
