// Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves. There is no
// update server here: every check answers "no update" (status 1) to the listener.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        if (listener != null) {
            listener.onUpdateReturned(UpdateStatus.NO, null);
        }
    }

    public static void forceUpdate(Context context) {
        update(context);
    }

    static final class UpdateStatus {
        static final int NO = 1;
    }
}
