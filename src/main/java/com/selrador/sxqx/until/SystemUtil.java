/*
 * Shows an AlertDialog that the caller has already built.
 */
package com.selrador.sxqx.until;

import android.app.AlertDialog;

public class SystemUtil {

    /* 显示对话框 */
    public static void setDialog(AlertDialog dialog) {
        dialog.show();
    }
}
