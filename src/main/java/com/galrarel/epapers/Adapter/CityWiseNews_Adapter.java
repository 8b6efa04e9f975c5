package com.galrarel.epapers.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrarel.epapers.R;

/**
 * Lists PDF entries by their bare file name. A thumbnail is loaded only while
 * StateWisePaperAdapter.Main_screen is "yes".
 */
public class CityWiseNews_Adapter extends RecyclerView.Adapter<CityWiseNews_Adapter.ViewHolder> {

    private Context context;

    private String[]  pdfUrl          = new String[0];
    private String[]  thumbList       = new String[0];
    private String date,str_img;
    private String[] mag_image = new String[0];

    /**
     * pdfUrl and thumbList are matched by index, so thumbList needs at least as many entries as
     * pdfUrl whenever thumbnails load.
     */
    public CityWiseNews_Adapter(Context context, String[] pdfUrl, String str_img, String date, String[] thumbList)
    {
        this.context = context;
        this.date = date;
        this.pdfUrl = pdfUrl;
        this.thumbList = thumbList;
        this.str_img = str_img;
        this.mag_image = new String[]{this.str_img, this.str_img};

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.macazine_listitem,parent,false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {

        // show the file name of the pdf without path and extension
        String pdf = pdfUrl[position];
        // Example: "x/papers/city_news.v2.pdf" gives "city_news". A name without a dot is kept
        // whole, and ".pdf" gives an empty title.
        String[] separated = pdf.split("/");
        String str_news = separated[separated.length - 1];
        String[] split_pdf = str_news.split("\\.");
        str_news = split_pdf[0];

        holder.txt_magazine_name.setText(str_news);
        // Main_screen is a static string on another adapter, read on every bind. When it is not
        // "yes", no image load starts for the row.
        if(StateWisePaperAdapter.Main_screen.equals("yes")) {
            Glide.with(context).load(thumbList[position]).placeholder(R.mipmap.web_hi_res_512).into(holder.magazine_image);
            if(pdfUrl.length == position){
                StateWisePaperAdapter.Main_screen = "";
            }
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null array yields zero items, so onBindViewHolder is never called.
        return pdfUrl != null ? pdfUrl.length : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder


    public class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView txt_magazine_name;
        ImageView magazine_image;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_magazine_name = (TextView) itemView.findViewById(R.id.txt_magazine_name);
            magazine_image = (ImageView) itemView.findViewById(R.id.magazine_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                }
            });

        }
    }
}
