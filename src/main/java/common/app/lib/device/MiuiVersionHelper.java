package common.app.lib.device;

import shared.app.util.system.device.DeviceInfo;

/** Whether the device runs a vendor ROM, and that ROM's name (null on a stock system), as DeviceInfo detected them. */
public final class MiuiVersionHelper {
    public static final String miuiRomText = DeviceInfo.romName;

    private MiuiVersionHelper() {
    }

    public static boolean isMIUIRom() {
        return DeviceInfo.isCustomRom();
    }
}
