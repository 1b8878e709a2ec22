package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for the com.bigkoo.pickerview library, which the registry does not serve: told the
 * picked index of each level when the options picker is confirmed.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
