/*
 * Splits view creation from filling for an expandable list. getGroupView and getChildView call the
 * new...View method only when no recycled view is offered, then always call bind...View with the
 * item at that position. Subclasses therefore set every field of a row in bind, since a reused row
 * still holds its former content. Groups and their children come from two lists kept side by side.
 */
package com.zalnevan;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/** An expandable list adapter that makes each row once (new...View) and fills it from its item (bind...View). */
public abstract class BindableExpandableListAdapter<G, C> extends BaseExpandableListAdapter {

    protected LayoutInflater inflater;
    protected List<G> groups;
    /**
     * Entry i holds the children of groups.get(i), so both lists need the same length and order.
     */
    protected List<List<C>> childrenGroups;

    public BindableExpandableListAdapter(Context context, List<G> groups, List<List<C>> childrenGroups, Typeface tf) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.childrenGroups = childrenGroups;
    }

    public abstract View newGroupView(LayoutInflater inflater, int groupPosition, boolean isExpanded, ViewGroup parent);

    public abstract void bindGroupView(G group, int groupPosition, View view);

    public abstract View newChildView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent);

    public abstract void bindChildView(C child, int groupPosition, int childPosition, View view);

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenGroups.get(groupPosition).size();
    }

    @Override
    public G getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        return childrenGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newGroupView(inflater, groupPosition, isExpanded, parent);
        bindGroupView(getGroup(groupPosition), groupPosition, view);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newChildView(inflater, groupPosition, childPosition, isLastChild, parent);
        bindChildView(getChild(groupPosition, childPosition), groupPosition, childPosition, view);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returns true so child clicks reach the list's child-click listener.
        return true;
    }
}
