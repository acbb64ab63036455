/*
 * Sequential reader the command parsers pull bytes, shorts and longs from.
 */
package com.galvator.boha.usbprinterlib.wireless.commands;

public interface IDataProvider {

    byte get();

    long getLong();

    short getShort();
}
