/*
 * Shows a grid of papers built from three parallel lists passed as intent extras: PDF urls, names
 * and thumbnails. Tapping an item opens PDFViewerActivity with the title, the date and that item's
 * PDF and name. The fields are static, so the latest values are shared by all instances and read
 * by the click listener.
 */
package com.galrarel.epapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galrarel.epapers.Adapter.PaperAdapter;

import java.util.ArrayList;

public class MorePaperActivity extends AppCompatActivity {
    /**
     * more starts as "no" and becomes "yes" once a paper is opened from this grid.
     */
    public static String more = "no", Name, Date;
    public static ArrayList<String> PDFArray = new ArrayList<>();
    public static ArrayList<String> ThumbArray = new ArrayList<>();
    public static ArrayList<String> NameArray = new ArrayList<>();
    GridView paper_gridview;
    PaperAdapter paperAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_paper);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // All three list extras must be present and index-aligned, because a grid position selects
        // the same index in PDFArray and NameArray and NameArray is dereferenced for logging.
        this.PDFArray = getIntent().getStringArrayListExtra("PDFArray");
        this.NameArray = getIntent().getStringArrayListExtra("NameArray");
        this.ThumbArray = getIntent().getStringArrayListExtra("ThumbArray");
        this.Date = getIntent().getStringExtra("Date");
        this.Name = getIntent().getStringExtra("Name");
        // A missing Name extra makes the title the text "null".
        getSupportActionBar().setTitle("" + Name);
        Log.e("Name Of Pdf Size1:", "" + NameArray.size());
        paper_gridview = (GridView) findViewById(R.id.paper_gridview);
        paperAdapter = new PaperAdapter(getApplicationContext(), PDFArray, NameArray, ThumbArray);
        paper_gridview.setAdapter(paperAdapter);
        paper_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MorePaperActivity.more = "yes";
                Intent intent = new Intent(getApplicationContext(), PDFViewerActivity.class);
                intent.putExtra("City", MorePaperActivity.Name);
                intent.putExtra("Date", MorePaperActivity.Date);
                intent.putExtra("News_PDF", MorePaperActivity.PDFArray.get(position));
                intent.putExtra("News_Name", "" + MorePaperActivity.NameArray.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items return false so default menu handling continues; the Up button acts as a
        // back press.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }
}
