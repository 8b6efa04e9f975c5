/*
 * Feeds a grid of papers from three parallel lists supplied by the caller: PDF addresses, display
 * names and thumbnail addresses. Each cell shows the name at its index and uses Glide to load the
 * thumbnail at the same index.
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

import java.util.ArrayList;

public class PaperAdapter extends BaseAdapter
{
    private LayoutInflater inflater=null;
    private Context context;
    /**
     * The three lists are indexed together. getCount uses only PDFArray's size, so NameArray and
     * ThumbArray must be at least as long, or getView throws IndexOutOfBoundsException.
     */
    private ArrayList<String> PDFArray = new ArrayList<>();
    private ArrayList<String> NameArray = new ArrayList<>();
    private ArrayList<String> ThumbArray = new ArrayList<>();

    public PaperAdapter(Context context, ArrayList<String> PDFArray, ArrayList<String> NameArray, ArrayList<String> ThumbArray) {
        this.context = context;
        this.PDFArray = PDFArray;
        this.NameArray = NameArray;
        this.ThumbArray = ThumbArray;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return PDFArray.size();
    }

    @Override
    public Object getItem(int i) {
        // A cell's item is its PDF address string.
        return PDFArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        // A fresh cell is inflated on every call; convertView is not reused.
        final View rowView = inflater.inflate(R.layout.paper_griditem, parent, false);
        final Holder holder = new Holder();
        holder.txt_cityname = (TextView) rowView.findViewById(R.id.txt_cityname);
        holder.paper_thumb = (ImageView) rowView.findViewById(R.id.paper_thumb);
        rowView.setTag(holder);

        Holder viewholder = (Holder) rowView.getTag();
        viewholder.txt_cityname.setText(NameArray.get(i));
        // Glide loads the thumbnail asynchronously into the cell's ImageView, tied to the
        // adapter's context.
        Glide.with(context).load(ThumbArray.get(i)).into(viewholder.paper_thumb);

        return rowView;
    }

    class Holder {
        TextView txt_cityname;
        ImageView paper_thumb;
    }
}
