/*
 * Static helpers for a USB printer library: turning Android bitmaps into 1-bit printer rows, with
 * luminance thresholding and error-diffusion dithering driven by a shared contrast value;
 * formatting byte buffers as hex for logs; copying, joining and comparing byte arrays; and
 * resolving a persistent client id. setContrast changes the static threshold read by isPixelBlack
 * and the one-argument ditherBitmap, so it must be called before them to take effect.
 * getUniqueClientId caches its id in a static field and in SharedPreferences, trying the stored
 * value, then the wlan0 MAC, then a random value. Job ids carry a printer id in bits 28-30 and a
 * number in the low 28 bits.
 */
package com.galvator.boha.usbprinterlib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Utils {
    /**
     * Sets the static threshold used by isPixelBlack and the one-argument ditherBitmap; it is not
     * range-checked, and since invertedLuminance stays in 0..1, a value of 1 or more makes
     * isPixelBlack never return true.
     */
    public static void setContrast(float val) {
        contrast = val;
        log("contrast:" + contrast);
    }

    /**
     * Shared by all callers; the default 0.8 means a pixel must be more than 80% dark, after
     * alpha, to count as black.
     */
    private static float contrast = 0.8F;

    /**
     * Packs each row MSB-first, bit 7 being the leftmost of eight pixels; only exact opaque white
     * or exact transparent pixels leave a bit clear, and any other colour sets it, so the bitmap
     * should be thresholded or dithered first.
     */
    public static byte[][] parseBitmap(final Bitmap bitmap) {
        final int height = bitmap.getHeight();
        // Row stride is width/8 + 1 bytes, e.g. width 20 gives 3 bytes; unused trailing bits and
        // bytes stay zero.
        int widthByte = (bitmap.getWidth() / 8) + 1;
        byte[][] imageBuffer = new byte[height][widthByte];

        for (int row = 0; row < bitmap.getHeight(); row++) {
            for (int col = 0; col < bitmap.getWidth(); col += 8) {
                int value = 0;
                for (int i = 0; i < 8; i++) {
                    int t = col + i;
                    // Stops at the right edge, so a partial last group leaves its low bits zero,
                    // e.g. width 20 fills only bits 7-4 of byte 2.
                    if (t >= bitmap.getWidth()) {
                        break;
                    }

                    int pixel = bitmap.getPixel(col + i, row);
                    boolean grayed = pixel == Color.WHITE || pixel == Color.TRANSPARENT;
                    // inverse print uses transparent pixel
                    if (!grayed) {
                        value = value | (1 << (7 - i));
                    }
                }
                // col advances by 8, so col/8 is the byte index within the row.
                imageBuffer[row][col / 8] = (byte) value;
            }
        }
        return imageBuffer;
    }

    // returns brightness in [0, 1] range
    public static float invertedLuminance(final int color) {
        // Applies standard luma weights to the 8-bit channels, inverts so dark means high, then
        // scales by alpha: opaque black gives 1, opaque white 0, and black at alpha 128 about 0.5.
        final float r = (color >> 16 & 0xFF) / 255f;
        final float g = (color >> 8 & 0xFF) / 255f;
        final float b = (color & 0xFF) / 255f;
        final int a = (color >> 24 & 0xFF);
        if (a == 0) {
            // fully transparent pixel counts as white
            return 0.0f;
        }

        final float alpha = a / 255f;
        final float lumina = (0.2126f * r + 0.7152f * g + 0.0722f * b);
        final float inverted = (1.f - lumina);
        final float brightness = inverted * alpha;
        return brightness;
    }

    /**
     * With the default 0.8, opaque mid gray 0x808080 has luminance about 0.50, so its inverted
     * value 0.50 is not above 0.8 and it is not black; only colours under about 20% luminance
     * pass.
     */
    public static boolean isPixelBlack(int color) {
        final float lumina = invertedLuminance(color);
        boolean bw = lumina > contrast;
        return bw;
    }


    /**
     * Delegates using the shared contrast set by setContrast.
     */
    public static Bitmap ditherBitmap (final Bitmap srcBitmap) {
        return ditherBitmap(srcBitmap, contrast);
    }

    /**
     * Produces an opaque black-and-white ARGB_4444 bitmap by error diffusion over darkness values
     * 0-255 from invertedLuminance, so transparent pixels count as white; returns null for a null
     * bitmap or a width under 8.
     */
    public static Bitmap ditherBitmap (final Bitmap srcBitmap,
            float contrast) {
        if (srcBitmap == null)
            return null;
        if (8 > srcBitmap.getWidth())
            return null;

        final int destWidth = srcBitmap.getWidth();

        final int kNum255 = 255;

        // Threshold on the same 0-255 darkness scale, e.g. contrast 0.8 gives 204.
        final int dither_contrast = Math.round(kNum255 * contrast);
        // error[line] holds corrections for the row being processed and error[1-line] those
        // gathered for the next row; source keeps the adjusted darkness per pixel.
        int[][]
                error = new int[2][],
                source = new int[2][];
        for (int i = 0; i < 2; i++) {
            error[i] = new int[destWidth];
            source[i] = new int[destWidth];
        }

        // line stays 0; rows advance by swapping the two error arrays rather than flipping the
        // index.
        int line = 0;

        Bitmap dstBmp = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_4444);

        // two error rows: current and next; only the array references are swapped
        for  (int row = 0; row < srcBitmap.getHeight(); row++)
        {

            int[] pixels= new int[destWidth];
            srcBitmap.getPixels(pixels,0, destWidth, 0, row, destWidth, 1);
            for (int xSrc = 0; xSrc < destWidth; xSrc++) {
                int color = pixels[xSrc];
                    final float luminace = invertedLuminance(color);
                    int gray = Math.round(luminace * 255);

                source[line][xSrc] = gray;
                // Accumulated error is subtracted because err is mono minus source: printing black
                // for a pixel lighter than full gives a positive err, which lowers its neighbours'
                // darkness.
                source[line][xSrc] -= error[line][xSrc];

                // E.g. darkness 230 against threshold 204 prints black (mono 255), so err is 25
                // and the right neighbour's error grows by 25*4/16 = 6, reducing its darkness by
                // 6.
                final boolean blackBit = source[line][xSrc] > dither_contrast;
                final int mono = (blackBit) ? 255 : 0;          //simple dithering

                final int err = mono - source[line][xSrc];

                // error diffusion
                if (xSrc + 1  < destWidth)                                         // right
                {
                    // Weights 4 and 3 go to the next two pixels on this row, and on the next row 2
                    // and 1 diagonally right, 1 and 2 to the left and 3 straight below, sixteen
                    // sixteenths in total; integer division truncates toward zero, so e.g. an err
                    // of 3 adds nothing to its 4/16 neighbour.
                    error[line][xSrc + 1] += err*4/16;
                    error[1-line][xSrc + 1] += err*2/16;
                }
                if (xSrc + 2 < destWidth)
                {
                    error[line][xSrc + 2] += err*3/16;
                    error[1-line][xSrc + 2] += err*1/16;
                }

                if(xSrc >= 1) {                                                     // Left
                    error[1-line][xSrc - 1] += err*1/16;                     //bottom left
                }
                if(xSrc >= 2)
                    error[1-line][xSrc - 2] += err*2/16;                     //bottom left

                error[1-line][xSrc] += err*3/16;                             //bottom


                // The output holds real colours, so a black bit becomes gray 0 and a white one
                // 255.
                if (blackBit) {
                    gray = 0;
                } else {
                    gray = 255;
                }

                pixels[xSrc] = Color.argb(kNum255, gray, gray, gray);

            }

            // Swaps so the next row's gathered errors become current, then zeroes the other array,
            // which held this row's consumed errors, so it can collect the following row's
            // diffusion.
            int[] tmpPtr = error[line];

            error[line] = error[1-line];
            error[1-line] = tmpPtr;

            for (int i = 0; i < destWidth; i++)            //reseting the error matrix;
                error[1-line][i] = 0;

            // Writes the finished row back at the same position in the output.
            dstBmp.setPixels(pixels, 0, destWidth, 0, row, destWidth , 1);
        }
        return dstBmp;
    }


    /**
     * Formats at most the first 16 bytes as comma-separated two-digit hex, e.g. bytes 0x1b, 0x40
     * give "{1b, 40}"; null gives "(null)" and an empty array "{}".
     */
    public static String hexBufferToStringShort(byte[] buf) {
        if (buf == null)
            return "(null)";

        int blength = buf.length;
        if (blength > 16) blength = 16;
        if (blength == 0) {
            return "{}";
        }

        ArrayList<String> components = new ArrayList<>(blength);

        for (int i = 0; i < blength; i++) {
            // IMPORTANT: to get the correct value, we must get the 0-255 range!
            int b = buf[i] & 0xFF;
            components.add(String.format("%02x", b));
        }
        String txt = TextUtils.join(", ", components);

        return "{" + txt + "}";
    }

    /**
     * Space-separated variant over a slice; e.g. for a 10-byte buffer with offset 4, both leng 0
     * and leng 20 print bytes 4 to 9.
     */
    public static String hexBufferToStringShort(byte[] buf,
            int offset, int leng) {
        if (buf == null)
            return "(null)";

        // A leng of 0 means the rest of the buffer; output starts at offset.
        int blength = leng == 0 ? buf.length - offset : leng;
        // Caps the count at what remains after offset, so a large leng cannot read past the end;
        // an offset at or beyond the end yields "{}".
        if (blength > buf.length - offset) blength = buf.length - offset;
        if (blength <= 0) {
            return "{}";
        }

        ArrayList<String> components = new ArrayList<String>(blength);

        for (int i = 0; i < blength; i++) {
            // IMPORTANT: to get the correct value, we must get the 0-255 range!
            int b = buf[offset + i] & 0xFF;
            components.add(String.format("%02x", b));
        }
        String txt = TextUtils.join(" ", components);

        return "{" + txt + "}";
    }

    /**
     * Dumps the whole buffer with the text column, passing blength 0 for "all".
     */
    public static String hexBufferToString(byte[] buf) {
        return hexBufferToString(buf, 0);
    }

    /**
     * Dumps the first blength bytes, 0 meaning all, with the text column.
     */
    public static String hexBufferToString(byte[] buf, int blength) {
        return hexBufferToString(buf, 0, blength, true);
    }

    /**
     * Same dump as the four-argument form but without the text column.
     */
    public static String hexBufferToString(byte[] buf,
                                           int offset,
                                           int length) {
        return hexBufferToString(buf, offset, length, false);
    }


    /**
     * Builds a multi-line dump: a header with the count, then one line per 16 bytes that starts
     * with the absolute index in four hex digits, shows "  -" for slots past the end, and
     * optionally lists printable characters.
     */
    public static String hexBufferToString(byte[] buf,
            int offset,
            int blength,
            boolean showText) {
        StringBuilder builder = new StringBuilder(1024);
        builder.append("HexBuf:");
        if (buf == null) {
            builder.append(" (null)");
        }
        else {
            if (blength == 0) {
                blength = buf.length - offset;
            }
            // The header shows blength as given or computed, before the end is capped at
            // buf.length.
            builder.append(" [" + blength + "]\n");

            // blength is a count from offset; the end is capped at buf.length.
            int end = Math.min(offset + blength, buf.length);
            for (int i = offset; i < end; i += 16) {
                // E.g. offset 20 labels the first line "0014:".
                builder.append(String.format("%04x:", i));

                for (int j = 0; j < 16; j++) {
                    int n = i + j;
                    if (n < end) {
                        // IMPORTANT: to get the correct value, we must get the 0-255 range!
                        int b = buf[n] & 0xFF;
                        builder.append(String.format(" %02x", b));
                    }
                    else {
                        builder.append("  -");
                    }
                }

                if (showText) {
                    builder.append(" ");
                    for (int j = 0; j < 16; j++) {
                        int n = i + j;
                        if (n < end) {
                            // The byte is masked to 0-255; only ASCII 0x20-0x7E counts as
                            // printable.
                            char b = (char) (buf[n] & 0xFF);
                            if (b >= 0x20 && b < 0x7F) {        // printable characters
                                builder.append(String.format("%c", b));
                            }
                            else {
                                builder.append(".");
                            }
                        }
                        else {
                            builder.append("   ");
                        }
                    }

                }

                builder.append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * Logs the dump at debug level under the tag Utils.
     */
    public static void printHexBuffer(byte[] buf, int blength) {
        log("" + hexBufferToString(buf, blength));
    }
    public static void printHexBuffer(byte[] buf) {
        log("" + hexBufferToString(buf, 0));
    }

    /**
     * Checks max before min, so when min exceeds max the result is min, e.g. clamp(5, 10, 3) gives
     * 10.
     */
    public static int clamp(int _v, int min, int max) {
        if (_v > max)
            _v = max;
        if (_v < min)
            _v = min;
        return _v;
    }


    /**
     * Copies buf1 then buf2 into a new array of the summed length; a null input throws
     * AssertionError instead of being skipped.
     */
    public static byte[] joinBuffers(byte[] buf1, byte[] buf2) {
        if (buf1 == null) throw new AssertionError ();
        if (buf2 == null) throw new AssertionError ();

        byte[] buffer = new byte[buf1.length + buf2.length];

        int iBuf = 0;

        for (int i = 0; i < buf1.length; i++) {
            buffer[iBuf++] = buf1[i];
        }

        for (int i = 0; i < buf2.length; i++) {
            buffer[iBuf++] = buf2[i];
        }

        return buffer;
    }


    /**
     * Returns the same array when the length already matches, otherwise a new one that truncates
     * or zero-pads, e.g. 4 bytes resized to 6 leave the last two zero; a null buffer or
     * non-positive length gives null.
     */
    public static byte[] resizeBuffer(byte[] buf, int length) {
        if (buf == null || length <= 0)
            return null;
        if (length == buf.length)
            return buf;

        byte[] retBuf = new byte[length];
        for (int i = 0; i < buf.length && i < length; i++) {
            retBuf[i] = buf[i];
        }

        return retBuf;
    }

    /**
     * Copies length bytes starting at offset and leaves positions past the source end zero, e.g. a
     * 5-byte buffer with offset 3 and length 4 gives bytes 3 and 4 then two zeros; the original
     * comes back only for offset 0 and an unchanged length.
     */
    public static byte[] resizeBuffer(byte[] buf, int offset, int length) {
        if (buf == null || length <= 0)
            return null;
        if (length == buf.length && offset == 0)
            return buf;

        byte[] retBuf = new byte[length];
        for (int i = 0;
                i+offset < buf.length &&
                i < length;
                i++)
        {
            retBuf[i] = buf[i+offset];
        }

        return retBuf;
    }

    /**
     * An empty prefix matches any non-null data; a prefix longer than data never matches.
     */
    public static boolean dataHasPrefix (byte[] data, byte[] prefix) {

        if (data == null || prefix == null)
            return false;
        if (prefix.length > data.length)
            return false;

        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i])
                return false;
        }

        return true;
    }

    /**
     * Returns the hardware address of the interface named wlan0, case-insensitively, or null when
     * there is no such interface, it has no address, or enumeration throws; errors are logged and
     * not rethrown.
     */
    public static byte[] getMacAddress() {
        byte[] macBytes = null;
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                macBytes = nif.getHardwareAddress();
                if (macBytes != null)
                    break;
            }
        } catch (Exception ex) {
            log("cannot get mac address");
            ex.printStackTrace();
        }
        return macBytes;
    }

    /**
     * Uses the low 64 bits of a random UUID; context is only checked for null.
     */
    private static long generateId(Context context) {
        if (context == null) {
            throw new AssertionError();
        }

        long id = UUID.randomUUID().getLeastSignificantBits();

        return id;
    }

    /**
     * Reads from a private preferences file and key both named PREF_UNIQUE_ID; 0 means nothing
     * stored.
     */
    private static long readId(Context context) {
        if (context == null) {
            throw new AssertionError();
        }
        long uniqueId = 0;
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        uniqueId = sharedPrefs.getLong(PREF_UNIQUE_ID, 0);
        return uniqueId;
    }


    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Process-wide cache where 0 means unresolved; it is read and written only inside the
     * synchronized getUniqueClientId.
     */
    private static long uniqueID = 0;

    /**
     * Each fallback runs only while the id is still 0: cache, stored preference, wlan0 MAC if it
     * has at least 8 bytes (read big-endian by bytesToLong), then a random value. The result is
     * written back with a synchronous commit on every call, so context must be non-null even when
     * the id is cached.
     */
    public synchronized static long getUniqueClientId(Context context) {
        if (0l == uniqueID) {
            uniqueID = readId(context);
        }
        if (0l == uniqueID) {
            byte[] macAddress = getMacAddress();
            if (macAddress != null && macAddress.length >= 8) {
                uniqueID = bytesToLong(macAddress);
            }
        }
        if (0l == uniqueID) {
            uniqueID = generateId(context);
        }

        SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(PREF_UNIQUE_ID, uniqueID);
        editor.commit();

        return uniqueID;
    }

    /**
     * Big-endian, most significant byte first, e.g. 0x0102 gives six zero bytes then 01 02;
     * bytesToLong reverses it.
     */
    public static byte[] longToBytes(long x) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) (x & 0xFFL);
            x >>= 8;
        }
        return bytes;
    }

    /**
     * Reads the first 8 bytes big-endian, masking each to 0-255 so sign bits do not spread; extra
     * bytes are ignored, and null or shorter input gives 0.
     */
    public static long bytesToLong(byte[] bytes) {
        if (bytes == null || bytes.length < 8) {
            return 0l;
        }
        long val = 0l;
        for (int i = 0; i < 8; i++) {
            long b = (long)(bytes[i] & 0xFF);
            val <<= 8;
            val |= b;
        }
        return val;
    }

    /**
     * Extracts bits 28-30, e.g. 0x30000005 gives 3; negative ids, the codes named in JobIdString,
     * are returned unchanged.
     */
    public static int JobIdToPRID(int jobId) {
        if (jobId < 0)
            return jobId;
        return (jobId >> 28) & 7;
    }

    /**
     * Same bit extraction without the negative check, passed to
     * PRNCommands.Device.PrinterTitleShort for a short name.
     */
    public static String JobIdToStringPRID(final int jobId) {
        final int prid = ((jobId >> 28) & 7);
        return PRNCommands.Device.PrinterTitleShort(prid);
    }

    /**
     * Names the codes -1 to -3; any other id prints as printer id and low 28 bits, e.g. 0x30000005
     * gives "#3:5".
     */
    public static String JobIdString (final int jobId) {
        switch (jobId) {
            case -1:
                return "UNDEFINED";
            case -2:
                return "OVERFLOW";
            case -3:
                return "WRONG_PRID";
            default:
                return "#" + JobIdToPRID(jobId) + ":" + (jobId & 0x0FFFFFFF);
        }
    }

    /**
     * Takes the low two bytes of the value, low byte first, each followed by a dot, e.g. value
     * 0x0203 gives "3.2."; a null or unsuccessful response gives null.
     */
    public static String firmwareVersionFromPrinterResponse(PrinterResponse printerResponse) {
        if (printerResponse == null)
            return null;
        if (!printerResponse.success)
            return null;

        String firmwareVersion = "";
        int val = printerResponse.value;
        for (int i = 0; i < 2; i++) {
            int v2 = (val & 0x000000FF);
            String valStr = String.format("%d.", v2);
            firmwareVersion += valStr;
            val >>= 8;
        }

        return firmwareVersion;
    }


    private static void log(String txt) {
        Log.d("Utils", txt);
    }
}
