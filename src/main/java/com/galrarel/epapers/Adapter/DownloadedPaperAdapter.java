/*
 * Feeds a grid with one cell per NewsDataSet, filling the fav_paper_griditem layout with the
 * item's news name and date and a thumbnail that Glide loads from the item's image value. Each
 * cell is built fresh on every getView call, and the position serves as the item id.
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

import com.bumptech.glide.Glide;
import com.galrarel.epapers.R;
import com.galrarel.epapers.Response.NewsDataSet;

import java.util.ArrayList;
import java.util.List;

public class DownloadedPaperAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater = null;
    List<NewsDataSet> news_lists = new ArrayList<>();


    public DownloadedPaperAdapter(Context context, List<NewsDataSet> newsDataSets) {
        this.context = context;
        // Stored by reference, so the adapter always reads the caller's current list contents.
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
        // Ids are plain positions, so they change whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated per call; passing parent with attachToRoot false gives the cell
        // the parent's layout params while leaving the adding to the adapter view.
        View vi = inflater.inflate(R.layout.fav_paper_griditem, parent, false);
        Holder newHolder = new Holder();

        newHolder.txt_cityname = (TextView) vi.findViewById(R.id.txt_cityname);
        newHolder.txt_date = (TextView) vi.findViewById(R.id.txt_date);
        newHolder.paper_thumb = (ImageView) vi.findViewById(R.id.paper_thumb);

        vi.setTag(newHolder);

        Holder holder = (Holder) vi.getTag();
        Log.e("CityName:", news_lists.get(position).getNewsname() + "");
        // Appending "" turns a null name or date into the visible text "null".
        holder.txt_cityname.setText(news_lists.get(position).getNewsname() + "");
        holder.txt_date.setText(news_lists.get(position).getDate() + "");

        // A null image value becomes the string "null", which is handed to Glide as the source;
        // Glide loads it in the background and sets paper_thumb when done.
        Glide.with(context).load(news_lists.get(position).getNewsimage() + "")
                .into(holder.paper_thumb);

        return vi;
    }

    class Holder {
        TextView txt_cityname, txt_date;
        ImageView paper_thumb;
    }
}
