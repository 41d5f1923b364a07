/*
 * A horizontal progress bar built from layout attributes, with its maximum fixed at 100 so
 * progress values are percentages.
 */
package com.selrador.sxqx.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/* 水平进度条，进度 0..100 */
public class ProgressBarView extends ProgressBar {

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
