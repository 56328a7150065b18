/*
 * Static helpers that count the quoted marker "XXX" in a string, and start or stop an alert sound
 * and a repeating vibration. The MediaPlayer and the Vibrator live in static fields, so a later
 * stop call acts on the same object that a start call made. The stop methods do nothing until a
 * start has run.
 */
package com.galnovik.mobilepos.utils;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;

public class QueueDataUtil {

    private static StringBuffer buffer;
    public static MediaPlayer mMediaPlayer;
    private static Vibrator vibrator;

    public static boolean isContainsXXX(String str) {
        // Upper-casing first makes the match case-insensitive, so a quoted lower-case xxx counts
        // too.
        String content = str.toUpperCase();
        if (content.contains("\"XXX\""))//判断是不是有"XXX"这个字符串
        {
            // The piece count gives the number of markers: "a\"XXX\"b\"XXX\"c" splits into 3
            // pieces. split drops trailing empty pieces, so a marker at the very end of the string
            // adds no piece.
            int count = content.split("\"XXX\"").length;//以"XXX"为标记，分隔字符串
            if (count == 3)//如果有两个"XXX"，分隔后是3段
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isContainsOneXXX(String str) {
        String content = str.toUpperCase();
        if (content.contains("\"XXX\""))//判断是不是有"XXX"这个字符串
        {
            int count = content.split("\"XXX\"").length;//以"XXX"为标记，分隔字符串
            if (count == 2)//如果只有一个"XXX"，分隔后是2段
            {
                return true;
            }
        }
        return false;
    }

    public static void startXiangling() {
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // The player is created once and then reused. stopXiangling only pauses it, so a later
        // start continues from the paused position.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(MyApp.getInstance(), R.raw.song1);
        }
        try {
            mMediaPlayer.setLooping(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMediaPlayer.start();
    }

    public static void startVibrate() {
        // Each call fetches the Vibrator again and overwrites the field, and stopVirbate cancels
        // whichever one was stored last.
        vibrator = (Vibrator) MyApp.getInstance().getSystemService(MyApp.getInstance().VIBRATOR_SERVICE);
        // 第一：停顿2秒，震动2秒
        // 第二：重复的起始下标，0：从头开始一直重复震动
        vibrator.vibrate(new long[]{2000, 2000, }, 0);
    }

    public static void stopVirbate() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }


    public static void stopXiangling() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }
}
