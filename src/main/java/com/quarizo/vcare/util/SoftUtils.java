/*
 * Shows, hides and queries the soft keyboard through InputMethodManager, and moves an EditText
 * caret to the end of its text.
 */
package com.quarizo.vcare.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.apkfuns.logutils.LogUtils;

public class SoftUtils {
    public static void hideSoftInput(Activity activity) {
        if (activity != null) {
            try {
                // peekDecorView does not create the decor view. The keyboard is therefore only
                // hidden when a view with a window token is already attached, and a
                // NullPointerException along the way is logged rather than thrown.
                View localView = activity.getWindow().peekDecorView();
                if (null != localView && null != localView.getWindowToken()) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
                }
            } catch (NullPointerException ignore) {
                LogUtils.e(ignore);
            }
        }
    }

    public static void moveCursorToEnd(EditText v) {
        Editable localEditable = v.getText();
        // The caret goes after the last character; empty text is left alone.
        if ((localEditable instanceof Spannable) && localEditable.length() > 0)
            Selection.setSelection((Spannable) localEditable, localEditable.length());
    }

    public static void showSoftInput(EditText v, Context cxt) {
        InputMethodManager imm = (InputMethodManager) cxt.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the keyboard for this view, then also calls toggleSoftInput in forced mode.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static boolean isSoftInputActive(Context cxt) {
        InputMethodManager imm = (InputMethodManager) cxt.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive with no argument reports whether any view is currently active in the input
        // method, not this particular EditText.
        return imm.isActive();
    }

    public static void hideSoftInput(EditText v, Context cxt) {
        InputMethodManager imm = (InputMethodManager) cxt.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
