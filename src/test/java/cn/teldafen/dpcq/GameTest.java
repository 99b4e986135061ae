package cn.teldafen.dpcq;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * A test that runs the game: its thread is ended after each test. It draws real pixels: the legacy
 * graphics mode keeps a text record of every draw on the screen bitmap, which grows each frame
 * until the game thread is too slow for the tests' waits.
 */
@RunWith(GameTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {

	@After
	public void stopGame() {
		GameDriver.stopGame();
	}
}
