/*
 * Plays a recording from the AUDIOS folder and drives the player's pause, play, next, previous,
 * hide and stop controls, reading AudioHandler inside device.onGl.
 */
package net.welrora.os.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.welrora.os.mobile.android.presentation.components.audio.AudioPlayer;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandler;

/** The in-app audio player. */
public class AudioPlayerTest extends KidTest {

	/**
	 * The footer icon that shows while audio is loaded, and that toggles the player's visibility.
	 */
	static final String MUSIC_BUTTON = "footer/options/music_icon";

	@Test
	public void aRecordingPlaysPausesAndStopsInTheAppsPlayer() throws Exception {
		start();
		open("icon_audios", "AUDIOS");
		assertFalse(shows(MUSIC_BUTTON));
		tap("grabacion");
		device.frames(40);
		assertTrue(AudioPlayer.isVisible && shows("grabacion.3gp") && shows(MUSIC_BUTTON));
		// After 40 frames, the position read inside onGl must be past 1000.
		assertTrue(device.onGl(AudioHandler::getCurrentPosition) > 1000);

		tap("audio/sound_pause_button");
		int pausedAt = device.onGl(AudioHandler::getCurrentPosition);
		device.frames(20);
		assertTrue(AudioHandler.isPaused());
		// The paused position must not move over 20 frames, and after play it must grow past that
		// value.
		assertEquals(pausedAt, (int) device.onGl(AudioHandler::getCurrentPosition));
		tap("audio/sound_play_button");
		device.frames(20);
		assertTrue(device.onGl(AudioHandler::getCurrentPosition) > pausedAt);

		// A recording is played alone: next and previous keep it.
		tap("audio/sound_next");
		tap("audio/sound_previous");
		assertEquals("grabacion.3gp", AudioHandler.getAudioName());

		tap(MUSIC_BUTTON);
		assertFalse(AudioPlayer.isVisible);
		tap(MUSIC_BUTTON);
		assertTrue(AudioPlayer.isVisible);

		tap("audio/sound_stop_button");
		// Stop ends playback, hides the player and removes the music icon, all at once.
		assertFalse(AudioHandler.isPlaying() || AudioPlayer.isVisible || shows(MUSIC_BUTTON));
	}
}
