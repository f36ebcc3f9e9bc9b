package de.tudarmstadt.linglit.mmc.util;

/**
 * Measures the time from start() to stop() in milliseconds.
 */
public class Stopwatch {

	private long start;

	public void start() {
		start = System.currentTimeMillis();
	}

	public long stop() {
		return System.currentTimeMillis() - start;
	}
}
