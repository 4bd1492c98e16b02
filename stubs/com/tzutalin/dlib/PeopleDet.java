/*
 * Stand-in for the native dlib face detector, which cannot run here: it detects nothing. It
 * always reports one face, a square in the middle of the bitmap half as wide as its shorter side,
 * with the 68 landmarks in dlib's order (jaw 0-16, brows 17-26, nose 27-35, eyes 36-47, mouth
 * 48-67) placed at a frontal face's proportions inside that square. The model file is not read.
 */
package com.tzutalin.dlib;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class PeopleDet {
    public List<VisionDetRet> detBitmapFace(Bitmap bitmap, String landmarkModelPath) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        ArrayList<Point> points = new ArrayList<>();
        // Jaw 0-16: from the left temple down round the chin to the right temple.
        for (int i = 0; i <= 16; i++) {
            double angle = Math.PI * i / 16;
            add(points, left, top, size, 0.5 - 0.5 * Math.cos(angle), 0.2 + 0.8 * Math.sin(angle));
        }
        // Brows 17-21 and 22-26.
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < 5; i++) {
                add(points, left, top, size, 0.12 + 0.44 * side + 0.08 * i, 0.14 - 0.04 * Math.sin(Math.PI * i / 4));
            }
        }
        // Nose bridge 27-30, then the nostrils 31-35.
        for (int i = 0; i < 4; i++) {
            add(points, left, top, size, 0.5, 0.3 + 0.09 * i);
        }
        for (int i = 0; i < 5; i++) {
            add(points, left, top, size, 0.42 + 0.04 * i, 0.62 + (i == 2 ? 0.02 : 0));
        }
        // Eyes 36-41 and 42-47, outer mouth 48-59, inner mouth 60-67: each from its left corner
        // along the top, then back along the bottom.
        ellipse(points, left, top, size, 0.3, 0.32, 0.09, 0.04, 6);
        ellipse(points, left, top, size, 0.7, 0.32, 0.09, 0.04, 6);
        ellipse(points, left, top, size, 0.5, 0.8, 0.18, 0.07, 12);
        ellipse(points, left, top, size, 0.5, 0.8, 0.12, 0.025, 8);
        List<VisionDetRet> faces = new ArrayList<>();
        faces.add(new VisionDetRet(left, top, left + size, top + size, points));
        return faces;
    }

    private static void ellipse(List<Point> points, int left, int top, int size,
                                double centerX, double centerY, double radiusX, double radiusY, int count) {
        for (int i = 0; i < count; i++) {
            double angle = Math.PI - 2 * Math.PI * i / count;
            add(points, left, top, size, centerX + radiusX * Math.cos(angle), centerY - radiusY * Math.sin(angle));
        }
    }

    private static void add(List<Point> points, int left, int top, int size, double x, double y) {
        points.add(new Point(left + (int) Math.round(x * size), top + (int) Math.round(y * size)));
    }
}
