package com.proyecto.galeriaCofrade.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone into one AMR file and plays that file back.
 */
public class ControlesGrabadora {

	private String mFileName;
	private MediaRecorder mRecorder = null;
	private MediaPlayer mPlayer = null;

	public ControlesGrabadora(String fileName) {
		mFileName = fileName;
	}

	/**
	 * true starts recording into the file, false stops and releases the recorder.
	 */
	public void onRecord(boolean start) {
		if (start) {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setOutputFile(mFileName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			try {
				mRecorder.prepare();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mRecorder.start();
		} else {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * true plays the file and returns the playing MediaPlayer, false stops and releases it and
	 * returns null.
	 */
	public MediaPlayer onPlay(boolean start) {
		if (start) {
			mPlayer = new MediaPlayer();
			try {
				mPlayer.setDataSource(mFileName);
				mPlayer.prepare();
				mPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			mPlayer.release();
			mPlayer = null;
		}
		return mPlayer;
	}
}
