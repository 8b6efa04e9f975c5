/*
 * List adapter for papers grouped by city: each row shows a city name and then a grid of papers, a
 * horizontal strip of papers, or a no-news message. Rows come from StateWiseNews entries, and
 * addresses are built from Constant prefixes with spaces replaced by %20. Tapping a grid cell or a
 * strip item starts PDFViewerActivity. The read-more link, shown when a city has more than two
 * papers, starts MorePaperActivity with the city's full list as three parallel string lists. The
 * public static fields Main_screen and image are rewritten on every getView, so they hold values
 * from the last row bound by any instance.
 */
package com.galrarel.epapers.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrarel.epapers.MorePaperActivity;
import com.galrarel.epapers.PDFViewerActivity;
import com.galrarel.epapers.R;
import com.galrarel.epapers.Response.StateWiseNews;
import com.galrarel.epapers.Utils.Constant;
import com.galrarel.epapers.Utils.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class StateWisePaperAdapter extends BaseAdapter {
    private List<StateWiseNews.pdf_list> StateWiseList = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context;
    private CityWiseNews_Adapter cityWiseNewsAdapter;
    /**
     * Static, so these are shared by every instance and visible outside the class; image holds the
     * city image address of whichever row was bound last.
     */
    public static String Main_screen = "yes", image = "";
    /**
     * The date given to the constructor is passed unchanged as the Date extra in every intent
     * started here.
     */
    private String date;
    private boolean isScrollEnabled = true;

    public StateWisePaperAdapter(Context context, List<StateWiseNews.pdf_list> stateWiseList, String date) {
        this.context = context;
        this.date = date;
        this.StateWiseList = stateWiseList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Unlike getItem and getView, this tolerates a null list by reporting zero rows.
        return (StateWiseList != null) ? StateWiseList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return StateWiseList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call, so the touch listener added below always goes onto
        // a new RecyclerView and never piles up on a reused one.
        final View rowView = inflater.inflate(R.layout.citywise_pdflistitem, parent, false);
        final Holder holder = new Holder();
        holder.txt_news_name = (TextView) rowView.findViewById(R.id.txt_news_name);
        holder.txt_read_more = (TextView) rowView.findViewById(R.id.txt_read_more);
        holder.no_news = (TextView) rowView.findViewById(R.id.no_news);
        holder.Lin_mainlayout = (LinearLayout) rowView.findViewById(R.id.lay_main);
        holder.city_wise_recycleview = (RecyclerView) rowView.findViewById(R.id.city_wise_recycleview);
        holder.mainpaper_gridview = (ExpandableHeightGridView) rowView.findViewById(R.id.mainpaper_gridview);
        holder.main_lay = (LinearLayout) rowView.findViewById(R.id.main_lay);
        rowView.setTag(holder);

        Holder viewholder = (Holder) rowView.getTag();
        viewholder.txt_news_name.setText(StateWiseList.get(position).getCityName());
        // Only spaces are replaced with %20; other characters pass through unchanged. Example: the
        // prefix plus "my city.png" becomes the prefix plus "my%20city.png".
        image = Constant.IMAGE_URL + StateWiseList.get(position).getImage();
        image = image.replaceAll(" ", "%20");
        Main_screen = "yes";
        // Each row gets its own horizontal layout manager, because a LayoutManager cannot be
        // attached to two RecyclerViews at once.
        viewholder.city_wise_recycleview.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mLayoutManager.setStackFromEnd(false);
        mLayoutManager.setSmoothScrollbarEnabled(false);
        mLayoutManager.setAutoMeasureEnabled(false);
        viewholder.city_wise_recycleview.setLayoutManager(mLayoutManager);
        viewholder.city_wise_recycleview.stopScroll();

        List<StateWiseNews.pdf> paper_list = StateWiseList.get(position).getPdfModelList();
        // More than two papers shows the link: 3 papers show it and 2 hide it. The count is taken
        // from the full list, not from what the strip displays.
        if (paper_list.size() > 2)
            viewholder.txt_read_more.setVisibility(View.VISIBLE);
        else
            viewholder.txt_read_more.setVisibility(View.GONE);

        // paper_list must not be null. An empty list shows the no-news text in place of the strip;
        // main_lay keeps the visibility the layout gives it.
        if (paper_list.size() == 0) {
            viewholder.no_news.setVisibility(View.VISIBLE);
            viewholder.city_wise_recycleview.setVisibility(View.GONE);
            viewholder.no_news.setText("No Any News of " + StateWiseList.get(position).getCityName());
        } else {
            List<StateWiseNews.pdf> stateWisePdfModel = StateWiseList.get(position).getPdfModelList();
            // The first entry shows all of its papers in a grid, the others in a horizontal list
            if (position == 0) {
                viewholder.city_wise_recycleview.setVisibility(View.GONE);
                viewholder.main_lay.setVisibility(View.VISIBLE);

                // Both arrays hold every paper of the first entry, index-aligned, so grid cell i
                // maps to MainPaperList[i] and MainPaperThumbList[i].
                final String[] MainPaperList = new String[StateWiseList.get(position).getPdfModelList().size()];
                final String[] MainPaperThumbList = new String[StateWiseList.get(position).getPdfModelList().size()];

                for (int i = 0; i < MainPaperList.length; i++) {
                    MainPaperList[i] = Constant.PDF_URL + stateWisePdfModel.get(i).getPdf_url();
                    MainPaperList[i] = MainPaperList[i].replaceAll(" ", "%20");
                    MainPaperThumbList[i] = Constant.PDF_URL + stateWisePdfModel.get(i).getThumb_url();
                    MainPaperThumbList[i] = MainPaperThumbList[i].replaceAll(" ", "%20");
                }

                // Recomputes the same city image address that was set above for this position.
                // thumb freezes that value for the click listener, because the static field
                // changes as later rows bind.
                image = Constant.IMAGE_URL + StateWiseList.get(position).getImage();
                image = image.replaceAll(" ", "%20");
                Main_screen = "yes";
                final String thumb = image;

                // The grid gets the full address and thumbnail arrays; setExpanded(true) is called
                // once the adapter is set.
                HomePaperAdapter homePaperAdapter = new HomePaperAdapter(context, MainPaperList, MainPaperThumbList);
                viewholder.mainpaper_gridview.setAdapter(homePaperAdapter);
                viewholder.mainpaper_gridview.setExpanded(true);
                viewholder.mainpaper_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Paper name is the file name without its extension
                        String[] newsviewa = MainPaperList[i].split("/");
                        // Example: a last segment "paper.v2.pdf" splits into paper, v2 and pdf, so
                        // the name is "paper"; a segment without a dot is kept whole.
                        String[] stringArray = newsviewa[newsviewa.length - 1].split("\\.");

                        Intent intent = new Intent(context, PDFViewerActivity.class);
                        // City is read from the list at click time using the captured position, so
                        // it follows any change made to the list after binding.
                        intent.putExtra("Date", date);
                        intent.putExtra("City", StateWiseList.get(position).getCityName());
                        intent.putExtra("News_PDF", MainPaperList[i]);
                        intent.putExtra("News_Name", stringArray[0]);
                        intent.putExtra("newsthumb", thumb);
                        context.startActivity(intent);
                    }
                });
            } else {
                // Rows after the first show the strip and hide the grid container, the reverse of
                // the first row.
                viewholder.city_wise_recycleview.setVisibility(View.VISIBLE);
                viewholder.main_lay.setVisibility(View.GONE);

                final String[] other_Paperarray;
                final String[] other_Paperthumb;
                // With four or more papers the strip holds the first four; otherwise it holds them
                // all. Example: 7 papers gives 4 entries, and 2 papers gives 2.
                if (StateWiseList.get(position).getPdfModelList().size() >= 4) {
                    other_Paperarray = new String[4];
                    other_Paperthumb = new String[4];
                    for (int i = 0; i < 4; i++) {
                        other_Paperarray[i] = Constant.PDF_URL + stateWisePdfModel.get(i).getPdf_url();
                        other_Paperarray[i] = other_Paperarray[i].replaceAll(" ", "%20");
                        other_Paperthumb[i] = Constant.PDF_URL + stateWisePdfModel.get(i).getThumb_url();
                        other_Paperthumb[i] = other_Paperthumb[i].replaceAll(" ", "%20");
                    }
                } else {
                    other_Paperarray = new String[stateWisePdfModel.size()];
                    other_Paperthumb = new String[stateWisePdfModel.size()];
                    for (int i = 0; i < other_Paperarray.length; i++) {
                        other_Paperarray[i] = Constant.PDF_URL + stateWisePdfModel.get(i).getPdf_url();
                        other_Paperarray[i] = other_Paperarray[i].replaceAll(" ", "%20");
                        other_Paperthumb[i] = Constant.PDF_URL + stateWisePdfModel.get(i).getThumb_url();
                        other_Paperthumb[i] = other_Paperthumb[i].replaceAll(" ", "%20");
                    }
                }
                // image is the static field, already set above for this same row, so the strip
                // gets this city's image address.
                cityWiseNewsAdapter = new CityWiseNews_Adapter(context, other_Paperarray, image, date, other_Paperthumb);
                viewholder.city_wise_recycleview.setAdapter(cityWiseNewsAdapter);

                // The index i passed to the listener indexes other_Paperarray, so it must stay
                // below that array's length (at most 4).
                viewholder.city_wise_recycleview.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int i) {
                        String others_paper = Constant.PDF_URL + other_Paperarray[i];
                        others_paper = others_paper.replaceAll(" ", "%20");
                        String[] newsviewa = others_paper.split("/");
                        String[] stringArray = newsviewa[newsviewa.length - 1].split("\\.");

                        Intent intent = new Intent(context, PDFViewerActivity.class);
                        intent.putExtra("Date", date);
                        intent.putExtra("City", StateWiseList.get(position).getCityName());
                        // Unlike the grid click, this sends no newsthumb extra, and the PDF
                        // address is taken from the array entry as it was built.
                        intent.putExtra("News_PDF", other_Paperarray[i]);
                        intent.putExtra("News_Name", "" + stringArray[0]);
                        context.startActivity(intent);
                    }
                }));
            }
        }

        // Attached for every row, even when the link is hidden.
        viewholder.txt_read_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<StateWiseNews.pdf> stateWisePdfModel = StateWiseList.get(position).getPdfModelList();
                ArrayList<String> PDFArray = new ArrayList<>();
                ArrayList<String> NameArray = new ArrayList<>();
                ArrayList<String> ThumbArray = new ArrayList<>();
                // Covers every paper, not just the first four shown in the strip, and adds to all
                // three lists at each step, so they stay index-aligned.
                for (int i = 0; i < StateWiseList.get(position).getPdfModelList().size(); i++) {
                    String others_paper = Constant.PDF_URL + stateWisePdfModel.get(i).getPdf_url();
                    others_paper = others_paper.replaceAll(" ", "%20");
                    PDFArray.add(others_paper);
                    String other_paperthumb = Constant.PDF_URL + stateWisePdfModel.get(i).getThumb_url();
                    other_paperthumb = other_paperthumb.replaceAll(" ", "%20");
                    ThumbArray.add(other_paperthumb);
                    // The name comes from the raw relative path, before any prefix or %20
                    // replacement, so spaces in the file name are kept.
                    String[] newsviewa = stateWisePdfModel.get(i).getPdf_url().split("/");
                    String[] stringArray = newsviewa[newsviewa.length - 1].split("\\.");
                    NameArray.add(stringArray[0]);
                }

                // The three lists travel as ArrayList<String> extras alongside the date and the
                // city name.
                Intent intent = new Intent(context, MorePaperActivity.class);
                intent.putExtra("Date", date);
                intent.putStringArrayListExtra("PDFArray", PDFArray);
                intent.putStringArrayListExtra("NameArray", NameArray);
                intent.putStringArrayListExtra("ThumbArray", ThumbArray);
                intent.putExtra("Name", StateWiseList.get(position).getCityName());
                context.startActivity(intent);
            }
        });

        return rowView;
    }

    /**
     * Holds one row's child views; it is filled fresh on every getView.
     */
    class Holder {
        TextView txt_news_name, txt_read_more, no_news;
        LinearLayout Lin_mainlayout, main_lay;
        ExpandableHeightGridView mainpaper_gridview;
        RecyclerView city_wise_recycleview;
    }
}
