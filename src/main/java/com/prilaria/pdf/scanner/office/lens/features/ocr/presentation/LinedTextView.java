/*
 * Draws ruled-paper lines beneath its text: before the normal text drawing, it fills a white band
 * and draws a light grey rule for each whole line that fits between the top and bottom padding.
 * All three constructors call initPaints, which sets the paints and divider sizes once.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.prilaria.pdf.scanner.office.lens.R;

public class LinedTextView extends AppCompatTextView {
	private final int lineColor = Color.parseColor("#eeeeee");
	private final int backgroundColor = Color.parseColor("#ffffff");
	private Paint linePaint = new Paint();
	private Paint backgroundPaint = new Paint();
	private float dividerHeight;
	private float dividerOffset;

	public LinedTextView(Context context) {
		super(context);
		initPaints();
	}

	public LinedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public LinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	private void initPaints() {
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(lineColor);

		backgroundPaint.setColor(backgroundColor);

		dividerHeight = getResources().getDimension(R.dimen.ocr_text_divider_height);
		// Each white band reaches below its line by twice the divider height.
		dividerOffset = dividerHeight * 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn before the text, so the rules and bands sit under it.
		drawDividers(canvas);
		super.onDraw(canvas);
	}

	private void drawDividers(Canvas canvas) {
		//get left
		int left = 0;

		//get right
		int right = getWidth();

		//get top padding
		int paddingTp = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();

		int height = getHeight();
		int lineHeight = getLineHeight();
		float lineStartOffset = getLineHeight() / 8f * 2;
		float backgroundStartOffset = getLineHeight() / 8f * 3;
		// Integer division counts only whole lines, e.g. height 500, padding 16 top and bottom,
		// line height 48 gives (500-32)/48 = 9 rules.
		int count = (height - paddingTp - paddingBottom) / lineHeight;

		for (int index = 0; index < count; index++) {
			float y = index + 1;
			float bottom = y * lineHeight + paddingTp;
			// With line height 48 and top padding 16, the first line's bottom is 64, its rule sits
			// at 64-12 = 52 and its band starts at 64-18 = 46, so the band lies under the rule.
			float top = bottom - lineStartOffset;
			canvas.drawRect(
					left + paddingLeft,
					bottom - backgroundStartOffset,
					right - paddingRight,
					bottom + dividerOffset,
					backgroundPaint
			);
			canvas.drawRect(
					left + paddingLeft,
					top,
					right - paddingRight,
					top + dividerHeight,
					linePaint
			);

		}
	}
}
