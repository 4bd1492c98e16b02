package com.obrotia.beatycamera;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/** The landmark points of the last face detected. */
public class FaceLandmark {
    public static List<Point> mLandmarkPoints = new ArrayList<>();
}
