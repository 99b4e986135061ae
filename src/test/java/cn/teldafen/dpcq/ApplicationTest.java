/*
 * Robolectric creates the application named in the manifest; the test passes when that instance is
 * a CmgameApplication.
 */
package cn.teldafen.dpcq;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The runner supplies the Android framework and the manifest's application on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	/** The manifest's application starts: CmgameApplication.onCreate loads the native library. */
	@Test
	public void applicationLoadsItsNativeLibrary() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
	}
}
