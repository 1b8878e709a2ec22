/*
 * The EditText's own text is the code, and the standard drawing is replaced by six outlined boxes.
 * The constructor limits input to at most six digits and turns off the cursor, the long-press menu
 * and the background. onSelectionChanged pins the caret to the end. onTextChanged forwards each
 * change to the listener, and onDraw paints one character per box.
 */
package com.ralrazo.iospro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 短信验证码输入框: digits only, at most 6, each drawn in its own box. Typing always adds at
 * the end. Changes go to the listener; filling the last box calls onInputCompleted.
 */
public class VerificationCodeEditText extends AppCompatEditText {
    private static final int FIGURES = 6;
    private static final int BOX_COLOR = 0xFFCCCCCC;

    private VerificationAction.OnVerificationCodeChangedListener onCodeChangedListener;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at FIGURES, so the sixth digit is the last one accepted
        // and the one that completes the code.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(FIGURES)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        // One density unit, so the outline is 1dp thick on every screen.
        boxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnVerificationCodeChangedListener(VerificationAction.OnVerificationCodeChangedListener listener) {
        this.onCodeChangedListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (onCodeChangedListener == null) {
            return;
        }
        onCodeChangedListener.onVerCodeChanged(text, start, lengthBefore, lengthAfter);
        // A length equal to FIGURES means every box is filled, so deleting a digit and typing it
        // again reports completion a second time.
        if (text.length() == FIGURES) {
            onCodeChangedListener.onInputCompleted(text);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 光标始终在末尾
        int length = getText() == null ? 0 : getText().length();
        if (selStart != length || selEnd != length) {
            // Collapsing any selection to the end means a tap cannot place the caret mid-code, so
            // edits only append a digit or delete the last one.
            setSelection(length);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the boxes and characters drawn here are the only content.
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // The inner width is split into six cells: 600px with no padding gives a cell of 100 and a
        // gap of 12.5, so box 0 spans about 6.25 to 93.75.
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) FIGURES;
        float bottom = getHeight() - getPaddingBottom();
        float gap = cell / 8;
        // Half the stroke width is inset on each side so the whole outline stays inside its cell.
        float half = boxPaint.getStrokeWidth() / 2;
        CharSequence code = getText() == null ? "" : getText();
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so this puts the middle of the text halfway between top and bottom.
        float baseline = (top + bottom - fm.ascent - fm.descent) / 2;
        for (int i = 0; i < FIGURES; i++) {
            float x = left + i * cell;
            // 已输入的框和下一个要输入的框用文字颜色, 其余为灰色
            boxPaint.setColor(i <= code.length() ? getCurrentTextColor() : BOX_COLOR);
            // With the code "12", boxes 0 to 2 take the text color and boxes 3 to 5 stay grey.
            canvas.drawRect(x + gap / 2 + half, top + half, x + cell - gap / 2 - half, bottom - half, boxPaint);
            if (i < code.length()) {
                // Center alignment makes x + cell / 2 the middle of the character.
                canvas.drawText(code, i, i + 1, x + cell / 2, baseline, textPaint);
            }
        }
    }
}
