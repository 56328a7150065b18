/*
 * Shows the configured server's web page in a WebView and hands any download the page starts to
 * the system DownloadManager, then opens the finished file with a viewer app. initWv builds the
 * URL from the saved server settings, configures the WebView and installs a download listener.
 * downloadBySystem enqueues the request and keeps its id in lastDownloadId. The receiver
 * registered in onCreate and unregistered in onDestroy matches completion broadcasts against that
 * id, resolves the file path through getRealFilePath and posts "path,mimeType" to handlerDownFile,
 * which builds the ACTION_VIEW intent.
 */
package com.galnovik.mobilepos.ui.activity.login;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.login.SetServerBean;
import com.galnovik.mobilepos.ui.activity.BaseActivity;

import java.io.File;

public class CheckVersionActivity extends BaseActivity {
    private ImageView ivBack;
    WebView wv;
    TextView tvTitle;
    DownloadCompleteReceiver receiver;
    /**
     * Each enqueue overwrites this id, so when downloads overlap only the most recently started
     * one is opened on completion.
     */
    long lastDownloadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_version);
        wv = (WebView) findViewById(R.id.wv_check_version);
        initWv();
        receiver = new DownloadCompleteReceiver();
        // The completion broadcast is only seen while the activity is alive, since registration
        // happens here and unregistration in onDestroy.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }


    private void initWv() {
        // Stays empty when no server has been saved, and is then passed to loadUrl after the
        // toast.
        String url = "";
        // getServerIp reads server.txt where SetServerActivity saves it, and is null without one.
        SetServerBean serverBean = SetServerActivity.getServerIp();
        if (serverBean != null) {
            // The saved cloud ip and port are filled in that order ahead of the fixed
            // "pzcatering-web/" path.
            url = String.format("http://%s:%s/pzcatering-web/", serverBean.getCloud_ip(), serverBean.getCloud_port());
        } else {
            showCenterToast("请先设置服务器");
        }

        // Each navigation calls showLoading when the page starts and hideLoading when it finishes.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
//        支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // LOAD_NO_CACHE makes every load go to the network, so the page always reflects the
        // server's current content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.loadUrl(url);
        wv.reload();

        // Links that trigger a download are not rendered; their URL, Content-Disposition and MIME
        // type go straight to downloadBySystem.
        wv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                downloadBySystem(url, contentDisposition, mimetype);
            }
        });

    }

    /**
     * Queues the file for the system downloader and returns at once; completion arrives later as a
     * broadcast handled by DownloadCompleteReceiver.
     */
    private void downloadBySystem(final String url, String contentDisposition, String mimeType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Together with NETWORK_WIFI below, this restricts the transfer to Wi-Fi, so on mobile
        // data the download waits in the queue.
        request.setAllowedOverMetered(false);
        request.setVisibleInDownloadsUi(false);
        request.setAllowedOverRoaming(true);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

// guess some file
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);

        Log.d("fileName:{}", fileName);

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The returned id is the only link between this request and its later completion
        // broadcast.
        lastDownloadId = downloadManager.enqueue(request);

        Log.d("downloadId:{}", lastDownloadId + "");
    }

    /**
     * 根据资源imageUri获取真实的文件路径
     */
    public static String getRealFilePath(Context context, Uri imageUri) {
        // A null Uri gives null; a Uri with no scheme or a file scheme yields its path directly; a
        // content Uri is queried for the DATA column of its first row; any other scheme, an empty
        // cursor or a missing column leaves the result null.
        if (null == imageUri) {
            return null;
        }
        String filePath = null;
        final String scheme = imageUri.getScheme();
        if (scheme == null) {
            filePath = imageUri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = imageUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver()
                    .query(imageUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                // Closed whether or not a row was read.
                cursor.close();
            }
        }
        return filePath;
    }


    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread.
     * msg.obj is "path,type": for example
     * "/sdcard/Download/a.apk,application/vnd.android.package-archive" splits into the file path
     * and the MIME type used for the intent.
     */
    Handler handlerDownFile = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 启动系统Activity，打开指定的file
            Intent pIntent = new Intent(Intent.ACTION_VIEW);
            pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String[] str = msg.obj.toString().split(",");
            File file = new File(str[0]);
            if (Build.VERSION.SDK_INT < 24) {
                Log.d("an", "正常进行安装");
                // 执行动作
                pIntent.setDataAndType(Uri.fromFile(file), str[1]);
            } else {
                Log.d("an", "版本大于 N ，开始使用 fileProvider 进行安装");
                pIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                pIntent.setDataAndType(FileProvider.getUriForFile(getApplication(), getApplication().getPackageName() + ".fileprovider", file), str[1]);
            }
            startActivity(pIntent);
        }
    };


    /**
     * Kept inner so it can read lastDownloadId and post to handlerDownFile.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("onReceive. intent:{}", intent != null ? intent.toUri(0) : null);
            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Log.d("downloadId:{}", downloadId + "");
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                String type = downloadManager.getMimeTypeForDownloadedFile(downloadId);
                Log.d("getMimeTypeFor", type + "");
                if (TextUtils.isEmpty(type)) {
                    type = "*/*";
                }
                Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                Log.d("UriForDownloadedFile:{}", uri + "");
                // The filter also receives completions from other apps' downloads; only the id
                // enqueued here passes.
                if (uri != null && downloadId == lastDownloadId) {
                    Message message = handlerDownFile.obtainMessage();
                    // Path and type are joined with a comma here and split back apart in
                    // handleMessage.
                    message.obj = getRealFilePath(getApplication(), uri) + "," + type;
                    handlerDownFile.sendMessage(message);

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
