/*
 * Snapshot of a network printer's reported state, returned by the native
 * YkDataPacket.getTcpPrinterInfo. It holds print and receive status codes, the device name, ID,
 * MAC and Wi-Fi name, equipment and fault flags, an update status and RSSI. All fields are private
 * and are set only by the constructor, so an instance never changes after it is built.
 */
package com.yk;

public class YkTcpPrinterInfo {
    /**
     * Ten booleans follow one another in the parameter list, so a swapped argument compiles and
     * misreports a fault flag. Strings are stored as given, null included.
     */
    public YkTcpPrinterInfo(int printStatus, int receiveStatus, String deviceName, String deviceID, String deviceMac,
                            String wifiName, boolean ifWithCutter, boolean ifWithTM, boolean isError,boolean isAbnormal,
                            boolean isFeedWithPress, boolean isBusy, boolean isCutterError, boolean isUncap,
                            boolean isOverHeating, boolean isPaperOut, int updataStatus,int RSSI ) {
        this.printStatus = printStatus;
        this.receiveStatus = receiveStatus;
        this.deviceName = deviceName;
        this.deviceID = deviceID;
        this.deviceMac = deviceMac;
        this.wifiName = wifiName;
        this.ifWithCutter = ifWithCutter;
        this.ifWithTM = ifWithTM;
        this.isError = isError;
        this.isAbnormal = isAbnormal;
        this.isFeedWithPress = isFeedWithPress;
        this.isBusy = isBusy;
        this.isCutterError = isCutterError;
        this.isUncap = isUncap;
        this.isOverHeating = isOverHeating;
        this.isPaperOut = isPaperOut;
        this.updataStatus = updataStatus;
        this.RSSI = RSSI;
    }

    /**
     * The -1 and false initializers run before the constructor body, which always overwrites them.
     */
    private int printStatus = -1;
    private int receiveStatus = -1;
    private String deviceName;
    private String deviceID;
    private String deviceMac;
    private String wifiName;
    private boolean ifWithCutter = false;
    private boolean ifWithTM = false;
    private boolean isError = false;
    private boolean isAbnormal = false;
    private boolean isFeedWithPress= false;
    private boolean isBusy= false;
    private boolean isCutterError= false;
    private boolean isUncap= false;
    private boolean isOverHeating= false;
    private boolean isPaperOut= false;
    private int updataStatus = -1;
    private int RSSI = -1;

    /**
     * Returned as given; YkConstant.D81PrintState defines 0 and 1, but no code here ties this
     * value to those constants.
     */
    public int getPrintStatus() {
        return printStatus;
    }
    public int getReceiveStatus() {
        return receiveStatus;
    }

    public String getDeviceName() { return deviceName; }
    public String getDeviceID() {
        return deviceID;
    }
    public String getDeviceMac() {
        return deviceMac;
    }
    public String getWifiName() {
        return wifiName;
    }
    public boolean isIfWithCutter() {
        return ifWithCutter;
    }
    public boolean isIfWithTM() {
        return ifWithTM;
    }
    public boolean isError() {
        return isError;
    }
    public boolean isAbnormal() { return isAbnormal; }
    public boolean isFeedWithPress() { return isFeedWithPress; }
    public boolean isBusy() { return isBusy; }
    public boolean isCutterError() { return isCutterError; }
    public boolean isUncap() { return isUncap; }
    public boolean isOverHeating() {
        return isOverHeating;
    }
    public boolean isPaperOut() {
        return isPaperOut;
    }
    public int getUpdataStatus() { return updataStatus; }
    /**
     * Returns the constructor's value unchanged; -1 appears only if the caller passed it.
     */
    public int getRSSI() { return RSSI; }
}
