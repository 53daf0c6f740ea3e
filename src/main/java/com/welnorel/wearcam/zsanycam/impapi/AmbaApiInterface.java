/*
 * Declares the camera control operations an implementation must provide: configuration reads and
 * writes, recording, photos, date and time, preview sessions, SD card files and formatting. Most
 * methods take an Android Handler from the caller instead of returning a value.
 */
package com.welnorel.wearcam.zsanycam.impapi;

import android.graphics.Bitmap;
import android.os.Handler;

import com.welnorel.wearcam.zsanycam.models.FilesModels;
import com.welnorel.wearcam.zsanycam.models.PrencesMode;

import java.util.ArrayList;
import java.util.List;

public interface AmbaApiInterface {
    /**
     * A field in an interface is implicitly public static final, so every implementation shares
     * this one list. The reference cannot be reassigned, but its contents can still be changed.
     */
    public ArrayList<FilesModels> result = new ArrayList<>();
    // 获取当前配置
    void getConfig(Handler mHandler);

    void getSingleConfigOption(Handler mHandler, PrencesMode prencesMode);

    void sendConfigWithPrarm(String param, String value, Handler mHandler);
    //开始录像
    void startRecord(Handler mHandler, boolean isrecord);

    //开始拍照
    void takePhoto(Handler mHandler);
    //设置系统时间
    void setTime(String t);
    void setDate(String t);
    void startSession(Handler mHandler, boolean isVideoType);
    Bitmap loadFrames(Handler mHandler);

    void stopSession();
    void deleteFile(List<FilesModels> delresult, Handler mHandler, boolean multiple, List<FilesModels> resultList);
    void getSDSpace(Handler mHandler);
    void getFileList(Handler mHandler);

    void RESET_VF();

    List<FilesModels> readSDFile(Handler mHandler);
    //格式化sd卡
    void formatSD(Handler mHandler);

    void sendBackToCMD();
}
