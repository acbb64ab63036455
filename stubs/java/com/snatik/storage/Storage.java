// Stand-in for Snatik Storage (com.snatik:storage): plain file helpers on paths given as strings.
package com.snatik.storage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class Storage {

    private static final String TAG = "Storage";

    private final Context mContext;

    public Storage(Context context) {
        mContext = context;
    }

    public String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public String getInternalFilesDirectory() {
        return mContext.getFilesDir().getAbsolutePath();
    }

    public boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** Writes the text to the file, replacing what it held. */
    public boolean createFile(String path, String content) {
        try (OutputStream stream = new FileOutputStream(new File(path))) {
            stream.write(content.getBytes(StandardCharsets.UTF_8));
            stream.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Failed create file", e);
            return false;
        }
    }

    public String readTextFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "Failed to read file to input stream", e);
            return null;
        }
    }

    public File getFile(String path) {
        return new File(path);
    }

    /** Makes the directory (and missing parents); false when it already exists or cannot be made. */
    public boolean createDirectory(String path) {
        File directory = new File(path);
        if (directory.exists()) {
            Log.w(TAG, "Directory '" + path + "' already exists");
            return false;
        }
        return directory.mkdirs();
    }

    /** With override, an existing directory is deleted with its content and made anew. */
    public boolean createDirectory(String path, boolean override) {
        if (override && new File(path).exists()) {
            deleteDirectory(path);
        }
        return createDirectory(path);
    }

    /** Deletes the directory with everything in it. */
    public boolean deleteDirectory(String path) {
        return deleteRecursive(new File(path));
    }

    private static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }
}
