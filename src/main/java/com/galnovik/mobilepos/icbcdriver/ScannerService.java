/*
 * Wraps the scanner from DeviceService in a shared instance that starts a scan with optional head
 * and tail prompts and a timeout. It reports the outcome to one caller-supplied IScannerListener.
 * The setters must run before startScan, because it reads the prompts and timeout at that moment.
 * The inner Stub receives the device callbacks, stops the scanner and forwards each result to the
 * listener saved by the latest startScan.
 */
package com.galnovik.mobilepos.icbcdriver;

import android.os.Bundle;
import android.os.RemoteException;

import com.icbc.smartpos.deviceservice.aidl.IScanner;
import com.icbc.smartpos.deviceservice.aidl.ScannerListener;

public class ScannerService {

    /**
     * 扫码完成后的监听者
     */
    public interface IScannerListener {
        void onSuccess(String result);

        void onError(String message);

        void onTimeout();

        void onCancel();

    }

    /**
     * Created on the first getInstance call and reused afterwards; the public constructor can
     * still make separate instances.
     */
    private static ScannerService _scannerService;

    /**
     * Holds only the latest caller's listener, so a second startScan before the first scan reports
     * redirects those callbacks.
     */
    private IScannerListener _iScannerListener;

    private IScanner _iScanner;

    private long _timeout = 30;
    private String _upPrompt;
    private String _downPrompt;
    private Bundle _bundle;


    public ScannerService() {
        _iScanner = DeviceService.getInstance(null).getIScanner();
    }

    public static ScannerService getInstance() {
        if (_scannerService == null) {
            _scannerService = new ScannerService();
        }
        return _scannerService;
    }

    /**
     * 自定义头提示
     *
     * @param value 头提示的内容
     */
    public void setUpPrompt(String value) {
        _upPrompt = value;
    }

    /**
     * 自定义尾提示
     *
     * @param value 尾提示的内容
     */
    public void setDownPrompt(String value) {
        _downPrompt = value;
    }

    /**
     * 设置扫码超时时间，仅接受大于0的值
     *
     * @param value 扫码超时时间
     */
    public void setTimeout(long value) {
        // Zero or negative values are ignored, e.g. setTimeout(0) keeps 30 or the last positive
        // value.
        if (value > 0) {
            _timeout = value;
        }
    }

    /**
     * 启动扫码
     */
    public void startScan(IScannerListener iScannerListener) {
        _iScannerListener = iScannerListener;
        Bundle bundle = new Bundle();
        try {
            bundle.putString("upPromptString", _upPrompt);
            bundle.putString("downPromptString", _downPrompt);
            _iScanner.startScan(bundle, _timeout, _listener);
        } catch (RemoteException e) {
            // On RemoteException the listener is told through onError.
            e.printStackTrace();
            // String.valueOf turns a null exception message into the text "null".
            iScannerListener.onError(String.valueOf(e.getMessage()));
        }
    }

    /**
     * 扫码的监听者
     */
    private ScannerListener _listener = new ScannerListener.Stub() {
        /**
         * 完成扫码获取到数据后调用
         * @param result 二维码内容
         * @throws RemoteException
         */
        @Override
        public void onSuccess(String result) throws RemoteException {
            // If stopScan throws RemoteException here, the caller's listener is not notified and
            // the exception leaves this callback.
            _iScanner.stopScan();
            _iScannerListener.onSuccess(result);
        }

        /**
         * 扫码出现错误的回调
         * @param code 错误码
         * @param message 错误描述信息
         * @throws RemoteException
         */
        @Override
        public void onError(int code, String message) throws RemoteException {
            _iScanner.stopScan();
            // Message and code are joined with no separator, e.g. "busy" and 5 give
            // "busyerror[5]".
            _iScannerListener.onError(message + "error[" + code+"]");
        }

        /**
         * 扫码超时后调用
         * @throws RemoteException
         */
        @Override
        public void onTimeout() throws RemoteException {
            _iScanner.stopScan();
            _iScannerListener.onTimeout();
        }

        /**
         * 扫码取消后调用
         * @throws RemoteException
         */
        @Override
        public void onCancel() throws RemoteException {
            _iScanner.stopScan();
            _iScannerListener.onCancel();
        }
    };

}
