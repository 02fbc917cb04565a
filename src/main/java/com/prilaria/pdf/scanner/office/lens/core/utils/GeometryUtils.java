/*
 * Plane helpers on PointF: Euclidean distance, and line intersection from the two-point
 * determinant formula.
 */
package com.prilaria.pdf.scanner.office.lens.core.utils;

import android.graphics.PointF;

public class GeometryUtils {

    public static double distance(PointF a, PointF b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    /** Where the line through a1 and a2 meets the line through b1 and b2; a1 when they are parallel. */
    public static PointF intersection(PointF a1, PointF a2, PointF b1, PointF b2) {
        float d = (a1.x - a2.x) * (b1.y - b2.y) - (a1.y - a2.y) * (b1.x - b2.x);
        if (d == 0) {
            return new PointF(a1.x, a1.y);
        }
        float a = a1.x * a2.y - a1.y * a2.x;
        float b = b1.x * b2.y - b1.y * b2.x;
        // Example: lines (0,0)-(2,2) and (0,2)-(2,0) give d = -8, a = 0 and b = -4, which yields
        // the point (1,1).
        return new PointF((a * (b1.x - b2.x) - (a1.x - a2.x) * b) / d, (a * (b1.y - b2.y) - (a1.y - a2.y) * b) / d);
    }
}
