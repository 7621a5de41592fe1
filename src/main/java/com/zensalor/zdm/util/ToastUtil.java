package com.zensalor.zdm.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalor.zdm.R;

public class ToastUtil {

    /**
     * These static fields hold one shared Toast and view, built from the first Context passed in.
     * Later contexts are not used.
     */
    static Toast toast;
    static TextView toastTextView;
    static LayoutInflater inflater;
    static View toast_view;

    public static void showToast(Context context, String text) {
        if (toast_view == null) {
            inflater = LayoutInflater.from(context);
            toast_view = inflater.inflate(R.layout.view_toast, null);
            toastTextView = toast_view.findViewById(R.id.tv_toast);
        }
        if (toast == null) {
            toast = new Toast(context);
            toast.setView(toast_view);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        // Every call reuses the same Toast, so the new text replaces whatever is currently shown.
        toast.setDuration(Toast.LENGTH_SHORT);
        toastTextView.setText(text);
        toast.show();
    }

}
