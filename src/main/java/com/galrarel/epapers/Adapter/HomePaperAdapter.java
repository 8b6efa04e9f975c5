/*
 * Shows one grid cell per paper path string, labelled with the file name stripped of its folders
 * and extension. When the shared StateWisePaperAdapter.Main_screen flag is "yes", it also loads
 * the thumbnail at the same index with Glide. The paper and thumbnail arrays are paired by index,
 * so thumbList must be at least as long as the paper list whenever thumbnails load.
 */
package com.galrarel.epapers.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrarel.epapers.R;

public class HomePaperAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    private String[] news_lists = new String[0];
    private String[] thumbList = new String[0];


    public HomePaperAdapter(Context context, String[] paperList, String[] thumbList_temp) {
        this.context = context;
        this.news_lists = paperList;
        this.thumbList = thumbList_temp;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // The paper array alone sets the count; thumbList is indexed with the same positions.
        return news_lists.length;
    }

    @Override
    public Object getItem(int position) {
        return news_lists[position];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a new cell, so an image left unloaded stays as the layout defines it.
        View vi = inflater.inflate(R.layout.paper_griditem, parent, false);
        Holder newHolder = new Holder();

        newHolder.txt_cityname = (TextView) vi.findViewById(R.id.txt_cityname);
        newHolder.paper_thumb = (ImageView) vi.findViewById(R.id.paper_thumb);

        vi.setTag(newHolder);

        Holder holder = (Holder) vi.getTag();

        // show the file name of the pdf without path and extension
        String pdf = news_lists[position];
        // Example: "files/pune/morning.pdf" splits into files, pune and morning.pdf; the last part
        // is kept, and splitting on the dot leaves "morning". A name like "a.b.pdf" keeps only
        // "a".
        String[] separated = pdf.split("/");
        String str_news = separated[separated.length - 1];
        // The dot is escaped because split takes a regex, in which a bare dot matches any
        // character.
        String[] split_pdf = str_news.split("\\.");
        str_news = split_pdf[0];

        holder.txt_cityname.setText(str_news + "");

        // Main_screen is a static field on StateWisePaperAdapter, so whichever screen sets it
        // controls whether thumbnails load here.
        if(StateWisePaperAdapter.Main_screen.equals("yes")) {
            // Glide shows the web_hi_res_512 mipmap until the thumbnail arrives, then fills
            // paper_thumb asynchronously.
            Glide.with(context).load(thumbList[position])
                    .placeholder(R.mipmap.web_hi_res_512)
                    .into(holder.paper_thumb);

            if(news_lists.length == position){
                StateWisePaperAdapter.Main_screen = "";
            }
        }

        return vi;
    }

    class Holder {
        TextView txt_cityname;
        ImageView paper_thumb;
    }

}
