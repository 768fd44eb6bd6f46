package com.ralrodor.photo.editor.handCrop;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;

/** One stroke of the hand crop's outline: its path, the points it runs through and its ends. */
public class CropPath extends Path {

    private final ArrayList<Point> points = new ArrayList<>();
    private final Point start = new Point(), end = new Point();

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        points.add(new Point((int) x, (int) y));
    }

    public ArrayList<Point> getPoints() {
        return points;
    }

    public void setStartPoint(int x, int y) {
        start.set(x, y);
    }

    public void setEndPoint(int x, int y) {
        end.set(x, y);
    }

    public int getEndX() {
        return end.x;
    }

    public int getEndY() {
        return end.y;
    }
}
