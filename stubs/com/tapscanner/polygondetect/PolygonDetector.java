package com.tapscanner.polygondetect;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's native page detector, done through OpenCV: it finds a page's four
 * corners in a photo (the largest four-sided outline), and holds the quad chosen on the crop screen
 * for the image processor.
 */
public class PolygonDetector {

    private PointF[] points;
    private Rect rect;

    /** The quad (left-top, right-top, right-bottom, left-bottom) in a frame of rect's size. */
    public void setPoints(PointF[] points, Rect rect) {
        this.points = points;
        this.rect = rect;
    }

    /** The quad in an image of the given size. */
    public PointF[] getPoints(float width, float height) {
        PointF[] scaled = new PointF[4];
        for (int i = 0; i < 4; i++) {
            scaled[i] = new PointF(points[i].x * width / rect.width(), points[i].y * height / rect.height());
        }
        return scaled;
    }

    /**
     * The page's corners in the bitmap's pixels (left-top, right-top, right-bottom, left-bottom),
     * or null when no four-sided outline covers a tenth of the image.
     */
    public PointF[] detect(Bitmap bitmap) {
        Mat image = new Mat();
        Utils.bitmapToMat(bitmap, image, false);
        double scale = Math.min(1.0, 500.0 / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Imgproc.resize(image, image, new Size(bitmap.getWidth() * scale, bitmap.getHeight() * scale));
        Imgproc.cvtColor(image, image, Imgproc.COLOR_RGBA2GRAY);
        Imgproc.GaussianBlur(image, image, new Size(5, 5), 0);
        Imgproc.Canny(image, image, 50, 150);
        Imgproc.dilate(image, image, new Mat());
        List<MatOfPoint> contours = new ArrayList<>();
        Imgproc.findContours(image, contours, new Mat(), Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        double largest = image.total() * 0.1;
        image.release();
        Point[] quad = null;
        for (MatOfPoint contour : contours) {
            MatOfPoint2f outline = new MatOfPoint2f(contour.toArray());
            MatOfPoint2f approx = new MatOfPoint2f();
            Imgproc.approxPolyDP(outline, approx, 0.02 * Imgproc.arcLength(outline, true), true);
            double area = Imgproc.contourArea(approx);
            if (approx.total() == 4 && area > largest && Imgproc.isContourConvex(new MatOfPoint(approx.toArray()))) {
                largest = area;
                quad = approx.toArray();
            }
        }
        if (quad == null) {
            return null;
        }
        // Left-top has the smallest x+y, right-bottom the largest; right-top the largest x-y, left-bottom the smallest.
        Point[] corners = {quad[0], quad[0], quad[0], quad[0]};
        for (Point p : quad) {
            if (p.x + p.y < corners[0].x + corners[0].y) corners[0] = p;
            if (p.x - p.y > corners[1].x - corners[1].y) corners[1] = p;
            if (p.x + p.y > corners[2].x + corners[2].y) corners[2] = p;
            if (p.x - p.y < corners[3].x - corners[3].y) corners[3] = p;
        }
        PointF[] result = new PointF[4];
        for (int i = 0; i < 4; i++) {
            result[i] = new PointF((float) (corners[i].x / scale), (float) (corners[i].y / scale));
        }
        return result;
    }
}
