package com.ralrazo.iospro.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自适应字号的TextView: the text stays on one line and its size shrinks until it fits the
 * width the view is given. The size from the layout is the largest one used.
 */
public class AdaptionSizeTextView extends AppCompatTextView {
    private float maxTextSize;
    private final Paint measurePaint = new Paint();

    public AdaptionSizeTextView(Context context) {
        this(context, null);
    }

    public AdaptionSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        setMaxLines(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            float width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            measurePaint.set(getPaint());
            measurePaint.setTextSize(maxTextSize);
            float textWidth = measurePaint.measureText(getText().toString());
            float size = maxTextSize;
            if (width > 0 && textWidth > width) {
                // Text width grows with the size, so scale the size by the part that fits.
                size = (float) Math.floor(maxTextSize * width / textWidth);
            }
            if (size != getTextSize()) {
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
