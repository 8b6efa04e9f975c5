/*
 * Builds the home screen of a newspaper reader from a server's JSON, fetched with Volley: an
 * advertisement slider, a scrolling flash message, papers for one state on one day or for one
 * city, a supplement strip and a list of other papers. onCreateView reads the saved state, city
 * and navigation flag from shared preferences and sets today's date in two formats. callAllAPI
 * then empties the section lists and starts the section requests. Each response is parsed with
 * Gson, refills its list in place and switches its section between content and a 'no data' label.
 * The state spinner and the date picker reload the state-wise list. A saved 'yes' flag shows the
 * city grid from currentNewsRequestAPI instead. All requests share one request queue, one progress
 * HUD and one preference editor.
 */
package com.galrarel.epapers.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.galrarel.epapers.Adapter.HomePaperAdapter;
import com.galrarel.epapers.Adapter.Magazine_Adapter;
import com.galrarel.epapers.Adapter.OtherPaperAdapter;
import com.galrarel.epapers.Adapter.StateWisePaperAdapter;
import com.galrarel.epapers.AddwebActivity;
import com.galrarel.epapers.PDFViewerActivity;
import com.galrarel.epapers.R;
import com.galrarel.epapers.Response.Advertisement;
import com.galrarel.epapers.Response.Magazine;
import com.galrarel.epapers.Response.News;
import com.galrarel.epapers.Response.OtherNews;
import com.galrarel.epapers.Response.State;
import com.galrarel.epapers.Response.StateWiseNews;
import com.galrarel.epapers.SelectionActivity;
import com.galrarel.epapers.Utils.Constant;
import com.galrarel.epapers.Utils.ExpandableHeightGridView;
import com.galrarel.epapers.Utils.NonScrollListView;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides views in its own layout, the fragment reaches into the host activity for the date row,
 * the date label and the refresh button, so the host's layout must contain those ids.
 */
public class HomeFragment extends Fragment {
    /**
     * Date in dd-MM-yyyy form that goes into the date1 query parameter. It is static, so one value
     * is shared by every instance and can be read outside the class. It is rewritten at creation,
     * on refresh and on each picked date.
     */
    public static String api_formate="";
    private SliderLayout mDemoSlider;
    private RequestQueue requestQueue;
    private ScrollView scrollView;
    private KProgressHUD mProgress;
    private TextView txt_no_news,tvFlash,txt_other_news,txt_no_magazine;
    private ExpandableHeightGridView paper_gridview;
    private NonScrollListView other_news_listrview,statewise_listview;
    private RecyclerView magazine_recycleview;
    private Spinner stateSpinner;
    /**
     * Id of the state last accepted from the spinner. It stays null until the first selection, and
     * it is the state the date picker reloads.
     */
    private String country_Id;
    private HomePaperAdapter homePaperAdapter;
    private Magazine_Adapter magazineAdapter;
    private StateWisePaperAdapter stateWisePaperAdapter;
    private OtherPaperAdapter otherPaperAdapter;
    /**
     * These lists are refilled in place by the responses, and the same list objects are passed to
     * the adapters built from them.
     */
    private List<Advertisement.advertise_list> advertiseList=new ArrayList<>();
    private List<News.news_list> newsList=new ArrayList<>();
    private List<OtherNews.other_news_list> otherNewsList=new ArrayList<>();
    private List<StateWiseNews.pdf_list> pdfList=new ArrayList<>();
    private List<State.state_list> stateList=new ArrayList<>();
    private List<Magazine.magazine_list> magazinList=new ArrayList<>();
    /**
     * Spinner labels, filled in the same order as stateList, so one spinner position indexes both
     * lists.
     */
    private List<String> stateNameList=new ArrayList<>();
    private LinearLayout state_wise_lay,llSlider,magazine_lay;
    private RelativeLayout date_lay;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Calendar calendar;
    private TextView txt_date;
    /**
     * month is zero-based, as both Calendar and DatePickerDialog use, so it passes straight
     * through. The three fields are set only at creation and on refresh, so the picker opens on
     * that day and not on the last picked one.
     */
    private int currentyear, month, day;
    private String formattedDate,nav_selected;
    /**
     * Shown date: in an English locale, day 5 of the third month reads '05 Mar ,' followed by the
     * four-digit year.
     */
    private SimpleDateFormat df = new SimpleDateFormat("dd MMM ,yyyy");
    /**
     * Date sent to the server: the same day becomes '05-03-' followed by the four-digit year.
     */
    private SimpleDateFormat apiDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Preferences file read and written under the keys Selected_State, Selected_State_ID,
     * SelectedCity, nav_selected and DeviceToken.
     */
    private String MY_PREFS_NAME = "MyPrefsFile";
    private String Selected_State = "", Selected_State_ID = "", SelectedCity = "";
    /**
     * Host activity, captured in onAttach. Every view lookup, dialog, toast, HUD and request queue
     * in this class depends on it being set first.
     */
    private Activity activity;

