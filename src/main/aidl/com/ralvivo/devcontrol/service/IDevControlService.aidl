// Interface of the device-control service bound by DevControlService (action com.ralvivo.devcontrol.server.start):
// status LEDs, X-ray (laser), flash light, infrared LED and IR-cut filter of the body camera.
package com.ralvivo.devcontrol.service;

interface IDevControlService {
    void setStatusLedsEnable(int type, boolean enable);
    void setXrayEnable(boolean enable);
    void setFlashLightEnable(boolean enable);
    void setLedIREnable(boolean enable);
    void setIRCutEnable(boolean enable);
}
