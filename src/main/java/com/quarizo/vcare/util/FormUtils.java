package com.quarizo.vcare.util;

import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the profile form's fields into the values the server takes. */
public class FormUtils {
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    public static String getTrimmedText(TextView view) {
        return view == null || view.getText() == null ? "" : view.getText().toString().trim();
    }

    /** "170 cm" gives "170"; "" when the field holds no number. */
    public static String getCmValue(EditText view) {
        return firstNumber(getTrimmedText(view));
    }

    /** "60 kg" gives "60"; "" when the field holds no number. */
    public static String getKgValue(EditText view) {
        return firstNumber(getTrimmedText(view));
    }

    /** The picker's "yyyy年MM月dd日" as "yyyy-MM-dd"; "" when the field holds no such date. */
    public static String getFormattedDate(EditText view) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(
                    new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).parse(getTrimmedText(view)));
        } catch (ParseException e) {
            return "";
        }
    }

    /** Gender from the two radios: 1 when the first (boy) is checked, else 0. */
    public static int getRadioChoice(RadioGroup group) {
        int checked = group.getCheckedRadioButtonId();
        return checked != -1 && group.getChildCount() > 0 && group.getChildAt(0).getId() == checked ? 1 : 0;
    }

    private static String firstNumber(String text) {
        Matcher m = NUMBER.matcher(text);
        return m.find() ? m.group() : "";
    }
}
