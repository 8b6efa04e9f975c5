/*
 * Shows the papers returned by NewsPaperDB's getAllDowldPaper in a grid and opens the tapped one
 * in PDFViewerActivity. The list is reloaded each time the view is built. A tap sets the public
 * static download_selected to yes, then starts the viewer with the PDF and name as extras.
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

import com.galrarel.epapers.Adapter.DownloadedPaperAdapter;
import com.galrarel.epapers.NewDB.NewsPaperDB;
import com.galrarel.epapers.PDFViewerActivity;
import com.galrarel.epapers.R;
import com.galrarel.epapers.Response.NewsDataSet;

import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends Fragment {

    GridView fav_gridview;
    List<NewsDataSet> NewsList = new ArrayList<>();
    DownloadedPaperAdapter downloadedPaperAdapter;
    NewsPaperDB newsPaperDB;
    /**
     * Public static flag shared across the process. It is set to yes on a tap here and is not
     * reset anywhere in this class.
     */
    public static String  download_selected ="no";
    public DownloadedFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fav_layout, container, false);
        getActivity().findViewById(R.id.btn_refresh).setVisibility(View.GONE);
        fav_gridview = (GridView) rootView.findViewById(R.id.fav_gridview);
        NewsList.clear();
        newsPaperDB = new NewsPaperDB(getActivity());
        // The query result replaces the list outright, so the grid reflects the downloads present
        // when the view was created. Later downloads appear only after the view is rebuilt.
        NewsList = newsPaperDB.getAllDowldPaper();
        downloadedPaperAdapter = new DownloadedPaperAdapter(getActivity(), NewsList);
        fav_gridview.setAdapter(downloadedPaperAdapter);

        fav_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), PDFViewerActivity.class);
                 download_selected ="yes";
                // String concatenation turns a null PDF or name into the text null rather than a
                // missing extra.
                i.putExtra("News_PDF", "" + NewsList.get(position).getNewsPdf());
                i.putExtra("News_Name", "" + NewsList.get(position).getNewsname());

                startActivity(i);
            }
        });

        return rootView;
    }
}
