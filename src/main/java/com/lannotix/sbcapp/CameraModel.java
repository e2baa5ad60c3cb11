/*
 * Pairs each supported camera model constant with a fixed integer id that getcId returns.
 */
package com.lannotix.sbcapp;

public enum CameraModel {
    DVR_794HD(257),
    DVR_914HD(511),
	DVR_936HD(256),
    DVR_978HD(12290),
    IE877(3);

    private final int cId;

    private CameraModel(int cId) {
        this.cId = cId;
    }

    public int getcId(){
        return this.cId;
    }

}
