// Stand-in for the weipass (WPOS) code scanner: answers the code a test put in nextScan (result 0), else result 1 (failed).
package cn.weipass.pos.sdk;

public class Scanner {
    public volatile String nextScan;

    public interface OnResultListener {
        void onResult(int resultCode, String result);
    }

    public void scan(OnResultListener listener) {
        String code = nextScan;
        nextScan = null;
        if (code != null) listener.onResult(0, code);
        else listener.onResult(1, "");
    }
}
