/*
 * Collects a mobile number, subject and description and sends them to the server as a contact
 * request. Submit checks that each field is non-empty, then contact_request issues one Volley GET
 * carrying the fields as encoded query parameters. A reply whose Result is true shows a
 * confirmation and empties the fields. Both the success and error callbacks hide the progress HUD
 * first, then stop if the fragment has been detached.
 */
package com.galrarel.epapers.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.galrarel.epapers.R;
import com.galrarel.epapers.Utils.Constant;
import com.tapadoo.alerter.Alerter;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends Fragment {

    KProgressHUD mProgress;
    /**
     * Created on the first submit and reused for every later one while this fragment lives.
     */
    RequestQueue requestQueue;
    EditText txt_poster_mobile, txt_subject, edit_discription;
    Button btn_submit;

    public ContactUsFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.contact_us_lay, container, false);

        getActivity().findViewById(R.id.btn_refresh).setVisibility(View.GONE);

        mProgress = KProgressHUD.create(getActivity());
        mProgress.setLabel("Wait");
        btn_submit = (Button) rootView.findViewById(R.id.btn_submit);
        edit_discription = (EditText) rootView.findViewById(R.id.edit_discription);
        txt_subject = (EditText) rootView.findViewById(R.id.txt_subject);
        txt_poster_mobile = (EditText) rootView.findViewById(R.id.txt_mobile);
        // Tapping the mobile field forces a toggle of the soft keyboard, showing it when it is
        // hidden.
        txt_poster_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only emptiness is tested here, so any non-empty mobile passes. Checks run in
                // order and only the first failure is alerted.
                if (txt_poster_mobile.getText().toString().equals("")) {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_mobileno))
                            .setBackgroundColorRes(R.color.sendLightColor)
                            .enableSwipeToDismiss()
                            .show();
                } else if (txt_subject.getText().toString().equals("")) {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_subject))
                            .setBackgroundColorRes(R.color.sendLightColor)
                            .enableSwipeToDismiss()
                            .show();
                } else if (edit_discription.getText().toString().equals("")) {
                    Alerter.create(getActivity())
                            .setText(getResources().getString(R.string.e_desc))
                            .setBackgroundColorRes(R.color.sendLightColor)
                            .enableSwipeToDismiss()
                            .show();
                } else {
                    contact_request(txt_poster_mobile.getText().toString(), txt_subject.getText().toString(), edit_discription.getText().toString());
                }


            }
        });

        return rootView;
    }

    /**
     * Sends the three values as query parameters of a GET to insertContact.php. It clears the form
     * only when the JSON reply has Result equal to true.
     */
    private void contact_request(String mob, String subject, String desc) {
        mProgress.show();
        // One Volley queue serves every submit of this screen.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        // Uri.encode escapes each value, so an ampersand or space in the subject stays inside its
        // parameter. The replaceAll below therefore only affects spaces elsewhere in the string,
        // such as in Constant.URL.
        String URL = Constant.URL + "/insertContact.php?mobile=" + Uri.encode(mob) + "&subject=" + Uri.encode(subject) + "&description=" + Uri.encode(desc);
        URL = URL.replaceAll(" ", "%20");
        Log.e("state wise news URL : ", URL);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("state wise news reponse", "" + response);
                        // Dismissed before the isAdded check, so the HUD is hidden even when the
                        // screen is gone.
                        mProgress.dismiss();
                        // The user may have left the screen; its activity and resources are gone.
                        if (!isAdded()) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any other Result value leaves the fields as typed. A missing key
                            // throws, and that is only printed.
                            if (jsonObject.getString("Result").equals("true")) {
                                Alerter.create(getActivity())
                                        .setText(getResources().getString(R.string.sent_contact))
                                        .setBackgroundColorRes(R.color.sendLightColor)
                                        .enableSwipeToDismiss()
                                        .show();
                                txt_subject.setText("");
                                txt_poster_mobile.setText("");
                                edit_discription.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress.dismiss();
                // Same order as the success path: hide the HUD, then stop if the fragment is
                // detached before touching the activity.
                if (!isAdded()) return;
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                Log.e("Error Volley", "" + error.toString());

            }
        });

        // A 30000 ms timeout with zero retries gives the server one 30-second attempt before
        // onErrorResponse runs. With no retries, the backoff multiplier never applies.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
