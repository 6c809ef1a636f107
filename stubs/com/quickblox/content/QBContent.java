// Stand-in for the QuickBlox SDK (not served): keeps uploaded files in a local folder as "<id>-<name>" and gives them back.
package com.quickblox.content;

import android.os.Bundle;

import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.QBProgressCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class QBContent {
    /** Where the files are kept. */
    public static File folder = new File(System.getProperty("java.io.tmpdir"), "qbcontent");

    public static synchronized void uploadFileTask(File file, boolean publicAccess, String tags,
                                                   QBEntityCallbackImpl<QBFile> callback, QBProgressCallback progress) {
        int id = 1;
        while (stored(id) != null) {
            id++;
        }
        File copy = new File(folder, id + "-" + file.getName());
        try {
            folder.mkdirs();
            byte[] data = read(file, progress);
            OutputStream out = new FileOutputStream(copy);
            out.write(data);
            out.close();
        } catch (IOException e) {
            callback.onError(Collections.singletonList("Upload failed: " + e.getMessage()));
            return;
        }
        // The public URL here is a local file URI of the kept copy, whereas the QuickBlox service
        // gives a web address for an uploaded file.
        callback.onSuccess(new QBFile(id, file.getName(), copy.toURI().toString()), new Bundle());
    }

    public static void downloadFileTask(int id, QBEntityCallbackImpl<InputStream> callback, QBProgressCallback progress) {
        File file = stored(id);
        byte[] data;
        try {
            if (file == null) {
                throw new IOException("no file " + id);
            }
            data = read(file, progress);
        } catch (IOException e) {
            callback.onError(Collections.singletonList("Download failed: " + e.getMessage()));
            return;
        }
        callback.onSuccess(new ByteArrayInputStream(data), new Bundle());
    }

    private static File stored(int id) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith(id + "-")) {
                return files[i];
            }
        }
        return null;
    }

    /** Reads the whole file, telling progress from 0 to 100. */
    private static byte[] read(File file, QBProgressCallback progress) throws IOException {
        long length = file.length();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        int n;
        progress.onProgressUpdate(0);
        try {
            // Progress is the share of bytes read so far; an empty file is divided by 1 instead of
            // 0, so only the 0 and 100 calls are made.
            while ((n = in.read(buffer)) > 0) {
                data.write(buffer, 0, n);
                progress.onProgressUpdate((int) (data.size() * 100 / Math.max(length, 1)));
            }
        } finally {
            in.close();
        }
        progress.onProgressUpdate(100);
        return data.toByteArray();
    }
}
