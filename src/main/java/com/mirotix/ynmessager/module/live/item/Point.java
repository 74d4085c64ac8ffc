package com.mirotix.ynmessager.module.live.item;

/**
 * A span on a TimeSeek bar: where it begins and ends, in the bar's units (0 to its max).
 */
public class Point {

    private float left;

    private float right;

    public Point(float left, float right) {
        this.left = left;
        this.right = right;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }
}
