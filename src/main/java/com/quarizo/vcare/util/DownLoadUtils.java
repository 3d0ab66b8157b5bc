/*
 * Opens a finished app-update download for installing. The download id from the broadcast is
 * looked up in DownloadManager, and an install view is started only when that download succeeded
 * and has the APK media type.
 */
package com.quarizo.vcare.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.quarizo.vcare.VCare;

/** A finished download of an app update is opened for installing. */
public class DownLoadUtils {
    /**
     * MIME type of an Android package, checked against the download and set on the install intent.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    public static void onDownloadComplete(Intent intent) {
        // -1 is the default when the intent has no download id.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == -1) {
            return;
        }
        DownloadManager dm = (DownloadManager) VCare.get().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return;
        }
        try {
            // Only the first matching row counts, and only if it succeeded and is an APK.
            if (cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                    && APK_TYPE.equals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE)))) {
                Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, APK_TYPE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                VCare.get().startActivity(install);
            }
        } finally {
            // Closed in finally, even when reading the row fails.
            cursor.close();
        }
    }
}
