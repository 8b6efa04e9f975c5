/*
 * Handles Firebase Cloud Messaging callbacks. Each new registration token is stored under
 * DeviceToken in the MyPrefsFile preferences. For each incoming message, the service logs its
 * sender, data entries and notification fields. It then parses the JSON string under the data key
 * and posts a notification with its title and message, which opens HomeActivity when tapped.
 */
package com.galrarel.epapers.fcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galrarel.epapers.HomeActivity;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessageHandleService extends FirebaseMessagingService {
    String TAG = "TAG";
    @Override
    public void onNewToken(String token) {
        // HomeFragment sends this with the ad request.
        getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit().putString("DeviceToken", token).commit();
    }
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e(TAG, "From: " + message.getFrom());
        Map<String, String> data = message.getData();
        Set<String> keys = data.keySet();
        for (String key : keys) {
             Log.e(TAG, "FIRE " + key + " = " + data.get(key));
        }
        if (message.getNotification() != null) {
            Log.e(TAG, "FIRE1 " + message.getNotification().getTitle());
            Log.e(TAG, "FIRE1 " + message.getNotification().getBody());
            Log.e(TAG, "FIRE1 " + message.getNotification().getIcon());
            Log.e(TAG, "FIRE1 " + message.getNotification().getSound());
        }
        // Only the data payload drives the notification. A message without a data entry is logged
        // and dropped, and its notification block is only logged.
        String payload = message.getData().get("data");
        if (payload == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(payload);
            // get throws JSONException if title or message is absent, and so does a payload that
            // is not a JSON object. The catch below then prints the trace, and no notification is
            // posted.
            Log.e("notificationtest",jsonObject.get("title")+"\\"+jsonObject.get("message"));
            sendNotification(this,jsonObject.get("title").toString(),jsonObject.get("message").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendNotification(Context context, String sTitle, String sMessage) {
        PendingIntent resultPendingIntent;
        Intent intent = new Intent(context, HomeActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse the same
        // PendingIntent for HomeActivity.
        resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        CustomNotification.notify(context, sTitle,sMessage, resultPendingIntent);
    }
}
