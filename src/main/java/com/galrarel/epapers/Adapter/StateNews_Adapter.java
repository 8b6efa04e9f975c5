/*
 * RecyclerView adapter that shows one row per city entry: the city's name and a horizontal nested
 * RecyclerView of that city's papers. On each bind, the entry's paper list is turned into two
 * parallel arrays of PDF and thumbnail addresses, which go to a new CityWiseNews_Adapter with
 * empty strings for its other two arguments. A row click is only logged with its adapter position.
 */
package com.galrarel.epapers.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrarel.epapers.R;
import com.galrarel.epapers.Response.StateWiseNews;
import com.galrarel.epapers.Utils.Constant;
import com.galrarel.epapers.Utils.NonScrollListView;

import java.util.ArrayList;
import java.util.List;

public class StateNews_Adapter extends RecyclerView.Adapter<StateNews_Adapter.ViewHolder> {

    private List<StateWiseNews.pdf_list> StateWiseList = new ArrayList<>();
    private Context context;
    /**
     * Replaced by a new instance on every bind, so it refers only to the inner adapter of the row
     * bound most recently.
     */
    private CityWiseNews_Adapter cityWiseNewsAdapter;

    public StateNews_Adapter(Context context, List<StateWiseNews.pdf_list> stateWiseList) {
        this.context = context;
        this.StateWiseList = stateWiseList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.citywise_pdflistitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txt_news_name.setText(StateWiseList.get(position).getCityName());
        // The fixed-size flag and a new horizontal layout manager are applied on every bind,
        // recycled holders included; a LayoutManager cannot be shared between RecyclerViews.
        holder.city_wise_recycleview.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mLayoutManager.setStackFromEnd(false);
        holder.city_wise_recycleview.setLayoutManager(mLayoutManager);

        // The paper list must not be null, because its size sets both array lengths below.
        List<StateWiseNews.pdf> stateWisePdfModel = StateWiseList.get(position).getPdfModelList();
        Log.e("City Wise Pdf Size:", ""+stateWisePdfModel.size());

        final String[] other_Paperarray = new String[StateWiseList.get(position).getPdfModelList().size()];
        final String[] other_Paperthumb = new String[StateWiseList.get(position).getPdfModelList().size()];

        // Each slot is the PDF_URL prefix joined to the entry's relative path, with spaces left as
        // they are. Example: 3 papers give two arrays of 3 addresses each, in matching order.
        for (int i = 0; i < stateWisePdfModel.size(); i++) {
            other_Paperarray[i] = Constant.PDF_URL + stateWisePdfModel.get(i).getPdf_url();
            other_Paperthumb[i] = Constant.PDF_URL + stateWisePdfModel.get(i).getThumb_url();
        }
        cityWiseNewsAdapter = new CityWiseNews_Adapter(context, other_Paperarray, "", "", other_Paperthumb);
        holder.city_wise_recycleview.setAdapter(cityWiseNewsAdapter);
    }

    @Override
    public int getItemCount() {
        return StateWiseList.size();
    }

    /**
     * Only defers to the superclass.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_news_name;
        RecyclerView city_wise_recycleview;
        /**
         * This field is never looked up in the constructor, so it stays null.
         */
        NonScrollListView city_wise_newslistview;

        public ViewHolder(View view) {
            super(view);
            txt_news_name = (TextView) view.findViewById(R.id.txt_news_name);
            city_wise_recycleview = (RecyclerView) view.findViewById(R.id.city_wise_recycleview);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                    // holder's position is pending.
                    Log.e("Recycle Item Position:", "" + getAdapterPosition());
                }
            });
        }
    }
}
