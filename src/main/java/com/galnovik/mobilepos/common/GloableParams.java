/*
 * Holds the screen width and height as global static ints.
 */
package com.galnovik.mobilepos.common;

public class GloableParams {
    // 屏幕宽 高
    public static int WINDOW_WIDTH;
    public static int WINDOW_HEIGHT;

}
