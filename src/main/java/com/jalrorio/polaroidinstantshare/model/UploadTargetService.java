package com.jalrorio.polaroidinstantshare.model;

/**
 * These are all the services to which the app is supposed to upload to.
 *
 */
public enum UploadTargetService {
	/**
	 * UploadResult parcels these by name through Serializable, so renaming a constant changes what
	 * is read back.
	 */
	None,
	Facebook,
	Twitter,
	Photobucket,
	Flickr,
	Google,
	Instagram, 
	Youtube,
	Vimeo
}
