/*
 * Stand-in for the action camera's Wi-Fi SDK (the real SDK cannot be had): reads and writes the
 * device properties of the camera behind an open session, here the in-process StandInCamera.
 */
package com.lannotix.wificam.customer;

import com.lannotix.wificam.customer.exception.IchCameraModeException;
import com.lannotix.wificam.customer.exception.IchDevicePropException;
import com.lannotix.wificam.customer.exception.IchInvalidSessionException;
import com.lannotix.wificam.customer.exception.IchSocketException;

import java.util.ArrayList;
import java.util.List;

public class PropertyClient {

    public static final int BATTERY_LEVEL = 0x5001;
    public static final int IMAGE_SIZE = 0x5003;
    public static final int WHITE_BALANCE = 0x5005;
    public static final int CAPTURE_DELAY = 0x5012;
    public static final int BURST_NUMBER = 0x5018;
    public static final int VIDEO_SIZE = 0xD605;
    public static final int LIGHT_FREQUENCY = 0xD606;
    public static final int DATE_STAMP = 0xD607;
    public static final int TIMELAPSE_INTERVAL = 0xD608;
    public static final int TIMELAPSE_DURATION = 0xD609;
    public static final int WIFI_PASSWORD = 0xD60A;
    public static final int CUSTOMER_ID = 0xD613;
    public static final int UPSIDE_DOWN = 0xD614;
    public static final int SLOW_MOTION = 0xD615;
    public static final int VIDEO_TYPE = 0xD726;

    private final CameraSession session;

    PropertyClient(CameraSession session) {
        this.session = session;
    }

    private StandInCamera camera() {
        return session.isOpen() ? StandInCamera.getInstance() : null;
    }

    public int getCurrentPropertyValue(int propertyId) throws IchInvalidSessionException,
            IchSocketException, IchCameraModeException, IchDevicePropException {
        if (camera() == null) {
            throw new IchInvalidSessionException("no open session");
        }
        Integer value = camera().getValue(propertyId);
        if (value == null) {
            throw new IchDevicePropException("unsupported property " + propertyId);
        }
        return value;
    }

    public boolean setPropertyValue(int propertyId, int value) {
        return camera() != null && camera().setValue(propertyId, value);
    }

    public List<Integer> getSupportedPropertyValues(int propertyId) {
        return camera() == null ? new ArrayList<Integer>() : camera().getSupportedValues(propertyId);
    }

    public String getCurrentStringPropertyValue(int propertyId) {
        return camera() == null ? null : camera().getStringValue(propertyId);
    }

    public boolean setStringPropertyValue(int propertyId, String value) {
        return camera() != null && camera().setStringValue(propertyId, value);
    }

    public List<String> getSupportedStringPropertyValues(int propertyId) {
        return camera() == null ? new ArrayList<String>() : camera().getSupportedStringValues(propertyId);
    }

    public boolean supportProperty(int propertyId) {
        return camera() != null && camera().supportsProperty(propertyId);
    }
}
