package jp.co.evrinia.libtlcore.sound;

import android.util.SparseArray;

import com.crickettechnology.audio.Bank;
import com.crickettechnology.audio.Ck;
import com.crickettechnology.audio.Config;
import com.crickettechnology.audio.Sound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * CRICKETサウンドの管理
 * 
 */
public class CricketSoundManager {

	/**
	 * All state is static, and only one bank is held at a time. BGMs are keyed by name and SEs by
	 * an increasing id.
	 */
	private static Bank bank = null;

	/**
	 * BGMリスト
	 */
	private static Map<String, Sound> bgmSounds = new HashMap<String, Sound>();
	private static String currentBgm = null;

	/**
	 * SEリスト
	 */
	static SparseArray<Sound> seSounds = new SparseArray<Sound>();
	/**
	 * Ids start at 1, so a 0 from playSE means no sound was created. The counter resets to 1 on
	 * unload, so ids repeat after a reload.
	 */
	private static int nextSeId = 1;

	/**
	 * 終了したSEを破棄するタイマー
	 */
	private static Timer timer = null;

	// クラスからインスタンスを作成させない
	private CricketSoundManager() {
	}

	/**
	 * @brief setup the device to initialize CRICKET driver.
	 */
	public static void setup() {
		// initialize CRICKET driver.
		Config config = new Config();
		Ck.init(Cocos2dxHelper.getActivity(), config);

		startTimer();
	}

	/**
	 * @brief stop the timer, unload the bank and shut down CRICKET driver.
	 */
	public static void destroy() {
		// The timer is stopped before the sounds are destroyed, so the sweep does not run over
		// them during shutdown.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		unloadBank();

		Ck.shutdown();
	}

	/**
	 * @brief load sound bank.
	 * @param fileName
	 *            The file name of the sound bank.
	 */
	public static void loadBank(String fileName) {
		// Loading a new bank destroys every BGM and SE created from the previous one.
		if (bank != null) {
			// one bank only !
			unloadBank();
		}

		bank = Bank.newBank(fileName);
	}

	/**
	 * @brief unload sound bank.
	 */
	public static synchronized void unloadBank() {
		// release sounds.
		Iterator<Sound> bgmIt = bgmSounds.values().iterator();
		while (bgmIt.hasNext()) {
			Sound sound = bgmIt.next();
			sound.stop();
			sound.destroy();
		}
		bgmSounds.clear();
		currentBgm = null;

		for (int i = 0; i < seSounds.size(); i++) {
			seSounds.valueAt(i).stop();
			seSounds.valueAt(i).destroy();
		}
		seSounds.clear();

		if (bank != null) {
			bank.destroy();
		}
		bank = null;
		nextSeId = 1;
	}

	/**
	 * @brief preload BGM
	 */
	public static void preloadBGM(String soundName) {
		Sound sound = Sound.newBankSound(bank, soundName);
		if (sound != null) {
			bgmSounds.put(soundName, sound);
		}
	}

	/**
	 * @brief unloadBGM
	 */
	public static void unloadBGM(String soundName) {
		Sound sound = bgmSounds.get(soundName);
		if (sound != null) {
			sound.stop();
			sound.destroy();
			bgmSounds.remove(soundName);
			if (soundName.equals(currentBgm)) {
				currentBgm = null;
			}
		}
	}

	/**
	 * @brief play BGM
	 */
	public static void playBGM(String soundName, float gain) {
		// Requesting the BGM already current does nothing, and its volume is left unchanged.
		if (soundName == currentBgm || (soundName != null && soundName.equals(currentBgm))) {
			return;
		}

		// 再生中のBGMを停止する
		if (currentBgm != null) {
			Sound current = bgmSounds.get(currentBgm);
			current.stop();
			currentBgm = null;
		}

		// 新しく設定する
		Sound sound = bgmSounds.get(soundName);
		if (sound != null) {
			currentBgm = soundName;
			// A loop count of -1 loops endlessly.
			sound.setLoopCount(-1);
			sound.setVolume(gain);
			sound.play();
		}
	}

