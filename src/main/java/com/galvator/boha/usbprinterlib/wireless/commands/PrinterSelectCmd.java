/*
 * Parses the two-byte printer selection reply, mapping its code byte to printer index 0 or 1.
 */
package com.galvator.boha.usbprinterlib.wireless.commands;

/*
    Printer Select:
       - 1 bytes prefix: 06
       - 1 bytes value: 64 (printer 0) or 65 (printer 1)
 */

public class PrinterSelectCmd extends Command {

    public static final byte[] prefix = new byte[] { 0x06 };

    private int printerId;

    PrinterSelectCmd(int id) {
        printerId = id;
    }

    /**
     * 0x64 maps to printer 0 and 0x65 to printer 1; any other code gives null, which the decoder
     * treats as no match.
     */
    public static PrinterSelectCmd createWithCode(int code) {
        if(code == 0x64)
            return new PrinterSelectCmd(0);
        if(code == 0x65)
            return new PrinterSelectCmd(1);
        return null;
    }

    @Override
    public int getDataSize() {
        return 2;
    }

    public static PrinterSelectCmd createWithData(IDataProvider buffer) throws Exception {
        if(!hasPrefix(buffer, prefix))
            return null;

        // Because the prefix is only 06, any other 06-led frame reaches this read and is rejected
        // here by its second byte.
        byte code = buffer.get();
        PrinterSelectCmd cmd = createWithCode(code);

        return cmd;
    }

    @Override
    public Type getType() {
        return Type.PrinterSelect;
    }

    public int getPrinterId() {
        return printerId;
    }

    @Override
    public String debugDescription() {
        return "PrinterSelectCmd{" + printerId + "}";
    }
}
