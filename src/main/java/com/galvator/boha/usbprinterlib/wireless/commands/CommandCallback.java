/*
 * Receives decoded replies, one method per reply kind, plus hooks for parse errors and
 * unrecognised input.
 */
package com.galvator.boha.usbprinterlib.wireless.commands;

public interface CommandCallback {

      void onParserError(byte[] bytes, int i);

      void onUndefinedCommand(byte[] bytes);

      void onFirmwareID(String firmwareID);

      void onEnergyRegion1st(int value);

      void onPrinterSelect(int index);

      void onPrinterStatus(PrinterStatusCmd printerStatus);

}
