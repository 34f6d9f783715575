package com.braverix.toolbox.trial.decibelmeter;
// SKELETON: to be replaced
public class SoundMeter {
	public void start() { }
	public void stop() { }
	public double getAmplitude() { return 0; }
	public double getAmplitudeEMA() { return 0; }
}
