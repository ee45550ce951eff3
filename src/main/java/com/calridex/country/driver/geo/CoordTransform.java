/*
 * Converts longitude/latitude pairs among WGS-84, GCJ-02 and BD-09: wgsToGcj applies closed-form
 * offset polynomials, gcjToBd applies a polar nudge plus a fixed shift, and wgsToBd chains the
 * two. The BD-09 to WGS-84 direction has no closed form here, so inverseBd finds it numerically.
 * It repeatedly calls searchDirection, which probes candidate points, maps each one forward to
 * BD-09 through bdDistance, and keeps whichever lands nearest the target. The offsets being
 * refined live in one MutableCoord shared across those calls, so each finer pass starts where the
 * coarser one stopped. Returned arrays hold longitude first, then latitude.
 */
package com.calridex.country.driver.geo;

class CoordTransform {
    static double PI = 3.141592653589793d;
    static double SEMI_MAJOR_AXIS = 6378245.0d;
    static double ECCENTRICITY_SQ = 0.00669342162296594323d;
    /**
     * Target accuracy in meters, as measured by haversineMeters; inverseBd keeps refining while
     * its best distance is above this.
     */
    private static double SEARCH_EPSILON = 0.5d;
    /**
     * Scales degrees by 3000/180 before the trig terms in gcjToBd, so one degree of input becomes
     * about 52.4 radians.
     */
    static double X_PI = ((PI * 3000.0d) / 180.0d);

    // Moves the offset step by step along longitude, then latitude, while the converted point gets closer to the source.
    private static double searchDirection(GeoCoord sourcePoint, double jump, MutableCoord newCoord) {
        // Candidates are the BD-09 input plus the current offset; bdDistance sends each one
        // through wgsToBd and measures meters to the input, so a shorter distance means a better
        // WGS-84 guess.
        double baseDis = bdDistance(new GeoCoord(sourcePoint.lng + newCoord.offsetLng, sourcePoint.lat + newCoord.offsetLat), sourcePoint);
        double crossLngDis = bdDistance(new GeoCoord((sourcePoint.lng + newCoord.offsetLng) + jump, sourcePoint.lat + newCoord.offsetLat), sourcePoint);
        // A step toward larger longitude is tried first; a step the other way is tried only if
        // that one is not strictly shorter, so at most one direction is walked per call.
        if (crossLngDis < baseDis) {
            newCoord.offsetLng += jump;
            // Keeps stepping while each probe is strictly shorter than the last accepted distance;
            // the first equal or longer probe ends the walk, so the loop cannot run forever.
            while (true) {
                double dis = bdDistance(new GeoCoord((sourcePoint.lng + newCoord.offsetLng) + jump, sourcePoint.lat + newCoord.offsetLat), sourcePoint);
                if (!(dis < crossLngDis)) {
                    break;
                }
                newCoord.offsetLng += jump;
                crossLngDis = dis;
            }
        } else {
            crossLngDis = bdDistance(new GeoCoord((sourcePoint.lng + newCoord.offsetLng) - jump, sourcePoint.lat + newCoord.offsetLat), sourcePoint);
            if (crossLngDis < baseDis) {
                newCoord.offsetLng -= jump;
                while (true) {
                    double dis = bdDistance(new GeoCoord((sourcePoint.lng + newCoord.offsetLng) - jump, sourcePoint.lat + newCoord.offsetLat), sourcePoint);
                    if (!(dis < crossLngDis)) {
                        break;
                    }
                    newCoord.offsetLng -= jump;
                    crossLngDis = dis;
                }
            }
        }
        // Latitude is searched only after longitude and starts from the longitude offset just
        // found, which is why the base distance is measured again here.
        baseDis = bdDistance(new GeoCoord(sourcePoint.lng + newCoord.offsetLng, sourcePoint.lat + newCoord.offsetLat), sourcePoint);
        double crossLatDis = bdDistance(new GeoCoord(sourcePoint.lng + newCoord.offsetLng, (sourcePoint.lat + newCoord.offsetLat) + jump), sourcePoint);
        if (crossLatDis < baseDis) {
            newCoord.offsetLat += jump;
            while (true) {
                double dis = bdDistance(new GeoCoord(sourcePoint.lng + newCoord.offsetLng, (sourcePoint.lat + newCoord.offsetLat) + jump), sourcePoint);
                if (!(dis < crossLatDis)) {
                    break;
                }
                newCoord.offsetLat += jump;
                crossLatDis = dis;
            }
        } else {
            crossLatDis = bdDistance(new GeoCoord(sourcePoint.lng + newCoord.offsetLng, (sourcePoint.lat + newCoord.offsetLat) - jump), sourcePoint);
            if (crossLatDis < baseDis) {
                newCoord.offsetLat -= jump;
                while (true) {
                    double dis = bdDistance(new GeoCoord(sourcePoint.lng + newCoord.offsetLng, (sourcePoint.lat + newCoord.offsetLat) - jump), sourcePoint);
                    if (!(dis < crossLatDis)) {
                        break;
                    }
                    newCoord.offsetLat -= jump;
                    crossLatDis = dis;
                }
            }
        }
        // Returns the meters left at the final offset; inverseBd compares this with SEARCH_EPSILON
        // to decide whether a finer pass is needed.
        return bdDistance(new GeoCoord(sourcePoint.lng + newCoord.offsetLng, sourcePoint.lat + newCoord.offsetLat), sourcePoint);
    }

