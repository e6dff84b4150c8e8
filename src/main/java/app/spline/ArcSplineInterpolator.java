/*
 * Interpolates a 2-D path through knots x and points y, drawing each span either as a straight
 * line or as a quarter ellipse with axes parallel to x and y, traversed at constant speed along
 * its length. The constructor turns per-span type codes into ArcSegment modes. pointAt,
 * pointAsFloat and valueAt find the span containing the parameter, call updateTrig to set that
 * segment's angle and then read the point, while derivativeAt reads the tangent. updateTrig caches
 * sinPhi and cosPhi in the segment, so it must run before pointX, pointY, tangentX or tangentY.
 */
package app.spline;

import java.util.Arrays;

public class ArcSplineInterpolator extends SplineInterpolator {
    private final double[] knots;
    /**
     * One segment per pair of neighbouring knots, so x.length - 1 entries; segment i spans x[i] to
     * x[i+1], and every query indexes segments[0], so at least two knots are needed.
     */
    ArcSegment[] segments;

    /**
     * When true, parameters outside the knot range are extended along the end velocity or tangent
     * instead of being clamped; derivativeAt clamps regardless.
     */
    private boolean extrapolate = true;

    /**
     * One span between two knots, either straight (linear) or a quarter ellipse from (x0,y0) to
     * (x1,y1) whose axes are parallel to x and y.
     */
    private static class ArcSegment {
        /**
         * Scratch table shared by every segment: buildLookup fills it with cumulative chord
         * lengths at 91 angles one degree apart, and each construction overwrites it.
         */
        private static double[] arcLengths = new double[91];

        double x0;
        double y0;
        double x1;
        double y1;

        /**
         * For arcs, the signed ellipse half-axes: pointX adds dx times sin and pointY adds dy
         * times cos to the base point, with signs set by reversed so the sweep joins the two
         * knots.
         */
        double dx;
        double dy;
        /**
         * For a straight segment, the velocity per unit parameter; for an arc, the ellipse centre,
         * which is (x0,y1) or, when reversed, (x1,y0).
         */
        double baseX;
        double baseY;
        /**
         * Length of the span, exact for a line and a sum of 90 chords for an arc; arcScale divides
         * it by the parameter span to give the constant speed used by the tangents.
         */
        double arcLength;
        double arcScale;

        /**
         * True when phi runs from pi/2 at start down to 0 at end, so the curve leaves the first
         * knot moving parallel to y instead of x.
         */
        boolean reversed;
        boolean linear = false;
        double start;
        double end;
        /**
         * Reciprocal of the parameter span; infinite when start equals end.
         */
        double invSpan;

        /**
         * 101-entry table mapping an even fraction of arc length to a fraction of the 90 degree
         * sweep, so equal parameter steps cover equal distances along the arc.
         */
        double[] lookup;
        /**
         * Sine and cosine of the angle last set by updateTrig.
         */
        double sinPhi;
        double cosPhi;

