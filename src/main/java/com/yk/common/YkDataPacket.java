/*
 * Java front end to the native ykDataPacket library, which is loaded when the class is first
 * initialized. Native methods parse raw bytes received from a printer (the unPkgMsg variants),
 * return parsed state objects (getPrinterInfo, getTcpPrinterInfo, getPaperType) and build byte[]
 * commands to send. The four Java wrappers scale a Bitmap to the requested dot width and convert
 * it to ARGB_8888 through getPrintResultBitmap. They then pass it to the matching native encoder
 * and finally recycle the working bitmap if the caller asked for that.
 */
package com.yk.common;

import android.graphics.Bitmap;

import com.yk.YkMsgTypeInfo;
import com.yk.YkPaperType;
import com.yk.YkPaperTypeA4;
import com.yk.YkPrinterInfo;
import com.yk.YkTcpMsgTypeInfo;
import com.yk.YkTcpPrinterInfo;
import com.yk.YkUtil;

import java.util.ArrayList;

public class YkDataPacket {

    static {
        // If the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the
        // class fails to initialize, so no method in it can be called.
        System.loadLibrary("ykDataPacket");
    }
    public static native void unPkgMsg(byte[] data, int num);
    public static native void unPkgTcpMsg(byte[] data, int num, YkTcpMsgTypeInfo msg);

    public static native void unPkgMsg2(byte[] data, int num, YkMsgTypeInfo msg);
    public static native YkPrinterInfo getPrinterInfo();

    public static native YkTcpPrinterInfo getTcpPrinterInfo();

    public static native void init(int type);

    public static native int getYkPrinterCodeMethod();

    public static native void release();

    public static native byte[] printImage(Bitmap bitmap, int speed, int density, int width, boolean isCash, boolean isNeedCut);

    public static native byte[] printSlowWholeImage(Bitmap bitmap , int speed, int density);

    public static native byte[] tcpPrintImage(Bitmap bitmap , int speed, int density, boolean isNeedCut);

    public static native byte[] printWholeImage(Bitmap bitmap , int speed, int density, boolean isNeedCut);

    public static native byte[] getFirmwareVersionCommand();

    public static native byte[] getStartUpgradeFirmwareCommand();

    /**
     * Returns a list of byte arrays rather than a single array, so the firmware data comes back as
     * separate chunks.
     */
    public static native ArrayList<byte[]> getFirmwareData(byte[] fileContent, int vendorCode);

    public static native byte[] getVerifyAndUpgradeCommand();

    public static native byte[] getSetAutoOffTimeCommand(int minute);

    public static native byte[] getPaperTypeCommand();

    public static native YkPaperType getPaperType();

    public static native YkPaperTypeA4 getPaperTypeA4();

    public static native byte[] getPrintLabelConPaperCommand(Bitmap bitmap, int speed, int density, boolean isCash);

    public static native byte[] getPrintLabelPaperWithFeedbackCommand(Bitmap bitmap, int speed, int density, int width, float labelLength, boolean isCash, boolean isNeedCut, float interval);

    public static native byte[] getPrintLabelPaperCommand(Bitmap bitmap, int speed, int density,int width, float labelLength, float interval);

    public static native byte[] getPrintBlankLineCommand(float lineLength);

    public static native byte[] getPrintLabelPaperTP6Command(Bitmap bitmap, int speed, int density, int width, float labelLength, boolean isAuto, boolean isCash, float feedInterval);

    public static native byte[] getCutCommand();

    public static native byte[] getTcpStartOfDataCommand();

    public static native byte[] getTcpEndOfDataCommand();

    public static native byte[] getTcpPrinterInfoCommand();

    /**
     * Only this wrapper passes width on to the native encoder; the other three use width solely to
     * scale the bitmap.
     */
    public static byte[] getPrintImageCommand(Bitmap bitmap, int speed, int density, int width, boolean isCash, boolean isNeedCut, boolean isRecycleBitmap){
        Bitmap printBitmap = getPrintResultBitmap(bitmap, width, isRecycleBitmap);

        byte [] command = YkDataPacket.printImage(printBitmap, speed, density, width, isCash, isNeedCut);
        // printBitmap is recycled only if the caller opted in, and the isRecycled check skips a
        // bitmap that is already freed. The command array is already built by this point, so
        // freeing the bitmap does not affect the result.
        if (isRecycleBitmap && !printBitmap.isRecycled()) {
            printBitmap.recycle();
        }
        return command;
    }

    public static byte[] getPrintSlowWholeImageCommand(Bitmap bitmap , int speed, int density,int width, boolean isRecycleBitmap){

        Bitmap printBitmap = getPrintResultBitmap(bitmap, width, isRecycleBitmap);
        byte [] command = YkDataPacket.printSlowWholeImage(printBitmap, speed, density);
        if (isRecycleBitmap && !printBitmap.isRecycled()) {
            printBitmap.recycle();
        }
        return command;

    }

    /**
     * There is no isCash flag here, unlike getPrintImageCommand; isNeedCut is forwarded to
     * tcpPrintImage unchanged.
     */
    public static byte[] getTcpPrintImageCommand(Bitmap bitmap , int speed, int density, int width, boolean isNeedCut, boolean isRecycleBitmap){

        Bitmap printBitmap = getPrintResultBitmap(bitmap, width, isRecycleBitmap);
        byte [] command = YkDataPacket.tcpPrintImage(printBitmap, speed, density, isNeedCut);
        if (isRecycleBitmap && !printBitmap.isRecycled()) {
            printBitmap.recycle();
        }
        return command;

    }

    public static byte[] getPrintWholeImageCommand(Bitmap bitmap , int speed, int density, int width, boolean isNeedCut, boolean isRecycleBitmap){

        Bitmap printBitmap = getPrintResultBitmap(bitmap, width, isRecycleBitmap);
        byte [] command = YkDataPacket.printWholeImage(printBitmap, speed, density, isNeedCut);
        if (isRecycleBitmap && !printBitmap.isRecycled()) {
            printBitmap.recycle();
        }
        return command;

    }

    // Scales the bitmap to the printer width and converts it to ARGB_8888
    private static Bitmap getPrintResultBitmap(Bitmap bitmap, int width, boolean isRecycleBitmap){
        // Scaling comes first, so the ARGB_8888 conversion works on the already-sized bitmap.
        // isRecycleBitmap is forwarded to both YkUtil helpers, which decide what they free.
        Bitmap scalingBitmap = YkUtil.scalingBitmap(bitmap, width, isRecycleBitmap);
        return YkUtil.getPrintBitmapWithARGB_8888(scalingBitmap, isRecycleBitmap);
    }

    public static native byte[] getSetPaperSizeCommand(int paperSize);


}
