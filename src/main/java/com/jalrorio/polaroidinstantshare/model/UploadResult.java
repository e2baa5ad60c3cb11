/*
 * Carries one upload's outcome (target service, error code and result URL) as a Parcelable so it
 * can travel inside a Bundle. The CREATOR rebuilds it through the Parcel constructor.
 */
package com.jalrorio.polaroidinstantshare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is the result of a single service upload.
 *
 */
public class UploadResult implements Parcelable {
	private UploadTargetService service;
	private int errorCode;
	private String resultUrl;
	
	public UploadResult(UploadTargetService service, int errorCode, String resultUrl)
	{
		this.service = service;
		this.errorCode = errorCode;
		this.resultUrl = resultUrl;
	}
	
    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other corrupts the restored object.
     */
    protected UploadResult(Parcel in) {
        // The enum is written as a Serializable, so it must be cast back on read.
        this.service = (UploadTargetService)in.readSerializable();
        this.errorCode = in.readInt();
        this.resultUrl = in.readString();
    }
    
    public UploadTargetService getService() {
        return this.service;
    }

    public String getResultUrl() {
        return this.resultUrl;
    }
    
    public int getErrorCode() {
        return this.errorCode;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(service);
        dest.writeInt(errorCode);
        dest.writeString(resultUrl);
    }
    
    /**
     * Android looks this public static field up by name when unparceling, so its name and type
     * must stay as they are.
     */
    public static final Creator<UploadResult> CREATOR = new Creator<UploadResult>() {
        @Override
        public UploadResult createFromParcel(Parcel in) {
            return new UploadResult(in);
        }

        @Override
        public UploadResult[] newArray(int size) {
            return new UploadResult[size];
        }
    };
}