    public static double[] bdToGcj(double bdLon, double bdLat) {
        // Goes through WGS-84 because only the forward GCJ-02 formula exists here, so the result
        // keeps whatever residual the search leaves.
        GeoCoord p = bdToWgsPoint(new GeoCoord(bdLon, bdLat));
        return wgsToGcj(p.lng, p.lat);
    }

    public static GeoCoord bdToWgsPoint(GeoCoord bdPoint) {
        return inverseBd(bdPoint);
    }

    // Searches the point whose BD-09 projection lies closest to the given BD-09 point, with ever finer steps.
    public static GeoCoord inverseBd(GeoCoord bdLocation) {
        // Offsets start at zero, so the first guess for the WGS-84 point is the BD-09 coordinates
        // themselves.
        MutableCoord latestMutableCoord = new MutableCoord();
        searchDirection(bdLocation, 0.0d, latestMutableCoord);
        // Passes of 0.1, 0.01 and 0.001 degrees narrow the offsets from coarse to fine, each
        // starting from what the previous pass left in latestMutableCoord.
        searchDirection(bdLocation, 0.1d, latestMutableCoord);
        searchDirection(bdLocation, 0.01d, latestMutableCoord);
        double minDis = searchDirection(bdLocation, 0.001d, latestMutableCoord);
        double lastOffsetLat = latestMutableCoord.offsetLat;
        double lastOffsetLng = latestMutableCoord.offsetLng;
        double lastMinDis = minDis;
        int i = 0;
        // At most 30 rounds run while the residual exceeds SEARCH_EPSILON; each round tries 1e-4,
        // then 1e-5, then 1e-6 degree steps and skips the finer ones once a step gets within the
        // threshold.
        while (true) {
            if (i >= 30) {
                break;
            } else if (!(minDis > SEARCH_EPSILON)) {
                break;
            } else {
                minDis = searchDirection(bdLocation, 1.0E-4d, latestMutableCoord);
                if (minDis > SEARCH_EPSILON) {
                    minDis = searchDirection(bdLocation, 1.0E-5d, latestMutableCoord);
                }
                if (minDis > SEARCH_EPSILON) {
                    minDis = searchDirection(bdLocation, 1.0E-6d, latestMutableCoord);
                }
                // Keeps the best offsets seen, and '>=' lets a tie take the later pair; if 30
                // rounds end above 0.5 m, that best pair is still returned, so the result can be
                // further off than SEARCH_EPSILON.
                if (lastMinDis >= minDis) {
                    lastMinDis = minDis;
                    lastOffsetLat = latestMutableCoord.offsetLat;
                    lastOffsetLng = latestMutableCoord.offsetLng;
                }
                i++;
            }
        }
        latestMutableCoord.offsetLat = lastOffsetLat;
        latestMutableCoord.offsetLng = lastOffsetLng;
        // Adds the best offsets to the input; for example, offsets of -0.006 on both axes turn
        // (116.4, 39.9) into (116.394, 39.894).
        return new GeoCoord(bdLocation.lng + lastOffsetLng, bdLocation.lat + lastOffsetLat);
    }

    static double toRadians(double degrees) {
        return degrees / 180.0d * PI;
    }

    public static double haversineMeters(double lng, double lat, double lng2, double lat2) {
        // Spherical law of cosines: s is the cosine of the central angle between the points.
        // Rounding can push s just above 1 for identical or very close points, where acos would
        // give NaN, so it is clamped to 1.
        double s = Math.sin(toRadians(lat)) * Math.sin(toRadians(lat2)) + (Math.cos(toRadians(lat)) * Math.cos(toRadians(lat2)) * Math.cos(toRadians(lng - lng2)));
        if (s > 1.0d) {
            s = 1.0d;
        }
        // Converts the angle to degrees, then multiplies by 60 × 1.1515 × 1.609344 × 1000, about
        // 111,190 meters per degree; two points 0.01° apart on a meridian come out near 1,112 m.
        return toDegrees(Math.acos(s)) * 60.0d * 1.1515d * 1.609344d * 1000.0d;
    }

    public static double geoDistance(GeoCoord a, GeoCoord b) {
        return haversineMeters(a.lng, a.lat, b.lng, b.lat);
    }

