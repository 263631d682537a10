/*
 * Snapshot of a printer's reported state, returned by the native YkDataPacket.getPrinterInfo. It
 * holds a firmware version string, a voltage, sixteen on/off flags and six integer settings and
 * counters. Every field is set once by the single constructor and read through getters, and there
 * are no setters. The fields have package access, so other classes in com.yk can still read or
 * write them directly.
 */
package com.yk;

public class YkPrinterInfo {



    /**
     * Arguments must follow the parameter order exactly. Sixteen booleans sit side by side, so
     * swapping two of them still compiles and silently mislabels the printer state.
     */
    public YkPrinterInfo(String firmwareVersion, float voltage,
                         boolean isTurnOn, boolean isBtConnected, boolean isCharging,boolean isPrinting, boolean isSuspent,
                         boolean isUsbBusy, boolean isBtBusy, boolean isMotorOutSync, boolean isUncap, boolean isLowBattery,
                         boolean isOverHeating, boolean isPaperOut, boolean isAllowPrint, boolean isValidPaper,  boolean isUpgrading,
                         boolean isUsbConnected, int density, int autoOffTime, int speed, int batteryPercentage, int updateStatus,
                         int updatePkgCount ) {
        this.firmwareVersion = firmwareVersion;
        this.voltage = voltage;
        this.isTurnOn = isTurnOn;
        this.isBtConnected = isBtConnected;
        this.isCharging = isCharging;
        this.isPrinting = isPrinting;
        this.isSuspent = isSuspent;
        this.isUsbBusy = isUsbBusy;
        this.isBtBusy = isBtBusy;
        this.isMotorOutSync = isMotorOutSync;
        this.isUncap = isUncap;
        this.isLowBattery = isLowBattery;
        this.isOverHeating = isOverHeating;
        this.isPaperOut = isPaperOut;
        this.isAllowPrint = isAllowPrint;
        this.isValidPaper = isValidPaper;
        this.isUpgrading = isUpgrading;
        this.isUsbConnected = isUsbConnected;
        this.density = density;
        this.autoOffTime = autoOffTime;
        this.speed = speed;
        this.batteryPercentage = batteryPercentage;
        this.updateStatus = updateStatus;
        this.updatePkgCount = updatePkgCount;
    }

    /**
     * firmwareVersion has no initializer, so it holds whatever string the constructor received,
     * null included.
     */
    String firmwareVersion;
    /**
     * These initializers run before the constructor body, which then overwrites every field, so
     * none of these defaults is ever visible to callers.
     */
    float voltage = 0.0f;
    boolean isTurnOn = false;
    boolean isBtConnected = false;
    boolean isCharging = false;
    boolean isPrinting= false;
    boolean isSuspent = false;
    boolean isUsbBusy = false;
    boolean isBtBusy = false;
    boolean isMotorOutSync = false;
    boolean isUncap = false;
    boolean isLowBattery = false;
    boolean isOverHeating = false;
    boolean isPaperOut = false;
    boolean isAllowPrint = false;
    boolean isValidPaper = false;
    boolean isUpgrading = false;
    boolean isUsbConnected = false;
    int density = 0;
    int autoOffTime = 0;
    int speed = 0;
    int batteryPercentage = 0;
    int updateStatus = -1;
    int updatePkgCount = -1;

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Voltage is the only float value, and nothing here scales or rounds it.
     */
    public float getVoltage() { return voltage; }

    public boolean isTurnOn() { return isTurnOn; }

    public boolean isBtConnected() { return isBtConnected; }

    public boolean isCharging() { return isCharging; }

    public boolean isPrinting() { return isPrinting; }

    public boolean isSuspent() { return  isSuspent; }

    public boolean isUsbBusy() { return isUsbBusy; }

    public boolean isBtBusy() { return  isBtBusy; }

    public boolean isMotorOutSync() { return  isMotorOutSync; }

    public boolean isUncap() { return  isUncap; }

    public boolean isLowBattery() { return  isLowBattery; }

    public boolean isOverHeating() { return  isOverHeating; }

    public boolean isPaperOut() { return  isPaperOut; }

    public boolean isAllowPrint() { return isAllowPrint; }

    public boolean isValidPaper() { return  isValidPaper; }

    public boolean isUpgrading() { return isUpgrading; }

    public boolean isUsbConnected() { return  isUsbConnected; }

    public int getDensity() { return density; }

    public int getAutoOffTime() { return autoOffTime; }

    public int getSpeed() { return speed; }

    public int getBatteryPercentage() { return batteryPercentage; }

    /**
     * Returned exactly as passed in; nothing here checks it against the YkConstant.UpdateStatus
     * codes.
     */
    public int getUpdateStatus() { return updateStatus; }

    public int getUpdatePkgCount() { return updatePkgCount; }
}