        /**
         * Modes: 1 is always reversed, 4 is reversed when y rises, 5 is reversed when y falls, 3
         * is forced straight, and any other mode is not reversed. A span whose x or y change is
         * under 0.001 is also made straight.
         */
        ArcSegment(int mode, double start, double end, double x0, double y0, double x1, double y1) {
            double dx = x1 - x0;
            double dy = y1 - y0;
            switch (mode) {
                case 1:
                    reversed = true;
                    break;
                case 4:
                    reversed = dy > 0;
                    break;
                case 5:
                    reversed = dy < 0;
                    break;
                default:
                    reversed = false;
            }

            this.start = start;
            this.end = end;
            this.invSpan = 1 / (end - start);

            if (3 == mode) {
                linear = true;
            }
            // Example with mode 3, start 0, end 2, from (0,0) to (4,2): invSpan 0.5, arcLength
            // about 4.472, arcScale about 2.236, baseX 2 and baseY 1 per unit parameter.
            if (linear || Math.abs(dx) < 0.001 || Math.abs(dy) < 0.001) {
                linear = true;
                this.x0 = x0;
                this.x1 = x1;

                this.y0 = y0;
                this.y1 = y1;
                this.arcLength = Math.hypot(dy, dx);
                this.arcScale = arcLength * invSpan;
                this.baseX = (x1 - x0) / (this.end - this.start);
                this.baseY = (y1 - y0) / (this.end - this.start);

            } else {
                // Only this branch creates lookup, and x0, y0, x1 and y1 keep their default 0
                // here, so interpolateX and interpolateY give the span's points only for straight
                // segments.
                this.lookup = new double[101];
                // Example, not reversed, from (0,0) to (2,1): dx 2, dy -1 and base (0,1), so phi 0
                // gives (0,0) and phi pi/2 gives (2,1); reversed stores dx -2, dy 1 and base
                // (2,0), giving (2,1) at 0 and (0,0) at pi/2.
                this.dx = dx * (reversed ? -1 : 1);
                this.dy = dy * (reversed ? 1 : -1);
                // the baseX & Y is remapping to the reversed case.
                this.baseX = reversed ? x1 : x0;
                this.baseY = reversed ? y0 : y1;

                // buildLookup sets arcLength, which the next line needs.
                buildLookup(x0, y0, x1, y1);
                arcScale = arcLength * invSpan;
            }
        }


        /**
         * Samples the quarter ellipse with half-axes |dx| and |dy| at 91 angles, sums chord
         * lengths into arcLengths, scales them to 0..1, then inverts that curve into lookup; the
         * signs of dx and dy do not change the result.
         */
        private void buildLookup(double x0, double y0, double x1, double y1) {
            double dx = x1 - x0;
            double dy = y0 - y1;
            double prevx = 0;
            double prevy = 0;
            double sum = 0;
            for (int i = 0; i < arcLengths.length; i++) {
                double angle = Math.toRadians(i * 90.0 / (arcLengths.length - 1));
                double sinPhi = Math.sin(angle);
                double cosPhi = Math.cos(angle);

                double x = sinPhi * dx;
                double y = cosPhi * dy;
                if (i > 0) {
                    sum += Math.hypot(x - prevx, y - prevy);
                    // Index 0 is never written and stays 0, the distance at angle 0.
                    arcLengths[i] = sum;
                }
                prevx = x;
                prevy = y;
            }
            arcLength = sum;
            // normalize

            for (int i = 0; i < arcLengths.length; i++) {
                arcLengths[i] /= sum;
            }
            for (int i = 0; i < lookup.length; i++) {
                double lookup_dist = i / (double) (lookup.length - 1);
                // A negative result encodes the insertion point as -(point) - 1.
                int pos = Arrays.binarySearch(arcLengths, lookup_dist);
                if (pos >= 0) {
                    lookup[i] = pos / (double) (arcLengths.length - 1);
                } else if (pos == -1) {
                    lookup[i] = 0;
                } else {
                    // pos becomes the last sample below the target. For instance, a target of 0.5
                    // lying between samples of 0.48 at 40 and 0.505 at 41 gives 40 + 0.02 / 0.025
                    // = 40.8, so the lookup value is 40.8 / 90, about 0.453 of the sweep.
                    pos = -pos - 2;
                    double lenghtX = arcLengths[pos + 1] - arcLengths[pos];
                    double fraction = pos + (lookup_dist - arcLengths[pos]) / (lenghtX);
                    lookup[i] = fraction / (arcLengths.length - 1);
                }
            }
        }

        /**
         * Derivative of (dx sin phi, dy cos phi) with respect to phi, rescaled to length arcScale
         * so the speed is constant, and negated when reversed because phi then falls as the
         * parameter rises.
         */
        double tangentX() {
            double x = dx * cosPhi;
            double y = -dy * sinPhi;
            double norm = arcScale / Math.hypot(x, y);
            return (reversed) ? -x * norm : x * norm;
        }

        double tangentY() {
            double x = dx * cosPhi;
            double y = -dy * sinPhi;
            double norm = arcScale / Math.hypot(x, y);
            return (reversed) ? -y * norm : y * norm;
        }

