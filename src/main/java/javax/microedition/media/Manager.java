package javax.microedition.media;

import java.io.IOException;

// Creates players for sound assets.
public class Manager {

	/** name is an asset path such as "u/1m.mid" */
	public static Player createPlayer(String name, String type) throws IOException {
		return new Player(name);
	}
}
