/*
 * Tracks, in static flags shared by the whole process, whether an activity is visible and whether
 * one was closed; callers set and read them through the static methods. On start-up it builds an
 * image cache named after the application class and stores it in RemoteStorage, where other code
 * fetches it with getCache.
 */
package com.welvirel.actioncam;

import android.support.multidex.MultiDexApplication;

import com.jalrorio.polaroidinstantshare.model.RemoteStorage;
import com.welvirel.actioncam.utils.ImageCache;

public class ActionCamApplication extends MultiDexApplication {
	private static boolean activityVisible;
	private static boolean closed;
	public static boolean isActivityVisible() {
		return activityVisible;
	}
	
	public static void activityResumed() {
		activityVisible = true;
	}
	
	public static void activityPaused() {
		activityVisible = false;
	}
	public static void Closed(boolean closed) {
		ActionCamApplication.closed = closed;
	}
	public static boolean isActivityClosed() {
		return closed;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, this.getClass().getSimpleName());
		RemoteStorage.initCache(new ImageCache(cacheParams));
	}
}
