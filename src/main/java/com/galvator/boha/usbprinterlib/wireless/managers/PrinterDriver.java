/*
 * Encodes an Android Bitmap into a raster byte stream for the printer. streamBitmap writes a fixed
 * header carrying the repeat count, then one command per bitmap row, then a single 0x0c byte, and
 * returns the total number of bytes written. Each row is packed one bit per pixel. Two byte
 * buffers take turns as the current row and the last row sent, so a row identical to the one
 * before is replaced by a short repeat command.
 */
package com.galvator.boha.usbprinterlib.wireless.managers;

import android.graphics.Bitmap;
import android.util.Log;

import com.galvator.boha.usbprinterlib.common.Utils;
import com.galvator.boha.usbprinterlib.interfaces_private.IPrinterDriver;

import java.io.OutputStream;

/*
    receipt:
        max 864 pixel
        max page-line 10240
 */

public class PrinterDriver implements IPrinterDriver {

    static final int MaxHeight = 10240;
    static final int MaxWidth = 864;

    int PRID;
    Bitmap bitmap;
    OutputStream outputStream;

    /**
     * Counts the rows handled for the current bitmap; streamBitmap resets it.
     */
    int linesProcessed = 0;

    private int repeatCount = 0;

    void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount & 0x7fff; // i guess it's unsigned 15-bit
    }

    @Override
    public int streamBitmap(int PRID, Bitmap bitmap, int repeatCount, OutputStream outputStream) {
        if (bitmap == null)
            throw new AssertionError();
        if (outputStream == null)
            throw new AssertionError();

        this.bitmap = bitmap;
        this.PRID = PRID;
        this.outputStream = outputStream;
        setRepeatCount(repeatCount);
        linesProcessed = 0;
        dataSizePrev = 0;

        int bytesProcessed = 0;
        try {
            bytesProcessed += startDocument();
            bytesProcessed += printPage();
            bytesProcessed += endDocument();
        }
        catch (Exception e) {
            log("writeRasterToPrnStream error: " + e.getLocalizedMessage());
            bytesProcessed = -1;
        }
        return bytesProcessed;
    }


    private int startDocument() throws Exception {
        // This header byte is 0x64 plus the PRID's lowest bit: PRID 9 gives 0x65 and PRID 8 gives
        // 0x64.
        byte raster = (byte)((PRID & 1) + 0x64);
        // The repeat count is split into high and low bytes, so 300 becomes 0x01 and 0x2c.
        byte rch = (byte)((repeatCount >> 8)&0xff), rcl = (byte)(repeatCount & 0xff);
        byte[] data = {27, 82, 115, 27, 67, rch, rcl, 5, raster, 27, 42, 13, 0, 0};
        outputStream.write(data);
        return data.length;
    }

    private int endDocument() throws Exception {
        byte[] data = {0x0c};
        outputStream.write(data);
        return data.length;
    }


    private int printPage() throws Exception {

        int bytesProcessed = 0;
        int width = Math.min(bitmap.getWidth(), MaxWidth);
        // Bytes per row, rounded up: 864 pixels give 108 bytes and 100 pixels give 13.
        int bytesWidth = width/8 + ((width&7) == 0? 0 : 1);
        int height = Math.min(bitmap.getHeight(), MaxHeight);

        for (int iy = 0; iy < height; iy++)
            bytesProcessed += printLine(bitmap, iy, bytesWidth);

        return bytesProcessed;
    }


    /**
     * A null array or a size of zero or less counts as empty, and the scan also stops at the end
     * of the array.
     */
    private boolean isLineEmpty(byte[] line, int offset0, int size) {
        if (line == null)
            return true;

        if (size <= 0)
            return true;

        int pos = offset0;
        int pos1 = offset0 + size;

        while (pos < pos1 && pos < line.length) {
            if (line[pos] != 0)
                return false;
            pos++;
        }

        return true;
    }


    private byte[] dataBuffer = null;
    private byte[] dataBufferPrev = null;
    private int dataSizePrev = 0;
    private static final int DEF_BUF_SZ = 128;
    private static final int DEF_PX_BUF_SZ = 1024;
    private int[] pixelData = null;
    private final byte[] emptyBuf = { 0 }; // null-line=empty


    /**
     * Writes a row header and then bytesCount bytes from the array. A null or empty array, or a
     * range past its end, writes nothing and returns 0. Counts above 108 are cut down to 108.
     */
    private int printLine(byte[] line, int offset, int bytesCount) throws Exception {
        if (line == null || line.length == 0)
            return 0;

        if (offset + bytesCount > line.length)
            return 0;

        if (bytesCount > 108)
            bytesCount = 108;
        if (bytesCount >= 127)
            throw new AssertionError();
        byte[] head = {0x1b,  0x68,  0x10, (byte)(bytesCount + 1), 0};
        outputStream.write(head);

        linesProcessed++;

        outputStream.write(line, offset, bytesCount);

        return head.length + bytesCount;
    }


    /**
     * This five-byte command is sent in place of a row equal to the previous one, and its length
     * is what printLine returns in that case.
     */
    private int repeatLine() throws Exception {
        byte[] data = { 0x1b, 0x68, 0x00, 0x01, (byte)0xff };
        outputStream.write(data);
        return data.length;
    }


    /**
     * Encodes row y into the current buffer, as five header bytes followed by lineBytes packed
     * bytes, and writes it unless it matches the last row written.
     */
    public int printLine(Bitmap bitmap, int y, int lineBytes) throws Exception {
        if (bitmap == null)
            return 0;

        if (bitmap.getHeight() <= y)
            return 0;

        int pxCount = Math.min(bitmap.getWidth(), MaxWidth);

        int index = 0;
        byte[] buffer = currentBuffer();
        buffer[index++] = 0x1b;
        buffer[index++] = 0x68;
        buffer[index++] = 0x10;
        buffer[index++] = (byte)(lineBytes + 1);
        buffer[index++] = 0;

        // Reads at most 864 pixels of the row into pixelData, which holds 1024.
        bitmap.getPixels(pixelData, 0, pxCount, 0,  y,  pxCount, 1);

        int px = 0;
        for  (int byteNo = 0; byteNo < lineBytes; byteNo++)  {

            byte onebyte = 0;
            int iBit;
            // Pixels fill each byte from the most significant bit down, and a black pixel sets its
            // bit to 1.
            for (iBit = 0; iBit < 8 && px < pxCount; iBit++, px++)  {
                onebyte <<= 1;
                int pix = pixelData[px];
                boolean isSet = Utils.isPixelBlack(pix);
                if  (isSet)
                    onebyte |= 1;
            }

            // When the width is not a multiple of 8, the last byte is shifted left to pad it: with
            // 100 pixels, 4 bits remain and move up by 4.
            iBit = 8 - iBit;
            if  (iBit > 0)
                onebyte <<= iBit;

            buffer[index++] = onebyte;
        }

        int writeCount = index;


        // Same length and the same contents as the last row sent means only the repeat command is
        // written.
        if (areBuffersEqual(writeCount))
            writeCount = repeatLine();
        else {
            if (isLineEmpty(buffer, 0, writeCount)) {
                writeCount = printLine(this.emptyBuf, 0, emptyBuf.length);
            }
            else {
                outputStream.write(buffer, 0, writeCount);
                // After the write, this buffer becomes the previous row and the other buffer is
                // reused for the next row.
                swapDataBuffer(writeCount);
            }
        }

        this.linesProcessed++;
        return writeCount;
    }

    private byte[] swapDataBuffer(int newSize) {
        if (pixelData == null)
            pixelData = new int[DEF_PX_BUF_SZ];

        if (dataBuffer == null) {
            dataBuffer = new byte[DEF_BUF_SZ];
            newSize = 0;
        }

        if (dataBufferPrev == null)
            dataBufferPrev = new byte[DEF_BUF_SZ];

        byte[] tmp = dataBuffer;
        dataBuffer = dataBufferPrev;
        dataBufferPrev = tmp;

        dataSizePrev = newSize;
        return dataBuffer;
    }

    private byte[] currentBuffer() {
        if (pixelData == null)
            pixelData = new int[DEF_PX_BUF_SZ];

        if (dataBuffer == null)
            dataBuffer = new byte[DEF_BUF_SZ];

        if (dataBufferPrev == null)
            dataBufferPrev = new byte[DEF_BUF_SZ];
        return dataBuffer;
    }


    /**
     * Different sizes mean not equal; at most 128 bytes, the buffer length, are compared.
     */
    private boolean areBuffersEqual(int newSize) {
        if (dataSizePrev != newSize)
            return false;
        if (newSize > DEF_BUF_SZ)
            newSize = DEF_BUF_SZ;
        for (int i = 0; i < newSize; i++) {
            if (dataBuffer[i] != dataBufferPrev[i])
                return false;
        }
        return true;
    }


    private static void log(String msg) {
        Log.d("PrinterDriver", msg);
    }
}
