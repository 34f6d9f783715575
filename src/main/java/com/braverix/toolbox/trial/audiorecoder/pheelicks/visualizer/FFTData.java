/*
 * Same shape as AudioData: a public byte array field set straight from the constructor argument.
 */
package com.braverix.toolbox.trial.audiorecoder.pheelicks.visualizer;

public class FFTData {
	public byte[] bytes;
	
	public FFTData(byte[] bytes) {
		this.bytes = bytes;
	}

}
