/*
 * Holds the three lists given to setPicker. On show(), it fills the lower wheels from the current
 * picks and refills them whenever a higher wheel moves, so level 3 goes back to its first item
 * when level 1 or 2 changes.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Stand-in for the com.bigkoo.pickerview library, which the registry does not serve: the linked
 * options picker. show() opens a dialog with a platform NumberPicker per level; level 2 shows the
 * items under the picked level-1 item, level 3 those under the picked level-2 item. An item's
 * text is its getPickerViewText() when it is an IPickerViewData, else its toString(). 确定
 * reports the three picked indexes (0 for an empty level).
 */
public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final Integer textColorCenter;
    private final int contentTextSize;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             Integer textColorCenter, int contentTextSize) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.textColorCenter = textColorCenter;
        this.contentTextSize = contentTextSize;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    public void show() {
        final LinearLayout row = new LinearLayout(context);
        final NumberPicker[] pickers = new NumberPicker[3];
        for (int i = 0; i < 3; i++) {
            NumberPicker np = new NumberPicker(context);
            np.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Text colour and size are applied only on Android 10 and later, because NumberPicker
            // gained setTextColor and setTextSize there. On older releases this stub keeps the
            // platform look, unlike the library, whose own wheel applies them on any release.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (textColorCenter != null) {
                    np.setTextColor(textColorCenter);
                }
                if (contentTextSize > 0) {
                    np.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize,
                            context.getResources().getDisplayMetrics()));
                }
            }
            pickers[i] = np;
            row.addView(np, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(pickers[0], options1);
        fill(pickers[1], level2(0));
        fill(pickers[2], level3(0, 0));
        pickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(pickers[1], level2(newVal));
                fill(pickers[2], level3(newVal, 0));
            }
        });
        pickers[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(pickers[2], level3(pickers[0].getValue(), newVal));
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(),
                                    pickers[2].getValue(), row);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    private List<T> level2(int i1) {
        return options2 != null && i1 < options2.size() ? options2.get(i1) : null;
    }

    private List<T> level3(int i1, int i2) {
        if (options3 == null || i1 >= options3.size() || options3.get(i1) == null || i2 >= options3.get(i1).size()) {
            return null;
        }
        return options3.get(i1).get(i2);
    }

    /** Shows the items' texts on the wheel at index 0; an empty level is hidden. */
    private static void fill(NumberPicker np, List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(1, n)];
        texts[0] = "";
        for (int i = 0; i < n; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        np.setDisplayedValues(null);
        np.setMinValue(0);
        np.setMaxValue(texts.length - 1);
        np.setDisplayedValues(texts);
        np.setValue(0);
        np.setVisibility(n == 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
