/*
 * A small activity that acts as a toast: it reads a message and a success flag from its Intent and
 * shows a success or error icon with that text. A background thread waits about two seconds and
 * then messages the handler, which closes the activity. onCreate runs the steps in order: bind
 * views, read extras, fill views, schedule closing.
 */
package com.galnovik.mobilepos.custom.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MToast extends FragmentActivity {

    private String toastWord;
    private boolean toastIsTrue;
    private ImageView imageView;
    private TextView textView;

    /**
     * Any message closes the activity; the handler is created along with the activity on the main
     * thread, so finish() runs there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toast2_xml);
        initView();
        getPament();
        showView();
        hideView();
    }

    private void initView() {
        imageView= (ImageView) findViewById(R.id.iv2);
        textView= (TextView) findViewById(R.id.text2);
    }

    private void getPament() {
        Intent intent=getIntent();
        toastWord=intent.getStringExtra("TOAST_WORD");
        // A missing TOAST_IS_TRUE extra defaults to false, which selects the error icon.
        toastIsTrue=intent.getBooleanExtra("TOAST_IS_TRUE",false);
    }

    private void showView() {
        if(toastIsTrue){
            imageView.setBackgroundResource(R.drawable.cengon_icos);
        }else {
            imageView.setBackgroundResource(R.drawable.cuowu_icos);
        }
        textView.setText(toastWord);
    }

    private void hideView() {
        // The two-second wait runs on a pool thread so the main thread is not blocked; only the
        // finish request goes back through the handler.
        ExecutorService singleThreadExecutor = Executors.newCachedThreadPool();
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
                handler.sendEmptyMessage(1);
            }
        });
    }
}
