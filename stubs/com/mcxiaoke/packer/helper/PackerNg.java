// Stand-in for PackerNg (com.mcxiaoke.packer.helper), which no registry serves: reads the market
// channel written into the APK's zip comment as "packer-ng:<market>"; null when none.
package com.mcxiaoke.packer.helper;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public final class PackerNg {
    private static final String MAGIC = "packer-ng:";

    public static String getMarket(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long length = apk.length();
            int tail = (int) Math.min(length, 1024);
            byte[] buffer = new byte[tail];
            apk.seek(length - tail);
            apk.readFully(buffer);
            String text = new String(buffer, StandardCharsets.ISO_8859_1);
            int at = text.lastIndexOf(MAGIC);
            return at < 0 ? null : text.substring(at + MAGIC.length()).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
