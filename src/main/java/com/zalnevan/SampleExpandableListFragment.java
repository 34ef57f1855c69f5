/*
 * Hosts an ExpandableListView made in code and forwards its expand, collapse and click events to a
 * listener. The listener comes from the parent fragment if it implements
 * ExpandableListListenerProvider, or else from the activity. The adapter may be given before or
 * after the view exists: setListAdapter stores it and applies it when the list is there, and
 * onViewCreated applies a stored one.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/** A ListFragment for an ExpandableListView (android.R.id.list); its parent fragment or activity listens through ExpandableListListenerProvider. */
public class SampleExpandableListFragment extends Fragment {

    public interface ExpandableListListenerProvider {
        ExpandableListListener getExpandableListListener();
    }

    public interface ExpandableListListener {
        void onGroupExpand(int groupPosition);

        void onGroupCollapse(int groupPosition);

        boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id);

        boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);
    }

    ExpandableListView mList;
    ExpandableListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ExpandableListView list = new ExpandableListView(getActivity());
        // The id lets onViewCreated find the list again through findViewById.
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mList = (ExpandableListView) view.findViewById(android.R.id.list);
        // The parent fragment wins when it implements the provider; otherwise the activity is
        // tried. If neither does, no listeners are set and the list keeps its default behaviour.
        Object provider = getParentFragment() instanceof ExpandableListListenerProvider ? getParentFragment() : getActivity();
        if (provider instanceof ExpandableListListenerProvider) {
            // Fetched once per view creation, so a new listener from the provider is picked up
            // only when the view is made again.
            final ExpandableListListener listener = ((ExpandableListListenerProvider) provider).getExpandableListListener();
            mList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    listener.onGroupExpand(groupPosition);
                }
            });
            mList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    listener.onGroupCollapse(groupPosition);
                }
            });
            mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Returning true marks the click as handled, so the list does not expand or
                    // collapse the group itself.
                    return listener.onGroupClick(parent, v, groupPosition, id);
                }
            });
            mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    return listener.onChildClick(parent, v, groupPosition, childPosition, id);
                }
            });
        }
        if (mAdapter != null) mList.setAdapter(mAdapter);
    }

    public void setListAdapter(ExpandableListAdapter adapter) {
        mAdapter = adapter;
        if (mList != null) mList.setAdapter(adapter);
    }

    public ExpandableListView getExpandableListView() {
        // Null until onViewCreated has run.
        return mList;
    }
}
