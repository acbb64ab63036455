// Stand-in for the Star Micronics scale SDK (StarMgsIO, com.starmicronics.starmgsio), which talks to
// scales over BLE/USB. Plain: a device stand-in without hardware; scales exist only when a test
// adds them through SimulatedScales. Events of one
// scale; status 0 is success, other codes are the SDK's failure codes (e.g. 100 not available,
// 102 not connected).
package com.starmicronics.starmgsio;

public interface ScaleCallback {
    void onConnect(Scale scale, int status);

    void onDisconnect(Scale scale, int status);

    void onReadScaleData(Scale scale, ScaleData scaleData);

    void onUpdateSetting(Scale scale, ScaleSetting scaleSetting, int status);

    void onUpdateOutputConditionSetting(Scale scale, ScaleOutputConditionSetting scaleOutputConditionSetting,
                                        int status);
}
