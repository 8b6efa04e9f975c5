/*
 * Shows the favourites returned by FavouritePaperDB's getAllFav in a grid and opens the tapped one
 * in PDFViewerActivity. The list is reloaded each time the view is built. A tap sets the public
 * static fav_selected to yes, then starts the viewer with the PDF and name as extras. Unlike the
 * other screens here, it leaves the host activity's refresh button as it is.
 */
package com.galrarel.epapers.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galrarel.epapers.Adapter.FavPaperAdapter;
import com.galrarel.epapers.NewDB.FavouritePaperDB;
import com.galrarel.epapers.PDFViewerActivity;
import com.galrarel.epapers.R;
import com.galrarel.epapers.Response.FavNewsDataSet;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends Fragment {
    GridView fav_gridview;
    List<FavNewsDataSet> FavList = new ArrayList<>();
    FavPaperAdapter favPaperAdapter;
    FavouritePaperDB favouritePaperDB;
    /**
     * Public static flag shared across the process. It is set to yes on a tap here and is not
     * reset anywhere in this class.
     */
    public static String fav_selected = "no";

    public FavouriteFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fav_layout, container, false);
        fav_gridview = (GridView) rootView.findViewById(R.id.fav_gridview);
        FavList.clear();
        favouritePaperDB = new FavouritePaperDB(getActivity());
        // The database result replaces the list, so the grid shows favourites as stored when the
        // view was created.
        FavList = favouritePaperDB.getAllFav();
        favPaperAdapter = new FavPaperAdapter(getActivity(), FavList);
        fav_gridview.setAdapter(favPaperAdapter);

        fav_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), PDFViewerActivity.class);
                fav_selected = "yes";
                // String concatenation turns a null PDF or name into the text null rather than a
                // missing extra.
                i.putExtra("News_PDF", "" + FavList.get(position).getNewsPdf());
                i.putExtra("News_Name", "" + FavList.get(position).getNewsname());

                startActivity(i);
            }
        });

        return rootView;
    }
}
