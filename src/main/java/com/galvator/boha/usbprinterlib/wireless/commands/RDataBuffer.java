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
     * Writes at the current position, which is also the read position; the decoder flips before
     * reading and compacts afterwards, so appends land after the last pending byte.
     */
    public void append(byte[] bytes) {
        _buffer.put(bytes);
    }

    public void flip(){
        _buffer.flip();
    }

    public void compact(){
        _buffer.compact();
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
