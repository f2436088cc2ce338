package net.welrora.os.mobile.android.presentation.handlers;

/**
 * Base class with empty callbacks. Subclasses override only the ones they need and register
 * through AudioHandler.addListener.
 */
public class AudioHandlerListener {

	/**
	 * Se lanza cuando empieza a ejecutar un audio.
	 */
	protected void onPlay() {}

	/**
	 * Se lanza cuando se para la reproducción de algún audio.
	 */
	protected void onStop() {}

	/**
	 * Se lanza cuando se para o pausa la reproducción de algún audio.
	 */
	protected void onPause() {}

	/**
	 * Se lanza cuando se empieza a grabar un audio.
	 */
	protected void onStartRecording() {}

	/**
	 * Se lanza cuando se para de grabar un audio.
	 */
	protected void onStopRecording() {}

	/**
	 * Se lanza cuando se empieza a reproducir un audio.
	 */
	protected void onPlayRecording() {}

	/**
	 * Se lanza cuando se quiere esconder el audio player.
	 */
	protected void onHidePlayer() {}

	/**
	 * Se lanza cuando se quiere mostrar el audio player.
	 */
	protected void onShowPlayer() {}

	/**
	 * Se lanza cuando se quiere esconder el audio recoder.
	 */
	protected void onHideRecorder() {}

	/**
	 * Se lanza cuando se quiere mostrar el audio recorder.
	 */
	protected void onShowRecorder() {}
}
