/*
 * Holds a straight line as one anchor point and a slope; y values are computed from the anchor,
 * and either part can be replaced later.
 */
package com.drateto.finance.chart.data;

/**
 * 直線公式
 * <p/>
 * y-y1   x-x1
 * ------- = -------
 * y2-y1  x2-x1 <p/>
 * y = (x-x1)*(y2-y1)/(x2-x1) +y1
 */
public class Line {
    private Point point = null;
    private double slope = 0D; // 斜率

    public Line(Point point, double slope) {
        this.point = point;
        this.slope = slope;
    }

    public Line(Point start, Point end) {
        this.point = start;
        // (y1 - y2)/(x1 - x2) equals the Javadoc's form: start (1,2) and end (3,6) give slope 2,
        // so calculateY(4) = 2 + 3 * 2 = 8.
        slope = (start.y - end.y) / (start.x - end.x);
    }

    public double calculateY(double x) {
        // With no anchor point, every x yields 0.
        if (point == null) {
            return 0D;
        }
        return point.y + (x - point.x) * slope;
    }

    public Point getPoint() {
        return point;
    }

    public double getSlope() {
        return slope;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setSlope(double slope) {
        this.slope = slope;
    }

}
