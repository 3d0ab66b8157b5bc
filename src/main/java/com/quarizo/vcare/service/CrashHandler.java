/*
 * Process-wide crash handler, held as a single eagerly created instance. install remembers the
 * previous default handler and puts this one in its place. On an uncaught throwable it logs it,
 * may schedule a restart of MainActvtV1, shows a toast on a thread of its own, waits one second
 * and then ends the process. It reads the current page through VCare.get(), so the application
 * object must exist before a crash reaches this code.
 */
package com.quarizo.vcare.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.util.SMsg;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    private boolean hasThrowable(Throwable e) {
        if (e == null)
            return false;
        return true;
    }

    /**
     * Call once at startup: the previous handler is saved before this one replaces it, so a second
     * call would save this handler as its own fallback.
     */
    public void install(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
            if (e != null) {
                //系统将在控制台打印异常信息。主要是用于研发调试用的。
                LogUtils.e(e);
            }
            //如果捕获到异常，并且未处理，则交给系统处理
        if (!hasThrowable(e) && defaultHandler != null) {
                defaultHandler.uncaughtException(thread, e);
            } else {
                // indexOf(...) < 0 means the page's class name contains neither text, so a restart
                // is scheduled only when the crash happened away from those pages and a page is
                // known.
                if (VCare.get().currentPage != null && VCare.get().currentPage.get() != null
                        && VCare.get().currentPage.get().getLocalClassName().indexOf("MainActvt") < 0
                        && VCare.get().currentPage.get().getLocalClassName().indexOf("SearchActvtTest") < 0
                        ) {
                    Intent intent = new Intent(
                            VCare.get().getApplicationContext(), MainActvtV1.class);
                    PendingIntent restartIntent = PendingIntent.getActivity(
                            VCare.get().getApplicationContext(), 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager mgr = (AlarmManager) VCare.get()
                            .getSystemService(Context.ALARM_SERVICE);
                    // RTC alarm fires about 1000 ms after now, after the process below has been
                    // killed, and opens MainActvtV1 through the pending intent.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                            restartIntent);
                }
                //来自其他异常信息，则关闭进程，并发起重启（由系统提供）
                //异常后以Toast的形式提醒用户。
                new Thread() {

                    @Override
                    public void run() {
                        // A Toast needs a Looper on the thread that shows it, so this fresh thread
                        // prepares one and then loops so the toast can be displayed.
                        Looper.prepare();
                        SMsg.showToast("很抱歉，程序出现异常");
                        Looper.loop();

                    }
                }.start();

                try {
                    // Gives the toast thread about one second to show its message before the
                    // process dies.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                }
                VCare.get().onTerminate();
                android.os.Process.killProcess(android.os.Process.myPid());

            }

        }
    }