        /**
         * Returns baseX whatever x is: a velocity on a straight segment but the ellipse centre on
         * an arc, so callers use it as a slope only for straight segments.
         */
        public double getBaseX(double x) {
            // For the linear case the baseX is the same over the spline
            return baseX;
        }

        public double getBaseY(double x) {
            // For the linear case the baseY is the same over the spline
            return baseY;
        }

        /**
         * Position on the line at fraction (x - start) / (end - start); values outside the span
         * continue the same line.
         */
        public double interpolateX(double x) {
            double ret_val = (x - start) * invSpan;
            return x0 + ret_val * (x1 - x0);
        }

        public double interpolateY(double x) {
            double ret_val = (x - start) * invSpan;
            return y0 + ret_val * (y1 - y0);
        }

        double pointX() {
            return baseX + dx * sinPhi;
        }

        double pointY() {
            return baseY + dy * cosPhi;
        }

        /**
         * Clamps where to 0..1, then interpolates linearly between neighbouring lookup entries;
         * e.g. 0.253 gives position 25.3, so lookup[25] plus 0.3 of the step to lookup[26].
         * Because where is below 1 here, the floor is at most 99 and floor + 1 stays in range.
         */
        double lookupArc(double where) {
            double lookup_pos = 0;
            if (where <= 0)
                return 0;
            if (where >= 1)
                return 1;
            lookup_pos = (where * ((lookup.length - 1)));
            int lookup_pos_floor = (int) (lookup_pos);
            double lookup_pos_frac = lookup_pos - lookup_pos_floor;

            return (lookup[lookup_pos_floor + 0]
                            + (lookup_pos_frac * (lookup[lookup_pos_floor + 1]
                            - lookup[lookup_pos_floor + 0])
                    ));
        }

        /**
         * Turns the parameter into a fraction of the span, counted from end when reversed, maps it
         * through the arc-length table to an angle in 0..pi/2 and caches its sine and cosine.
         */
        void updateTrig(double spline_position) {
            double arc_position = (reversed ? end - spline_position : spline_position - start) * invSpan;
            double phi = lookupArc(arc_position) * Math.PI / 2;
            sinPhi = Math.sin(phi);
            cosPhi = Math.cos(phi);
        }
    }

    /**
     * type[i] picks span i's shape: 0 straight, 1 reversed arc, 2 plain arc, 3 alternating between
     * the two starting with plain, and 4 or 5 reversed by the direction of y. Each y[i] holds x in
     * [0] and y in [1].
     */
    public ArcSplineInterpolator(int[] type, double[] x, double[][] y) {
        this.knots = x;
        this.segments = new ArcSegment[x.length - 1];

        int arc = 1;
        int lastPos = 1;
        int p1, p2;
        for (int i = 0; i < segments.length; i++) {
            p1 = i;
            p2 = p1 + 1;
            switch (type[i]) {
                case 3:
                    // Example: types 3, 3, 0, 3 give modes 2, 1, 3, 2, because a straight span
                    // leaves the alternation state unchanged.
                    arc = (arc == 1) ? 2 : 1;
                    lastPos = arc;
                    break;
                case 1:
                    arc = 1;
                    lastPos = arc;
                    break;
                case 2:
                    arc = 2;
                    lastPos = arc;
                    break;
                case 0:
                    lastPos = 3;
                    break;
                case 4:
                case 5:
                    lastPos = type[i];
                    break;
            }
            // A type outside 0 to 5 reuses the previous span's mode, or mode 1 for the first span.
            segments[i] = new ArcSegment(lastPos, x[p1], x[p2], y[p1][0], y[p1][1], y[p2][0], y[p2][1]);
        }
    }


