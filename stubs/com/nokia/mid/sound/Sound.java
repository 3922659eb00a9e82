/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves. It is the phone's tone
 * player; this one takes the tune and plays nothing.
 */
package com.nokia.mid.sound;

public class Sound {

	public Sound(byte[] data, int type) {
	}

	public void init(byte[] data, int type) {
	}

	public void play(int loop) {
	}

	public void stop() {
	}
}
