/*
 * Turns incoming byte chunks into command objects and callback events. parseBytes appends each
 * chunk to a 1024-byte buffer that persists across calls, asks parseBuffer for commands until none
 * is found, then compacts so unread bytes wait for the next chunk. parseBuffer tries the four
 * parsers in a fixed order from one start position, rewinding after each miss, and notifies the
 * callback for the first that succeeds.
 */
package com.galvator.boha.usbprinterlib.wireless.commands;

import android.util.Log;

import java.util.ArrayList;

final public class CommandDecoder {

    final static int MaxSize = 1024;

    private final RDataBuffer _dataBuffer;
    private final CommandCallback commandCallback;

    public CommandDecoder(CommandCallback commandCallback){
        this.commandCallback = commandCallback;
        _dataBuffer = new RDataBuffer(MaxSize);
    }

    /**
     * Returns the commands decoded in this call in arrival order, or null for null or empty input
     * or when nothing complete was found; a chunk larger than the free space throws before
     * anything is appended.
     */
    public ArrayList<Command> parseBytes(byte[] data) throws Exception {
        if(data != null && data.length != 0){
            // Between calls the buffer holds only the bytes not yet decoded, so the 1024-byte
            // limit counts pending bytes.
            if(_dataBuffer.remaining() < data.length){
                throw new Exception("CommandDecoder: buffer overflow");
            }

            _dataBuffer.append(data);
            _dataBuffer.flip();
            ArrayList<Command> cmds = new ArrayList<Command>(4);

            try {
                Command cmd = parseBuffer();
                while (cmd != null) {
                    cmds.add(cmd);
                    cmd = parseBuffer();
                }
            }catch (Exception x){
            }
            // Drops the decoded bytes and keeps a partial command for the next call.
            _dataBuffer.compact();
            return cmds.size() > 0 ? cmds : null;
        }
        return null;
    }

    public void setExpectedResponseTypes(Command.Type[] types) {
        log("setExpectedResponseTypes:(" + types + ") not implemented yet");
    }

/* PRIVATE */

    private Command parseBuffer(){
        // A parser that runs past the pending bytes gets a buffer underflow from the ByteBuffer;
        // rewinding to pos keeps the partial command, so once all four parsers fail the loop in
        // parseBytes ends and compact keeps those bytes.
        int pos = _dataBuffer.position();
        Command cmd;
        try {
            cmd = FirmwareVerCmd.createWithData(_dataBuffer);
            if(cmd != null){
                CommandCallback commandCallback = this.commandCallback;
                if(commandCallback != null)
                    commandCallback.onFirmwareID(((FirmwareVerCmd)cmd).getStringValue());
                return cmd;
            }
            _dataBuffer.position(pos);
        }catch (Exception x){
            _dataBuffer.position(pos);
        }

        try {
            cmd = PrintEnergy1stCmd.createWithData(_dataBuffer);
            if(cmd != null) {
                CommandCallback commandCallback = this.commandCallback;
                if(commandCallback != null)
                    commandCallback.onEnergyRegion1st(((PrintEnergy1stCmd) cmd).getValue());
                return cmd;
            }
            _dataBuffer.position(pos);
        }catch (Exception x){
            _dataBuffer.position(pos);
        }

        // PrinterSelectCmd matches on the lone byte 06, which also starts the other three
        // commands; this order still works because a status frame's second byte 0x53 is neither
        // 0x64 nor 0x65, so it returns null and the position is rewound.
        try {
            cmd = PrinterSelectCmd.createWithData(_dataBuffer);
            if(cmd != null){
                CommandCallback commandCallback = this.commandCallback;
                if(commandCallback != null)
                    commandCallback.onPrinterSelect(((PrinterSelectCmd) cmd).getPrinterId());
                return cmd;
            }
            _dataBuffer.position(pos);
        }catch (Exception x){
            _dataBuffer.position(pos);
        }

        // Reached when PrinterSelectCmd returned no command or threw; both reset the position.
        try {
            cmd = PrinterStatusCmd.createWithData(_dataBuffer);
            if(cmd != null){
                CommandCallback commandCallback = this.commandCallback;
                if(commandCallback != null)
                    commandCallback.onPrinterStatus((PrinterStatusCmd)cmd);
                return cmd;
            }
            _dataBuffer.position(pos);
        }catch (Exception x){
            _dataBuffer.position(pos);
        }

        return null;
    }


    private static void log(String msg){
        Log.d("CommandDecoder", msg);
    }
}
