/*
 * Plays short sounds through one shared SoundPool of up to 10 streams. init loads two raw clips on
 * its first call only, and play calls init lazily, falling back to the application context.
 */
package com.galnovik.mobilepos.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;

public class SoundPlayUtils {
    public static SoundPool mSoundPlayer = new SoundPool(10,
            AudioManager.STREAM_SYSTEM, 5);
    public static SoundPlayUtils soundPlayUtils;
    static Context mContext;

    public static SoundPlayUtils init(Context context) {
        if (soundPlayUtils == null) {
            soundPlayUtils = new SoundPlayUtils();
            // The context is stored only on the first init, and later calls ignore the context
            // they are given.
            mContext = context;
            mSoundPlayer.load(mContext, R.raw.qsk, 1);
            mSoundPlayer.load(mContext, R.raw.d, 1);
        }
        return soundPlayUtils;
    }

    public static void play(int raw) {
        if (soundPlayUtils == null) {
            if (mContext == null) {
                mContext = MyApp.getInstance();
            }
            init(mContext);
        }
        // The argument is a SoundPool sound ID returned by load, not an R.raw id. SoundPool loads
        // asynchronously, so a play right after the first init may come before the clip is ready.
        mSoundPlayer.play(raw, 1, 1, 0, 0, 1);
    }
}
