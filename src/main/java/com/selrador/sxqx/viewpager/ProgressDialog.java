/*
 * A dialog that cannot be cancelled and has a transparent window background. It shows a
 * ProgressBarView and two text views, all looked up once in the constructor; the setters only
 * forward values to those views.
 */
package com.selrador.sxqx.viewpager;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selrador.sxqx.R;

public class ProgressDialog extends Dialog {

    private ProgressBarView progressBarView;
    private TextView textView,updateTvMsg;
    public ProgressDialog(@NonNull Context context) {
        super(context,R.style.Custom_Progress);
        initLayout();
    }

    private void initLayout(){
        // The layout must be set before the findViewById lookups below, or they find nothing.
        setContentView(R.layout.progress_layout);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressBarView = findViewById(R.id.number_progress);
        textView = findViewById(R.id.update_tv);
        updateTvMsg = findViewById(R.id.update_tv_msg);
        // Lets a long message scroll inside its view.
        updateTvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Neither an outside tap nor back dismisses the dialog, so the caller has to dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setProgress(int progress){
        progressBarView.setProgress(progress);
    }

    public void setText(String text){
        textView.setText(text);
    }

    public void setTextMsg(String text){
        updateTvMsg.setText(text);
    }
}
