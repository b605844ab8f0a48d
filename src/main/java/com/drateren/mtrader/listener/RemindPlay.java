/*
 * Plays the default notification sound and a one-second vibration as a trade reminder, chosen by
 * play's two flags. Each path reads the ringer mode first: Sound stays quiet in silent or vibrate
 * mode, Vibrate stays quiet only in silent mode. Both print and swallow any exception, so a failed
 * reminder never reaches the caller.
 */
package com.drateren.mtrader.listener;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;

/**
 * 触发成交提醒
 */
public class RemindPlay {

	public static void Sound(Context context ) {
		try {
			AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			boolean statusFlag = mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
			if (statusFlag == true) {
			} else {
				statusFlag = mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
				if (statusFlag == true) {
				}else {
					final MediaPlayer mp = new MediaPlayer();
					// The player releases itself when playback ends, so no reference to it has to
					// be kept.
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							player.release();
						}
					});
					try {
						mp.reset();
						mp.setDataSource(context,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
						mp.prepare();
						mp.start();
					} catch (Exception e) {
						// If setup fails the completion listener never runs, so the player is
						// released here; the rethrown exception ends in the outer catch.
						mp.release();
						throw e;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void Vibrate(Context context) {
		try {
			AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			boolean statusFlag = mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
			if (statusFlag == true) {
			} else {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				// The argument is in milliseconds, so this vibrates for one second.
				vibrator.vibrate(1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void play(Context context, boolean isSound, boolean isVibrate) {

		if(isSound){
			Sound(context);
		}
		if(isVibrate){
			Vibrate(context);
		}
	}


}
