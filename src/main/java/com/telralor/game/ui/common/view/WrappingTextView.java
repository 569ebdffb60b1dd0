/*
 * Draws a string with its own character-level wrapping instead of TextView's layout. The text is
 * split at newlines and wherever the summed character widths exceed a limit, which is the screen
 * width minus fixed 29-pixel side margins. computeHeight repeats the same split to count lines for
 * measuring, and onDraw splits again to draw each line. textWidthLimit and contentHeight are
 * static, so all instances share them and the last view constructed or measured overwrites them.
 * setContent stores the text that both passes read.
 */
package com.telralor.game.ui.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.AttrIds;
import com.telralor.game.zhibo.R;

import java.util.Vector;

public class WrappingTextView extends TextView {
	/**
	 * This is the screen width minus both margins; for example, a 1080-pixel screen gives 1080 -
	 * 29 - 29 = 1022.
	 */
	public static int textWidthLimit = 0;
	public static int contentHeight = 0;

	private Paint paint = null;
	private String text = "";
	private float lineSpacing = 0;
	
	private int leftMargin;
	private int rightMargin;
	private int bottomMargin;
	
	public WrappingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Resources resources = this.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		
		TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.Styleables.CustomTextView);
		int viewWidth = dm.widthPixels;
		leftMargin = 29;
		rightMargin = 29;
		bottomMargin = 29;
		
		// Size defaults to 34 and spacing to 15, in pixels.
		float textSize = a.getDimension(R.styleable.CustomTextView_contentTextSize, 34);
		int textColor = a.getColor(R.styleable.CustomTextView_contentTextColor, resources.getColor(R.color.accountmanage_black));
		float lineSpacing = a.getDimension(R.styleable.CustomTextView_lineSpacing, 15);
		// 1 selects sans serif, 2 serif and 3 monospace; 0 or any other value selects the default
		// typeface.
		int typeIndex = a.getColor(R.styleable.CustomTextView_typefaceIndex, 0);
		
		a.recycle();
		
		WrappingTextView.textWidthLimit = viewWidth - leftMargin - rightMargin;
		this.lineSpacing = lineSpacing;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		switch (typeIndex) {
		case 0:
		default:
			paint.setTypeface(Typeface.DEFAULT);
			break;
			
		case 1:
			paint.setTypeface(Typeface.SANS_SERIF);
			break;
			
		case 2:
			paint.setTypeface(Typeface.SERIF);
			break;
			
		case 3:
			paint.setTypeface(Typeface.MONOSPACE);
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		String line = "";
		int lineNum = 0;
		int lineWidth = 0;
		Vector<String> vectorStr = new Vector<String>();
		int beginIndex = 0;
		Paint.FontMetrics fm = paint.getFontMetrics();
		double linePixelHeight = Math.ceil(fm.descent - fm.top);
		// Line pitch is the glyph height rounded up plus the spacing: for example, a descent minus
		// top of 40.3 gives 41, and adding the default 15 gives 56.
		int lineHeight = (int)linePixelHeight + (int)lineSpacing;
		
		for (int i = 0; i < text.length(); i++) {
			
			char c = text.charAt(i);
			float[] width = new float[1];
			String s = String.valueOf(c);
			paint.getTextWidths(s, width);
			if (c == '\n') {
				lineNum++;
				line = text.substring(beginIndex, i);
				vectorStr.addElement(line);
				beginIndex = i + 1;
				lineWidth = 0;
			} else {
				lineWidth += (int) Math.ceil(width[0]);
				// On overflow the line ends before this character, and i-- makes the loop measure
				// it again as the first character of the next line.
				if (lineWidth > WrappingTextView.textWidthLimit) {
					line = text.substring(beginIndex, i);
					vectorStr.addElement(line);
					beginIndex = i;
					lineNum++;
					i--;
					lineWidth = 0;
				} else if (i == text.length() - 1) {
					lineNum++;
					line = text.substring(beginIndex, text.length());
					vectorStr.addElement(line);
				}

			}
		}

		// For example, three lines at 56 pixels each give 56 * 3 + 2 = 170; empty text gives 2.
		WrappingTextView.contentHeight = lineHeight * lineNum + 2;
		for (int i = 0; i < lineNum; i++) {
			// Each line is drawn at x 2, with the first baseline at 30 and each following baseline
			// one lineHeight lower.
			canvas.drawText(vectorStr.elementAt(i), 2, lineHeight * i
					+ 30, paint);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		
		this.setMeasuredDimension(width, height);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.leftMargin = leftMargin;
		params.rightMargin = rightMargin;
		params.bottomMargin = bottomMargin;
		// Each measure pass replaces the layout params with LinearLayout params carrying the three
		// margins.
		this.setLayoutParams(params);
	}

	private int measureHeight(int measureSpec) {
		int size = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		computeHeight();
		size = WrappingTextView.contentHeight;

		// AT_MOST takes the whole offered size rather than the content height; EXACTLY and
		// UNSPECIFIED both use the computed content height.
		if (specMode == MeasureSpec.AT_MOST) {
			size = specSize;
		}

		return size;
	}

	/**
	 * This repeats onDraw's line counting without building strings, and the two must split
	 * identically for the measured height to match the drawn lines.
	 */
	private void computeHeight() {
		WrappingTextView.contentHeight = 0;
		Paint.FontMetrics fm = paint.getFontMetrics();
		double linePixelHeight = Math.ceil(fm.descent - fm.top);
		int lineHeight = (int) linePixelHeight + (int)lineSpacing;
		int lineNum = 0;
		int lineWidth = 0;
		for (int i = 0; i < text.length(); i++) {
			
			char c = text.charAt(i);
			float[] width = new float[1];
			String s = String.valueOf(c);
			paint.getTextWidths(s, width);
			if (c == '\n') {
				lineNum++;
				lineWidth = 0;
			} else {
				lineWidth += (int) Math.ceil(width[0]);
				if (lineWidth > WrappingTextView.textWidthLimit) {
					lineNum++;
					i--;
					lineWidth = 0;
				} else if (i == text.length() - 1) {
					lineNum++;
				}
			}
		}

		WrappingTextView.contentHeight = lineHeight * lineNum + 2;
	}

	private int measureWidth(int measureSpec) {
		int size = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		size = specSize;
		// An UNSPECIFIED width falls back to 500 pixels.
		if (specMode != MeasureSpec.AT_MOST && specMode != MeasureSpec.EXACTLY) {
			size = 500;
		}

		return size;
	}

	public void setContent(String content) {
		text = content;
	}
}
