/*
 * Supplies a grid with one cell per FavNewsDataSet, showing each item's news name and news date in
 * the same fav_paper_griditem layout that DownloadedPaperAdapter uses. Cells are inflated fresh on
 * each call, and the position serves as the item id.
 */
package com.galrarel.epapers.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrarel.epapers.R;
import com.galrarel.epapers.Response.FavNewsDataSet;

import java.util.ArrayList;
import java.util.List;

public class FavPaperAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    private List<FavNewsDataSet> news_lists = new ArrayList<>();


    public FavPaperAdapter(Context context, List<FavNewsDataSet> newsDataSets) {
        this.context = context;
        // Kept by reference, so edits to the caller's list appear after the grid is refreshed.
        this.news_lists = newsDataSets;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return news_lists.size();
    }

    @Override
    public Object getItem(int position) {
        return news_lists.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view recycling: every call inflates a new cell and rebuilds its holder.
        View vi = inflater.inflate(R.layout.fav_paper_griditem, parent, false);
        Holder newHolder = new Holder();

        newHolder.txt_cityname = (TextView) vi.findViewById(R.id.txt_cityname);
        newHolder.txt_date = (TextView) vi.findViewById(R.id.txt_date);
        newHolder.paper_thumb = (ImageView) vi.findViewById(R.id.paper_thumb);

        vi.setTag(newHolder);

        Holder holder = (Holder) vi.getTag();
        Log.e("CityName:", news_lists.get(position).getNewsname() + "");
        // The empty-string suffix shows "null" rather than failing when a name or date is missing.
        holder.txt_cityname.setText(news_lists.get(position).getNewsname() + "");
        holder.txt_date.setText(news_lists.get(position).getNewsdate() + "");

        return vi;
    }

    class Holder {
        TextView txt_cityname, txt_date;
        ImageView paper_thumb;
    }
}
