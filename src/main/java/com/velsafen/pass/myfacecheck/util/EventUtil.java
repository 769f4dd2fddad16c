/*
 * Integer codes that separate face-rectangle updates from the camera-preview-started event.
 */
package com.velsafen.pass.myfacecheck.util;

public class EventUtil {
	//检测到人脸后的更新坐标
    public static final int UPDATE_FACE_RECT = 0;
    //已经开始预览
    public static final int CAMERA_HAS_STARTED_PREVIEW = 1;
}
