/*
 * Presents a form for submitting a news post and checks its fields. It lets the user attach either
 * one gallery image or one video, and sends everything as a multipart POST to the server's
 * insertNews.php endpoint. The picker buttons store the chosen attachment type under Selected_File
 * in shared preferences, onActivityResult turns the returned content URI into a File, and the
 * Insert_News task reads both the stored type and that File when it builds the request.
 * Selected_File is cleared each time the view is created, and it is the shared switch that keeps
 * image and video apart. The form is cleared only when the server's JSON Result is "true".
 */
package com.galrarel.epapers.Fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.galrarel.epapers.R;
import com.galrarel.epapers.Utils.Constant;
import com.galrarel.epapers.Utils.CustomMultiPartEntity;
import com.tapadoo.alerter.Alerter;

import java.io.File;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

/**
 * Serves as the click listener for the form's text fields, alongside the anonymous listeners set
 * up in onCreateView.
 */
public class AddURNewsFragment extends Fragment implements View.OnClickListener{
    EditText edit_discription, txt_poster_mobile, txt_poster_email, txt_news_name, txt_poster_name;
    Button btn_eventsave;
    /**
     * Name of the preferences file that holds Selected_File, the attachment type ("", "Image" or
     * "Video") read by both pickers and by the upload task.
     */
    String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    TextView txt_event_photo, edit_vediourl, add_video, txt_date;
    /**
     * Tags the image pick so that onActivityResult routes it to onSelectFromBackgroundResult.
     */
    private static final int FROM_GALLERY = 1;
    private static final int PICKFILE_RESULT_CODE = 2;
    /**
     * PICKFILE_RESULT_CODE and VIDEO_RESULT_CODE share the value 2, so any OK result with code 2
     * is handled as a video.
     */
    private static final int VIDEO_RESULT_CODE = 2;
    ImageView firstimage;
    KProgressHUD mProgress;
    Uri uri;
    /**
     * Set only when a pick yields a file path, and set back to null after a successful post; the
     * upload reads whichever one matches the stored type.
     */
    File imagefile = null, vediofile = null;
    /**
     * Byte length of the multipart body, set just before sending; the progress callback divides by
     * it.
     */
    long totalSize = 0;
    /**
     * Equals FROM_GALLERY but is delivered to a separate callback, so the two codes do not meet.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Local copy of the stored attachment type; the click handlers refresh it from preferences
     * before each use.
     */
    String Selected_File;
    /**
     * Today's date, captured once in onCreateView and used as the starting selection of every date
     * dialog.
     */
    private int currentyear, month, day;