    private static double bdDistance(GeoCoord wgsPoint, GeoCoord bdPoint) {
        // The first argument is a WGS-84 guess and the second a BD-09 target; the guess is
        // converted before measuring, so both points are compared in BD-09.
        return geoDistance(wgsToBdPoint(wgsPoint), bdPoint);
    }

    public static double[] gcjToBd(double gcjLon, double gcjLat) {
        // Works in polar form. z is the point's radius from (0,0), nudged by 2e-5·sin(lat·X_PI),
        // and theta is its angle, nudged by 3e-6·cos(lon·X_PI). The point is rebuilt from the two
        // and then shifted by 0.0065 in longitude and 0.006 in latitude.
        double z = Math.sqrt((gcjLon * gcjLon) + (gcjLat * gcjLat)) + (Math.sin(X_PI * gcjLat) * 2.0E-5d);
        double theta = Math.atan2(gcjLat, gcjLon) + (Math.cos(gcjLon * X_PI) * 3.0E-6d);
        return new double[]{(Math.cos(theta) * z) + 0.0065d, (Math.sin(theta) * z) + 0.006d};
    }

    static double toDegrees(double radians) {
        return (180.0d * radians) / PI;
    }

    static double transformLat(double x, double y) {
        double doubleX = x * 2.0d;
        // Returns a latitude shift in meters for offsets x, y from the (105, 35) origin; at x = y
        // = 0 every sine and the square-root term vanish, leaving -100.
        return -100.0d + doubleX + y * 3.0d + y * 0.2d * y + 0.1d * x * y + Math.sqrt(Math.abs(x)) * 0.2d
                + (Math.sin(x * 6.0d * PI) * 20.0d + Math.sin(doubleX * PI) * 20.0d) * 2.0d / 3.0d
                + (Math.sin(PI * y) * 20.0d + Math.sin(y / 3.0d * PI) * 40.0d) * 2.0d / 3.0d
                + (Math.sin(y / 12.0d * PI) * 160.0d + Math.sin(y * PI / 30.0d) * 320.0d) * 2.0d / 3.0d;
    }

    static double transformLng(double x, double y) {
        double tenthX = x * 0.1d;
        // Longitude counterpart of transformLat; at x = y = 0 it reduces to 300.
        return x + 300.0d + y * 2.0d + tenthX * x + tenthX * y + Math.sqrt(Math.abs(x)) * 0.1d
                + (Math.sin(6.0d * x * PI) * 20.0d + Math.sin(x * 2.0d * PI) * 20.0d) * 2.0d / 3.0d
                + (Math.sin(PI * x) * 20.0d + Math.sin(x / 3.0d * PI) * 40.0d) * 2.0d / 3.0d
                + (Math.sin(x / 12.0d * PI) * 150.0d + Math.sin(x / 30.0d * PI) * 300.0d) * 2.0d / 3.0d;
    }

    public static GeoCoord wgsToBdPoint(GeoCoord wgsPoint) {
        double[] result = wgsToBd(wgsPoint.lng, wgsPoint.lat);
        return new GeoCoord(result[0], result[1]);
    }

    public static double[] wgsToBd(double lon, double lat) {
        double[] gcjResult = wgsToGcj(lon, lat);
        return gcjToBd(gcjResult[0], gcjResult[1]);
    }

    public static double[] wgsToGcj(double sourceLon, double sourceLat) {
        // Polynomial inputs are measured from longitude 105, latitude 35; at exactly that point,
        // dLat = -100 and dLon = 300.
        double x = sourceLon - 105.0d;
        double y = sourceLat - 35.0d;
        double dLat = transformLat(x, y);
        double dLon = transformLng(x, y);
        double radLat = (sourceLat / 180.0d) * PI;
        double magic = Math.sin(radLat);
        // magic2 is 1 - e²·sin²φ for the ellipsoid given by SEMI_MAJOR_AXIS and ECCENTRICITY_SQ;
        // both radii below are built from it.
        double magic2 = 1.0d - ((ECCENTRICITY_SQ * magic) * magic);
        double sqrtMagic = Math.sqrt(magic2);
        // Meters become degrees by dividing by the local radius: a/√magic2·cosφ along the parallel
        // for longitude, and a(1-e²)/magic2^1.5 along the meridian for latitude. For example, at
        // latitude 35 a 300 m longitude shift is about 0.0033° and a -100 m latitude shift is
        // about -0.0009°.
        return new double[]{sourceLon + ((180.0d * dLon) / (((SEMI_MAJOR_AXIS / sqrtMagic) * Math.cos(radLat)) * PI)), sourceLat + ((180.0d * dLat) / ((((SEMI_MAJOR_AXIS * (1.0d - ECCENTRICITY_SQ)) / (magic2 * sqrtMagic)) * PI) * 1.0d))};
    }
}
