/*
 * Backs a list that mixes header rows and child rows taken from one list of
 * EditorIDCardActivity.body, where isGroup on each element picks the layout. Header rows report
 * themselves disabled and show a title. Child rows show a name and an upload state, and have a
 * delete image that removes that element from the held list and refreshes the list. getList
 * returns that same list, so callers see the removals.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.home.EditorIDCardActivity;

import java.util.List;

public class DragListAdapter extends ArrayAdapter<EditorIDCardActivity.body> {
    private LayoutInflater mInflater;
    private List<EditorIDCardActivity.body> childList;
    private int index = 0;
    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled, so the list view does not treat them as clickable. Other rows
        // fall back to ArrayAdapter's own answer.
        if (childList.get(position).isGroup()){
            return false;
        }
        return super.isEnabled(position);
    }

    public DragListAdapter(Context context, List<EditorIDCardActivity.body> childList){

        // Resource id 0 is passed because getView inflates its own two layouts and never asks
        // ArrayAdapter to build a row.
        super(context,0, childList);
        this.childList = childList;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<EditorIDCardActivity.body> getList() {
        return childList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v;

        // convertView is ignored and a fresh row is inflated on every call. A header therefore
        // never reuses a child's view, and a child never reuses a header's view.
        if(childList.get(position).isGroup()){
            //group item showing a title
            v = mInflater.inflate(R.layout.item_drag_group,null);
            TextView tv_drag_title= (TextView) v.findViewById(R.id.tv_drag_title);
            tv_drag_title.setText(getItem(position).getTitle().toString());
        }
        else{
            //child item with name, upload state and delete button
            v = mInflater.inflate(R.layout.item_drag_child,null);
            ImageView iv_drag_delete= (ImageView) v.findViewById(R.id.iv_drag_delete);
            ImageView iv_id_card= (ImageView) v.findViewById(R.id.iv_id_card);
            TextView tv_id_card_name= (TextView) v.findViewById(R.id.tv_id_card_name);
            TextView tv_upload_state= (TextView) v.findViewById(R.id.tv_upload_state);

            tv_id_card_name.setText(childList.get(position).getSrcName());
            tv_upload_state.setText(childList.get(position).getUploadState());
            // The listener captures the position at bind time. notifyDataSetChanged makes all rows
            // rebind, so their captured positions are refreshed. For example, deleting position 2
            // of 5 leaves the old rows 3 and 4 rebinding as 2 and 3.
            iv_drag_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childList.remove(position);
                    notifyDataSetChanged();
                }
            });

        }
        return v;
    }
}
