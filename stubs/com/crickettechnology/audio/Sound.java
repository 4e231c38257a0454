/*
 * Stand-in for a Cricket Audio sound (com.crickettechnology.audio.Sound) played on a silent
 * device: each pass lasts LENGTH_MS of real time, so a sound played once stops by itself, and a
 * loop count of -1 plays until stopped. Pausing holds the time.
 */
package com.crickettechnology.audio;

public final class Sound {

	static final long LENGTH_MS = 300;

	/** Test hook: the sound made last. */
	public static volatile Sound last;

	private int loopCount;
	private float volume = 1;
	private boolean playing;
	private boolean paused;
	private long playedNanos;
	private long runningSince;

	private Sound() {
	}

	/** A sound of the bank, or null without a (live) bank. */
	public static Sound newBankSound(Bank bank, String name) {
		if (bank == null || bank.destroyed) {
			return null;
		}
		return last = new Sound();
	}

	public synchronized void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}

	public synchronized void setVolume(float volume) {
		this.volume = volume;
	}

	/** Test hook. */
	public synchronized float getVolume() {
		return volume;
	}

	public synchronized void play() {
		playing = true;
		playedNanos = 0;
		runningSince = System.nanoTime();
	}

	public synchronized void setPaused(boolean paused) {
		if (paused != this.paused) {
			if (paused) {
				playedNanos += System.nanoTime() - runningSince;
			} else {
				runningSince = System.nanoTime();
			}
			this.paused = paused;
		}
	}

	public synchronized boolean isPaused() {
		return paused;
	}

	public synchronized boolean isPlaying() {
		long played = playedNanos + (paused ? 0 : System.nanoTime() - runningSince);
		return playing && (loopCount < 0 || played < (loopCount + 1) * LENGTH_MS * 1000000L);
	}

	public synchronized void stop() {
		playing = false;
	}

	public synchronized void destroy() {
		playing = false;
	}
}
