// Stand-in for the weipass (WPOS) device SDK: init result listener.
package cn.weipass.pos.sdk;

public interface Weipos {
    interface OnInitListener {
        void onInitOk();

        void onError(String message);

        void onDestroy();
    }
}
