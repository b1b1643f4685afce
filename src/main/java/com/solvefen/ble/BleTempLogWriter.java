/*
 * Appends timestamped lines to an OTALog folder on external storage, but only while the switch
 * flag is on. The file name and flag are static, so a value set through any instance applies to
 * every instance. Each write opens the file, appends one line, flushes and closes it, so no handle
 * stays open between calls.
 */
package com.solvefen.ble;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * temporary file transmission progress logger.
 */
public class BleTempLogWriter {

    private FileWriter tempFile;
    private static String logFileName = "inital";
    private static boolean switchFlag = false;


    /**
     * Set log file name.
     */
    public void setFileName(String fileName){
        logFileName = fileName;
    }

    /**
     * Set log record switch flag.
     */
    public void setSwitchFlag(boolean flag){
        switchFlag = flag;
    }

    /**
     * Record log message.
     */
    public void tempLogWriting(String message) {

        // The timestamp has no year, e.g. "03-07 14:05:09.123".
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        String time = df.format(new Date()); // new Date()为获取当前系统时间，也可使用当前时间戳

        try {
            if (switchFlag == true) {
                File dir = Environment.getExternalStorageDirectory();
                File folder = new File(dir.getPath() + "/OTALog/");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // The path becomes <external storage>/OTALog/<name>_temporary.log, and append mode
                // keeps earlier lines.
                tempFile = new FileWriter(folder.getPath() + "/" +
                        logFileName + "_temporary.log", true);
                tempFile.append(time + " " + message + "\n");
                tempFile.flush();
                tempFile.close();
            }
        }catch (Exception e){
            // Failures are only printed, so the caller gets no signal.
            e.printStackTrace();
        }

    }

}
