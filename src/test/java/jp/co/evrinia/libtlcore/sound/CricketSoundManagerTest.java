/*
 * Tests CricketSoundManager's static BGM and SE calls against the Sound test double. That double
 * keeps the latest created Sound in Sound.last, which is how bgm() gets what preloadBGM made.
 * destroy() after each test resets the manager for the next one.
 */
package jp.co.evrinia.libtlcore.sound;

import static jp.co.evrinia.libtlcore.sound.CricketSoundManager.*;
import static org.junit.Assert.*;

import com.crickettechnology.audio.Sound;

import jp.co.evrinia.nativeside.GameTest;

import org.junit.After;
import org.junit.Test;

public class CricketSoundManagerTest extends GameTest {

	@After
	public void end() {
		destroy();
	}

	private static Sound bgm(String name) {
		preloadBGM(name);
		return Sound.last;
	}

	@Test
	public void playsBgmAndSe() {
		setup();
		loadBank("game.ckb");
		Sound title = bgm("title"), stage = bgm("stage");
		playBGM("title", 0.5f);
		pauseBGM();
		assertTrue(title.isPaused());
		resumeBGM();
		assertFalse(title.isPaused());
		changePlayingBGMVolume(0.8f);
		// Playing the BGM that is already playing keeps it going at its current volume, 0.8, and
		// ignores the new 0.2.
		playBGM("title", 0.2f);
		assertEquals(0.8f, title.getVolume(), 0);
		assertTrue(title.isPlaying());
		playBGM("stage", 1);
		assertFalse(title.isPlaying());
		stopBGM();
		assertFalse(stage.isPlaying());
		playBGM("stage", 1);
		unloadBGM("stage");
		// Unloading stage leaves title loaded and playable.
		playBGM("title", 1);
		assertTrue(title.isPlaying());
		// SE ids count from 1 within a loaded bank; with no bank loaded, playSE returns 0.
		assertEquals(1, playSE("jump", 1, true));
		assertEquals(2, playSE("hit", 1, false));
		unloadBank();
		stopBGM();
	}

	@Test
	public void seIdsRestartAfterUnload() {
		loadBank("a.ckb");
		playSE("jump", 1, false);
		unloadBank();
		assertEquals(0, playSE("jump", 1, false));
		loadBank("b.ckb");
		assertEquals(1, playSE("jump", 1, false));
	}

	@Test
	public void sweepDestroysFinishedSeButKeepsPaused() throws Exception {
		setup();
		loadBank("game.ckb");
		int done = playSE("hit", 1, false), held = playSE("jump", 1, false);
		pauseSE(held);
		// Waits up to 3 s (60 × 50 ms) for the sweep to drop the finished SE, while the paused one
		// stays.
		for (int i = 0; i < 60 && seSounds.size() > 1; i++) {
			Thread.sleep(50);
		}
		assertNull(seSounds.get(done));
		assertNotNull(seSounds.get(held));
	}
}