    @Override
    public void pointAsFloat(double v, float[] out) {
        // constrain v to the allowed range
        if (extrapolate) {
            // Before the first knot, dt is negative, so the start point is moved backwards along
            // the start velocity or tangent.
            if (v < segments[0].start) {
                double dt = (v - segments[0].start);
                if (segments[0].linear) {
                    out[0] = (float) (segments[0].interpolateX(segments[0].start) + dt * segments[0].getBaseX(segments[0].start));
                    out[1] = (float) (segments[0].interpolateY(segments[0].start) + dt * segments[0].getBaseY(segments[0].start));
                    return;
                } else {
                    segments[0].updateTrig(segments[0].start);
                    out[0] = (float) (segments[0].pointX() + dt * segments[0].tangentX());
                    out[1] = (float) (segments[0].pointY() + dt * segments[0].tangentY());
                    return;
                }
            }
            if (v > segments[segments.length - 1].end) {
                double end = segments[segments.length - 1].end;
                double dt = (v - end);
                int n = segments.length - 1;

                if (segments[n].linear) {
                    out[0] = (float) (segments[n].interpolateX(end) + dt * segments[n].getBaseX(end));
                    out[1] = (float) (segments[n].interpolateY(end) + dt * segments[n].getBaseY(end));
                    return;
                } else {
                    // updateTrig clamps the arc fraction, so the end tangent times dt extends the last knot.
                    segments[n].updateTrig(v);
                    out[0] = (float) (segments[n].pointX() + dt * segments[n].tangentX());
                    out[1] = (float) (segments[n].pointY() + dt * segments[n].tangentY());
                    return;
                }
            }
        } else {
            // Clamping keeps v inside the knot range so the search below finds the first or last
            // span.
            if (v < segments[0].start) {
                v = segments[0].start;
            } else if (v > segments[segments.length - 1].end) {
                v = segments[segments.length - 1].end;
            }
        }

        int index;
        // Linear scan for the first span whose end is at or past v; a v exactly on a shared knot
        // uses the earlier span.
        for (index = 0; index < segments.length; index++) {
            if (v <= segments[index].end) {
                break;
            }
        }
        // no segment contains v
        if (index == segments.length) {
            // Reached only when v is NaN, since every comparison above fails; out is then left
            // unchanged.
            return;
        }
        if (segments[index].linear) {

            out[0] = (float) segments[index].interpolateX(v);
            out[1] = (float) segments[index].interpolateY(v);

        } else {
            segments[index].updateTrig(v);
            out[0] = (float) segments[index].pointX();
            out[1] = (float) segments[index].pointY();

        }

    }
    /**
     * Same steps as pointAsFloat, but writes doubles.
     */
    @Override
    public void pointAt(double v, double[] out) {
        // constrain v to the allowed range
        if (extrapolate) {
            if (v < segments[0].start) {
                double dt = (v - segments[0].start);
                if (segments[0].linear) {
                    out[0] = segments[0].interpolateX(segments[0].start) + segments[0].getBaseX(segments[0].start) * dt;
                    out[1] = segments[0].interpolateY(segments[0].start) + dt * segments[0].getBaseY(segments[0].start);
                    return;
                } else {
                    segments[0].updateTrig(segments[0].start);
                    out[0] = segments[0].pointX() + segments[0].tangentX() * dt;
                    out[1] = segments[0].pointY() + dt * segments[0].tangentY();
                    return;
                }
            }
            if (v > segments[segments.length - 1].end) {
                double end = segments[segments.length - 1].end;
                double dt = (v - end);
                int n = segments.length - 1;

                if (segments[n].linear) {
                    out[0] = segments[n].interpolateX(end) + segments[n].getBaseX(end) * dt;
                    out[1] = segments[n].interpolateY(end) + dt * segments[n].getBaseY(end);
                    return;
                } else {
                    segments[n].updateTrig(v);
                    out[0] = segments[n].pointX() + segments[n].tangentX() * dt;
                    out[1] = segments[n].pointY() + dt * segments[n].tangentY();
                    return;
                }
            }
        } else {
            if (v < segments[0].start) {
                v = segments[0].start;
            }
            if (v > segments[segments.length - 1].end) {
                v = segments[segments.length - 1].end;
            }
        }

        int index = 0;
        for (; index < segments.length; index++) {
            if (v <= segments[index].end) {
                break;
            }
        }
        // no segment contains v
        if (index == segments.length) {
            return;
        }
        if (segments[index].linear) {

            out[0] = segments[index].interpolateX(v);
            out[1] = segments[index].interpolateY(v);

        } else {
            segments[index].updateTrig(v);
            out[0] = segments[index].pointX();
            out[1] = segments[index].pointY();

        }

    }

