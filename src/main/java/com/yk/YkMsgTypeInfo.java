/*
 * Holds five read-only flags, all starting false, that mark which message kinds are present. There
 * are no setters, and the only shown consumer is YkDataPacket.unPkgMsg2, which takes one as its
 * msg argument.
 */
package com.yk;

public class YkMsgTypeInfo {
    private boolean ifFirmwareVersion = false;
    private boolean ifPrinterStatus = false;
    private boolean ifPrinterStatus81 = false;
    private boolean ifFirmwareUpgradeState = false;
    private boolean ifPaperType = false;

    public boolean isIfFirmwareVersion() {
        return ifFirmwareVersion;
    }

    public boolean isIfPrinterStatus() {
        return ifPrinterStatus;
    }

    public boolean isifPrinterStatus81() { return ifPrinterStatus81; }

    public boolean isIfFirmwareUpgradeState() {
        return ifFirmwareUpgradeState;
    }

    public boolean isIfPaperType() {
        return ifPaperType;
    }
}
