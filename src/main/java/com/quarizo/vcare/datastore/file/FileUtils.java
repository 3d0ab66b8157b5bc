/*
 * Asks Android's media scanner to index one file path, using the context that VCare.get() returns;
 * the scan-completed callback does nothing.
 */
package com.quarizo.vcare.datastore.file;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.quarizo.vcare.VCare;

public class FileUtils {

    public static void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(VCare.get(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });
    }

}