    /**
     * The lifecycle calls onAttach before onCreateView, so activity is available by the time the
     * view is built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = this.getActivity();
    }

    /**
     * Runs after onCreateView, so formattedDate already holds today's date when it fills the
     * activity's date label. Tapping the date row opens a picker that starts at currentyear, month
     * and day.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txt_date=activity.findViewById(R.id.txt_date);
        date_lay=activity.findViewById(R.id.date_lay);
        txt_date.setText(formattedDate);
        date_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dpDialog = new DatePickerDialog(activity, TodatePickerListener, currentyear, month, day);
                dpDialog.show();
            }
        });

    }

    /**
     * Inflates the layout, prepares the preferences and the HUD, binds the views and sets today's
     * date before any request starts. The date must come first because statewiseRequestAPI calls
     * triggered by the spinner read api_formate.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.home_layout, container, false);
        // The editor is kept as a field so the spinner listener and the state response write
        // through the same instance.
        preferences = activity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        mProgress = KProgressHUD.create(activity);
        mProgress.setLabel("Wait");

        // init must run before the visibility calls below, which use the views it binds.
        init(view);
        calendar = Calendar.getInstance();
        currentyear = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        formattedDate = df.format(calendar.getTime());
        api_formate = apiDateFormat.format(calendar.getTime());

        // Appending "" turns a null into the text 'null', so each value is non-null and the equals
        // call below cannot throw.
        Selected_State = preferences.getString("Selected_State", "") + "";
        Selected_State_ID = preferences.getString("Selected_State_ID", "") + "";
        SelectedCity = preferences.getString("SelectedCity", "") + "";
        nav_selected = preferences.getString("nav_selected", "") + "";
        // With 'yes', the city paper grid and the supplements are shown and that city's papers are
        // loaded. Any other value shows the state-wise list, which fills once the spinner reports
        // a state.
        if (nav_selected.equals("yes"))
        {
            state_wise_lay.setVisibility(View.GONE);
            paper_gridview.setVisibility(View.VISIBLE);
            magazine_lay.setVisibility(View.VISIBLE);
            currentNewsRequestAPI(SelectedCity,Selected_State_ID);
        } else
            {
            state_wise_lay.setVisibility(View.VISIBLE);
            paper_gridview.setVisibility(View.GONE);
            magazine_lay.setVisibility(View.GONE);
        }
        // The refresh button lives in the host activity. It resets every date field to now, so a
        // picked date is dropped, and then reloads the sections that callAllAPI covers.
        activity.findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                currentyear = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                formattedDate = df.format(calendar.getTime());
                api_formate = apiDateFormat.format(calendar.getTime());
                txt_date.setText(formattedDate);
                callAllAPI();
            }
        });
        // Initial load. The city request above is not part of callAllAPI, so refresh does not
        // repeat it.
        callAllAPI();
        return view;
    }

    /**
     * Binds the views of this fragment's layout and wires the spinner and list listeners. It
     * starts no request itself.
     */
    @SuppressLint({"ResourceAsColor", "ClickableViewAccessibility"})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void init(View view) {
        llSlider = view.findViewById(R.id.llSlider);
        state_wise_lay = view.findViewById(R.id.state_wise_lay);
        magazine_lay = view.findViewById(R.id.magazine_lay);
        statewise_listview = view.findViewById(R.id.statewise_listview);
        other_news_listrview = view.findViewById(R.id.other_news_listrview);
        mDemoSlider = view.findViewById(R.id.slider);
        scrollView = view.findViewById(R.id.scrollView);
        // With FOCUS_BEFORE_DESCENDANTS the scroll view takes focus ahead of its children, so a
        // list or grid inside it does not grab focus and move the page away from the top.
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
        txt_other_news = view.findViewById(R.id.txt_no_other_news);
        txt_no_magazine = view.findViewById(R.id.txt_no_magazine);
        txt_no_news = view.findViewById(R.id.txt_no_news);
        tvFlash = view.findViewById(R.id.tvFlash);
        // A single-line TextView only runs its marquee while selected, so the flash text scrolls
        // from the start.
        tvFlash.setSelected(true);
        paper_gridview = view.findViewById(R.id.paper_gridview);
        magazine_recycleview=view.findViewById(R.id.magazine_recycleview);
        // Horizontal strip of supplements, filled from the start rather than the end.
        magazine_recycleview.setHasFixedSize(true);
        LinearLayoutManager layoutManager_home = new LinearLayoutManager(activity);
        layoutManager_home.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager_home.setStackFromEnd(false);
        magazine_recycleview.setLayoutManager(layoutManager_home);
        stateSpinner = view.findViewById(R.id.country_spinner);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {

                // Positions past the end of stateList are ignored, for example when callAllAPI has
                // just emptied stateList and the spinner still reports a position from the old
                // adapter.
                if (i < stateList.size())
                {
                    country_Id = stateList.get(i).getStateID();
                    // The flag is read from preferences rather than from the field, because an
                    // earlier selection may already have cleared it there.
                    nav_selected=preferences.getString("nav_selected","");
                    // A selection coming from navigation only clears the flag instead of loading state papers
                    if (nav_selected.equals("yes"))
                    {
                        editor.putString("nav_selected","");
                        editor.commit();
                    }else
                    {
                        statewiseRequestAPI(stateList.get(i).getStateID(),api_formate);
                    }
                    // Every accepted position is saved as the current state, including one that
                    // only cleared the flag.
                    editor.putString("Selected_State", stateList.get(i).getStateName());
                    editor.putString("Selected_State_ID", stateList.get(i).getStateID());
                    editor.commit();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        statewise_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap here only logs its position.
                Log.e("clicklistcellposition=:",position+"");
            }
        });
    }
    /**
     * Receives the day the user picked. Only the state-wise list is reloaded, for the state in
     * country_Id; the other sections keep what they show.
     */
    private DatePickerDialog.OnDateSetListener TodatePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay)
        {
            // Hour and minute are zeroed. Only the date part is formatted, so the time of day
            // changes neither string.
            calendar.set(selectedYear, selectedMonth, selectedDay, 0, 0);
            formattedDate = df.format(calendar.getTime());
            api_formate = apiDateFormat.format(calendar.getTime());
            txt_date.setText(formattedDate);
            statewiseRequestAPI(country_Id,api_formate);
        }
    };
    /**
     * Empties every section list and notifies each adapter that already exists, so stale rows
     * disappear before the new responses arrive. On the first load no adapter exists yet, so the
     * null checks skip the notify calls. stateNameList is cleared as well because stateRequestAPI
     * only appends to it.
     */
    private void callAllAPI()
    {
        advertiseList.clear();
        newsList.clear();
        otherNewsList.clear();
        pdfList.clear();
        stateList.clear();
        magazinList.clear();
        stateNameList.clear();
        if (homePaperAdapter != null) {
            homePaperAdapter.notifyDataSetChanged();
        }
        if (magazineAdapter != null) {
            magazineAdapter.notifyDataSetChanged();
        }
        if (stateWisePaperAdapter != null) {
            stateWisePaperAdapter.notifyDataSetChanged();
        }
        if (otherPaperAdapter != null) {
            otherPaperAdapter.notifyDataSetChanged();
        }
        // The five requests run in parallel. Each one shows the shared progress HUD, and the first
        // answer or failure to arrive dismisses it.
        allMagazineRequestAPI();
        allOtherRequestAPI();
        addRequestAPI();
        stateRequestAPI();
        getFlashMessageAPI();
    }
    /**
     * Loads the advertisements for the slider. The stored device token and the app's package name
     * go in the query; with no stored token the parameter is sent empty, as in token=&appId=.
     */
    private void addRequestAPI() {
        mProgress.show();
        String token="";
        if (preferences.contains("DeviceToken")) {
            token = preferences.getString("DeviceToken", "");
        }
        // The first request creates the queue; every later request of this screen reuses it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        String _url = Constant.URL + "/getAdvertisement.php?"+"token="+token+"&appId="+activity.getPackageName();
        // Only spaces are encoded, so a value such as 'North Side' becomes 'North%20Side' and
        // other reserved characters pass through unchanged. Every request in this class uses the
        // same step.
        String URL=_url.replaceAll(" ", "%20");
        // Logs the endpoint alone, without the query string.
        Log.e("AdRequestURL : ", Constant.URL + "/getAdvertisement.php");
        StringRequest eventRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("AdRequest reponse", response + "");
                mProgress.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("Result");
                    // Result must be exactly the string True. Any other value, lower-case true
                    // included, hides the slider.
                    if (result.equals("True"))
                    {
                        llSlider.setVisibility(View.VISIBLE);
                        // The old slides go with the old list before the new ones are added.
                        advertiseList.clear();
                        mDemoSlider.removeAllSliders();
                        Gson gson = new Gson();
                        Advertisement advertisement = gson.fromJson(response, Advertisement.class);
                        if (advertisement.getAd() != null && advertisement.getAd().size() > 0)
                        {
                            advertiseList.addAll(advertisement.getAd());
                            for (int i = 0; i < advertiseList.size(); i++) {
                                TextSliderView textSliderView = new TextSliderView(activity);
                                // The click listener captures the slide's own advertisement, so a
                                // slide still shown after the list is emptied or reloaded opens it.
                                final Advertisement.advertise_list ad = advertiseList.get(i);
                                // Slide images are addressed by joining IMAGE_URL and the ad's
                                // photo path.
                                textSliderView
                                        .image(Constant.IMAGE_URL+advertiseList.get(i).getAdPhoto())
                                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                            @Override
                                            public void onSliderClick(BaseSliderView slider)
                                            {
                                                Log.e("sliderclickedon", "" + ad.getAdTitle());
                                                Intent intent = new Intent(getActivity(), AddwebActivity.class);
                                                // The empty-string prefix turns a null field into
                                                // the text 'null' rather than a null extra. The url
                                                // extra is filled from getAdSTitle.
                                                intent.putExtra("url", "" + ad.getAdSTitle());
                                                intent.putExtra("phone", "" + ad.getAdMobile());
                                                intent.putExtra("email", "" + ad.getAdEmail());
                                                intent.putExtra("imageurl", "" + ad.getAdPhoto());
                                                startActivity(intent);
                                            }
                                        });
                                // Each slide gets a fresh bundle holding an empty 'extra' entry.
                                textSliderView.bundle(new Bundle());
                                textSliderView.getBundle().putString("extra", "");
                                mDemoSlider.addSlider(textSliderView);
                            }
                            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                            mDemoSlider.setCustomAnimation(new DescriptionAnimation());
                            // The duration is 8000 ms, so each slide stays for eight seconds
                            // before the accordion transition.
                            mDemoSlider.setDuration(8000);
                        }else
                        {
                            llSlider.setVisibility(View.GONE);
                        }
                    }else
                    {
                        llSlider.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure, a timeout included, dismisses the HUD and shows the error's text in a
                // toast.
                mProgress.dismiss();
                Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT).show();
                Log.e("Error Volley", error.toString() + "");
            }
        });
        // A 30-second timeout with zero retries, so the request is sent once. Every request in
        // this class uses the same policy.
        eventRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(eventRequest);
    }

    /**
     * Loads the papers of one city in one state into the grid. Only the first city in the response
     * is used. Its pdf entries become two arrays, paper URLs and thumbnail URLs, aligned by index
     * so that grid position i maps to both.
     */
    private void currentNewsRequestAPI(String city,String stateid) {
        mProgress.show();
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        String _url=Constant.URL+"/getcitywisealldata.php?" + "cityName=" +city+"&stateID="+stateid;
        String URL=_url.replaceAll(" ", "%20");

        Log.e("StateWiseCurrenNewsURL:",URL);
        StringRequest eventRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("StateWiseCNewsReponse", response + "");
                mProgress.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("Result");
                    // When Result is not True nothing on screen changes, and the grid keeps its
                    // earlier papers.
                    if (result.equals("True"))
                    {
                        newsList.clear();
                        Gson gson = new Gson();
                        News news = gson.fromJson(response, News.class);
                        if (news.getCity() != null && news.getCity().size() > 0) {
                            newsList.addAll(news.getCity());
                            List<News.pdf> pdf=newsList.get(0).getPdf();
                            if (pdf!=null ) {
                                if (pdf.size()>0)
                                {
                                    txt_no_news.setVisibility(View.GONE);
                                    paper_gridview.setVisibility(View.VISIBLE);
                                    // Both arrays are sized from the first city's pdf count; with
                                    // three pdfs, indexes 0 to 2 are filled in each.
                                    final String[] City_Wise_List=new String[newsList.get(0).getPdf().size()];
                                    final String[] thumbList=new String[newsList.get(0).getPdf().size()];
                                    for (int i=0;i<newsList.get(0).getPdf().size();i++) {
                                        City_Wise_List[i]=Constant.PDF_URL+pdf.get(i).getPdf_url();
                                        thumbList[i]=Constant.PDF_URL+pdf.get(i).getThumb_url();
                                    }
                                    // Kept with the arrays: a refresh empties newsList while this grid stays.
                                    final String cityName=newsList.get(0).getCityName();
                                    // A new adapter is built on every response, so no notify call
                                    // is needed here.
                                    homePaperAdapter = new HomePaperAdapter(activity, City_Wise_List,thumbList);
                                    paper_gridview.setExpanded(true);
                                    paper_gridview.setAdapter(homePaperAdapter);
                                    // Posted to the scroll view's queue, so it runs after this
                                    // callback returns and the new grid has been attached. All
                                    // four calls aim at the top, covering both instant and smooth
                                    // scrolling.
                                    scrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.scrollTo(0, 0);
                                            scrollView.pageScroll(View.FOCUS_UP);
                                            scrollView.smoothScrollTo(0, 0);
                                            scrollView.fullScroll(View.FOCUS_UP);
                                        }
                                    });
                                    paper_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // The file name is the last path segment, and the name
                                            // passed on is its text before the first dot: for
                                            // …/papers/daily.pdf, fileName is daily.pdf and
                                            // split[0] is daily.
                                            String Pdf_name=City_Wise_List[position];
                                            String[] parts = Pdf_name.split("/");
                                            String fileName = parts[parts.length -1];
                                            Log.e("seperated name:",fileName+"");
                                            String[] split=fileName.split("\\.");
                                            Intent intent = new Intent(activity, PDFViewerActivity.class);
                                            intent.putExtra("City",cityName);
                                            intent.putExtra("News_PDF", "" + City_Wise_List[position]);
                                            intent.putExtra("News_Name", "" +split[0]);
                                            startActivity(intent);
                                        }
                                    });
                                }else{
                                    // An empty pdf list, a null one and an empty city list all end
                                    // the same way: the 'no news' label replaces the grid.
                                    txt_no_news.setVisibility(View.VISIBLE);
                                    paper_gridview.setVisibility(View.GONE);
                                }
                            } else {
                                txt_no_news.setVisibility(View.VISIBLE);
                                paper_gridview.setVisibility(View.GONE);
                            }
                        } else {
                            txt_no_news.setVisibility(View.VISIBLE);
                            paper_gridview.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress.dismiss();
                Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT).show();
                Log.e("Error Volley", error.toString() + "");
            }
        });
        eventRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(eventRequest);
    }

    /**
     * Loads the supplement strip. magazinList is refilled in place and a new Magazine_Adapter is
     * built on it. An empty list, or a Result other than True, shows the 'no magazine' label
     * instead.
     */
    private void allMagazineRequestAPI() {
        mProgress.show();
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        String _url = Constant.URL + "/getallSupplement.php";
        String URL=_url.replaceAll(" ", "%20");
        Log.e("MagazineURL : ", URL);
        StringRequest eventRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("MagazineList reponse", response + "");
                mProgress.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("Result");
                    if (result.equals("True"))
                    {
                        magazinList.clear();
                        Gson gson = new Gson();
                        Magazine magazine = gson.fromJson(response, Magazine.class);
                        if (magazine.getSupplement() != null && magazine.getSupplement().size() > 0) {
                            txt_no_magazine.setVisibility(View.GONE);
                            magazine_recycleview.setVisibility(View.VISIBLE);
                            magazinList.addAll(magazine.getSupplement());
                            magazineAdapter = new Magazine_Adapter(activity, magazinList);
                            magazine_recycleview.setAdapter(magazineAdapter);
                        }else
                        {
                            txt_no_magazine.setVisibility(View.VISIBLE);
                            magazine_recycleview.setVisibility(View.GONE);
                        }
                    }else{
                        txt_no_magazine.setVisibility(View.VISIBLE);
                        magazine_recycleview.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress.dismiss();
                Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT).show();
                Log.e("Error Volley", error.toString() + "");
            }
        });
        eventRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(eventRequest);
    }

    /**
     * Loads the other-papers list, read from the response's state field, then scrolls the page
     * back to the top after binding it. The 'no other news' label stands in when the list is empty
     * or Result is not True.
     */
    private void allOtherRequestAPI() {
        mProgress.show();
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        String _url = Constant.URL + "/getothernews.php";
        String URL=_url.replaceAll(" ", "%20");
        Log.e("OtherURL", URL);
        StringRequest eventRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("OtherList reponse", response + "");
                mProgress.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("Result");
                    if (result.equals("True"))
                    {
                        otherNewsList.clear();
                        Gson gson = new Gson();
                        OtherNews otherNews = gson.fromJson(response, OtherNews.class);
                        if (otherNews.getState() != null && otherNews.getState().size() > 0) {
                            txt_other_news.setVisibility(View.GONE);
                            other_news_listrview.setVisibility(View.VISIBLE);
                            otherNewsList.addAll(otherNews.getState());
                            otherPaperAdapter = new OtherPaperAdapter(activity, otherNewsList);
                            other_news_listrview.setAdapter(otherPaperAdapter);
                            // The same deferred scroll to the top as the city grid, run after the
                            // new list is attached.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, 0);
                                    scrollView.pageScroll(View.FOCUS_UP);
                                    scrollView.smoothScrollTo(0, 0);
                                    scrollView.fullScroll(View.FOCUS_UP);
                                }
                            });
                        }else
                        {
                            txt_other_news.setVisibility(View.VISIBLE);
                            other_news_listrview.setVisibility(View.GONE);
                        }
                    }else
                    {
                        txt_other_news.setVisibility(View.VISIBLE);
                        other_news_listrview.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress.dismiss();
                Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT).show();
                Log.e("Error Volley", error.toString() + "");
            }
        });
        eventRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(eventRequest);
    }

    /**
     * Loads one state's papers for one day. The spinner calls it with today's or a kept date, and
     * the picker with the picked date, always in dd-MM-yyyy form. The same date is also handed to
     * StateWisePaperAdapter along with pdfList.
     */
    private void statewiseRequestAPI(String stateid,String date){
        mProgress.show();
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        // String concatenation writes a null stateid into the query as the text null; stateid is
        // null before any spinner selection.
        String _url = Constant.URL + "/getStateDateData.php?stateID="+stateid+"&date1="+date;
        String URL=_url.replaceAll(" ", "%20");
        Log.e("StateWiseNewsURL : ", URL);
        StringRequest eventRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("StateWiseNews reponse", response + "");
                mProgress.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("Result");
                    if (result.equals("True"))
                    {
                        pdfList.clear();
                        Gson gson = new Gson();
                        StateWiseNews stateWiseNews = gson.fromJson(response, StateWiseNews.class);
                        if (stateWiseNews.getCity() != null && stateWiseNews.getCity().size() > 0) {
                            pdfList.addAll(stateWiseNews.getCity());
                            // The section is made visible before the check below, and the check
                            // then decides whether it stays visible.
                            statewise_listview.setScrollContainer(false);
                            txt_no_news.setVisibility(View.GONE);
                            paper_gridview.setVisibility(View.GONE);
                            state_wise_lay.setVisibility(View.VISIBLE);
                            // The decision rests on the first entry's pdf list alone: when it is
                            // null or empty, the 'no news' label is shown and both the list and
                            // the grid are hidden.
                            if (pdfList.get(0).getPdfModelList()!=null && !(pdfList.get(0).getPdfModelList().size()==0)){
                                txt_no_news.setVisibility(View.GONE);
                                paper_gridview.setVisibility(View.GONE);
                                state_wise_lay.setVisibility(View.VISIBLE);
                                // The adapter gets the same date string the request used, so the
                                // rows match the day that was fetched.
                                stateWisePaperAdapter = new StateWisePaperAdapter(activity,pdfList,date);
                                statewise_listview.setAdapter(stateWisePaperAdapter);
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.scrollTo(0, 0);
                                        scrollView.pageScroll(View.FOCUS_UP);
                                        scrollView.smoothScrollTo(0, 0);
                                        scrollView.fullScroll(View.FOCUS_UP);
                                    }
                                });
                            }else{
                                txt_no_news.setVisibility(View.VISIBLE);
                                paper_gridview.setVisibility(View.GONE);
                                state_wise_lay.setVisibility(View.GONE);
                            }
                        }else
                        {
                            // An empty or missing city list hides both the list and the grid
                            // behind the 'no news' label.
                            txt_no_news.setVisibility(View.VISIBLE);
                            state_wise_lay.setVisibility(View.GONE);
                            paper_gridview.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress.dismiss();
                Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT).show();
                Log.e("Error Volley", error.toString() + "");

            }
        });
        eventRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(eventRequest);
    }
    /**
     * Fills the spinner with the states from the server and records the first one as the current
     * state, both in SelectionActivity's static fields and in preferences. This overwrites the
     * saved choice that onCreateView has already read. Setting the adapter normally makes the
     * spinner report its first position, which runs the listener set in init.
     */
    private void stateRequestAPI() {
        mProgress.show();
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        String _url = Constant.URL + "/getState.php";
        String URL=_url.replaceAll(" ", "%20");
        Log.e("StateURL: ", URL);
        StringRequest eventRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("State reponse", response + "");
                mProgress.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("Result");
                    if (result.equals("True"))
                    {
                        stateList.clear();
                        Gson gson = new Gson();
                        State state = gson.fromJson(response, State.class);
                        if (state.getState() != null && state.getState().size() > 0) {
                            stateList.addAll(state.getState());
                            for (int i = 0; i < stateList.size(); i++) {
                                // Names are appended, and callAllAPI has already cleared
                                // stateNameList, so index i names stateList entry i.
                                stateNameList.add(stateList.get(i).getStateName());
                            }
                            ArrayAdapter<String> mstateAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_list, stateNameList);
                            mstateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_ietm);
                            stateSpinner.setAdapter(mstateAdapter);

                            // The empty-string prefix turns a null id or name into the text 'null'
                            // rather than storing null.
                            SelectionActivity.selectedStateId=""+stateList.get(0).getStateID();
                            SelectionActivity.selectedState=""+stateList.get(0).getStateName();

                            editor.putString("Selected_State", stateList.get(0).getStateName());
                            editor.putString("Selected_State_ID", stateList.get(0).getStateID());
                            editor.commit();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress.dismiss();
                Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT).show();
                Log.e("Error Volley", error.toString() + "");
            }
        });
        eventRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(eventRequest);
    }
    /**
     * Loads the scrolling flash text. An empty message hides the banner. A missing FlashMessage
     * key throws JSONException, which is caught and leaves the banner as it was.
     */
    private void getFlashMessageAPI() {
        mProgress.show();
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        String _url = Constant.URL + "/getFlashMessage.php";
        String URL=_url.replaceAll(" ", "%20");
        Log.e("FlashURL : ", URL);
        StringRequest eventRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Flash reponse", response + "");
                mProgress.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("Result");
                    if (result.equals("True"))
                    {
                        String flashMessage=jsonObject.getString("FlashMessage");
                        if (!TextUtils.isEmpty(flashMessage))
                        {
                            tvFlash.setVisibility(View.VISIBLE);
                            tvFlash.setText(flashMessage);
                            // Selection is set again together with the new text, so the marquee
                            // runs on it.
                            tvFlash.setSelected(true);
                        } else{
                            tvFlash.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress.dismiss();
                Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT).show();
                Log.e("Error Volley", error.toString() + "");

            }
        });
        // The same single 30-second attempt as every other request. This request is the last of
        // the five that callAllAPI starts, and any of the five can be the one that dismisses the
        // HUD.
        eventRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(eventRequest);
    }
}
