/*
 * Lets the user fill in an advertisement request, attach an image from the gallery and post it to
 * the server. Tapping the image area opens the gallery picker, asking first for the storage
 * permission on Android 6.0 and later. A picked image is resolved to a file path and decoded into
 * a bitmap for the preview. The two date labels are filled from date dialogs. Submit checks the
 * fields in order, then a background task uploads everything as multipart form data and clears the
 * form when the reply's Result is true.
 */
package com.galrarel.epapers.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class Advertise_HereFragment extends Fragment {

    RelativeLayout rl_tanker;
    RelativeLayout btn_submit;
    EditText edit_name, edit_email, edit_mobile,edit_add_adv;
    ImageView img_tanker;
    TextView txt_fdate, txt_tdate;
    KProgressHUD mProgress;
    private int currentyear, month, day;
    /**
     * Request code for the gallery pick, matched in onActivityResult. Permission requests also use
     * 1, but their answers come back through a different callback, so the two do not meet.
     */
    private static final int FROM_GALLERY = 1;
    /**
     * File sent as the adPhoto part. It is set together with profile_bm when a pick succeeds, and
     * both are cleared together after a successful post.
     */
    File imagefile = null;
    /**
     * Decoded picked image. It is shown as the preview, and submit refuses to post while it is
     * null.
     */
    Bitmap profile_bm = null;
    /**
     * Byte length of the multipart body. It is set just before sending and is the divisor for
     * upload progress.
     */
    long totalSize = 0;
    private static final int PERMISSION_REQUEST_CODE = 1;
    Uri uri;

    public Advertise_HereFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.advertise_lay, container, false);
        // Hides the host activity's refresh button while this form is shown, so that activity must
        // contain a view with that id.
        getActivity().findViewById(R.id.btn_refresh).setVisibility(View.GONE);
        mProgress = KProgressHUD.create(getActivity());
        mProgress.setLabel("Wait");


        img_tanker = (ImageView) rootView.findViewById(R.id.img_tanker);
        rl_tanker = (RelativeLayout) rootView.findViewById(R.id.rl_tanker);
        btn_submit = (RelativeLayout) rootView.findViewById(R.id.btn_submit);
        edit_email = (EditText) rootView.findViewById(R.id.edit_email);
        edit_mobile = (EditText) rootView.findViewById(R.id.edit_mobile);
        edit_name = (EditText) rootView.findViewById(R.id.edit_name);
        txt_fdate = (TextView) rootView.findViewById(R.id.txt_fdate);
        txt_tdate = (TextView) rootView.findViewById(R.id.txt_tdate);
        edit_add_adv=(EditText)rootView.findViewById(R.id.edit_add_adv);


        rl_tanker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 6.0 storage access is granted at install, so the gallery opens
                // directly. From 6.0 on, a runtime check chooses between opening it and asking for
                // permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkPermission()) {

                        Log.e("value", "Permission already Granted, Now you can save image.");

                        Intent i = new Intent(
                                Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, FROM_GALLERY);
                    } else {
                        Log.e("", "=request for permission1===========");
                        // After asking, the picker is not opened. onRequestPermissionsResult only
                        // logs, so the user must tap again once access is granted.
                        requestPermission();
                    }
                } else {
                    Log.e("value", " no require Permission already Granted");

                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, FROM_GALLERY);
                }
            }
        });

        // Both date dialogs open on the date this view was created, not on the last picked date.
        final Calendar c = Calendar.getInstance();
        currentyear = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        txt_fdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dp = new DatePickerDialog(getActivity(),
                        datePickerListener, currentyear, month, day);
                dp.show();
            }
        });

        txt_tdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dp = new DatePickerDialog(getActivity(),
                        TodatePickerListener, currentyear, month, day);
                dp.show();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order and only the first failure is alerted. The mobile must
                // be exactly 10 characters, so 9 digits fail. The dates count as unset while their
                // labels still read From Date and To Date. A null bitmap means no image was
                // picked.
                if (edit_name.getText().toString().equals("")) {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_name))
                            .setBackgroundColorRes(R.color.sendLightColor)
                            .enableSwipeToDismiss()
                            .show();
                } else if (edit_email.getText().toString().equals("")) {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_email))
                            .setBackgroundColorRes(R.color.sendLightColor)
                            .enableSwipeToDismiss()
                            .show();
                } else if (edit_mobile.getText().toString().length() != 10) {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_mobileno))
                            .setBackgroundColorRes(R.color.sendLightColor)
                            .enableSwipeToDismiss()
                            .show();
                } else if (edit_add_adv.getText().toString().equals(""))
                {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_add_desc))
                            .setBackgroundColorRes(R.color.sendLightColor)
                            .enableSwipeToDismiss()
                            .show();
                } else if (txt_fdate.getText().toString().equals("From Date")) {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_fdate))
                            .setBackgroundColorRes(R.color.sendLightColor)
                            .enableSwipeToDismiss()
                            .show();
                } else if (txt_tdate.getText().toString().equals("To Date")) {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_tdate))
                            .setBackgroundColorRes(R.color.sendLightColor)
                            .enableSwipeToDismiss()
                            .show();
                } else if (profile_bm == null) {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_add_image))
                            .setBackgroundColorRes(R.color.sendLightColor)
                            .enableSwipeToDismiss()
                            .show();
                } else {
                    // Every check passed. The upload runs off the main thread, and the form is
                    // reset only when the server answers with Result true.
                    new Post_advertise().execute();
                }

            }
        });

        return rootView;
    }

    private boolean checkPermission() {
        // Only write access to external storage is tested, and this result alone chooses between
        // picking and requesting.
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a code other than RESULT_OK and leaves the current image and
        // preview untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case FROM_GALLERY:
                    onSelectFromBackgroundResult(data);
                    break;
            }
        }
    }

    @SuppressLint("LongLogTag")
    private void onSelectFromBackgroundResult(Intent data) {
        if (data != null) {

            uri = data.getData();
            // An image with no file path is ignored like a failed pick.
            String path = getPath(uri);
            if (path == null) {
                return;
            }
            imagefile = new File(path);
            Log.e("File", "" + imagefile);
            // The same URI is queried again for its file-path column, so the preview bitmap is
            // decoded straight from that file.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(uri,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            // With no options, decodeFile reads the image at full resolution. Both the preview and
            // the submit check use this bitmap.
            profile_bm = BitmapFactory.decodeFile(picturePath);
            img_tanker.setImageBitmap(profile_bm);
            cursor.close();
            Log.e("Profile Pic File:", "" + imagefile);
        }
    }


    /**
     * Resolves a content URI to a file path through the media DATA column. loadInBackground runs
     * synchronously on the calling thread, and the first row's value is returned. That value can
     * be null, which the caller treats as a failed pick.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(getActivity(), uri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    private void requestPermission() {
        // Once the system reports that a rationale is due, a toast explains it before the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.image_permission), Toast.LENGTH_LONG).show();
        }
        // The request is made whether or not the rationale toast was shown.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result is examined, since exactly one permission was requested. An
            // empty array, as from an interrupted request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("value", "Permission Granted, Now you can save image .");
            } else {
                Log.e("value", "Permission Denied, You cannot save image.");
            }
        }
    }

    /**
     * monthOfYear is zero-based, so one is added, and no part is zero-padded: the seventh day of
     * the first month of year Y becomes Y-1-7. This text replaces the From Date label and is
     * posted as adFromDate.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // called when a date has been picked in the dialog
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            txt_fdate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + "");
            Log.e("date:", "" + txt_fdate.getText().toString());

        }
    };
    /**
     * Same format as the from-date listener. The result is written to the to-date label and posted
     * as adToDate.
     */
    private DatePickerDialog.OnDateSetListener TodatePickerListener = new DatePickerDialog.OnDateSetListener() {

        // called when a date has been picked in the dialog
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            txt_tdate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + "");
        }
    };


    /**
     * Posts the form as multipart data to insertAD.php under Constant.URL. It returns the raw
     * response body, or null when any step throws.
     */
    public class Post_advertise extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress HUD stays up until onPostExecute, which dismisses it on every outcome.
            mProgress.show();
        }

        @Override
        protected String doInBackground(String... arg) {
            HttpClient httpClient = new DefaultHttpClient();
            String urlString = Constant.URL + "/insertAD.php";
            Log.e("urlString: ", "" + urlString);
            try {
                HttpPost post = new HttpPost(urlString);
                FileBody fileBody = null;
                if (imagefile != null) {
                    fileBody = new FileBody(imagefile);
                }

                // Each transferred byte count becomes a percentage of totalSize. For example, 512
                // of 2048 bytes publishes 25.
                CustomMultiPartEntity cmpe = new CustomMultiPartEntity(
                        new CustomMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                // The adPhoto part is always present. When no file is set, an empty text part is
                // sent under that name.
                if (imagefile == null) {
                    cmpe.addPart("adPhoto", new StringBody(""));
                } else {
                    cmpe.addPart("adPhoto", fileBody);
                }
                cmpe.addPart("adTitle", new StringBody(edit_name.getText().toString()));
                cmpe.addPart("adEmail", new StringBody(edit_email.getText().toString()));
                cmpe.addPart("adMobile", new StringBody(edit_mobile.getText().toString()));
                cmpe.addPart("adFromDate", new StringBody(txt_fdate.getText().toString()));
                cmpe.addPart("adToDate", new StringBody(txt_tdate.getText().toString()));
                cmpe.addPart("adDescription", new StringBody(edit_add_adv.getText().toString()));

                // Measured after every part is added, because the progress percentages divide by
                // it while the body is written.
                totalSize = cmpe.getContentLength();
                // Send it
                post.setEntity(cmpe);
                HttpResponse response = httpClient.execute(post);
                // A body is returned whatever the HTTP status. Only a thrown exception leads to
                // the null return below.
                return EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                Log.e("Debug", "error: " + e.getMessage(), e);
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, closing the connections of this one-use client.
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Progress is only logged; nothing on screen shows it.
            Log.e("done upload ", "" + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before the checks below, so the HUD never stays up after a failure or
            // after the user leaves.
            mProgress.dismiss();
            Log.e("response=========", "" + result);
            // the upload failed, there is no response to parse; or the user has left the form, whose
            // activity and resources are gone
            if (result == null || !isAdded()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws JSONException when Result is missing, and that, like invalid
                // JSON, is only printed. Any value other than true leaves the form as entered.
                String response = jsonObject.getString("Result");
                if (response.equals("true")) {

                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.post_add_success))
                            .setBackgroundColorRes(R.color.sendLightColor)
                            .enableSwipeToDismiss()
                            .show();
                    // The image is cleared with its preview, so a later submit asks for a new one.
                    profile_bm = null;
                    imagefile = null;
                    img_tanker.setImageResource(R.mipmap.billboard_gray);
                    edit_add_adv.setText("");
                    edit_name.setText("");
                    edit_mobile.setText("");
                    edit_email.setText("");
                    // The date labels return to their resource strings. The submit check compares
                    // against the literals From Date and To Date, so these strings must equal
                    // those literals for the unset check to work again.
                    txt_tdate.setText(getActivity().getResources().getString(R.string.t_date));
                    txt_fdate.setText(getActivity().getResources().getString(R.string.f_date));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
