/*
 * Plays short key sounds and a looping alarm from the app's assets through two static MediaPlayer
 * instances. initSound must run first; until then _assetManager is null, openFd throws and the
 * empty catch leaves the call silent. All key sounds share one player, so each new one releases
 * the one before and cuts it off. The alarm has its own player, so key presses never stop it.
 * Every method swallows all exceptions.
 */
package com.solvivo.hantaremotecontrol.media;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.solvivo.hantaremotecontrol.config.HRC_Config;

public class Sound {

	private static MediaPlayer mediaPlayer;
	private static MediaPlayer alarmPlayer;
	private static AssetManager _assetManager;

	public static void initSound(AssetManager assetManager) {
		_assetManager = assetManager;
	}

	public static void clickSound() {
		if (HRC_Config.KEYSOUND) {
			try {
				// Releasing frees the old player's native resources before the reference is
				// overwritten; a sound still playing stops at once.
				if (mediaPlayer != null)
					mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				mediaPlayer.setVolume(1.0f, 1.0f);
				AssetFileDescriptor fileDescriptor = _assetManager
						.openFd(HRC_Config.CLICKSOUND);
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getDeclaredLength());
				// setDataSource has already taken the offset and length, so the descriptor can be
				// closed before prepare.
				fileDescriptor.close();
				// prepare is synchronous and blocks the calling thread until the player is ready.
				mediaPlayer.prepare();
				mediaPlayer.start();
				
			} catch (Exception E) {
			}
		}
	}

	/**
	 * Plays whatever the KEYSOUND setting, and loops until StopWarningAlarm is called.
	 */
	public static void WarningAlarm() {
		try {
			if (alarmPlayer != null)
				alarmPlayer.release();
			alarmPlayer = new MediaPlayer();
			alarmPlayer.reset();
			alarmPlayer.setVolume(1.0f, 1.0f);
			AssetFileDescriptor fileDescriptor = _assetManager
					.openFd(HRC_Config.WARNINGALARM);
			alarmPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(),
					fileDescriptor.getDeclaredLength());
			fileDescriptor.close();
			alarmPlayer.prepare();
			alarmPlayer.setLooping(true);
			alarmPlayer.start();
		} catch (Exception E) {
		}
	}
	
	/**
	 * stop keeps the player allocated; it is released by the next WarningAlarm call, which builds
	 * a fresh player.
	 */
	public static void StopWarningAlarm(){
		if(alarmPlayer!=null){
			alarmPlayer.stop();
		}
	}

	public static void acceptSound() {
		if (HRC_Config.KEYSOUND) {
			try {
				if (mediaPlayer != null)
					mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				mediaPlayer.setVolume(1.0f, 1.0f);
				AssetFileDescriptor fileDescriptor = _assetManager
						.openFd(HRC_Config.ACCEPTSOUND);
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getDeclaredLength());
				fileDescriptor.close();
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception E) {
			}
		}
	}

	/**
	 * Plays the same asset as clickSound.
	 */
	public static void switchSound() {

		if (HRC_Config.KEYSOUND) {
			try {
				if (mediaPlayer != null)
					mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				mediaPlayer.setVolume(1.0f, 1.0f);
				AssetFileDescriptor fileDescriptor = _assetManager
						.openFd(HRC_Config.CLICKSOUND);
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getDeclaredLength());
				fileDescriptor.close();
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception E) {
			}
		}
	}

	public static void beepSound() {
		if (HRC_Config.KEYSOUND) {
			try {
				if (mediaPlayer != null)
					mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				mediaPlayer.setVolume(1.0f, 1.0f);
				AssetFileDescriptor fileDescriptor = _assetManager
						.openFd(HRC_Config.BEEPSOUND);
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getDeclaredLength());
				fileDescriptor.close();
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception E) {
			}
		}
	}
}
