/*
 * Parses the four-byte energy reply: the prefix 06 4D 29 followed by a single level byte.
 */
package com.galvator.boha.usbprinterlib.wireless.commands;

/*
    Energy command:
       - 3 bytes prefix: 06 4D 29
       - 1 bytes energy level
 */

public class PrintEnergy1stCmd extends Command {

    public static final byte[] prefix = new byte[] { 0x06, 0x4D, 0x29 };

    int value;

    public PrintEnergy1stCmd(int value) {
        this.value = value;
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    public static PrintEnergy1stCmd createWithData(IDataProvider buffer) throws Exception {
        if(!hasPrefix(buffer, prefix))
            return null;

        // The byte is not masked, so levels above 0x7F come out negative, e.g. 0x90 gives -112.
        int energy = buffer.get();
        return new PrintEnergy1stCmd(energy);
    }

    @Override
    public Type getType() {
        return Type.PrintEnergy1st;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String debugDescription() {
        return "PrintEnergy1stCmd{" + value + "}";
    }
}
