/*
 * Binds Group and Child items into an expandable list. The new*View methods inflate a row layout
 * and attach a holder as its tag, and the bind*View methods read that holder back to set the name
 * text. Binding therefore expects a view created by the matching new*View. The typeface is applied
 * once, when a holder is created, not on every bind.
 */
package com.zalnevan;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltalor.R;

import java.util.List;

public class SampleExpandableListAdapter extends BindableExpandableListAdapter<Group, Child> {

    /**
     * Kept here as well as passed to super, because the inner holders read it.
     */
    private Typeface tf;
    public SampleExpandableListAdapter(Context context, List<Group> groups, List<List<Child>> childrenGroups,Typeface tf) {
        super(context, groups, childrenGroups,tf);
        this.tf=tf;
    }
    
    @Override
    public View newGroupView(LayoutInflater inflater, int groupPosition, boolean isExpanded, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_group, parent, false);
        // The holder finds the view and sets the typeface once, so recycled rows skip
        // findViewById.
        view.setTag(new GroupViewHolder(view));
        return view;
    }
    
    @Override
    public void bindGroupView(Group group, int groupPosition, View view) {
        // The cast requires a view whose tag was set by newGroupView.
        GroupViewHolder holder = (GroupViewHolder) view.getTag();
        holder.name.setText(group.name);
    }

    @Override
    public View newChildView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_child, parent, false);
        view.setTag(new ChildViewHolder(view));
        return view;
    }
    
    @Override
    public void bindChildView(Child child, int groupPosition, int childPosition, View view) {
        ChildViewHolder holder = (ChildViewHolder) view.getTag();
        holder.name.setText(child.name);
    }
    
    /**
     * An inner, non-static class, so it can read the adapter's tf.
     */
    public class GroupViewHolder {
        public TextView name;
        
        public GroupViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.name);
            name.setTypeface(tf);
        }
    }
    
    public class ChildViewHolder {
        public TextView name;
        
        public ChildViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.name);
            name.setTypeface(tf);

        }
    }

}
