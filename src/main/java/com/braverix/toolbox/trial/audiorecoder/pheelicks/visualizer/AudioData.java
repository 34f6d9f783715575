/*
 * Wraps a byte array in a public field; the constructor stores the given reference as is.
 */
package com.braverix.toolbox.trial.audiorecoder.pheelicks.visualizer;

public class AudioData {

	public byte[] bytes;
	
	public AudioData(byte[] bytes) {
		this.bytes = bytes;
	}
}
