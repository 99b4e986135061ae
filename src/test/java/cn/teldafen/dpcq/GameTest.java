package cn.teldafen.dpcq;

import org.junit.After;
import org.junit.runner.RunWith;

/** A test that runs the game: its thread is ended after each test. */
@RunWith(GameTestRunner.class)
public abstract class GameTest {

	@After
	public void stopGame() {
		GameDriver.stopGame();
	}
}
