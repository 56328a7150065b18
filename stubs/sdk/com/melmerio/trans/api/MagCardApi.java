// Stand-in for the melmerio terminal SDK magnetic stripe reader: no hardware; a test puts a swipe in nextSwipe.
package com.melmerio.trans.api;

public class MagCardApi {
    /** Raw card data the next read returns (length-prefixed BCD tracks, as the reader gives them). */
    public static volatile byte[] nextSwipe;

    public static int MagOpen_Api() {
        return 0;
    }

    public static int MagClose_Api() {
        return 0;
    }

    /** Returns 0x31 with the swiped data, or 0 after a 100 ms poll without a card. */
    public static int MagRead_Api(byte[] cardData, byte[] track) {
        byte[] swipe = nextSwipe;
        if (swipe == null) {
            SystemApi.Delay_Api(100);
            return 0;
        }
        nextSwipe = null;
        System.arraycopy(swipe, 0, cardData, 0, Math.min(swipe.length, cardData.length));
        return 0x31;
    }
}
