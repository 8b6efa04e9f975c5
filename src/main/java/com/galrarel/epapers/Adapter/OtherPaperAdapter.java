/*
 * Supplies list rows for a list of news items, each showing a title, a description and a date,
 * plus either an image loaded with Glide or a video block, depending on the item's type string.
 * The adapter keeps a reference to the list passed to its constructor and does not copy it, and
 * getView reads that list by position for every row. Each row also gets a click handler that
 * starts OtherNewsActivity with the item's fields as string extras.
 */
package com.galrarel.epapers.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.galrarel.epapers.OtherNewsActivity;
import com.galrarel.epapers.R;
import com.galrarel.epapers.Response.OtherNews;
import com.galrarel.epapers.Utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class OtherPaperAdapter extends BaseAdapter
{
    private LayoutInflater inflater=null;
    private Context context;
    private List<OtherNews.other_news_list> news_lists = new ArrayList<>();
    /**
     * Shared by all rows of this adapter; each video row overwrites it with its own full address
     * while binding.
     */
    private String VideoURL = "";
    private MediaController mediacontroller;

    public OtherPaperAdapter(Context context, List<OtherNews.other_news_list> news_lists) {
        this.context = context;
        this.news_lists = news_lists;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count comes straight from the list, so the list passed in must not be null.
        return news_lists.size();
    }

    @Override
    public Object getItem(int i) {
        return news_lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and does not read convertView, so each bind pays for a
        // full inflate and the findViewById lookups.
        final View rowView = inflater.inflate(R.layout.other_news_listitem, parent, false);
        final Holder holder = new Holder();
        holder.txt_title = (TextView) rowView.findViewById(R.id.txt_title);
        holder.txt_date = (TextView) rowView.findViewById(R.id.txt_date);
        holder.txt_disc = (TextView) rowView.findViewById(R.id.txt_disc);
        holder.news_image = (ImageView) rowView.findViewById(R.id.news_image);
        holder.btn_play = (ImageView) rowView.findViewById(R.id.btn_play);
        holder.lay_post = (RelativeLayout) rowView.findViewById(R.id.lay_post);
        holder.videoview = (VideoView) rowView.findViewById(R.id.VideoView);
        holder.main_lay = (LinearLayout) rowView.findViewById(R.id.main_lay);
        rowView.setTag(holder);

        // This reads back the holder just stored in the tag, so it is the same object as holder.
        Holder viewholder = (Holder) rowView.getTag();
        viewholder.txt_disc.setText(news_lists.get(position).getDescription());
        viewholder.txt_title.setText(news_lists.get(position).getTitle());
        // String concatenation makes a null date show as "Date: null".
        viewholder.txt_date.setText("Date: " + news_lists.get(position).getDate());
        // Prefixing the empty string turns a null type into the text "null", so the equals checks
        // cannot throw. Such a row, and any type other than image or video, keeps the visibility
        // the layout gives its views.
        String type = "" + news_lists.get(position).getType();
        if (type.equals("image")) {
            viewholder.lay_post.setVisibility(View.GONE);
            viewholder.news_image.setVisibility(View.VISIBLE);
            // The address is the fixed prefix joined directly to the uploaded file name, with no
            // separator added here.
            String imageUrl = Constant.OTHER_IMAGE_URL + news_lists.get(position).getFileUpload();
            Glide.with(context).load(imageUrl).into(viewholder.news_image);
        } else if (type.equals("video")) {
            viewholder.lay_post.setVisibility(View.VISIBLE);
            viewholder.news_image.setVisibility(View.GONE);
            try {
                VideoURL = Constant.OTHER_VIDEO_URL + news_lists.get(position).getFileUpload();
                Uri.parse(VideoURL);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        // The listener captures the final position, but it reads the list at click time, so a list
        // changed after binding gives whatever item is at that index by then.
        viewholder.main_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherNewsActivity.class);
                // Each extra is prefixed with the empty string, so a null field arrives as the
                // text "null" and is never missing.
                intent.putExtra("title",""+news_lists.get(position).getTitle());
                intent.putExtra("disc",""+news_lists.get(position).getDescription());
                intent.putExtra("type",""+news_lists.get(position).getType());
                intent.putExtra("file",""+news_lists.get(position).getFileUpload());
                context.startActivity(intent);
            }
        });
        return rowView;
    }

    /**
     * Holds one row's child views; it is filled fresh for every row.
     */
    class Holder {
        TextView txt_title, txt_date, txt_disc;
        ImageView news_image;
        ImageView btn_play;
        RelativeLayout lay_post;
        VideoView videoview;
        LinearLayout main_lay;
    }
}
