/*
 * Holds one detected face: a bounding rectangle and landmark points, each also kept in a raw form,
 * plus a score.
 */
package com.velsafen.pass.faceUtil;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * 一个人脸框的对象
 */
public class FaceRect {
    public Rect bound;

    public Rect raw_bound;

    public Point[] point;

    public Point[] raw_point;

    public float score;

    /**
     * Both rectangles start empty; the point arrays stay null until a caller assigns them.
     */
    public FaceRect() {
        bound = new Rect();
        raw_bound = new Rect();
    }

    @Override
    public String toString() {
        return bound.toString();
    }
}
