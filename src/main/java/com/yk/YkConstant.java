/*
 * Collects the integer codes the library uses into named groups: printer device type, print speed
 * levels, printer widths in dots, firmware update states, and print and receiver states prefixed
 * D81. Each group is a nested interface, so its fields are implicitly public static final
 * compile-time constants that can be used as switch case labels.
 */
package com.yk;

public class YkConstant {

    //打印机设备类型
    public interface DeviceType{
        int CUS = 0;  //自定义打印机
        int ZPL = 1;  //ZPL打印机
    }
    //打印速度
    public interface ZPLSpeed{
        int FAST = 0;
        int NORMAL = 1;
        int SLOW = 2;
    }

    public interface WidthDot{
        /**
         * The value is 96, not the 100 that appears in the name.
         */
        int YKPrinterWidthDot_100 = 96; //无形打印机的宽度(100)
        int YKPrinterWidthDot_384 = 384; //无形打印机的宽度(384)
        int YKPrinterWidthDot_576 = 576; //无形打印机的宽度(576)
        int YKPrinterWidthDot_864 = 864; //无形打印机的宽度(864)
        int YKPrinterWidthDot_1280 = 1280; //无形打印机的宽度(1280)
        int YKPrinterWidthDot_1680 = 1680; //无形打印机的宽度(1680)
    }

    public interface UpdateStatus{
        int FIRMWARE_STATUS_READY = 0;
        int FIRMWARE_STATUS_WRITING = 1;
        int FIRMWARE_STATUS_VERIFY = 2;
        int FIRMWARE_STATUS_ERROR = 255;
    }


    public interface D81PrintState{
        int FREE = 0;
        int BUSY = 1;
    }


    public interface D81ReceiverState{
        int RECEIVER_SUCCESS = 0;
        int NOT_RECEIVER = 1;
        int RECEIVER_ERROR_LAST = 2;
        int RECEIVER_ERROR_ALL = 3;
    }
}
