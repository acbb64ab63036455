/*
 * Moves text and files between app assets, Android's external cache directory and an SVTemp
 * subdirectory of it. The read and write helpers catch IO errors, log them through SubwayLog and
 * still return a result. That result is the text read so far, or the target file's absolute path
 * whether or not the write or copy succeeded. copyTempFile resolves both names inside SVTemp via
 * temporaryPathWithCleanup without clearing it, then delegates to copyFile.
 */
package com.bridabex.goops.subventory.utilities;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class BundleHelper {

    /**
     * Reads the whole asset into memory, 10 KB at a time. On IOException it logs and returns
     * whatever was read so far, possibly "". The stream is closed before returning.
     */
    public static String openResourceAsString(Context context, String fileName) {

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        try {
            AssetManager assetMgr = context.getResources().getAssets();
            try (InputStream input = assetMgr.open(fileName)) {
                byte[] data = new byte[1024*10];
                int nRead = 0;
                while ( (nRead = input.read( data, 0, data.length )) != -1 ) {
                    buffer.write( data, 0, nRead );
                    buffer.flush( );
                }
            }
        } catch (IOException e) {
            SubwayLog.e("Unable to openResourceAsString: IOException");
        }

        // toString decodes the collected bytes with the platform default charset.
        return buffer.toString();
    }

    /**
     * Creates or truncates the file and writes the text as UTF-8. The returned path does not show
     * whether the write succeeded. A null fileContents throws NullPointerException, which is not
     * caught here.
     */
    public static String writeToFile(File file, String fileContents) {

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(fileContents.getBytes(Charset.forName("UTF-8")));
        } catch (FileNotFoundException e) {
            SubwayLog.e(String.format("Unable to open file for write: %s", file.toString()));
        } catch (IOException e) {
            SubwayLog.e("Unable to write to file %s", e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                SubwayLog.e("Unable to close stream for" +
                        "file IOException %s", e);
            }
        }

        return file.getAbsolutePath();
    }

    /**
     * Creates SVTemp under the external cache if needed, ignoring the result of mkdirs. With
     * cleanUp, only direct children are deleted, and File.delete leaves non-empty subdirectories
     * in place. The isDirectory check keeps listFiles from being called on a missing directory.
     */
    public static File temporaryPathWithCleanup(Context ctx, boolean cleanUp) {
        final String SVTemporaryDirectory = "SVTemp";
        File rootPath = new File(ctx.getExternalCacheDir(), SVTemporaryDirectory);
        if (!rootPath.exists()) {
            rootPath.mkdirs();
        }
        if (cleanUp && rootPath.isDirectory()) {
            for(File child : rootPath.listFiles())
                child.delete();
        }
        return rootPath;
    }

    /**
     * The source is copied, not moved; both files stay in SVTemp afterwards.
     */
    public static String copyTempFile(Context context, String sourceFilename, String destFilename) {
        // Passes false so files already in SVTemp, including the source, survive.
        File rootPath = BundleHelper.temporaryPathWithCleanup(context,false);
        File sourceFile = new File(rootPath.getAbsolutePath() + "/" + sourceFilename);
        File destFile = new File(rootPath.getAbsolutePath() + "/" + destFilename);
        return copyFile(sourceFile, destFile);
    }

    /**
     * The streams open in order, so a missing source fails before the destination is created or
     * truncated. The loop ends when read returns -1 at end of file.
     */
    private static String copyFile(File sourceFile, File destFile) {
        try (FileInputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile))
        {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (FileNotFoundException e) {
            SubwayLog.e("Unable to copy stream for" +
                    "file FileNotFoundException %s", e);
        } catch (IOException e) {
            SubwayLog.e("Unable to copy stream for" +
                    "file IOException %s", e);
        }

        return destFile.getAbsolutePath();
    }

    /**
     * Writes to the cache root rather than SVTemp, so temporaryPathWithCleanup's cleanup never
     * removes this file.
     */
    public static String writeExternalFile(Context ctx, String fileContents, String fileName) {
            File file = new File(ctx.getExternalCacheDir(), fileName);
            return writeToFile(file, fileContents);
    }
}
