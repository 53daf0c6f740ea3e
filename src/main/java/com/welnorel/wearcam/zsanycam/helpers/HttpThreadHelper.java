/*
 * Sends HTTP commands to the camera off the calling thread, parses each reply with the Pull
 * parsers and reports the outcome to a Handler as Message codes. The three-argument constructor
 * builds one URL and queues itself on AppContext.mExcutors. The list constructor builds one delete
 * URL per file and starts itself as a thread. The path constructor downloads a thumbnail and saves
 * it as a JPEG. run picks the branch, javaHttpGet fetches, and parsingCMD switches on cmd,
 * sometimes creating a new instance so replies chain into further commands. Replies also write the
 * shared statics AppContext.cmdModelList and MainActivity.isYD.
 */
package com.welnorel.wearcam.zsanycam.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welnorel.wearcam.zsanycam.FileActivity;
import com.welnorel.wearcam.zsanycam.FilesListActivity;
import com.welnorel.wearcam.zsanycam.MainActivity;
import com.welnorel.wearcam.zsanycam.R;
import com.welnorel.wearcam.zsanycam.SettingActivity_NovaTek;
import com.welnorel.wearcam.zsanycam.models.CmdModel;
import com.welnorel.wearcam.zsanycam.models.FilesModels;
import com.welnorel.wearcam.zsanycam.utils.Constants;
import com.welnorel.wearcam.zsanycam.utils.HDCamUtils;
import com.welnorel.wearcam.zsanycam.utils.PullFilesParser;
import com.welnorel.wearcam.zsanycam.utils.PullSingleParser;
import com.welnorel.wearcam.zsanycam.utils.PullStatusParser;
import com.welnorel.wearcam.zsanycam.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;

public class HttpThreadHelper extends Thread {
    /**
     * Every command URL is this prefix followed by the decimal command number, so buildUrl only
     * appends the number and an optional parameter suffix.
     */
    public static final String head = Constants.host("http://192.168.1.254/?custom=1&cmd=");
    /**
     * Set only by buildUrl for the delete command. run then takes the batch branch over delCmdList
     * instead of a single request.
     */
    private boolean isListDel = false;
    private Handler callBackHandler;
    private int cmd;
    private String param;
    private boolean isList;
    private List<FilesModels> delresult;
    /**
     * Counts delete replies with status 0. sendHandleMessage reports it and resets it to zero.
     */
    private int delNum = 0;
    private String cmdUrl;
    /**
     * Only the path constructor sets this. javaHttpGet then treats the body as image bytes instead
     * of text, and parsingCMD is not reached.
     */
    private boolean isGetThumb = false;
    private String fileName = "";
    // 批量操作 1：成功删除数组 2：命令列表 3：反回的列表 4：当前完成数
    private List<FilesModels> result;
    ArrayList<String> delCmdList;
    /**
     * Index into delresult of the delete reply being parsed. It lines up because the requests go
     * out in the same order as delresult.
     */
    int num = 0;

    /**
     * cmd and param must be set before buildUrl, which reads both. param must not be null; pass ""
     * for no parameter, since buildUrl calls equals on it. The request may already be running when
     * the constructor returns.
     */
    public HttpThreadHelper(Handler handler, int cmd, String param) {
        this.callBackHandler = handler;
        this.param = param;
        this.cmd = cmd;
        buildUrl();
        AppContext.mExcutors.execute(this);
    }

