package javax.microedition.media.control;

// Volume of a player: level 0..100.
public interface VolumeControl {

	int setLevel(int level);

	void setMute(boolean mute);
}
