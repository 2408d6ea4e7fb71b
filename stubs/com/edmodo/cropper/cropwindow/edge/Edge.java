// Stand-in for Edmodo cropper's Edge (the served 1.0.1 has a FrameLayout CropImageView that MyCropImageView cannot extend):
// the crop window's edges, in view coordinates.
package com.edmodo.cropper.cropwindow.edge;

public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }
}
