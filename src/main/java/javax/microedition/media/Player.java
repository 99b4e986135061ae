/*
 * The constructor prepares synchronously, so a new player is already PREFETCHED. stop pauses, so a
 * later start resumes rather than restarts. level keeps the last setLevel value, so setMute(false)
 * restores it.
 */
package javax.microedition.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

// A MIDP player over an android MediaPlayer reading an (uncompressed) asset; it is its own VolumeControl.
public class Player implements VolumeControl {

	public static final int PREFETCHED = 300;
	public static final int STARTED = 400;

	private final MediaPlayer mp = new MediaPlayer();
	private int state = PREFETCHED;
	private int level = 100;

	Player(String name) throws IOException {
		// openFd needs the asset stored uncompressed; the offset and length pick the file inside
		// the package.
		try (AssetFileDescriptor fd = MIDlet.midlet.getAssets().openFd(name)) {
			mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		}
		mp.prepare();
	}

	public Object getControl(String type) {
		return this;
	}

	public int getState() {
		return state;
	}

	public void start() {
		mp.start();
		state = STARTED;
	}

	public void stop() {
		mp.pause();
		state = PREFETCHED;
	}

	public void close() {
		mp.release();
	}

	/** -1 loops without end */
	public void setLoopCount(int count) {
		// Any negative count loops; any other count plays once.
		mp.setLooping(count < 0);
	}

	public int setLevel(int level) {
		this.level = level;
		mp.setVolume(level / 100f, level / 100f);
		return level;
	}

	public void setMute(boolean mute) {
		float v = mute ? 0 : level / 100f;
		mp.setVolume(v, v);
	}
}