	/**
	 * @brief pause BGM
	 */
	public static void pauseBGM() {
		if(currentBgm != null) {
			Sound current = bgmSounds.get(currentBgm);
			current.setPaused(true);
		}
	}

	/**
	 * @brief resume BGM
	 */
	public static void resumeBGM() {
		if(currentBgm != null) {
			Sound current = bgmSounds.get(currentBgm);
			current.setPaused(false);
		}
	}

	/**
	 * @brief stop BGM
	 */
	public static void stopBGM() {
		if(currentBgm != null) {
			Sound current = bgmSounds.get(currentBgm);
			current.stop();
			currentBgm = null;
		}
	}

	/**
	 * @brief change playing BGM volume
	 */
	public static void changePlayingBGMVolume(float volume) {
		if(currentBgm != null) {
			Sound current = bgmSounds.get(currentBgm);
			current.setVolume(volume);
		}
	}

	/**
	 * @brief play SE
	 * @param soundName
	 *            Sound to Play
	 * @param gain
	 *            volume
	 * @param loop
	 *            loop endlessly or play once
	 * @return SE ID.
	 */
	public static synchronized int playSE(String soundName, float gain, boolean loop) {
		int id = 0;
		Sound sound = Sound.newBankSound(bank, soundName);
		if (sound != null) {
			// -1 loops endlessly, and 0 plays once.
			int loopCount = loop ? -1 : 0;
			sound.setLoopCount(loopCount);
			sound.setVolume(gain);
			sound.play();
			seSounds.put(nextSeId, sound);
			id = nextSeId;
			nextSeId++;
		}
		return id;
	}

	/**
	 * @brief pause SE
	 * @param id
	 *            SE ID
	 */
	public static synchronized void pauseSE(int id) {
		Sound sound = seSounds.get(id);
		if (sound != null) {
			sound.setPaused(true);
		}
	}

	/**
	 * @brief resume SE
	 * @param id
	 *            SE ID
	 */
	public static synchronized void resumeSE(int id) {
		Sound sound = seSounds.get(id);
		if (sound != null) {
			sound.setPaused(false);
		}
	}

	/**
	 * @brief stop SE
	 * @param id
	 *            SE ID
	 */
	public static synchronized void stopSE(int id) {
		Sound sound = seSounds.get(id);
		if (sound != null) {
			// Unpausing before stopping lets the timer sweep, which keeps paused sounds, destroy
			// this one.
			sound.setPaused(false);
			sound.stop();
		}
	}

	/**
	 * タイマーを起動し、再生が終了したSEを破棄する
	 */
	private static void startTimer() {
		// Calling setup again replaces the timer instead of running two sweeps.
		if (timer != null) {
			timer.cancel();
		}

		// A daemon timer so it does not keep the process alive.
		timer = new Timer(true);
		// Runs every second after a one-second delay, on the timer thread rather than the
		// caller's.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Holds the class lock, as the SE methods do, while it reads and changes seSounds.
				synchronized (CricketSoundManager.class) {
					List<Integer> removeList = new ArrayList<Integer>();
					if (seSounds != null) {
						for (int i = 0; i < seSounds.size(); i++) {
							int key = seSounds.keyAt(i);
							Sound sound = seSounds.get(key);
							// Paused sounds are kept. Keys are collected first and removed afterwards,
							// so removal does not shift indices during the scan.
							if (sound.isPlaying() == false && sound.isPaused() == false) {
								removeList.add(seSounds.keyAt(i));
							}
						}

						for (int key : removeList) {
							try {
								seSounds.get(key).destroy();
								seSounds.remove(key);
							} catch (Exception e) {
								// 既に破棄されている場合は無視する
							}
						}
					}
				}
			}
		}, 1000, 1000);
	}
}
