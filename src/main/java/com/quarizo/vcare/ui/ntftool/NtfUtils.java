/*
 * Posts a notification that shows upload progress as text and as a bar, and opens SplashActvt when
 * it is tapped.
 */
package com.quarizo.vcare.ui.ntftool;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.quarizo.vcare.R;
import com.quarizo.vcare.ui.actvt.SplashActvt;

public class NtfUtils {

    /**
     * make a notification
     *
     * @param title
     * @param text
     */
    public static boolean showProgressNotification(String title, String text, int ntfid, int progress, Activity act) {
        NotificationManager manger = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pit = PendingIntent.getActivity(act, 0, new Intent(act, SplashActvt.class), 0);
        Notification noti = new Notification.Builder(act)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pit)
                .setSmallIcon(R.mipmap.logo)
                .setWhen(System.currentTimeMillis())
                .build();
        // Replacing contentView after build swaps in the ntf_pro layout; only the two views set
        // below get values from this method.
        noti.contentView = new RemoteViews(act.getPackageName(), R.layout.ntf_pro);
        noti.contentView.setTextViewText(R.id.noti_tv, "上传进度" + progress + "%");
        // The bar's maximum is 100, so progress is read as a percent: 45 fills 45 of 100, and the
        // text above then ends in 45%.
        noti.contentView.setProgressBar(R.id.noti_pd, 100, progress, false);
        // Posting again with the same ntfid updates that notification instead of adding another,
        // and the method returns true in every case.
        manger.notify(ntfid, noti);
        return true;
    }
}