    /**
     * Runs on a new Thread, not the shared executor. All URLs are built before start(). When
     * isList is set, SHOW_PD with the total count in arg2 is sent before any request. delresult
     * must be non-null.
     */
    public HttpThreadHelper(Handler handler, int cmd, List<FilesModels> delresult, boolean isList, List<FilesModels> resultList) {
        delCmdList = new ArrayList<String>();
        callBackHandler = handler;
        this.cmd = cmd;
        this.delresult = delresult;
        this.result = resultList;
        this.isList = isList;
        if (isList) {
            sendListMessage(handler, FilesListActivity.SHOW_PD, 0, delresult.size());
        }
        for (int i = 0; i < delresult.size(); i++) {
            // Example: a model path dir/a.MOV becomes A:/dir/a.MOV and then A:\dir\a.MOV, because
            // the replacement string is a single escaped backslash.
            param = "A:/" + this.delresult.get(i).getmPath();
            param = param.replaceAll("/", "\\\\");
            // buildUrl sees the delete command, so it appends the path as &str= and sets
            // isListDel. After the loop, param holds only the last path.
            buildUrl();
            delCmdList.add(cmdUrl);
        }
        start();
    }

    /**
     * @param http address prefix
     * @param path file path
     * @param cmd  suffix; THM：为缩略图
     */
    public HttpThreadHelper(String http, String path, String cmd) {
        // The URL is the plain concatenation of the three parts, with no separator added.
        this.cmdUrl = http + path + cmd;
        Log.e("Tag", "图片下载完成后路径：==" + cmdUrl);
        // The saved name drops the first 12 and the last 4 characters of path and adds _thm. path
        // must be at least 16 characters long, or substring throws before any request. For
        // example, a 20-character path keeps characters 12 to 15.
        this.fileName = path.substring(12, path.length() - 4) + "_thm";
        isGetThumb = true;
        // No handler is set, so nothing is reported. The only result is the saved file.
        AppContext.mExcutors.execute(this);
    }

    /**
     * Delete, set-date and set-time send their parameter as &str=, and every other command uses
     * &par=. An empty param adds no suffix. For example, NT_SET_DATE with d gives head +
     * NT_SET_DATE + "&str=d".
     */
    private void buildUrl() {
        String parString = "";
        if (cmd == Constants.NT_DEL_ONE_FILE) {
            isListDel = true;
            if (param.equals("")) {
                parString = "";
            } else {
                parString = "&str=" + param;
            }
        } else if (cmd == Constants.NT_SET_DATE) {
            if (param.equals("")) {
                parString = "";
            } else {
                parString = "&str=" + param;
            }
        } else if (cmd == Constants.NT_SET_TIME) {
            if (param.equals("")) {
                parString = "";
            } else {
                parString = "&str=" + param;
            }
        } else {
            if (param.equals("")) {
                parString = "";
            } else {
                parString = "&par=" + param;
            }
        }
        cmdUrl = head + cmd + parString;
        // START_SESSION and 6001 go out as the mode-change command with the same suffix, but cmd
        // keeps its own value, so parsingCMD handles the reply under the original command. 3024 is
        // always sent without a parameter. For example, START_SESSION with "1" gives head +
        // NT_SET_MODE_CHANGE + "&par=1".
        if (cmd == Constants.START_SESSION) {
            cmdUrl = head + Constants.NT_SET_MODE_CHANGE + parString;
        } else if (cmd == 3024) {
            cmdUrl = head + cmd;
        } else if (cmd == 6001) {
            cmdUrl = head + Constants.NT_SET_MODE_CHANGE + parString;
        }
    }

