/*
 * Applies the stored volume setting to a MediaPlayer and gives a short vibration.
 */
package com.nornevex.utalk.utils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.nornevex.utalk.services.PreferencesService;

public class SoundUtil {

    public static void setupVolume(MediaPlayer mPlayer, PreferencesService preferencesService) {
        // The setting is divided by 100, so 75 gives 0.75, applied to both channels.
        float vol = preferencesService.getVolume()/100f;
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setVolume(vol, vol);
    }
    
    public static void vibrate(Activity activity) {
        Vibrator v = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
        long milliseconds = 100;
        // One fixed pulse of 100 ms.
        v.vibrate(milliseconds);
    }
    
}
