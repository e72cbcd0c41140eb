package com.velrotor.reader.base.utils;

import com.velrotor.reader.base.ContextHolder;

public class Screen {
    /**
     * A tablet-sized screen: at least 600 dp on its shorter side.
     */
    public static boolean isBigScreen() {
        return ContextHolder.getInstance().getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
