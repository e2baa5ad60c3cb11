/*
 * Holds process-wide static state for the camera's files: the FileOperation, the thumbnail
 * ImageCache, and the photo and video lists fetched in initFrom. Callers read these through the
 * static getters, and the lists stay null until initFrom runs with a non-null FileOperation.
 * Thumbnails are looked up by an MD5 hex key of the file name, in the memory cache first and then
 * on disk.
 */
package com.jalrorio.polaroidinstantshare.model;

import android.graphics.Bitmap;
import android.util.Log;

import com.lannotix.sbcapp.SdkApi.FileOperation;
import com.lannotix.wificam.customer.type.ICatchFile;
import com.lannotix.wificam.customer.type.ICatchFileType;
import com.welvirel.actioncam.utils.ImageCache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * This is the class that holds information of all files on the remote device (both pics and videos).
 *
 */
public class RemoteStorage {

	private static FileOperation fileOperation = FileOperation.getInstance();
	private static final String TAG = RemoteStorage.class.getSimpleName();
	/**
	 * The cache for storing thumbnails
	 */
	private static ImageCache imageCache = null;
	
	private static List<ICatchFile> photos = null;
	private static List<ICatchFile> videos = null;
	
	public static void initCache(ImageCache cache)
	{
		imageCache = cache;
	}
	
	/**
	 * The cache must be non-null because its disk cache is set up here. A null FileOperation is
	 * stored but leaves the earlier lists in place; otherwise both lists are fetched from the
	 * device now and not refreshed later.
	 */
	public static void initFrom(FileOperation fOperation, ImageCache cache)
	{
		fileOperation = fOperation;
		imageCache = cache;
		imageCache.initDiskCache();
		if(fileOperation!=null)
		{
		 photos = fileOperation.getFileList(ICatchFileType.ICH_TYPE_IMAGE);
		 videos = fileOperation.getFileList(ICatchFileType.ICH_TYPE_VIDEO);
		}
		
	}
	
	
	public static ImageCache getCache(){
		return imageCache;
	}
	/**
	 * Only image and video types map to a list; any other type gives null.
	 */
	public static List<ICatchFile> getFilesByType(ICatchFileType type){
		switch(type)
		{
		
			case ICH_TYPE_IMAGE:
				return getPhotos();
			
			case ICH_TYPE_VIDEO:
				return getVideos();
			 
			default:
				return null;
		}
	}
	
	public static List<ICatchFile> getPhotos(){
		return photos;
	}
	
	public static List<ICatchFile> getVideos(){
		return videos;
	}
	 
	public static FileOperation getFileOperation(){
		return fileOperation;
	}

	/**
	 * On a memory miss, the disk result is put into the memory cache so the next lookup for this
	 * file is served from memory.
	 */
	public static Bitmap getThumbnailFromCache(ICatchFile file) {
		String hashKey = getHashKey(file);
		Bitmap thumb = getCache().getBitmapFromMemCache(hashKey);
		if (thumb == null) {
			Log.i(TAG, "Failed to load bitmap from memcache, loading from disk.");
			thumb = getCache().getBitmapFromDiskCache(hashKey);
			getCache().addBitmapToCache(hashKey, thumb);
		}
		return thumb;
	}

	private static String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < messageDigest.length; i++
					) {
				// Each byte is masked to 0..255 first, so a byte of -128 becomes "80" rather than
				// the sign-extended "ffffff80".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				hexString.append(h);
			}

			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * The key depends only on the file name, so two files with the same name share one cache
	 * entry.
	 */
	public static String getHashKey(ICatchFile file){
		return md5(file.getFileName());
	}
}
