/*
 * Base class for the app's fragments that gives them a loading indicator created on first use, two
 * ways to show a toast, and a reader for cached payment results. getPaymentResultList builds a
 * cache file name and reads that file from app-private storage through readPaymentResultFile. It
 * then decodes the JSON text into a list with the app's shared Gson.
 */
package com.galnovik.mobilepos.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.custom.view.LoadingCommon;
import com.galnovik.mobilepos.custom.view.MToast;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.io.FileInputStream;
import java.util.List;

/**
 * @description: 碎片基础类
 */
public class BaseFragment extends Fragment {

    protected static final String TAG = "fragmentdebug";
    /**
     * Created on the first showLoading and reused afterwards, so hideLoading does nothing until
     * showLoading has run once.
     */
    private LoadingCommon loadingCommon;

    public BaseFragment() {
    }



    public void showLoading(){
        if (loadingCommon == null){
            loadingCommon = new LoadingCommon(getActivity());

        }
        loadingCommon.showLoading();
    }

    public void hideLoading(){
        if (null != loadingCommon){
            loadingCommon.hideLoading();
        }

    }

    public void showToast(String desc, boolean isSuccessful){
        // Runs only while the fragment is attached; the message is shown by starting the MToast
        // activity with the text and success flag as extras.
        if (getActivity() != null){
            Intent intent = new Intent(getActivity(), MToast.class);
            intent.putExtra("TOAST_WORD", desc);
            intent.putExtra("TOAST_IS_TRUE", isSuccessful);
            startActivity(intent);
        }
    }


    /**
     * 居中显示Toast
     */
    public void showCenterToast(String message){
        // Inflates the custom toast layout so the text can be centred on screen and shown for the
        // long duration.
        View toastRoot = LayoutInflater.from(getContext()).inflate(R.layout.common_toast, null);
        ((TextView) toastRoot.findViewById(R.id.tv_toast_info)).setText(message);
        Toast toast = new Toast(getContext());
        toast.setView(toastRoot);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }


    protected List<PaymentResultListItemEntity> getPaymentResultList(String dot,String pm){
        List<PaymentResultListItemEntity> results = null;
        // The file name joins both arguments, so dot "A" and pm "B" read the file pm_cache_A_B.
        String data = readPaymentResultFile(String.format("pm_cache_%s_%s", dot,pm));
        Log.d("payresult",data);

        // An empty or unreadable file leaves results null, not an empty list, so callers must
        // handle null.
        if (!PzStringUtils.IsNullOrEmpty(data )) {
            results = MyApp.getGson().fromJson(data, new TypeToken<List<PaymentResultListItemEntity>>() {
            }.getType());
        }
        return results;
    }

    protected String readPaymentResultFile(String fileName) {
        String res="";
        try{
            FileInputStream fin = getContext().openFileInput(fileName);
            // available() serves as the file's size, so the whole content is read into one buffer
            // of that length.
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            res = new String(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }



}
