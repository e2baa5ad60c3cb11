package com.jalrorio.polaroidinstantshare.data.requestmanager;

import com.foxykeep.datadroid.requestmanager.Request;

/**
 * Factory class to create different types of network requests
 *
 */
public class NetworkRequestFactory {
    
	// Request types 
	public static final int REQUEST_TYPE_SCAN_MEDIA = 0;
	/**
	 * Request type ids are matched in NetworkingRequestService.getOperationForType, so each value
	 * must stay distinct and agree with a case there.
	 */
	public static final int REQUEST_TYPE_UPLOAD_FACEBOOK = 1;
	public static final int REQUEST_DOWNLOAD_THUMBNAIL = 2;
	
    // Keys for the parameters 
    public static final String BUNDLE_KEY_LOGIN = "com.jalrorio.polaroidinstantshare.extra.login";
    /**
     * Every key is a full string used both to put a value and to read it back, so the reader must
     * use the same constant.
     */
    public static final String BUNDLE_KEY_PASSWORD = "com.jalrorio.polaroidinstantshare.extra.password";
    public static final String BUNDLE_KEY_FILE = "com.jalrorio.polaroidinstantshare.extra.file";
    public static final String BUNDLE_KEY_FILES = "com.jalrorio.polaroidinstantshare.extra.files";
    public static final String BUNDLE_KEY_SECRET = "com.jalrorio.polaroidinstantshare.extra.secret";
    public static final String BUNDLE_KEY_TOKEN = "com.jalrorio.polaroidinstantshare.extra.token";
    
    // The url for downloading thumbnail 
	public static final String BUNDLE_KEY_URL = "com.jalrorio.polaroidinstantshare.extra.url";
	public static final String BUNDLE_KEY_THUMBNAIL_WIDTH = "com.jalrorio.polaroidinstantshare.extra.thumbnail_width";
	public static final String BUNDLE_KEY_THUMBNAIL_HEIGHT = "com.jalrorio.polaroidinstantshare.extra.thumbnail_height";
	public static final String BUNDLE_KEY_REMOTE_FILE_INDEX = "com.jalrorio.polaroidinstantshare.extra.remote_file_index";
	public static final String BUNDLE_KEY_REMOTE_FILE_TYPE       = "com.jalrorio.polaroidinstantshare.extra.remote_file_type";
	
    // View the error in the response
    public static final String BUNDLE_KEY_ERROR = "com.jalrorio.polaroidinstantshare.extra.error";
    
    // Return the result of the upload
    public static final String BUNDLE_KEY_UPLOAD_RESULT = "com.jalrorio.polaroidinstantshare.extra.uploadResult";
    
    /**
     * Creates a request that scans for media files
     * 
     */
    public static Request getScanMediaRequest() {
        // The memory cache is turned off so each scan request runs again instead of returning a
        // stored result.
        Request request = new Request(REQUEST_TYPE_SCAN_MEDIA);
        request.setMemoryCacheEnabled(false);
        return request;
    }
    
    /**
     * Creates a request that uploads files to facebook
     * @param urls
     * 			Array of files to upload as a single string
     * @return
     * 			The upload request
     */
    public static Request getFacebookUploadRequest(String urls){
    	Request request = new Request(REQUEST_TYPE_UPLOAD_FACEBOOK);
    	// The whole file list travels as one string under BUNDLE_KEY_FILES, so the operation must
    	// read it back under that key as a string.
    	request.put(BUNDLE_KEY_FILES, urls);
    	request.setMemoryCacheEnabled(false);
    	return request;
    }
    
}
