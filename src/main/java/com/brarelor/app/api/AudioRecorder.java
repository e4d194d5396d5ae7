package com.brarelor.app.api;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.brarelor.app.MyApplication;
import com.brarelor.app.common.AppException;

import java.io.File;
import java.io.IOException;

/**
 * Records voice messages from the microphone into one AMR file (getAMRFilePath), and plays voice
 * messages from their URL, one at a time.
 */
public class AudioRecorder {

	private static AudioRecorder instance;
	private static MediaPlayer player;

	public boolean isRecording = false;
	private MediaRecorder recorder;

	public static synchronized AudioRecorder getInstance() {
		if (instance == null) {
			instance = new AudioRecorder();
		}
		return instance;
	}

	/** The file the last recording went to. */
	public static String getAMRFilePath() {
		return new File(MyApplication.getAppContext().getCacheDir(), "voice.amr").getAbsolutePath();
	}

	public void startRecordAndFile() throws AppException {
		if (isRecording) {
			return;
		}
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(getAMRFilePath());
			recorder.prepare();
			recorder.start();
			isRecording = true;
		} catch (Exception e) {
			recorder.release();
			recorder = null;
			throw new AppException("录音失败");
		}
	}

	public void stopRecordAndFile() {
		if (recorder != null) {
			try {
				if (isRecording) {
					recorder.stop();
				}
			} catch (RuntimeException e) {
				// stop() throws when nothing was recorded; the file is then left empty
			}
			recorder.release();
			recorder = null;
		}
		isRecording = false;
	}

	/** Plays the voice message at url, stopping the one playing before. */
	public static synchronized void play(String url) throws IOException {
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		player.setDataSource(url);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		player.prepareAsync();
	}
}
