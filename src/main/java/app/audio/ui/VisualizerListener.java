package app.audio.ui;

/**
 * Receives visualizer data updates.
 */
public interface VisualizerListener {

	/**
	 * Action that is carried out on each update.
	 *
	 * @param data The latest visualizer data.
	 */
	void onUpdate(byte[] data);
}
