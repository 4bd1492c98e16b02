/*
 * Stand-in for the dlib face detector's result (see PeopleDet): a face box and its landmarks.
 */
package com.tzutalin.dlib;

import android.graphics.Point;

import java.util.ArrayList;

public class VisionDetRet {
    private final int left, top, right, bottom;
    private final ArrayList<Point> faceLandmarks;

    public VisionDetRet(int left, int top, int right, int bottom, ArrayList<Point> faceLandmarks) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.faceLandmarks = faceLandmarks;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public ArrayList<Point> getFaceLandmarks() {
        return faceLandmarks;
    }
}
