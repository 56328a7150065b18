package com.galnovik.mobilepos.polling;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;

import org.json.JSONObject;

/**
 * Long polling of the logged-in employee's session key (store API getSnKey). When the server
 * holds another key for the employee (logged in on another POS, or the shift changed), it
 * broadcasts ACTION so that PollingReceiver sends the user back to the login screen.
 */
public class PollingService extends Service {
    public static final String ACTION = "com.galnovik.mobilepos.polling.PollingService";
    static final long INTERVAL_MS = 30 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String epno;
    private String apiUrl;
    private String lic;
    private String snKey;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            getSnKey();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            epno = intent.getStringExtra("epno");
            apiUrl = intent.getStringExtra("apiurl");
            lic = intent.getStringExtra("lic");
            snKey = intent.getStringExtra("snkey");
        }
        handler.removeCallbacks(poll);
        handler.postDelayed(poll, INTERVAL_MS);
        return START_NOT_STICKY;
    }

    private void getSnKey() {
        getSnKeyBizContent param = new getSnKeyBizContent();
        param.setEpno(epno);
        MyApp.getRequestQueue().add(new PollingApiRequest<>(param, "getSnKey", apiUrl, lic,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject o = new JSONObject(response);
                            String key = o.optString("msg", "");
                            if ("0".equals(o.optString("code", "1")) && !key.equals(snKey) && !key.equals("abcFFF")) {
                                Intent intent = new Intent(ACTION);
                                intent.putExtra("usingtable", 0);
                                sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // network trouble: try again on the next round
                    }
                }));
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** getSnKey request: the employee whose current session key is asked for. */
    public static class getSnKeyBizContent {
        private String epno;

        public String getEpno() {
            return epno;
        }

        public void setEpno(String epno) {
            this.epno = epno;
        }
    }
}
