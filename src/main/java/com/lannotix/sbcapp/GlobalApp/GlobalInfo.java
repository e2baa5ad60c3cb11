package com.lannotix.sbcapp.GlobalApp;

import com.lannotix.sbcapp.BaseItems.MultiPbItemInfo;
import com.lannotix.sbcapp.MyCamera.MyCamera;

import java.util.List;

/**
 * State the screens share: the connected camera and the camera's videos as last listed.
 */
public class GlobalInfo {

    private static final GlobalInfo instance = new GlobalInfo();

    public List<MultiPbItemInfo> videoInfoList;

    private MyCamera currentCamera;

    public static GlobalInfo getInstance() {
        return instance;
    }

    public synchronized MyCamera getCurrentCamera() {
        return currentCamera;
    }

    public synchronized void setCurrentCamera(MyCamera camera) {
        currentCamera = camera;
    }
}
