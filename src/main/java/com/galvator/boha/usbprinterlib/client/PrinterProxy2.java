/*
 * Adds wireless-settings get and set requests to PrinterProxy, each sent as a Message through the
 * inherited sendMessage. Both methods return false without sending when isConnectedToService
 * reports no connection, and otherwise return sendMessage's result. Each request carries its own
 * replyTo Messenger whose Handler runs on the main looper, so the callback receives a
 * WirelessConfig rebuilt from the reply on the main thread.
 */
package com.galvator.boha.usbprinterlib.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.galvator.boha.usbprinterlib.common.WirelessConfig;
import com.galvator.boha.usbprinterlib.interfaces.IPrintProxy2;

public class PrinterProxy2 extends PrinterProxy implements IPrintProxy2
{
    public PrinterProxy2(Context context)
    {
        super(context);
    }

    @Override
    public boolean getWirelessConfig(final WirelessConfigCallback callback)
    {
        if (!isConnectedToService())
            return false;

        // 12544: wireless settings "get" command
        Message out = Message.obtain(null, 12544);
        out.arg1 = 0;
        // A new Messenger per call ties the reply to this call's callback. Replies with any code
        // other than 12544 are logged and dropped without calling the callback.
        out.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 12544) {
                    log(">> MESSAGE_WI_SETTINGS_GET: unexpected code: " + msg.what);
                    return;
                }

                WirelessConfig wc = WirelessConfig.fromMessage(msg);
                callback.onResult(wc);
            }
        });

        return sendMessage(out);
    }

    @Override
    public boolean setWirelessConfig(WirelessConfig config, final WirelessConfigCallback callback)
    {
        if (!isConnectedToService())
            return false;

        // 12288: wireless settings "set" command
        Message out = Message.obtain(null, 12288);

        // With a null config no Bundle is attached, so the message carries only its code.
        if (config != null)
            out.setData(config.createBundle());

        out.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Either 12288 or 12544 is accepted as the reply to a set request; any other code
                // is logged and ignored.
                if (msg.what != 12288
                        && msg.what != 12544) {
                    log(">> MESSAGE_WI_SETTINGS_SET: unexpected code: " + msg.what);
                    return;
                }

                WirelessConfig wc = WirelessConfig.fromMessage(msg);
                callback.onResult(wc);
            }
        });

        return sendMessage(out);
    }

    private static void log(String s) {
        Log.d("PrinterProxy2", s);
    }
}