    /**
     * Single-coordinate form of pointAt: component 0 gives x and any other value gives y; a NaN t
     * fails every comparison and reaches the final NaN return.
     */
    @Override
    public double valueAt(double t, int component) {
        {
            // constrain v to the allowed range
            double v;
            if (extrapolate) {
                if (t < segments[0].start) {
                    double dt = (t - segments[0].start);
                    if (segments[0].linear) {
                        double interpolate = (0 == component) ? segments[0].interpolateX(segments[0].start) : segments[0].interpolateY(segments[0].start);
                        double base = (0 == component) ? segments[0].getBaseX(segments[0].start) : segments[0].getBaseY(segments[0].start);
                        return interpolate + dt * base;
                    }
                    segments[0].updateTrig(segments[0].start);
                    double point = (0 == component) ? segments[0].pointX() : segments[0].pointY();
                    double tangent = (0 == component) ? segments[0].tangentX() : segments[0].tangentY();
                    return point + dt * tangent;
                }
                if (t > segments[segments.length - 1].end) {
                    double end = segments[segments.length - 1].end;
                    double dt = (t - end);
                    int n = segments.length - 1;

                    // past the last knot the value is extended along the segment's end direction
                    if (segments[n].linear) {
                        double interpolate = (0 == component) ? segments[n].interpolateX(end) : segments[n].interpolateY(end);
                        double base = (0 == component) ? segments[n].getBaseX(end) : segments[n].getBaseY(end);
                        return interpolate + dt * base;
                    }
                    // Using end instead of t lands on the same last knot, because the arc fraction
                    // is clamped either way.
                    segments[n].updateTrig(end);
                    double point = (0 == component) ? segments[n].pointX() : segments[n].pointY();
                    double tangent = (0 == component) ? segments[n].tangentX() : segments[n].tangentY();
                    return point + dt * tangent;
                }
                v = t;
            } else {
                if (t < segments[0].start) {
                    v = segments[0].start;
                } else if (t > segments[segments.length - 1].end) {
                    v = segments[segments.length - 1].end;
                } else {
                    v = t;
                }
            }
            int index = 0;
            for (; index < segments.length; index++) {
                if (v <= segments[index].end) {
                    ArcSegment segment_ = segments[index];
                    if (segment_.linear) {
                        return (0 == component) ? segments[index].interpolateX(v) : segments[index].interpolateY(v);
                    }
                    segment_.updateTrig(v);
                    return (0 == component) ? segments[index].pointX() : segments[index].pointY();
                }
            }
            return Float.NaN;
        }
    }
    /**
     * Ignores extrapolate: outside the knot range it returns the derivative at the nearest end, a
     * constant slope for a straight span or the arc-length-scaled tangent for an arc.
     */
    @Override
    public void derivativeAt(double v, double[] out) {
        // constrain v to the allowed range
        if (v < segments[0].start) {
           v = segments[0].start;
        } else if (v > segments[segments.length - 1].end) {
           v = segments[segments.length - 1].end;
        }

        int index = 0;
        for (; index < segments.length; index++) {
            if (v <= segments[index].end) {
                break;
            }
        }
        // no segment contains v
        if (index == segments.length) {
            return;
        }
        if (segments[index].linear) {
            out[0] = segments[index].getBaseX(v);
            out[1] = segments[index].getBaseY(v);

        } else {
            segments[index].updateTrig(v);
            out[0] = segments[index].tangentX();
            out[1] = segments[index].tangentY();

        }

    }

    /**
     * Returns the constructor's x array itself, not a copy; the segments already hold their own
     * copies of the knot values.
     */
    @Override
    public double[] getKnots() {
        return knots;
    }
}
