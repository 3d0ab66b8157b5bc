/*
 * Declares the alert, sound and progress-dialog operations a screen offers; BaseActivityV1
 * implements them, leaving the sound hooks empty and requesting playback by broadcast.
 */
package com.quarizo.vcare.ui.actvt.base;

import com.quarizo.vcare.datastore.table.Dvc;

public interface ITBaseActivity {
    void initSound();

    void playSound(boolean loop);  //播放声音

    void stopSound();  //停止播放声音

    void releaseSound();  //释放声音

    void stopAlert();   //停止各种警告

    void showAlert(String title, String txt, String date, long duration, Dvc deviceInfo);    //显示警告框

    void showPro(boolean is);

    void showPro(boolean is, int duration);

    void showPro(boolean is, int duration, Runnable caller);

    void dealTimeout();
}