    /**
     * The file list is fetched with Utils.executeHttpGet on head plus the command number alone, so
     * neither param nor cmdUrl is used. Deletes run one after another on this thread, each reply
     * going through parsingCMD, and one summary follows after the last. Every other command is one
     * javaHttpGet on cmdUrl.
     */
    @Override
    public void run() {
        System.out.println(cmdUrl);
        if (cmd == Constants.NT_GET_ALL_FILE) {
            try {
                String string = Utils.executeHttpGet(head + Constants.NT_GET_ALL_FILE);
                ByteArrayInputStream is = new ByteArrayInputStream(string.getBytes("UTF-8"));
                parsingCMD(is);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (isListDel) {
            for (int i = 0; i < delCmdList.size(); i++) {
                System.out.println(delCmdList.get(i));
                javaHttpGet(delCmdList.get(i));
            }
            sendHandleMessage();
        } else {
            javaHttpGet(cmdUrl);
        }
    }

    /**
     * Only a connect timeout of 10 seconds is set. Text replies are read line by line and joined
     * without line breaks, then re-encoded as UTF-8 and passed to parsingCMD. On a malformed URL
     * or an IO failure, the stack trace is printed and no message reaches the handler.
     */
    protected void javaHttpGet(String url) {
        HttpURLConnection urlConnect = null;
        try {
            URL pathUrl = new URL(url);
            urlConnect = (HttpURLConnection) pathUrl.openConnection();
            urlConnect.setConnectTimeout(10000);
            urlConnect.connect();
            if (!isGetThumb) {
                InputStreamReader in = new InputStreamReader(
                        urlConnect.getInputStream());
                BufferedReader buffer = new BufferedReader(in);
                String inputLine = null;
                String resultData = "";
                while (((inputLine = buffer.readLine()) != null)) {
                    resultData += inputLine;
                }
                buffer.close();
                System.out.println("resultData-----------------" + resultData);
                ByteArrayInputStream is = new ByteArrayInputStream(
                        resultData.getBytes("UTF-8"));
                parsingCMD(is);
            } else {
                System.out.println("获取到缩略图");
                InputStream inputStream = urlConnect.getInputStream();
                if (inputStream == null) {
                    throw new RuntimeException("stream is null");
                }
                try {
                    byte[] data = readStream(inputStream);
                    if (data != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(
                                data, 0, data.length);
                        Log.e("tag", "缩略图url路径：===" + url);
                        // Bytes that decode to no image (a video's) save nothing.
                        if (bitmap != null) {
                            saveMyBitmap(fileName, bitmap);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                inputStream.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream into memory in 1024-byte chunks, closes both streams and returns all the
     * bytes. An empty body gives an empty array, which decodes to a null Bitmap, so nothing is
     * saved.
     */
    private byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * Writes HDCamUtils.getFilePath()/<bitName>.JPG at quality 100.
     */
    public void saveMyBitmap(String bitName, Bitmap bitmap) throws IOException {
        File f = new File(HDCamUtils.getFilePath() + "/" + bitName
                + ".JPG");
        System.out.println(f.toString());
        // createNewFile leaves an existing file in place, and FileOutputStream then truncates it,
        // so a repeated download overwrites the earlier thumbnail.
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread once for each reply. Branches that set no code still send msg with
     * what 0 at the end. Trace for a photo: mode change "0" succeeds and starts NT_TAKE_PHOTO; its
     * reply starts mode change "1"; that success reports TAKEPHOTO_SUCCESS.
     */
    private void parsingCMD(InputStream in) {
        Message msg = new Message();
        CmdModel cmdModel;
        switch (cmd) {
            case Constants.NT_TAKE_PHOTO:
                // The photo reply is not parsed, and the switch back with "1" follows whatever it
                // says.
                new HttpThreadHelper(callBackHandler,
                        Constants.NT_SET_MODE_CHANGE, "1");
                break;
            case Constants.NT_START_MOVIE:
                // getCmdModel returns null when parsing fails; that reports a failure.
                cmdModel = getCmdModel(in);
                if (cmdModel == null) {
                    msg.what = MainActivity.RECORD_ERROR_NOVA;
                    break;
                }
                System.out.println("gggggggggggggggggggcmdModel.getStatus()" + cmdModel.getStatus());
                // Status 0 reports REFRESH_RTSP, and arg1 carries 2001 only for param "0". Both
                // -13 and -19 set MainActivity.isYD and report RECORD_E. Any other status reports
                // RECORD_ERROR_NOVA.
                if (cmdModel.getStatus() == 0) {
                    msg.what = MainActivity.REFRESH_RTSP;
                    if (param.equals("0")) {
                        msg.arg1 = cmd;
                    }
                } else {
                    if (cmdModel.getStatus() == -13) {
                        MainActivity.isYD = true;
                        msg.what = MainActivity.RECORD_E;
                    } else if (cmdModel.getStatus() == -19) {
                        MainActivity.isYD = true;
                        msg.what = MainActivity.RECORD_E;
                    } else {
                        msg.what = MainActivity.RECORD_ERROR_NOVA;
                    }
                }
                break;
            case Constants.NT_SET_MODE_CHANGE: // 分 三中情况
                cmdModel = getCmdModel(in);
                // Param "2" ignores the status and asks for the file list. Otherwise, success with
                // "0" chains to 1001, any other success reports TAKEPHOTO_SUCCESS, and failure
                // reports TAKEPHOTO_ERROR.
                if (!param.equals("2")) {
                    if (cmdModel == null) {
                        msg.what = MainActivity.TAKEPHOTO_ERROR;
                        break;
                    }
                    System.out.println("gggggggggggggggggggggg11211111cmdModel.getStatus()" + cmdModel.getStatus());
                    if (cmdModel.getStatus() == 0) {
                        System.out.println("ggggggggggggggggggggggg11param" + param.toString());
                        if (param.equals("0")) {
                            new HttpThreadHelper(callBackHandler,
                                    Constants.NT_TAKE_PHOTO, "");
                        } else {
                            msg.what = MainActivity.TAKEPHOTO_SUCCESS;
                        }
                    } else {
                        msg.what = MainActivity.TAKEPHOTO_ERROR;
                    }
                } else {
                    new HttpThreadHelper(callBackHandler,
                            Constants.NT_GET_ALL_FILE, "");
                }
                break;
            case Constants.NT_SET_DATE:

                break;
            case Constants.NT_SET_TIME:
                break;
            case Constants.NT_FORMAT:
                cmdModel = getCmdModel(in);
                if (cmdModel != null && cmdModel.getStatus() == 0) {
                    msg.what = SettingActivity_NovaTek.FORMATTING_TRUE;
                } else {
                    msg.what = SettingActivity_NovaTek.FORMATTING_FALSE;
                }
                break;
            case Constants.NT_GET_CURRENT_STATUS:
                // Replaces the shared list even when it is empty. GET_CONFIG_OK is sent only when
                // at least one entry was parsed; otherwise msg goes out with what 0.
                AppContext.cmdModelList = getSettingCmdModel(in);
                if (AppContext.cmdModelList.size() != 0) {
                    msg.what = MainActivity.GET_CONFIG_OK;
                }
                break;
            case Constants.NT_GET_ALL_FILE:
                // This sends its own message with state TASK_LOOP_COMPLETE and the list under
                // "result". The shared msg with what 0 is sent afterwards as well.
                ArrayList<FilesModels> fileList = (ArrayList<FilesModels>) getFileList(in);
                Message msgfile = callBackHandler.obtainMessage();
                Bundle b = new Bundle();// 存放数据
                b.putInt("state", FilesListActivity.TASK_LOOP_COMPLETE);
                b.putSerializable("result", fileList);
                msgfile.setData(b);

                callBackHandler.sendMessage(msgfile);
                break;
            case Constants.NT_GET_SDCARD_SPACE:
                cmdModel = getCmdModel(in);
                if (cmdModel != null && cmdModel.getValue() != null) {
                    // The command number itself is the message code, with the parsed value as obj.
                    // A failed parse, or no value, sends what 0 with no obj.
                    msg.what = Constants.NT_GET_SDCARD_SPACE;
                    msg.obj = cmdModel.getValue();
                    System.out.println("msg.obj.toString()+++++++++++++++++++" + msg.obj.toString());
                }
                break;
            case 3024:
                // start to 5001 command
                new HttpThreadHelper(callBackHandler,
                        Constants.START_SESSION, "1");
                break;
            case Constants.NT_DEL_ONE_FILE:
                cmdModel = getCmdModel(in);
                if (cmdModel != null && cmdModel.getStatus() == 0) {
                    System.out.println("成功删除一个");
                    // result is the caller's list, changed here on the worker thread. num advances
                    // even on failure, so it stays aligned with the order of delCmdList.
                    result.remove(delresult.get(num));
                    delNum += 1;
                }
                num += 1;
                break;
            case Constants.START_SESSION:
                cmdModel = getCmdModel(in);
                if (cmdModel != null) {
                    if (cmdModel.getStatus() == 0) {
                        msg.what = MainActivity.START_SESSION;
                    }
                }
                // 6001 is started whatever the status, even when the reply could not be parsed.
                new HttpThreadHelper(callBackHandler,
                        6001, "1");

                break;
            // Handles setting commands sent through sendConfigWithPrarm and the 6001 step. A reply
            // that fails to parse counts as a failure.
            default:
                cmdModel = getCmdModel(in);
                if (cmdModel != null) {
                    if (cmdModel.getStatus() == 0) {
                        msg.what = SettingActivity_NovaTek.MODIFYSUCCESS;
                    } else {
                        msg.what = SettingActivity_NovaTek.MODIFYFAILURE;
                    }
                } else {
                    msg.what = SettingActivity_NovaTek.MODIFYFAILURE;
                }
                break;
        }
        // Set-date and set-time are created with a null handler, so they skip this send. Any other
        // command created with a null handler would throw here.
        if (cmd != Constants.NT_SET_DATE && cmd != Constants.NT_SET_TIME) {
            callBackHandler.sendMessage(msg);
        }
    }

    /**
     * If isList, sends DELECT_FILE_SUCCES_LIST with successes in arg1 and the total in arg2.
     * Otherwise sends DELETE_ONE_OK only when exactly one delete succeeded, and DELETE_ONE_ERROR
     * for any other count.
     */
    private void sendHandleMessage() {
        // Example: three files with two successes and isList false sends DELETE_ONE_ERROR, since
        // only a count of exactly one means OK.
        int suc = delNum;
        delNum = 0;
        num = 0;
        if (isList) {
            sendListMessage(callBackHandler, FilesListActivity.DELECT_FILE_SUCCES_LIST, suc, delresult.size());
        } else if (suc == 1) {
            callBackHandler.sendEmptyMessage(FileActivity.DELETE_ONE_OK);
        } else {
            callBackHandler.sendEmptyMessage(FileActivity.DELETE_ONE_ERROR);
        }
    }

    public void handleResult(InputStream in) {
        Message msg = new Message();
        switch (cmd) {
            case Constants.NT_GET_ALL_FILE:
                msg.what = 0;
                msg.obj = getFileList(in);
                break;
            default:
                msg.what = 0;
                msg.obj = getFileList(in);
                break;
        }
        callBackHandler.sendMessage(msg);
    }

    /**
     * A parser exception gives an empty list, never null, so the result can be sent as is.
     */
    public List<FilesModels> getFileList(InputStream in) {
        List<FilesModels> fileList = new ArrayList<FilesModels>();
        try {
            PullFilesParser parser = new PullFilesParser();
            fileList = parser.parse(in);
        } catch (Exception e) {

        }
        return fileList;
    }

    /**
     * Returns null when the parser throws. Callers test for null before reading the status.
     */
    public CmdModel getCmdModel(InputStream in) {
        CmdModel cmdModel = null;
        try {
            PullSingleParser parser = new PullSingleParser();
            cmdModel = parser.parse(in);
        } catch (Exception e) {

        }
        return cmdModel;
    }

    /**
     * English and unlisted languages get the _EN arrays, and "de" has its own array only for 2003.
     * Commands not listed keep their parsed fields. A parse exception gives an empty list, and an
     * exception inside the loop returns a partly labelled list.
     */
    public List<CmdModel> getSettingCmdModel(InputStream in) {
        // The default locale is read on every call, so a language change takes effect at the next
        // status fetch.
        boolean isEnglish = Locale.getDefault().getLanguage().equals("en");
        boolean isChinese = Locale.getDefault().getLanguage().equals("zh");
        boolean isDeyu = Locale.getDefault().getLanguage().equals("de");
        List<CmdModel> cmdModelList = new ArrayList<CmdModel>();
        try {
            PullStatusParser parser = new PullStatusParser();
            cmdModelList = parser.parse(in);
            for (CmdModel cmdmodel : cmdModelList) {
                System.out.println("-----====" + cmdmodel.toString());
                switch (cmdmodel.getCmd()) {
                    case Constants.NT_SET_CAPTURE_SIZE:
                        cmdmodel.setName("_PHOTO_SIZE");
                        cmdmodel.setArraysR(R.array._PHOTO_SIZE);
                        break;
                    case Constants.NT_SET_MOVIE_SIZE:
                        cmdmodel.setName("_MOVIE_SIZE");
                        cmdmodel.setArraysR(R.array._MOVIE_SIZE);
                        break;
                    case Constants.NT_SET_CYCLE_RECODE_VALUE:
                        cmdmodel.setName("_MOVIE_CYCLICREC");
                        if (isEnglish) {
                            cmdmodel.setArraysR(R.array._MOVIE_CYCLICREC_EN);
                        } else if (isDeyu) {
                            cmdmodel.setArraysR(R.array._MOVIE_CYCLICREC_DE);
                        } else if (isChinese) {
                            cmdmodel.setArraysR(R.array._MOVIE_CYCLICREC);
                        } else {
                            cmdmodel.setArraysR(R.array._MOVIE_CYCLICREC_EN);
                        }
                        break;
                    case Constants.NT_ENABLE_HDR:
                        cmdmodel.setName("_MOVIE_WDR");
                        if (isEnglish) {
                            cmdmodel.setArraysR(R.array._MOVIE_WDR_EN);
                        } else if (isChinese) {
                            cmdmodel.setArraysR(R.array._MOVIE_WDR);
                        } else {
                            cmdmodel.setArraysR(R.array._MOVIE_WDR_EN);
                        }
                        break;
                    case Constants.NT_SET_EV:
                        cmdmodel.setName("_EXPOSURE_VALUES");
                        cmdmodel.setArraysR(R.array._EXPOSURE_VALUES);
                        break;
                    case Constants.NT_ENABLE_MOTION_DETECTION:
                        cmdmodel.setName("_MOTION_DETECTIOM");
                        if (isEnglish) {
                            cmdmodel.setArraysR(R.array._MOTION_DETECTIOM_EN);
                        } else if (isChinese) {
                            cmdmodel.setArraysR(R.array._MOTION_DETECTIOM);
                        } else {
                            cmdmodel.setArraysR(R.array._MOTION_DETECTIOM_EN);
                        }
                        break;
                    case Constants.NT_ENABLE_AUDIO:
                        cmdmodel.setName("_MOVIE_AUDIO");
                        if (isEnglish) {
                            cmdmodel.setArraysR(R.array._MOVIE_AUDIO_EN);
                        } else if (isChinese) {
                            cmdmodel.setArraysR(R.array._MOVIE_AUDIO);
                        } else {
                            cmdmodel.setArraysR(R.array._MOVIE_AUDIO_EN);
                        }
                        break;
                    case Constants.NT_ENABLE_DATE:
                        cmdmodel.setName("_MOVIE_PRINT");
                        if (isEnglish) {
                            cmdmodel.setArraysR(R.array._MOVIE_PRINT_EN);
                        } else if (isChinese) {
                            cmdmodel.setArraysR(R.array._MOVIE_PRINT);
                        } else {
                            cmdmodel.setArraysR(R.array._MOVIE_PRINT_EN);
                        }
                        break;
                    // 3007 gets a fixed name and array with no language choice.
                    case 3007:
                        cmdmodel.setName("_POWEROFF_SETTING");
                        cmdmodel.setArraysR(R.array._POWEROFF_SETTING);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {

        }
        return cmdModelList;
    }

    /**
     * Does nothing when handler is null. arg1 carries the count done and arg2 the total.
     */
    private void sendListMessage(Handler handler, int what, int shu, int zong) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = shu;
            msg.arg2 = zong;
            handler.sendMessage(msg);
        }

    }

}
