/*
 * Plays short MP3 clips from the app's assets through one shared MediaPlayer. The convenience
 * methods only build arguments for playAudio. playAudio releases any clip still playing, builds
 * the asset path from category, sex prefix and phrase number, applies the stored volume and starts
 * playback, passing completion to the caller's listener.
 */
package com.nornevex.utalk.utils;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.Log;

import com.nornevex.utalk.services.PreferencesService;

import java.io.IOException;

public class MediaUtil {

	/**
	 * Only one clip plays at a time, because each playAudio call stops and releases the previous
	 * player first.
	 */
	private static MediaPlayer player;

    public static void playWelldone(Activity activity) {
        playAudio(activity, null, "common", "welldone", true, null);
    }
    
    public static void playCheer(Activity activity, OnCompletionListener listener) {
        playAudio(activity, null, "common", "cheer", true, listener);
    }
    
    public static void playFemaleYes(Activity activity, OnCompletionListener listener) {
        // An index from 0 to 3, plus one, picks yes1 to yes4, for example audio/common/fyes3.mp3.
        int soundIndex = CalculationUtils.getRandomIndex(4) + 1;
        playAudio(activity, "f", "common", "yes"+soundIndex, true, listener);
    }

    public static void playMaleWord(Activity activity, String categoryID, String phraseNumber, OnCompletionListener listener) {
        playAudio(activity, "m", categoryID, phraseNumber, false, listener);
    }

    public static void playFemaleWord(Activity activity, String categoryID, String phraseNumber, OnCompletionListener listener) {
        playAudio(activity, "f", categoryID, phraseNumber, false, listener);
    }

    public static void playAudio(Activity activity, String sex, String categoryID, String phraseNumber, boolean isCommon, OnCompletionListener listener) {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        try {
            player = new MediaPlayer();
            String audioFile;
            // Without a sex prefix the path is, for example, audio/common/welldone.mp3. A word for
            // "m" with category "12" and phrase "5" gives audio/12/m125.mp3, while a common clip
            // puts the prefix only before the phrase.
            if (sex == null) {
                audioFile = "audio/" + categoryID + "/" + phraseNumber + ".mp3";
            } else if (!isCommon) {
                audioFile = "audio/" + categoryID + "/" + sex + categoryID + phraseNumber + ".mp3";
            } else {
                audioFile = "audio/" + categoryID + "/" + sex + phraseNumber + ".mp3";
            }
            AssetFileDescriptor fd = activity.getAssets().openFd(audioFile);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            // Volume and stream type are set before prepare. If an IOException occurs it is
            // logged, and the new player stays unstarted until the next call releases it.
            SoundUtil.setupVolume(player, PreferencesService.instance(activity));
            player.prepare();
            player.setOnCompletionListener(listener);
            player.start();
        } catch (IOException e) {
            Log.e("MediaUtil", "[playAudio]", e);
        }
    }
}
