package com.obrotia.beatycamera.base;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** A detected face: its 68 landmarks, in dlib's order, and its rect. */
public class Face {
    private final List<Landmark> landmarks;
    private final int[] rect;

    public Face(List<Landmark> landmarks, int[] rect) {
        this.landmarks = landmarks;
        this.rect = rect;
    }

    public List<Landmark> getLeftEyeLandmarks() {
        return range(36, 41);
    }

    public List<Landmark> getRightEyeLandmarks() {
        return range(42, 47);
    }

    public List<Landmark> getOuterMouthLandmarks() {
        return range(48, 59);
    }

    public List<Landmark> getInnerMouthLandmarks() {
        return range(60, 67);
    }

    /** The left cheek: the jaw from the temple down, the mouth's corner and the nose's side. */
    public List<Landmark> getLeftSlimLandmarks() {
        List<Landmark> cheek = range(1, 4);
        cheek.addAll(range(48, 48));
        cheek.addAll(range(31, 31));
        return cheek;
    }

    /** The right cheek, as the left one mirrored. */
    public List<Landmark> getRightSlimLandmarks() {
        List<Landmark> cheek = range(12, 15);
        cheek.addAll(range(35, 35));
        cheek.addAll(range(54, 54));
        return cheek;
    }

    /** A new Rect from the face's {left, top, right, bottom}, which the caller may change. */
    public Rect getFaceRect() {
        return new Rect(rect[0], rect[1], rect[2], rect[3]);
    }

    private List<Landmark> range(int first, int last) {
        List<Landmark> result = new ArrayList<>();
        for (Landmark landmark : landmarks) {
            if (landmark.index >= first && landmark.index <= last) {
                result.add(landmark);
            }
        }
        return result;
    }
}
