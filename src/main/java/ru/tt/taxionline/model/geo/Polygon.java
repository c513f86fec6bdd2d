/*
 * A polygon of latitude/longitude points with a point-in-polygon test by ray casting.
 */
package ru.tt.taxionline.model.geo;

public class Polygon {

    private final Point[] points;

    public Polygon(Point[] points) {
        this.points = points;
    }

    public Point[] getPoints() {
        // A shallow copy: the array is new but the Point objects are shared and mutable.
        return points.clone();
    }

    public static class Point {
        public double latitude;
        public double longitude;
    }

    /**
     * Longitude comes first here, while Point lists latitude first.
     */
    public boolean checkIsPointInsidePolygon(double longitude, double latitude){
        Point pointToCheck = new Point();
        pointToCheck.latitude = latitude;
        pointToCheck.longitude = longitude;
        return checkIsPointInsidePolygon(pointToCheck);
    }

    /*
    Ray casting: the result flips on every polygon edge crossed by the ray
    going from the tested point towards greater longitudes.
     */
    public boolean checkIsPointInsidePolygon(Point testedPoint) {
        boolean c = false;
        int i, j;

        // j trails i by one and starts at the last index, so the edge from the last point back to
        // the first is also tested.
        for (i = 0, j = points.length - 1; i < points.length; j = i++) {
            Point currentPoint = points[i];
            Point adjacentPoint = points[j];

            // One edge end is strictly below the tested latitude and the other at or above it, so
            // the two latitudes differ and the division is never by zero. The ray crosses only if
            // the edge's longitude at that latitude is greater than the point's.
            if ((((currentPoint.latitude < testedPoint.latitude) && (adjacentPoint.latitude >= testedPoint.latitude))
                    || ((adjacentPoint.latitude < testedPoint.latitude) && (currentPoint.latitude >= testedPoint.latitude)))
                    &&
                    (currentPoint.longitude + (testedPoint.latitude - currentPoint.latitude) / (adjacentPoint.latitude - currentPoint.latitude) * (adjacentPoint.longitude - currentPoint.longitude) > testedPoint.longitude))

                c = !c;
        }
        return c;
    }


}
