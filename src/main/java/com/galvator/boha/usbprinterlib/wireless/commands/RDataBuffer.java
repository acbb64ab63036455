package com.galvator.boha.usbprinterlib.wireless.commands;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Big-endian cursor over one ByteBuffer; append and get share the same position.
 */
final class RDataBuffer implements IDataProvider {

    private final ByteBuffer _buffer;

    public RDataBuffer(byte[] bytes){
        _buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
    }

    public RDataBuffer(int capacity){
        _buffer = ByteBuffer.allocate(capacity).order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Writes at the current position, which the decoder also uses for reading, so appends land
     * after the last byte read rather than after the last byte appended.
     */
    public void append(byte[] bytes) {
        _buffer.put(bytes);
    }

    public int position(){
        return _buffer.position();
    }

    /**
     * Used to rewind after a decoder fails partway through.
     */
    public void position(int pos){
        _buffer.position(pos);
    }

    public int remaining(){
        return _buffer.remaining();
    }

    public byte get(){
        return _buffer.get();
    }

    public long getLong(){
        return _buffer.getLong();
    }

    public short getShort(){
        return _buffer.getShort();
    }

}
