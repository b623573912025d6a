/*
 * Holds the design resolution that ScreenScale divides by; positions and sizes are given for 1920
 * by 1080.
 */
package com.engine.display;

/** The design screen: every position in the code is written in these units. */
public class Screen {
    public static int width = 1920;
    public static int height = 1080;
}
