package com.bridafen.ekyc_sajag.kyc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.notification_gcm.NotificationStruct;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.bridafen.ekyc_sajag.www.SharedPref;

import java.util.ArrayList;

/**
 * Lists the push notifications stored in the preferences, newest first.
 */
public class NotificationActivity extends AppCompatActivity {

    /**
     * Set only while this screen is visible. FireBaseIntentService sends it "add" after storing a
     * new notification, and posts a system notification instead when it is null.
     */
    public static Handler uiHandler;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Opened from a system notification the process may be new.
        if (ObjectHolder.sharedPref == null)
            ObjectHolder.sharedPref = new SharedPref(getApplicationContext());
        ListView notificationList = findViewById(R.id.notificationList);
        notificationList.setEmptyView(findViewById(R.id.noNotification));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        notificationList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showNotifications();
        uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if ("add".equals(msg.obj)) {
                    showNotifications();
                }
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        uiHandler = null;
        super.onPause();
    }

    private void showNotifications() {
        adapter.clear();
        ArrayList<NotificationStruct> notifList = ObjectHolder.sharedPref.getNotifListFromPref(SharedPref.NOTIFICATION);
        // A stored empty string reads back as null.
        if (notifList != null) {
            for (int i = notifList.size() - 1; i >= 0; i--) {
                adapter.add(notifList.get(i).getMsg());
            }
        }
    }
}
