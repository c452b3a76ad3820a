/*
 * Holds a display name with one Resolution for PAL and one for NTSC, all set in the constructor
 * and then only read, since there are no setters.
 */
package com.mm.android.mobilecommon.mm.params;

public class DHResolution {

	private Resolution resolutionPAL;
	private Resolution resolutionNTSC;

	private String name;

	public DHResolution(String name, Resolution resolutionPAL,
			Resolution resolutionNTSC) {
		super();
		this.name = name;
		this.resolutionPAL = resolutionPAL;
		this.resolutionNTSC = resolutionNTSC;
	}

	public Resolution getResolutionPAL() {
		return resolutionPAL;
	}

	public Resolution getResolutionNTSC() {
		return resolutionNTSC;
	}

	public String getName() {
		return name;
	}

}
