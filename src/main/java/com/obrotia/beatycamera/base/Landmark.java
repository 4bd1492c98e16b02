package com.obrotia.beatycamera.base;

import android.graphics.PointF;

/** A face landmark: its point and its index among the 68 points. */
public class Landmark {
    public final PointF position;
    public final int index;

    public Landmark(PointF position, int index) {
        this.position = position;
        this.index = index;
    }
}
