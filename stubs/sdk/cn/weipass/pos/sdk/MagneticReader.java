// Stand-in for the weipass (WPOS) magnetic card reader: returns a swipe a test put in nextSwipe, else null after a 100 ms poll.
package cn.weipass.pos.sdk;

import android.os.SystemClock;

public class MagneticReader {
    /** Decoded card data of the next swipe (the app reads the card number at characters 2..17). */
    public volatile String nextSwipe;

    public String getCardDecodeData() {
        String data = nextSwipe;
        nextSwipe = null;
        if (data == null) SystemClock.sleep(100);
        return data;
    }

    public void destory() {
    }
}
