/*
 * Callbacks for a dialog's confirm and cancel actions, each given a view.
 */
package com.quarizo.vcare.interf;

import android.view.View;

public interface DialogListener {
    void onConfirm(View view);

    void onCancel(View view);
}
