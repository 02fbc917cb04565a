package com.prilaria.pdf.scanner.office.lens.core.image;

import android.graphics.PointF;

import com.tapscanner.polygondetect.PolygonDetector;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's native image processor (ScanApplication.getImageProcessor()), done
 * through OpenCV. Like native code it takes images as Mat addresses (BGR) and works on them in
 * place: the crop warps the chosen quad into an upright page, and the crop effect's steps close a
 * frame from the image's edges onto that quad.
 */
public class ImageProcessor {

    /** A Mat made from an address deletes it when collected, but the caller owns it: these are kept. */
    private static final List<Mat> borrowed = new ArrayList<>();

    private static synchronized Mat borrow(long address) {
        Mat mat = new Mat(address);
        borrowed.add(mat);
        return mat;
    }

    private static Point point(PointF p) {
        return new Point(p.x, p.y);
    }

    /** Replaces the image with its quad, warped to a rectangle as wide and high as the quad's longer sides. */
    public void cropToPolygon(long matAddress, PolygonDetector detector) {
        Mat mat = borrow(matAddress);
        PointF[] q = detector.getPoints(mat.cols(), mat.rows());
        double width = Math.max(Math.hypot(q[1].x - q[0].x, q[1].y - q[0].y), Math.hypot(q[2].x - q[3].x, q[2].y - q[3].y));
        double height = Math.max(Math.hypot(q[3].x - q[0].x, q[3].y - q[0].y), Math.hypot(q[2].x - q[1].x, q[2].y - q[1].y));
        int w = (int) Math.round(width);
        int h = (int) Math.round(height);
        Mat transform = Imgproc.getPerspectiveTransform(
                new MatOfPoint2f(point(q[0]), point(q[1]), point(q[2]), point(q[3])),
                new MatOfPoint2f(new Point(0, 0), new Point(w - 1, 0), new Point(w - 1, h - 1), new Point(0, h - 1)));
        Mat warped = new Mat();
        Imgproc.warpPerspective(mat, warped, transform, new Size(w, h));
        warped.copyTo(mat);
        warped.release();
        transform.release();
    }

    /** Fills steps with quads (fractions of the image) moving from its corners onto the detector's quad. */
    public void prepareCropSteps(long matAddress, PolygonDetector detector, PointF[][] steps) {
        PointF[] target = detector.getPoints(1, 1);
        PointF[] corners = {new PointF(0, 0), new PointF(1, 0), new PointF(1, 1), new PointF(0, 1)};
        for (int i = 0; i < steps.length; i++) {
            float t = (i + 1f) / steps.length;
            for (int k = 0; k < 4; k++) {
                steps[i][k].set(corners[k].x + (target[k].x - corners[k].x) * t, corners[k].y + (target[k].y - corners[k].y) * t);
            }
        }
    }

    /** Draws one step on the image (scaled to the view): what lies outside the quad darkens step by step, the quad is outlined. */
    public void drawCropStep(long matAddress, PolygonDetector detector, PointF[] quad, int step, int viewWidth, int viewHeight) {
        Mat mat = borrow(matAddress);
        MatOfPoint outline = new MatOfPoint();
        Point[] corners = new Point[4];
        for (int k = 0; k < 4; k++) {
            corners[k] = new Point(quad[k].x * mat.cols(), quad[k].y * mat.rows());
        }
        outline.fromArray(corners);
        Mat outside = new Mat(mat.size(), CvType.CV_8UC1, new Scalar(255));
        Imgproc.fillConvexPoly(outside, outline, new Scalar(0));
        Mat dark = new Mat();
        mat.convertTo(dark, -1, 1 - 0.05 * (step + 1), 0);
        dark.copyTo(mat, outside);
        int thickness = Math.max(2, 3 * mat.cols() / Math.max(1, viewWidth));
        Imgproc.polylines(mat, Collections.singletonList(outline), true, new Scalar(229, 136, 30), thickness);
        outside.release();
        dark.release();
        outline.release();
    }
}
