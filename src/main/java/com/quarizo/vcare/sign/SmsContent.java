/*
 * Watches SMS changes and copies the first 4-to-6-digit number of the newest inbox message into a
 * text field. When the observer fires, onChange reads only the body of the first row of the inbox,
 * sorted newest first, and writes any match on the UI thread.
 */
package com.quarizo.vcare.sign;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import com.apkfuns.logutils.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox: when a message arrives, the captcha in the newest one (4 to 6 digits) is
 * put into the code field.
 */
public class SmsContent extends ContentObserver {
    /**
     * Runs of exactly 4 to 6 digits, not touching another digit: "code 482913, valid" gives
     * "482913", but "1234567" gives nothing because the lookarounds stop a match inside a longer
     * run.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
    private final Activity activity;
    private final EditText target;

    public SmsContent(Activity activity, Handler handler, EditText target) {
        super(handler);
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            // Sorting by "date desc" makes the first row the newest message, so only that one is
            // read.
            cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                Matcher m = CODE.matcher(cursor.getString(0));
                if (m.find()) {
                    final String code = m.group();
                    // The field is changed through runOnUiThread, so the observer's handler does
                    // not need to run on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            target.setText(code);
                            // The cursor goes to the end of the filled-in code.
                            target.setSelection(code.length());
                        }
                    });
                }
            }
        } catch (Throwable e) {
            // A failing query, for example one refused for lack of SMS permission, is logged, not
            // thrown out of the observer.
            LogUtils.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
