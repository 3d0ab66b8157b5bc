/*
 * Started service that plays a looping alert sound when asked. onStartCommand loads the raw alert
 * WAV into a static AudioTrack on a pool thread and registers a receiver for two action strings.
 * The receiver turns each action into a MainEvent and hands it straight to onEventMainThread,
 * which plays or pauses the track. The track is written by the pool thread and used by play, pause
 * and release, so a request that arrives before loading finishes finds it null and is ignored.
 * onDestroy releases the track and unregisters the receiver.
 */
package com.quarizo.vcare.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.IBinder;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.BusBox;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.entity.WavInfo;
import com.quarizo.vcare.ui.actvt.SplashActvt;
import com.quarizo.vcare.util.ThreadUtils;

import de.greenrobot.event.EventBus;

import java.io.InputStream;

public class MyService extends Service implements BusBox {
    /**
     * Called on the main thread; it invokes the handler directly instead of posting through
     * EventBus, so sound control does not depend on initBus having registered the service.
     */
    private BroadcastReceiver soundBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("<pot>");
            if (intent != null) {
                if ("32002".equalsIgnoreCase(intent.getAction())) {
                    LogUtils.e("<pot>");
                    onEventMainThread(new MainEvent(32002));
                } else if ("32003".equalsIgnoreCase(intent.getAction())) {
                    LogUtils.e("<pot>");
                    onEventMainThread(new MainEvent(32003));
                }
            }
        }
    };

    public MyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private AudioTrack audioTrack;

    /**
     * Runs off the main thread; any earlier track is released before a new one replaces it.
     */
    private void initSound() {
        ThreadUtils.runOnImagePool(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = getResources().openRawResource(R.raw.alert1);
                    WavInfo info = WavUtils.readHeader(is);
                    byte[] data = WavUtils.readData(info, is);
                    int factor = 2;
                    // Buffer size is twice the PCM byte count, e.g. 20000 bytes for 10000 bytes of
                    // data; static mode needs the whole clip written before play.
                    int bits = data.length * factor;
                    if (audioTrack != null)
                        audioTrack.release();
                    audioTrack = new AudioTrack(AudioManager.STREAM_RING, info.rate,
                            info.channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            bits, AudioTrack.MODE_STATIC);
                    audioTrack.write(data, 0, data.length);
                    // Loop points are counted in frames. For 16-bit mono a frame is 2 bytes, so
                    // for 8000 bytes (4000 frames) the loop runs from frame 2000 to 4000, the
                    // second half of the clip; -1 repeats it until paused.
                    audioTrack.setLoopPoints(data.length / 4, data.length / 2, -1);
                } catch (Throwable th) {
                    LogUtils.e(th);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        });
    }

    private void playSound() {
        try {
            // Skips a track that failed to initialise or is not yet loaded.
            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED)
                audioTrack.play();
        } catch (Throwable th) {
            LogUtils.e(th);
        }
    }

    private void releaseSound() {
        try {
            // Errors, including a null track when loading never finished, are ignored during
            // shutdown.
            audioTrack.release();
        } catch (Throwable th) {
        }
    }

    private void stopSound() {
        try {
            // Pause keeps the position, so a later play resumes from the same point in the loop.
            audioTrack.pause();
        } catch (Throwable th) {
            LogUtils.e(th);
        }
    }

    @Override
    public void initBus() {
        try {
            EventBus.getDefault().register(this);
            // After registering, posts an event with code 12 so listeners learn the service is
            // ready, as the log line states.
            EventBus.getDefault().post(new MainEvent(12));
            LogUtils.e("sent ready");
        } catch (Throwable th) {
            LogUtils.e(th);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        try {
            if (event != null)
                switch (event.getCode()) {
                    case 32002:
                        playSound();
                        break;
                    case 32003:
                        stopSound();
                        break;
                }
        } catch (Throwable th) {
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtils.e("onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent nf = new Intent(this, SplashActvt.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0, nf, 0);
        Notification noti = new Notification.Builder(this).setAutoCancel(true).setContentTitle("vcare").setContentText("recording").setContentIntent(pi)
                .setSmallIcon(R.mipmap.logo).setWhen(System.currentTimeMillis()).build();
        LogUtils.e("onStartCommand");
        // Each start command reloads the sound and registers the receiver again.
        initSound();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("32002");
        intentFilter.addAction("32003");
        registerReceiver(soundBR, intentFilter);
        return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseSound();
        try {
            // unregisterReceiver throws when the receiver was never registered, which happens if
            // the service is destroyed before any start command.
            unregisterReceiver(soundBR);
        } catch (Throwable th) {
        }
    }
}
