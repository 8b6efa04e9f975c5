/*
 * Supplies a list or grid with one row per City.city_list entry, each row showing that entry's
 * city name in the state_city_gridlist layout, with the row's position doubling as its item id.
 */
package com.galrarel.epapers.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrarel.epapers.R;
import com.galrarel.epapers.Response.City;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    private List<City.city_list> CityList = new ArrayList<>();

    public CityAdapter(Context context, List<City.city_list> cityList) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it show up once the view
        // refreshes.
        this.CityList = cityList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return CityList.size();
    }

    @Override
    public Object getItem(int position) {
        return CityList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row and does not reuse convertView, so the holder is stored in
        // the tag and read back at once.
        View vi = inflater.inflate(R.layout.state_city_gridlist, parent, false);
        Holder newHolder = new Holder();

        newHolder.txt_state_city = (TextView) vi.findViewById(R.id.txt_state_city);

        vi.setTag(newHolder);

        Holder holder = (Holder) vi.getTag();
        // Prefixing an empty string turns a null city name into the text "null" instead of
        // throwing.
        holder.txt_state_city.setText("" + CityList.get(position).getCityName());
        return vi;
    }

    class Holder {
        TextView txt_state_city;
    }
}
