/*
 * Static, process-wide audio controller: one MediaPlayer and at most one MediaRecorder are shared
 * by every caller. play(file, list, autoPlay, showPlayer) resets the player, stores the file, list
 * and index, starts playback and notifies listeners; next and prev step through the list, and
 * pause, play() and stop toggle the _playing and _paused flags that getDuration and
 * getCurrentPosition check. Recording stops playback, records the microphone to a temporary 3GP
 * file, and stopRecording moves it to a unique final name that playLastRecording can replay.
 * Registered listeners are called synchronously on every transition, and the volume helpers act on
 * the system music stream.
 */
package net.welrora.os.mobile.android.presentation.handlers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class AudioHandler
{
	private static File _file;
	/**
	 * index is the position of _file in _playList; indexOf gives -1 when the file is not in the
	 * list.
	 */
	private static List<File> _playList;
	private static int index = 0;
	private static MediaPlayer mp = new MediaPlayer();
	private static MediaRecorder mr = null;
	private static List<AudioHandlerListener> listeners = new ArrayList<AudioHandlerListener>();
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, one hour; it is used as the recorder's cap and as the
	 * duration reported while recording.
	 */
	private static int maxRecordingTime = 60 * 60 * 1000;
	private static boolean _autoPlay = true;
	/**
	 * _playing starts false by default, while _paused starts true.
	 */
	private static boolean _playing, _paused = true, _mute = false, _recording = false;
	
	private static String recordingName = null;
	private static boolean keepPlayingOnNextOnPause;

	public static void play(File file)
	{
		play(file, null, false);
	}

	public static void play(File file, List<File> playList, boolean autoPlay)
	{
		play(file, playList, autoPlay, true);
	}
	
	public static void play(File file, List<File> playList, boolean autoPlay, boolean showPlayer)
	{
		// Any recording is stopped first, so it is saved before playback takes over.
		if (isRecording())
			stopRecording();
		
		// reset returns the player to idle, so setDataSource is legal whatever state it was left
		// in.
		mp.reset();

		_autoPlay = autoPlay;

		_file = file;
		_playList = playList;

		// When the file is missing from the list, index is -1, so next() moves to element 0.
		if (playList != null)
			index = _playList.indexOf(file);
		else index = 0;

		try {
			mp.setDataSource(file.getAbsolutePath());
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			// Only logged; listeners are still notified and the flags below are still set.
			Log.error("No se ha podido iniciar el MediaPlayer", e);
		}

		for (AudioHandlerListener listener : listeners)
		{
			listener.onPlay();
			// next and prev pass false, so stepping through a list fires onPlay without reopening
			// the player.
			if(showPlayer) {
				listener.onShowPlayer();
			}
		}
		_paused = false;
		_playing = true;
	}

	public static void next()
	{
		if (_playList == null)
			return;
		
		index++;
		// Example: with 3 items at index 2, next makes the index 3, which wraps to 0 when looping;
		// without looping the method returns with the index left at 3.
		if (index >= _playList.size()) {
			if(!_loopPlayList) {
				return;
			} else {
				index = 0;
			}
		}

		play(_playList.get(index), _playList, autoPlay(), false);
	}

	public static void prev()
	{
		if (_playList == null)
			return;

		index--;
		// Mirror of next: prev from index 0 gives -1, which wraps to the last element.
		if (index < 0) {
			if(!_loopPlayList) {
				return;
			} else {
				index = _playList.size() - 1;
			}
		}

		play(_playList.get(index), _playList, autoPlay(), false);
	}

	public static String getAudioName()
	{
		if (_file == null) return "";
		else return _file.getName();
	}

	public static List<File> getPlaylist()
	{
		return _playList;
	}

	public static int getIndex()
	{
		return index;
	}

	public static boolean isPlaying()
	{
		return _playing;
	}
	
	public static boolean isPlaying(String fileName)
	{
		if (!isPlaying())
			return false;
		
		try {
			// Canonical paths let different spellings of the same file match, such as a relative
			// path and an absolute one.
			if (_file != null && fileName != null)
				return _file.getCanonicalPath().equals(new File(fileName).getCanonicalPath());
		} catch (IOException e) {
			return false;
		}
		
		return false;
	}

	/**
	 * Read by next and prev; no method here changes it, so playlists always wrap.
	 */
	private static boolean _loopPlayList = true;
	
	public static void stop()
	{
		if (mp == null)
			return;
		
		// pause() runs before stop(). The player is not reset here, so play() without a file
		// afterwards prepares the same source again before starting.
		mp.pause();
		mp.stop();
		
		_playing = false;
		_paused = true;

		for (AudioHandlerListener listener : listeners)
			listener.onStop();
	}

	public static int getDuration()
	{
		// While recording, the one-hour cap stands in for the duration so progress displays have a
		// bound.
		if (_recording)
			return getMaxRecordingTime();
		
		if (_playing && mp != null)
			return mp.getDuration();
		return 0;
	}
	
	public static int getCurrentPosition()
	{
		// Returns 0 after stop(), so the stopped player is not queried for a position.
		if (!_playing)
			return 0;
		
		return mp.getCurrentPosition();
	}

	public static void pause()
	{
		if (mp == null || _file == null)
			return;
		
		_paused = true;
		mp.pause();

		for (AudioHandlerListener listener : listeners)
			listener.onPause();
	}

	public static void play()
	{
		if (mp == null || _file == null)
			return;
		
		// After stop() the player needs prepare() before start(); _playing false marks that case.
		// If prepare fails, the method returns without changing flags or notifying anyone.
		if (!_playing) {
			try {
				mp.prepare();
			} catch (Exception e) {
				Log.warning(e);
				return;
			}
			_playing = true;
		}

		_paused = false;
		mp.start();

		for (AudioHandlerListener listener : listeners)
			listener.onPlay();
	}

	public static void onAppPause()
	{
		// Stopping on app pause finalises the file and frees the microphone.
		if (isRecording())
			stopRecording();
	}

	public static void onAppResume()
	{
		
	}
	
	public static void addListener(AudioHandlerListener listener)
	{
		// Adding the same listener twice has no effect, so it is notified once per event.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(AudioHandlerListener listener)
	{
		if (listeners.contains(listener))
			listeners.remove(listener);
	}

	public static boolean isPaused()
	{
		return _paused;
	}

	public static void hidePlayer()
	{
		for (AudioHandlerListener listener : listeners)
			listener.onHidePlayer();		
	}

	public static void hideRecorder()
	{
		for (AudioHandlerListener listener : listeners)
			listener.onHideRecorder();		
	}

	public static void seekTo(int n) {
		if (mp == null)
			return;
		
		mp.seekTo(n);
	}

	public static void showPlayer()
	{
		for (AudioHandlerListener listener : listeners)
			listener.onShowPlayer();		
	}

	public static void showRecorder()
	{
		// Opening the recorder stops any playback first.
		if (isPlaying())
			stop();
		
		for (AudioHandlerListener listener : listeners)
			listener.onShowRecorder();		
	}

	public static void setMute(boolean mute)
	{
		if (mp == null)
			return;
		
		AudioHandler._mute = mute;
		// These are player-level gains: 0 silences only this player, and 1 leaves it at the stream
		// volume.
		if (mute) mp.setVolume(0.0f, 0.0f);
		else mp.setVolume(1.0f, 1.0f);
	}

	public static boolean isMute()
	{
		return _mute;
	}

	public static boolean isRecording()
	{
		return _recording;
	}

	@SuppressWarnings("deprecation")
	public static void startRecording()
	{
		if (isPlaying())
			stop();

		for (AudioHandlerListener listener : listeners)
			listener.onStartRecording();
		
		// Set before the recorder exists; if prepare or start fails, releaseRecorder clears it
		// again.
		_recording = true;

		// Any earlier recorder is stopped and released, so only one holds the microphone.
		if (mr != null){
			mr.stop();
			mr.release();
			mr = null;
		}

		mr = new MediaRecorder();
		mr.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 3GP with AMR narrowband matches the .3gp extension; the temporary path is fixed, so each
		// new recording overwrites the previous temporary file.
		mr.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mr.setOutputFile(getTempRecordingFilePath());
		mr.setMaxDuration(getMaxRecordingTime());
		// Hitting the one-hour cap runs stopRecording, which finalises the file as if the user had
		// stopped.
		mr.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
					stopRecording();
			}
		});
		
		try {
			mr.prepare();
			mr.start();
		} catch (IllegalStateException e) {
			Log.warning(e);
			releaseRecorder();
		} catch (IOException e) {
			Log.warning(e);
			releaseRecorder();
		}
	}

	private static void releaseRecorder()
	{
		mr.release();
		mr = null;
		_recording = false;
	}

	private static String getTempRecordingFilePath()
	{
		return KidContentHandler.getKidRecordingsFolder().file().getAbsolutePath() + "/tempRecording.3gp";
	}

	private static String getFinalRecordingFilePath()
	{
		String filename = getRecordingFileName();
		// A user-set name wins over the timestamp, and it is cleared here, so it applies to one
		// recording only.
		if (recordingName != null && !recordingName.isEmpty())
			filename = recordingName;
		
		recordingName = null;

		String basePath =
				KidContentHandler.getKidRecordingsFolder().file().getAbsolutePath() + "/" + filename;

		FileHandle file = new FileHandle(basePath + ".3gp");

		// Example for "audio ": if the highest index found is 4, "audio 01.3gp" is tried first,
		// and if that exists the next candidates are 05, 06 and so on. A timestamp that already
		// exists gets 01, then 02.
		if (file.exists() || filename.equals("audio ")) {
			int index = 1;
			if (filename.equals("audio "))
				index = getLastAudioIndex();

			String indexStr = "01";
			file = new FileHandle(basePath + indexStr + ".3gp");

			while (file.exists())
			{
				index++;
				// Pads to two digits below 10; from 100 on the suffix has three digits.
				if (index < 10)
					indexStr = "0" + index;
				else indexStr = "" + index;

				file = new FileHandle(basePath + indexStr + ".3gp");
			}
		}
		
		return file.file().getAbsolutePath();
	}
	
	private static String getRecordingFileName()
	{
		//Agrego un SimpleDateFormat con el formato como lo requiera
		SimpleDateFormat s= new SimpleDateFormat("dd-MM-yyyy_HHmmss");
		// The name has one-second resolution, so two recordings saved in the same second collide
		// and the second one gets a numeric suffix.
		return s.format(new Date());
	}

	private static int getLastAudioIndex()
	{
		KidContentHandler.getKidRecordingsFolder().file().isDirectory();
		int index = 0;
		for (File f : KidContentHandler.getKidRecordingsFolder().file().listFiles())
		{
			try {
				String name = f.getName();
				// Names shorter than 6 characters throw and are skipped, as are non-numeric
				// suffixes. The result comes from the last matching file in listFiles order, which
				// is not sorted.
				if (name.substring(0, 6).equals("audio ")) {
					String indexStr = name.substring(6, 8);				
					try {
						index = Integer.parseInt(indexStr);
					} catch (NumberFormatException e) {}
				}
			} catch (Exception e) {}
		}
		
		return index;
	}

	public static String getRecordingName() {
		if (recordingName != null && !recordingName.isEmpty())
			return recordingName;
		
		// Only reached when no name is set; this is a preview of the next final name, and no file
		// is created.
		String path = getFinalRecordingFilePath();
		
		return new FileHandle(path).nameWithoutExtension();
	}

	public static void setRecordingName(String recName) {
		recordingName = recName;
	}

	public static void stopRecording()
	{
		// Cleared first, so amplitude and duration stop treating the recorder as active even if
		// stop fails.
		_recording = false;
		if (mr == null){
			return;
		}
		try {
			// stop throws if nothing valid was captured; then the temporary file is not moved and
			// listeners are not told.
			mr.stop();
		} catch (RuntimeException e) {
			Log.warning(e);
			releaseRecorder();
			return;
		}
		mr.release();
		mr = null;

		FileHandle tempFile = new FileHandle(getTempRecordingFilePath());
		// The final name is chosen at stop time, so a name set during recording still applies.
		FileHandle finalFile = new FileHandle(getFinalRecordingFilePath());
		tempFile.moveTo(finalFile);
		
		recordingName = null;
		lastRecordingFile = finalFile;

		try {
			ExecutionContext.refreshContent(finalFile.file());
		} catch (NonInitializedException e) {
			// If the context is not initialized, the file is still saved but the refresh is only
			// logged.
			Log.warning(e);
		}

		for (AudioHandlerListener listener : listeners)
			listener.onStopRecording();
	}

	public static int getMaxRecordingTime()
	{
		return maxRecordingTime;
	}

	/**
	 * Indica si, cuando se reproduzca un video o audio, se reproducirá el siguiente archivo de la lista automáticamente.
	 * @return Si se reproducirá el siguiente archivo de la lista.
	 */
	public static boolean autoPlay()
	{
		return _autoPlay;
	}

	private static FileHandle lastRecordingFile;
	public static void playLastRecording()
	{
		if (mp == null)
			return;
		
		mp.reset();

		// Autoplay is turned off and the list dropped, so next and prev do nothing during this
		// playback.
		_autoPlay = false;

		_playList = null;

		try {
			// lastRecordingFile is set only by a successful stopRecording.
			mp.setDataSource(lastRecordingFile.file().getAbsolutePath());
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			Log.warning(e);
		}

		for (AudioHandlerListener listener : listeners)
			listener.onPlayRecording();
		
		_paused = false;
		_playing = true;
	}

	public static int getRecordingMaxAmplitude() {
		if (!_recording || mr == null)
			return 0;
		
		try {
			return mr.getMaxAmplitude();
		} catch (Exception e) {
			// Any recorder exception is treated as silence.
			return 0;
		}
	}

	public static int getVolume()
	{
		try {
			AudioManager audio = 
					(AudioManager) ExecutionContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			
			return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		} catch (NonInitializedException e) {
			return 0;
		}
	}

	public static int getMaxVolume()
	{
		try {
			AudioManager audio = 
					(AudioManager) ExecutionContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

			return audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		} catch (NonInitializedException e) {
			// The fallback of 1 keeps getVolumePercent from dividing by zero: 0 / 1 = 0.
			return 1;
		}
	}
	
	public static float getVolumePercent()
	{
		return (float)getVolume() / (float)getMaxVolume();
	}

	public static void setVolumePercent(float volumePercent)
	{
		try {
			AudioManager audio = 
					(AudioManager) ExecutionContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

			// The level is truncated: with a maximum of 15, 0.5 gives 7. Flags 0 means no system
			// volume UI is shown.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (getMaxVolume() * volumePercent), 0);
		} catch (NonInitializedException e) {
			e.printStackTrace();
		}
	}

	public static void keepPlayingOnNextOnPause()
	{
		keepPlayingOnNextOnPause = true;
	}
}
