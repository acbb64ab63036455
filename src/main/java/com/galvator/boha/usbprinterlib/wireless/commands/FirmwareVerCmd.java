/*
 * Parses the firmware version reply: after the 06 22 prefix, a length byte biased by 40 gives how
 * many text bytes follow, which are kept raw and exposed as bytes or as a string.
 */
package com.galvator.boha.usbprinterlib.wireless.commands;

import android.util.Log;

/*
    Firmware ID command:
       - 2 bytes prefix: 06 22
       - 1 bytes size: > 40
       - size - 40 bytes string data (firmware version)
 */

public class FirmwareVerCmd extends Command {

    public static final byte[] prefix = new byte[] { 0x06, 0x22 };
    private byte[] data;

    FirmwareVerCmd(byte[] data) {
        this.data = data;
    }

    @Override
    public int getDataSize() {
        // Prefix 2 bytes plus the length byte, then the text, which is exactly what createWithData
        // consumes.
        int res = 3;
        res += data == null ? 0 : data.length;
        return res;
    }

    public static FirmwareVerCmd createWithData(IDataProvider buffer) throws Exception {
        if(!hasPrefix(buffer, prefix))
            return null;

        // Read unsigned and reduced by 40: a length byte of 0x32 (50) means 10 text bytes; 40 or
        // less yields null after prefix and length were consumed.
        int size = buffer.get() & 0xFF;
        size -= 40;
        if(size <= 0){
            Log.e("FirmwareVerCmd", "wrong data size: " + size);
            return null;
        }

        byte[] data = new byte[size];
        for(int i = 0; i < size; ++i){
            data[i] = buffer.get();
        }
        return new FirmwareVerCmd(data);
    }

    public byte[] getData() {
        return data;
    }

    public String getStringValue() {
        return data == null ? null : new String(data);
    }

    @Override
    public Type getType() {
        return Type.FirmwareVersion;
    }

    @Override
    public String debugDescription() {
        return "FirmwareVerCmd{" + new String(data) + "}";
    }
}
