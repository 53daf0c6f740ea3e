/*
 * Maps each camera operation of AmbaApiInterface onto a HttpThreadHelper command, which runs the
 * request in the background and posts the parsed outcome to the given Handler. The constructor
 * sets the static camera, stream and file URLs in Constants, so creating an instance changes
 * shared state that other code reads. Several operations are empty or return null.
 */
package com.welnorel.wearcam.zsanycam.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.welnorel.wearcam.zsanycam.helpers.HttpThreadHelper;
import com.welnorel.wearcam.zsanycam.impapi.AmbaApiInterface;
import com.welnorel.wearcam.zsanycam.models.FilesModels;
import com.welnorel.wearcam.zsanycam.models.PrencesMode;
import com.welnorel.wearcam.zsanycam.utils.Constants;

import java.util.List;

public class NovaTekApi implements AmbaApiInterface {
    Bitmap bitmap = null;

    public NovaTekApi() {
        System.out.println("NovaTekApi  - manager    ======" );
        Constants.CAMERA_ADDRESS = Constants.host("http://192.168.1.254/");
        Constants.RTSP_URL = Constants.CAMERA_ADDRESS_NOVATEK;
        Constants.RTSP_URL = Constants.host("rtsp://192.168.1.254/CARDV/MOVIE/2014_1107_162229_022.MOV");
        Constants.FILE_URL = "\\CARDV\\MOVIE\\";
    }

    @Override
    public void takePhoto(Handler handler) {
        // Taking a photo begins with the mode-change command "0". HttpThreadHelper then chains the
        // photo command and a switch back with "1" before it reports TAKEPHOTO_SUCCESS.
        new HttpThreadHelper(handler, Constants.NT_SET_MODE_CHANGE, "0");
    }

    @Override
    public void startRecord(Handler handler, boolean isRecord) {
        // isRecord true sends parameter "0" and false sends "1". The camera's reply is handled
        // under NT_START_MOVIE.
        if (isRecord) {
            new HttpThreadHelper(handler, Constants.NT_START_MOVIE, "0");
        } else {
            new HttpThreadHelper(handler, Constants.NT_START_MOVIE, "1");
        }
    }

    @Override
    public void getConfig(Handler handler) {
        new HttpThreadHelper(handler, Constants.NT_GET_CURRENT_STATUS, "");
    }

    @Override
    public void formatSD(Handler handler) {
        new HttpThreadHelper(handler, Constants.NT_FORMAT, "1");
    }

    @Override
    public void getFileList(Handler handler) {
        // The "2" is not used: HttpThreadHelper.run fetches the file list with only the command
        // number.
        new HttpThreadHelper(handler, Constants.NT_GET_ALL_FILE, "2");
    }

    @Override
    public void getSingleConfigOption(Handler handler, PrencesMode prencesmode) {

    }

    @Override
    public void sendConfigWithPrarm(String cmd, String param, Handler handler) {
        // cmd must be a decimal number, or Integer.valueOf throws NumberFormatException before any
        // request is made.
        new HttpThreadHelper(handler, Integer.valueOf(cmd), param);
    }

    @Override
    public void deleteFile(List<FilesModels> delresult, Handler handler, boolean isLIst, List<FilesModels> resultList) {
        new HttpThreadHelper(handler, Constants.NT_DEL_ONE_FILE, delresult, isLIst, resultList);
    }

    @Override
    public Bitmap loadFrames(Handler handler) {
        return null;
    }

    private void sendMyMessage(Handler handler, int what, int time) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            handler.sendMessageDelayed(msg, time);
        }
    }

    @Override
    public void startSession(Handler handler, boolean isVideoRecord) {
        // isVideoRecord is ignored. Command 3024 starts a chain of three requests in
        // HttpThreadHelper.parsingCMD.
        new HttpThreadHelper(handler, 3024, "");
    }

    @Override
    public void stopSession() {
    }

    @Override
    public List<FilesModels> readSDFile(Handler handler) {
        return null;
    }


    @Override
    public void RESET_VF() {

    }

    @Override
    public void sendBackToCMD() {
    }

    @Override
    public void setDate(String date) { // [3005]
        // The handler is null, so HttpThreadHelper skips reporting the reply for set-date and
        // set-time.
        new HttpThreadHelper(null, Constants.NT_SET_DATE, date);
    }

    @Override
    public void setTime(String time) { // [3006]
        new HttpThreadHelper(null, Constants.NT_SET_TIME, time);
    }

    @Override
    public void getSDSpace(Handler handler) { // [3017]
        new HttpThreadHelper(handler, Constants.NT_GET_SDCARD_SPACE, "1");
    }
}
