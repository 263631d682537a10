/*
 * Flag object handed to unPkgTcpMsg, which reports through it whether the parsed bytes held a TCP
 * printer info reply.
 */
package com.yk;

public class YkTcpMsgTypeInfo {
    /**
     * There are no setters. The flag stays false unless JNI writes it, since unPkgTcpMsg takes
     * this object.
     */
    private boolean ifTcpPrinterInfo = false;

    public boolean isIfTcpPrinterInfo() {
        return ifTcpPrinterInfo;
    }
}