    /**
     * Inflates the form, hides the host activity's refresh button and wires every listener;
     * nothing is sent until the save button's checks pass.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_ur_newslay, container, false);
        getActivity().findViewById(R.id.btn_refresh).setVisibility(View.GONE);
        // The editor is kept as a field because both picker handlers write Selected_File through
        // it.
        preferences = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        mProgress = KProgressHUD.create(getActivity());
        mProgress.setLabel("Wait");

        // Clearing the stored type on every view creation lets a fresh form accept either kind of
        // attachment, whatever the previous form held.
        editor.putString("Selected_File", "");
        editor.commit();
        Selected_File = preferences.getString("Selected_File", "");

        txt_date = (TextView) view.findViewById(R.id.txt_date);
        txt_poster_mobile = (EditText) view.findViewById(R.id.txt_poster_mobile);
        txt_news_name = (EditText) view.findViewById(R.id.txt_news_name);
        txt_poster_email = (EditText) view.findViewById(R.id.txt_poster_email);
        txt_poster_name = (EditText) view.findViewById(R.id.txt_poster_name);
        edit_discription = (EditText) view.findViewById(R.id.edit_discription);
        txt_event_photo = (TextView) view.findViewById(R.id.txt_event_photo);
        add_video = (TextView) view.findViewById(R.id.add_video);
        edit_vediourl = (TextView) view.findViewById(R.id.edit_vediourl);
        firstimage = (ImageView) view.findViewById(R.id.firstimage);
        btn_eventsave = (Button) view.findViewById(R.id.btn_eventsave);

        btn_eventsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order and stop at the first failure, each showing its
                // own Alerter message: news name, poster name, description, mobile, email, then
                // date.
                if (txt_news_name.getText().toString().equals("")) {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_name))
                            .setBackgroundColorRes(R.color.sendLightColor).enableSwipeToDismiss().show();
                } else if (txt_poster_name.getText().toString().equals("")) {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_uname))
                            .setBackgroundColorRes(R.color.sendLightColor).enableSwipeToDismiss().show();
                } else if (edit_discription.getText().toString().equals("")) {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_desc))
                            .setBackgroundColorRes(R.color.sendLightColor).enableSwipeToDismiss().show();
                } else if (txt_poster_mobile.getText().toString().length() != 10) {
                    // The mobile check is an exact length of 10 characters, not a digit check:
                    // "98765" (5 characters) fails, while any 10-character text passes.
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_mobileno))
                            .setBackgroundColorRes(R.color.sendLightColor).enableSwipeToDismiss().show();
                } else if (txt_poster_email.getText().toString().equals("")) {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_email))
                            .setBackgroundColorRes(R.color.sendLightColor).enableSwipeToDismiss().show();
                } else if (txt_date.getText().toString().equals("Date")) {
                    // The date view starts with the text "Date", so an unchanged placeholder means
                    // no date was picked; onPostExecute puts the same text back after a successful
                    // post.
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_date))
                            .setBackgroundColorRes(R.color.sendLightColor).enableSwipeToDismiss().show();
                } else {
                    // Reached only when all six checks pass. A new task object is built for each
                    // send because an AsyncTask instance can be executed only once.
                    new Insert_News().execute();
                }
            }
        });
        // Only the news-name field has a branch in onClick; clicks from the other three registered
        // fields match no branch and do nothing.
        txt_news_name.setOnClickListener(this);
        txt_poster_mobile.setOnClickListener(this);
        txt_poster_email.setOnClickListener(this);
        txt_poster_name.setOnClickListener(this);

        txt_event_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is re-read from preferences because the other picker may have changed
                // it since the view was built.
                Selected_File = "" + preferences.getString("Selected_File", "");
                Log.e("Image selected:", "" + Selected_File);

                if (Selected_File.equals("Video")) {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_image_video))
                            .setBackgroundColorRes(R.color.sendLightColor).enableSwipeToDismiss().show();
                } else {
                    // The type is stored before the picker opens. It stays "Image" even if the
                    // pick is cancelled or permission must first be requested, and from then on
                    // the video button is refused.
                    editor.putString("Selected_File", "Image");
                    editor.commit();

                    // Below Android 6.0 storage permission is granted at install, so the picker
                    // opens directly. From 6.0 on, a missing grant leads to a request instead, and
                    // the picker is not opened in that case.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkPermission()) {

                            Log.e("value", "Permission already Granted, Now you can save image.");
                            Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(in, FROM_GALLERY);

                        } else {
                            Log.e("", "============request for permission1===============");
                            requestPermission();
                        }
                    } else {
                        Log.e("value", " no require Permission already Granted");
                        Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(in, FROM_GALLERY);
                    }
                }
            }
        });

        add_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Selected_File = "" + preferences.getString("Selected_File", "");
                Log.e("Image selected:", "" + Selected_File);

                // Mirrors the image check: a stored "Image" refuses a video, and otherwise the
                // type becomes "Video" before the picker opens.
                if (Selected_File.equals("Image")) {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_image_video))
                            .setBackgroundColorRes(R.color.sendLightColor).enableSwipeToDismiss().show();
                } else {
                    // The path label is shown as soon as video is chosen, before any file has been
                    // picked.
                    edit_vediourl.setVisibility(View.VISIBLE);
                    editor.putString("Selected_File", "Video");
                    editor.commit();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkPermission()) {
                            Log.e("value", "Permission already Granted, Now you can save image.");
                            // ACTION_GET_CONTENT with a video MIME type lets any content provider
                            // supply the file, so the returned URI must later be resolved to a
                            // file path.
                            Intent i = new Intent();
                            i.setType("video/*");
                            i.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(i, "Select Video"), VIDEO_RESULT_CODE);
                        } else {
                            Log.e("", "============request for permission1===============");
                            requestPermission();
                        }
                    } else {
                        Log.e("value", " no require Permission already Granted");
                        Intent i = new Intent();
                        i.setType("video/*");
                        i.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(i, "Select Video"), VIDEO_RESULT_CODE);
                    }
                }

            }
        });

        final Calendar calendar = Calendar.getInstance();
        currentyear = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog always opens on the date captured in onCreateView, not on the date
                // last picked.
                DatePickerDialog datePicker = new DatePickerDialog(getActivity(), datePickerListener, currentyear, month, day);
                datePicker.show();
            }
        });

        return view;
    }

    /**
     * Reports whether write access to external storage is already granted; both pickers use it as
     * their gate on Android 6.0 and later.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a code other than RESULT_OK and leaves the stored files
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == FROM_GALLERY) {
                onSelectFromBackgroundResult(data);
            }
            // Not an else branch, but with FROM_GALLERY at 1 and VIDEO_RESULT_CODE at 2 the two
            // tests cannot both be true.
            if (requestCode == VIDEO_RESULT_CODE) {
                Uri selectedVideoPath = data.getData();
                // FileBody needs a filesystem File, so the content URI is turned into a path
                // first. A video with no file path is ignored like a failed pick.
                String videoPath = getRealVideoPathFromURI(getActivity().getContentResolver(), selectedVideoPath);
                if (videoPath == null) {
                    return;
                }
                vediofile = new File(videoPath);
                Log.e("video file ", "" + vediofile);

                // A file at /storage/a.mp4 is shown as "PATH:/storage/a.mp4".
                edit_vediourl.setText("PATH:" + vediofile);
            }
        }
    }

    @SuppressLint("LongLogTag")
    private void onSelectFromBackgroundResult(Intent data) {
        if (data != null) {
            uri = data.getData();
            // imagefile is what gets uploaded. The second query below reads the same DATA column
            // only to decode the preview. An image with no file path is ignored like a failed pick.
            String path = getPath(uri);
            if (path == null) {
                return;
            }
            imagefile = new File(path);
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            // decodeFile reads the image at full size. A file it cannot decode yields null, and
            // setImageBitmap(null) shows no image.
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            firstimage.setImageBitmap(bitmap);
            firstimage.setVisibility(View.VISIBLE);
            cursor.close();
        }
    }


    private void requestPermission() {
        // When a rationale is due, a toast explains it before the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.image_permission), Toast.LENGTH_LONG).show();
        }
        // Asks through the host activity under PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(getActivity(), new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, which the platform delivers when the request is
                // interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can save image .");
                } else {
                    Log.e("value", "Permission Denied, You cannot save image.");
                }
                break;
        }
    }


    /**
     * Reads the DATA column of the first row for the image URI. loadInBackground is called
     * directly, so the query runs synchronously on the calling thread.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(getActivity(), uri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        // getColumnIndexOrThrow throws an IllegalArgumentException when the provider has no DATA
        // column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * A null cursor means the URI is not a queryable content URI, so its own path is used. A
     * missing DATA column gives index -1; the read then throws and null is returned. The cursor is
     * closed either way.
     */
    public static String getRealVideoPathFromURI(ContentResolver contentResolver, Uri contentUri) {
        // A null projection asks the provider for all columns; DATA is then looked up by name.
        Cursor cursor = contentResolver.query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
            try {
                return cursor.getString(index);
            } catch (Exception e) {
                return null;
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Comparing by reference tells which registered field was clicked.
        if (view == txt_news_name) {
            txt_news_name.requestFocus();
            txt_news_name.setFocusableInTouchMode(true);
            // The field takes focus and the soft keyboard is forced open for it.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(txt_news_name, InputMethodManager.SHOW_FORCED);
        }
    }

    // uploads the news post with its optional image or video
    public class Insert_News extends AsyncTask<String, Integer, String> {

        /**
         * Runs on the UI thread before the background work and shows the "Wait" overlay, which
         * onPostExecute dismisses whatever the outcome.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress.show();
        }

        @Override
        protected String doInBackground(String... param) {
            // The endpoint is built from the shared base URL in Constant.
            String urlString = Constant.URL + "/insertNews.php";
            Log.e("urlString: ", "" + urlString);

            HttpClient client = null;
            try {
                client = new DefaultHttpClient();
                HttpPost post = new HttpPost(urlString);
                FileBody imageBody;
                // A FileBody is built only when the stored type and its matching file agree. For
                // example, type "Image" with imagefile still null gives imageBody null.
                if (preferences.getString("Selected_File", "").equals("Image") && imagefile != null) {
                    imageBody = new FileBody(imagefile);
                } else {
                    imageBody = null;
                }

                FileBody videoBody;
                if (preferences.getString("Selected_File", "").equals("Video") && vediofile != null) {
                    videoBody = new FileBody(vediofile);
                } else {
                    videoBody = null;
                }

                CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // For 512000 bytes written of a totalSize of 2048000, this gives (512000 /
                        // 2048000.0) * 100 = 25. The float cast keeps the division from truncating
                        // to 0.
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                });


                // With type "Image" or "Video", a fileUpload part and a Type part are added, and
                // an empty string part stands in when no file was picked. With an empty type
                // neither part is sent. At most one of these two blocks runs, since the stored
                // type holds one value.
                if (preferences.getString("Selected_File", "").equals("Image")) {
                    if (imagefile == null) {
                        multipartContent.addPart("fileUpload", new StringBody(""));
                    } else {
                        multipartContent.addPart("fileUpload", imageBody);
                    }

                    multipartContent.addPart("Type", new StringBody("image"));
                }

                if (preferences.getString("Selected_File", "").equals("Video")) {
                    if (vediofile == null) {
                        multipartContent.addPart("fileUpload", new StringBody(""));
                    } else {
                        multipartContent.addPart("fileUpload", videoBody);
                    }

                    multipartContent.addPart("Type", new StringBody("video"));
                }
                // The six text fields follow in this order; the email field goes under "email" and
                // the poster name under "username".
                String news_t = txt_news_name.getText().toString();
                multipartContent.addPart("Title", new StringBody(news_t));

                String u_name = txt_poster_email.getText().toString();
                multipartContent.addPart("email", new StringBody(u_name));

                String u_mo = txt_poster_mobile.getText().toString();
                multipartContent.addPart("mobile", new StringBody(u_mo));

                String u_us = txt_poster_name.getText().toString();
                multipartContent.addPart("username", new StringBody(u_us));

                String p_date = txt_date.getText().toString();
                multipartContent.addPart("Date", new StringBody(p_date));

                String desc = edit_discription.getText().toString();
                multipartContent.addPart("Description", new StringBody(desc));

                // The length must be read before execute(), because the progress callback divides
                // by totalSize while the body is written.
                totalSize = multipartContent.getContentLength();
                post.setEntity(multipartContent);

                // execute blocks this background thread until the response arrives, and the whole
                // response body is then read as a string for onPostExecute.
                HttpResponse response = client.execute(post);
                String responseString = EntityUtils.toString(response.getEntity());

                return responseString;

            } catch (Exception e) {
                // Any failure while building or sending the request ends here and leads to the
                // null return below.
                Log.e("Debug", "error: " + e.getMessage(), e);
                e.printStackTrace();
            } finally {
                // The connection manager is shut down after success and after failure alike, once
                // any response body has been read.
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }

            // Null tells onPostExecute that no response was received.
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            Log.e("done upload ", "" + progress[0]);
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);
            // The overlay is dismissed first, so it closes even when the response is null or
            // unusable.
            mProgress.dismiss();
            Log.e("response=========", "" + responseString);
            // Null means doInBackground failed before getting a response. A fragment the user has
            // left has no activity or resources to show the outcome with.
            if (responseString == null || !isAdded()) {
                return;
            }
            try {
                // The response must be a JSON object with a Result key. A non-JSON body or a
                // missing key raises JSONException, which is only printed.
                JSONObject jobj = new JSONObject(responseString);
                String result = jobj.getString("Result");

                // Only the exact text "true" counts as success; any other Result leaves the form
                // as it was and shows no message.
                if (result.equals("true")) {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.post_news_success))
                            .setBackgroundColorRes(R.color.sendLightColor).enableSwipeToDismiss().show();

                    // The visible fields and the attached files are reset. The stored
                    // Selected_File is kept, so the next post is still tied to the same attachment
                    // type.
                    imagefile = null;
                    vediofile = null;
                    edit_vediourl.setText("");
                    edit_discription.setText("");
                    txt_poster_name.setText("");
                    txt_poster_mobile.setText("");
                    txt_date.setText("Date");
                    txt_poster_email.setText("");
                    txt_news_name.setText("");
                    txt_poster_email.setText("");
                    firstimage.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //DATE PICKER DIALOG
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // called when a date is set in the dialog
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // selectedMonth is zero-based, so 1 is added: month index 2 on day 7 gives
            // "<year>-3-7", with no zero padding. Any text other than "Date" passes the save
            // check.
            txt_date.setText((selectedYear) + "-" + (selectedMonth + 1) + "-" + selectedDay + "");
            Log.e("date:", "" + txt_date.getText().toString());
        }
    };
}
