/*
 * Base class that the bridge tests extend to get a running Cocos2dxActivity and an idle() helper
 * under Robolectric.
 */
package jp.co.evrinia.nativeside;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the game's activity before each test, with no native call left from an earlier one. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	/**
	 * A fresh activity for each test; subclasses take shadows of it to see started activities and
	 * results.
	 */
	protected Cocos2dxActivity activity;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		idle();
		// Takes and discards the callbacks produced during startup.
		NativeCalls.take();
	}

	/** Runs what the UI thread and the engine's "GL thread" have queued so far. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
