package com.galrarel.epapers.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrarel.epapers.PDFViewerActivity;
import com.galrarel.epapers.R;
import com.galrarel.epapers.Response.Magazine;
import com.galrarel.epapers.Utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists magazine supplements by getSupName(). Every row shows the same static
 * StateWisePaperAdapter.image.
 */
public class Magazine_Adapter extends RecyclerView.Adapter<Magazine_Adapter.ViewHolder> {

    private Context context;

    private List<Magazine.magazine_list> Megazine_List = new ArrayList<>();

    public Magazine_Adapter(Context context, List<Magazine.magazine_list> megazine_Lists)
    {
        this.context = context;
        this.Megazine_List = megazine_Lists;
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
        holder.txt_magazine_name.setText(Megazine_List.get(position).getSupName());
        // The static image is read at bind time, so a later change shows only on rows bound
        // afterwards.
        Glide.with(context).load(StateWisePaperAdapter.image).into(holder.magazine_image);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return Megazine_List.size();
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
                    // The position is taken at click time, so the row opens the entry it currently
                    // shows.
                    int pos = getAdapterPosition();

                    Intent intent = new Intent(context, PDFViewerActivity.class);
                    // The PDF URL is Constant.NEWS_PDF_URL followed by the entry's getSnPdf()
                    // value. "News_PDF", "News_Name" and "newsthumb" are the extras
                    // PDFViewerActivity is started with.
                    intent.putExtra("News_PDF", Constant.NEWS_PDF_URL +Megazine_List.get(pos).getSnPdf());
                    intent.putExtra("News_Name", Megazine_List.get(pos).getSupName()+"");
                    // Appending "" passes a null image as the text "null".
                    intent.putExtra("newsthumb", StateWisePaperAdapter.image+"");
                    context.startActivity(intent);

                }
            });

        }
    }


}
