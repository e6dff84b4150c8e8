/*
 * Collects recent logcat output into a string and sends a log text into a chat as a plain-text
 * file attachment. sendLog writes the text to a time-stamped "app_logs.txt" file and stores a
 * message in SENDING status through CursorUtility. It then hands the file and message to
 * FileUploader. Errors are printed and swallowed, so callers get no failure signal.
 */
package com.zoho.livechat.android.utils;

import android.content.ContentResolver;
import android.os.Build;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class RequestLogUtil {

    /**
     * Returns whatever was read before any failure, so a failed exec gives an empty string rather
     * than null.
     */
    public static String requestlogstring() {
        StringBuilder logmsg = null;
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            logmsg = new StringBuilder();
            // -d dumps and exits instead of following the log, -v time adds timestamps, and -t
            // 4000 limits output to the most recent 4000 lines.
            process = Runtime.getRuntime().exec("logcat -d -v time -t 4000");

            int pid = android.os.Process.myPid();
            String logpid = null;
            if (pid > 0) {
                // Matches the "(pid):" part of time-format lines; for example, pid 1234 gives
                // "1234):".
                logpid = Integer.toString(pid) + "):";
            }

            boolean useloggerfilter = false;
            // Filtering by pid applies only below API 16; on newer releases every line read is
            // kept.
            if (Build.VERSION.SDK_INT < 16) {
                // The filter needs a positive pid, because logpid stays null otherwise and
                // contains() would fail.
                useloggerfilter = (pid > 0);
            }
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (!useloggerfilter) {
                    logmsg.append(line + "\n");
                } else {
                    if (line.contains(logpid)) {
                        logmsg.append(line + "\n");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed and the process destroyed even when reading throws, so no
            // logcat process is left running.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return logmsg.toString();
    }

    /**
     * An empty log sends nothing; a null log throws inside the try and is only printed.
     */
    public static void sendLog(String chid, String logmsg) {
        try {
            // One server time value serves as the file-name seed, both message timestamps and the
            // message id, so all of them match.
            long time = LDChatConfig.getServerTime();
            if (logmsg.length() > 0) {
                File logfile = writeStringtoFile(logmsg, ImageUtils.INSTANCE.getFileName("app_logs.txt", time));
                // The message is created only if the file ended up non-empty, so a failed write
                // sends nothing.
                if (logfile.length() > 0) {
                    ContentResolver resolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                    SalesIQMessageMeta meta = new SalesIQMessageMeta("text/plain", null, null, logfile.length(), "app_logs.txt", logfile.getAbsolutePath());
                    SalesIQMessage message = new SalesIQMessageBuilder(chid, 4, LiveChatUtil.getAnnonID(), time, time, ZohoLDContract.MSGSTATUS.SENDING.value()).setDname(LiveChatUtil.getVisitorName()).setMsgid(time + "").setMeta(meta).createMessage();
                    // The message is stored locally in SENDING state before the upload starts,
                    // giving the upload a record to update.
                    CursorUtility.INSTANCE.syncMessage(resolver, message);
                    FileUploader.getInstance().uploadFile(logfile.getAbsolutePath(), message, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the given text to the named file on disk.
     */
    private static File writeStringtoFile(String data, String filename) {

        // ImageUtils maps the name to its file location; the write below reuses that same File.
        File fileStorageDir = ImageUtils.INSTANCE.getFileFromDisk(filename);

        try {

            // createNewFile leaves an existing file alone, and the writer opens in append mode, so
            // earlier content is kept and the text plus a newline is added after it.
            fileStorageDir.createNewFile();
            BufferedWriter bw = new BufferedWriter(new FileWriter(fileStorageDir, true));

            bw.append(data);
            bw.newLine();
            bw.close();

        } catch (Exception e) {
            // On failure the File is still returned, and sendLog's length check decides whether
            // anything is sent.
            e.printStackTrace();
        }
        return fileStorageDir;
    }
}
