/*
 * Lazily created shared holder for three file paths: the config file, the calibration data path
 * and the stub video file. Each value stays null until its setter runs, so setters must be called
 * before the getters are read.
 */
package com.lannotix.sbcapp;

public class PanoviewCameraFiles {
	private static PanoviewCameraFiles instance;
	private String configFile;
	private String calibDataPath;
	private String stubVideoFile;
	
	public void setStubVideoFile(String stubVideoFile) {
		this.stubVideoFile = stubVideoFile;
	}

	/**
	 * The instance is created on the first call, and later calls return that same object.
	 */
	public static PanoviewCameraFiles getInstance() {
		if (instance == null)
			instance = new PanoviewCameraFiles();
		return instance;
	}

	public void setConfigFile(String file) {
		configFile = file;
	}

	public String getConfigFile() {
		return configFile;
	}

	public void setCalibDataPath(String path) {
		calibDataPath = path;
	}

	public String getCalibDataPath() {
		return calibDataPath;
	}

	public String getStubVideoFile() {
		return stubVideoFile;
	}
}
