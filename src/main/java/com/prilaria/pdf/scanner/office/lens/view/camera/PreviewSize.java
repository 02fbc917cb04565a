/*
 * Plain holder of the preview's width and height; computeRatio returns height over width, or 0
 * when width is 0.
 */
package com.prilaria.pdf.scanner.office.lens.view.camera;

/** The camera preview's size on screen and its aspect ratio (height / width). */
class PreviewSize {
    int width;
    int height;
    float ratio;
    float displayRatio;

    float computeRatio() {
        return width == 0 ? 0f : (float) height / width;
    }
}
