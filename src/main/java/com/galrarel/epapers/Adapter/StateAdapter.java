/*
 * Shows one text row per state entry, holding that entry's name, taken from a list that the
 * adapter keeps from its constructor without copying.
 */
package com.galrarel.epapers.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrarel.epapers.R;
import com.galrarel.epapers.Response.State;

import java.util.ArrayList;
import java.util.List;

public class StateAdapter extends BaseAdapter
{
    private LayoutInflater inflater=null;
    private Context context;
    private List<State.state_list> StateList = new ArrayList<>();

    public StateAdapter(Context context, List<State.state_list> StateList) {
        this.context = context;
        this.StateList = StateList;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes straight from the list, which must not be null.
        return StateList.size();
    }

    @Override
    public Object getItem(int i) {
        return StateList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row; convertView is not read.
        final View rowView = inflater.inflate(R.layout.state_listitem, parent, false);
        final Holder holder = new Holder();
        holder.txt_state_city = (TextView) rowView.findViewById(R.id.txt_state_city);
        rowView.setTag(holder);

        Holder viewholder = (Holder) rowView.getTag();
        // The empty-string prefix shows a missing name as the text "null" instead of passing null
        // to setText.
        viewholder.txt_state_city.setText("" + StateList.get(position).getStateName());

        return rowView;
    }

    class Holder {
        TextView txt_state_city;
    }
}
