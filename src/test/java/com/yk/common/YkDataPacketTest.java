/*
 * Pins the byte layout of every command the packet builder produces and the way the reply parser
 * fills its static printer state. Expected frames come from the frame helper rather than being
 * written out in full, so each test lists only a command and its payload. picture supplies a small
 * raster whose encoded form is known in advance. The builder keeps static state (device type,
 * parsed printer info, paper type and partial input), which is why tests restore the CUS mode and
 * read results through its getters.
 */
package com.yk.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.yk.YkConstant;
import com.yk.YkMsgTypeInfo;
import com.yk.YkPaperType;
import com.yk.YkPaperTypeA4;
import com.yk.YkPrinterInfo;
import com.yk.YkTcpMsgTypeInfo;
import com.yk.YkTcpPrinterInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class YkDataPacketTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts in CUS mode whatever an earlier test
        // selected.
        YkDataPacket.init(YkConstant.DeviceType.CUS);
    }

    /** 55 AA cmd len(2) payload sum; an Integer part is one byte, a byte[] part is copied. */
    private static byte[] frame(int cmd, Object... parts) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (Object part : parts) {
            // write(int) keeps only the low byte, so values such as 240 or 0xC4 go in as single
            // unsigned bytes.
            if (part instanceof byte[]) payload.writeBytes((byte[]) part); else payload.write((Integer) part);
        }
        byte[] body = payload.toByteArray();
        // The checksum covers the command, both length bytes and every unsigned payload byte, but
        // not 55 AA; write keeps its low 8 bits, so it wraps modulo 256, and frame(0x05) ends in
        // 05.
        int sum = cmd + body.length + (body.length >> 8);
        for (byte b : body) sum += b & 0xFF;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The length is stored low byte first.
        out.writeBytes(new byte[] {0x55, (byte) 0xAA, (byte) cmd, (byte) body.length, (byte) (body.length >> 8)});
        out.writeBytes(body);
        out.write(sum);
        return out.toByteArray();
    }

    /** 16 x 4 RGB_565 in 2 x 2 blocks, block columns 0 and 5 black: 8 dots wide it is rows of 0x84. */
    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(16, 4, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < 4; y++) {
            // When halved to 8 dots, black columns 0-1 and 10-11 land on dots 0 and 5, which read
            // most significant bit first is 1000 0100 = 0x84.
            for (int x : new int[] {0, 1, 10, 11}) bitmap.setPixel(x, y, Color.BLACK);
        }
        return bitmap;
    }

    /**
     * Parses a whole buffer in one call; the parsed values go to the builder's static state, and
     * the returned object carries only the flags.
     */
    private static YkMsgTypeInfo read(byte[] data) {
        YkMsgTypeInfo msg = new YkMsgTypeInfo();
        YkDataPacket.unPkgMsg2(data, data.length, msg);
        return msg;
    }

    @Test
    public void printImageScalesAndEncodesTheRaster() {
        Bitmap bitmap = picture();
        byte[] command = YkDataPacket.getPrintImageCommand(bitmap, 1, 8, 8, true, true, true);
        // Payload, using the example's labels: mode 0, speed 1, density 8, flags 3, one byte per
        // row, 2 rows (4 halved along with the width), four zero bytes, then one 0x84 per row.
        assertArrayEquals(frame(0x10, 0, 1, 8, 3, 1, 0, 2, 0, 0, 0, 0, 0, 0x84, 0x84), command);
        // The input was replaced by a scaled copy, so it is recycled.
        assertTrue(bitmap.isRecycled());
    }

    @Test
    public void labelPaperKeepsWidthAndReadsDarkPixelsOnly() {
        Bitmap bitmap = Bitmap.createBitmap(5, 1, Bitmap.Config.ARGB_8888);
        // Expected raster 0xA8 = 1010 1000 marks dots 0, 2 and 4: black, 0x7F grey and
        // half-transparent black count as dark, while fully transparent and 0x80 grey do not.
        bitmap.setPixels(new int[] {Color.BLACK, 0x00000000, 0xFF7F7F7F, 0xFF808080, 0x80000000}, 0, 5, 0, 0, 5, 1);
        // The width stays 5 dots and the row is sent as two bytes, A8 00; the 30f argument appears
        // as 240, eight times its value.
        assertArrayEquals(frame(0x10, 5, 2, 9, 0, 2, 0, 1, 0, 240, 0, 12, 0, 0xA8, 0),
                YkDataPacket.getPrintLabelPaperCommand(bitmap, 2, 9, 12, 30f, 1.45f));
        // Here 40f appears as 0x0140 = 320, again eight times the argument, and the row takes a
        // single byte.
        assertArrayEquals(frame(0x10, 7, 2, 9, 5, 1, 0, 1, 0, 0x40, 1, 0, 0, 0xA8),
                YkDataPacket.getPrintLabelPaperTP6Command(bitmap, 2, 9, 5, 40f, true, true, 0f));
    }

    @Test
    public void feedCutAndSettingsCommands() {
        assertArrayEquals(frame(0x05), YkDataPacket.getCutCommand());
        // 2.5f is sent as 20, eight times the value.
        assertArrayEquals(frame(0x06, 20, 0), YkDataPacket.getPrintBlankLineCommand(2.5f));
        // 300 goes out little-endian as 2C 01 = 0x012C.
        assertArrayEquals(frame(0x03, 0x2C, 0x01), YkDataPacket.getSetAutoOffTimeCommand(300));
        assertArrayEquals(frame(0x04, 2), YkDataPacket.getSetPaperSizeCommand(2));
    }

    @Test
    public void zplPrinterGetsZplTextForImagesOnly() {
        YkDataPacket.init(YkConstant.DeviceType.ZPL);
        assertEquals(YkConstant.DeviceType.ZPL, YkDataPacket.getYkPrinterCodeMethod());
        // ZPL text replaces the binary frame: ^PW8 and ^LL2 give 8 dots by 2 rows, and ^GFA,2,2,1
        // sends 2 bytes at 1 byte per row as hex 84 84.
        byte[] zpl = YkDataPacket.getPrintWholeImageCommand(picture(), YkConstant.ZPLSpeed.SLOW, 8, 8, true, false);
        assertEquals("^XA^PW8^LL2^PR2~SD08^MMC^FO0,0^GFA,2,2,1,8484^XZ", new String(zpl, StandardCharsets.US_ASCII));
        // Commands other than images keep the binary framing even in ZPL mode.
        assertArrayEquals(frame(0x05), YkDataPacket.getCutCommand());
        YkDataPacket.init(YkConstant.DeviceType.CUS);
        assertEquals(YkConstant.DeviceType.CUS, YkDataPacket.getYkPrinterCodeMethod());
    }

    @Test
    public void firmwareVersionIsAskedAndRead() {
        assertArrayEquals(frame(0x01), YkDataPacket.getFirmwareVersionCommand());
        assertTrue(read(frame(0x81, "V1.2".getBytes())).isIfFirmwareVersion());
        assertEquals("V1.2", YkDataPacket.getPrinterInfo().getFirmwareVersion());
    }

    @Test
    public void statusIsRead() {
        // Bytes 74 0E read little-endian give 0x0E74 = 3700, reported as 3.7; the last four bytes
        // are density, auto-off time, speed and battery.
        YkMsgTypeInfo msg = read(frame(0x82, 0x01, 0x88, 0x74, 0x0E, 8, 30, 2, 85));
        assertTrue(msg.isIfPrinterStatus());
        assertFalse(msg.isifPrinterStatus81());
        YkPrinterInfo info = YkDataPacket.getPrinterInfo();
        assertTrue(info.isTurnOn() && info.isPaperOut() && info.isUsbConnected());
        assertFalse(info.isBtConnected() || info.isUpgrading());
        assertEquals(3.7f, info.getVoltage(), 1e-6);
        assertEquals(Arrays.asList(8, 30, 2, 85, -1, -1), Arrays.asList(info.getDensity(),
                info.getAutoOffTime(), info.getSpeed(), info.getBatteryPercentage(), info.getUpdateStatus(),
                info.getUpdatePkgCount()));
    }

    @Test
    public void paperTypeIsAskedAndRead() {
        assertArrayEquals(frame(0x02), YkDataPacket.getPaperTypeCommand());
        assertNull(YkDataPacket.getPaperType());
        // Width and length are little-endian, 80 01 = 384 and 40 01 = 320, followed by colour 2.
        assertTrue(read(frame(0x85, 1, 0x80, 0x01, 0x40, 0x01, 2)).isIfPaperType());
        YkPaperType paper = YkDataPacket.getPaperType();
        assertEquals(Arrays.asList(1, 384, 320, 2),
                Arrays.asList(paper.getPaperType(), paper.getWidth(), paper.getLength(), paper.getColor()));
        assertNull(YkDataPacket.getPaperTypeA4());
        // The A4 reply 0x86 sets the same flag as 0x85 and carries D0 06 = 1744 and 90 09 = 2448.
        assertTrue(read(frame(0x86, 3, 0xD0, 0x06, 0x90, 0x09)).isIfPaperType());
        YkPaperTypeA4 a4 = YkDataPacket.getPaperTypeA4();
        assertEquals(Arrays.asList(3, 1744, 2448), Arrays.asList(a4.getPaperType(), a4.getWidth(), a4.getLength()));
    }

    @Test
    public void firmwareIsSentInPiecesAndVerified() {
        assertArrayEquals(frame(0x30), YkDataPacket.getStartUpgradeFirmwareCommand());
        byte[] file = new byte[300];
        for (int i = 0; i < file.length; i++) file[i] = (byte) i;
        // 300 bytes split into pieces of 256 and 44; each piece starts with 0x1234 low byte first
        // and a two-byte piece index.
        ArrayList<byte[]> pieces = YkDataPacket.getFirmwareData(file, 0x1234);
        assertEquals(2, pieces.size());
        assertArrayEquals(frame(0x31, 0x34, 0x12, 0, 0, Arrays.copyOf(file, 256)), pieces.get(0));
        assertArrayEquals(frame(0x31, 0x34, 0x12, 1, 0, Arrays.copyOfRange(file, 256, 300)), pieces.get(1));
        // This call takes no arguments, so it depends on getFirmwareData having run first: piece
        // count 2, then the four-byte sum of all file bytes, 32640 + 946 = 33586 = 0x8332.
        assertArrayEquals(frame(0x32, 2, 0, 0x32, 0x83, 0, 0), YkDataPacket.getVerifyAndUpgradeCommand());
        // The 0x84 reply carries the update status and then a little-endian piece count.
        assertTrue(read(frame(0x84, YkConstant.UpdateStatus.FIRMWARE_STATUS_VERIFY, 2, 0)).isIfFirmwareUpgradeState());
        YkPrinterInfo info = YkDataPacket.getPrinterInfo();
        assertEquals(YkConstant.UpdateStatus.FIRMWARE_STATUS_VERIFY, info.getUpdateStatus());
        assertEquals(2, info.getUpdatePkgCount());
    }

    @Test
    public void readingSkipsNoiseBadSumsAndUnknownFramesAndJoinsCutFrames() {
        byte[] inner = frame(0x83, 1, 3);
        byte[] bad = frame(0x81, inner, 1, 2, 3);
        // A broken outer checksum makes the parser drop this 0x81 frame, yet the 0x83 frame nested
        // in its payload is still found, so scanning resumes inside a rejected frame.
        bad[bad.length - 1]++;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // A stray byte and a 55 that is not followed by AA must be skipped before the real header.
        data.writeBytes(new byte[] {7, 0x55, 0x55});
        data.writeBytes(bad);
        // A valid frame with the unknown command 0x99 sets no flag.
        data.writeBytes(frame(0x99, 1));
        data.writeBytes(frame(0x81, "V2".getBytes()));
        byte[] all = data.toByteArray();
        YkMsgTypeInfo msg = new YkMsgTypeInfo();
        // Stops three bytes short, which cuts the last frame right after its five header bytes.
        YkDataPacket.unPkgMsg2(all, all.length - 3, msg);
        assertTrue(msg.isifPrinterStatus81());
        assertFalse(msg.isIfFirmwareVersion());
        assertEquals(Arrays.asList(1, 3), Arrays.asList(YkDataPacket.getTcpPrinterInfo().getPrintStatus(),
                YkDataPacket.getTcpPrinterInfo().getReceiveStatus()));
        // The remaining three bytes complete the frame held back from the previous call; flags are
        // reset on each call, so the status flag is now false.
        YkDataPacket.unPkgMsg2(Arrays.copyOfRange(all, all.length - 3, all.length), 3, msg);
        assertTrue(msg.isIfFirmwareVersion());
        assertFalse(msg.isifPrinterStatus81());
        assertEquals("V2", YkDataPacket.getPrinterInfo().getFirmwareVersion());
        // release clears the parsed state back to null and -1.
        YkDataPacket.release();
        assertNull(YkDataPacket.getPrinterInfo().getFirmwareVersion());
        assertEquals(-1, YkDataPacket.getTcpPrinterInfo().getPrintStatus());
    }

    @Test
    public void tcpPrintJobIsStartImageEnd() {
        // A TCP print job places the image command between a 0x20 start frame and a 0x21 end
        // frame.
        assertArrayEquals(frame(0x20), YkDataPacket.getTcpStartOfDataCommand());
        assertArrayEquals(frame(0x10, 3, 1, 8, 2, 1, 0, 2, 0, 0, 0, 0, 0, 0x84, 0x84),
                YkDataPacket.getTcpPrintImageCommand(picture(), 1, 8, 8, true, false));
        assertArrayEquals(frame(0x21), YkDataPacket.getTcpEndOfDataCommand());
    }

    @Test
    public void tcpPrinterInfoIsAskedAndRead() {
        assertArrayEquals(frame(0x22), YkDataPacket.getTcpPrinterInfoCommand());
        assertNull(YkDataPacket.getTcpPrinterInfo().getDeviceName());
        YkTcpMsgTypeInfo msg = new YkTcpMsgTypeInfo();
        // After the status bytes, 0xC4 is read as signed -60, and each string follows a one-byte
        // length: 2 P1, 3 ID7, 5 AA:BB, 3 lab.
        byte[] reply = frame(0xA2, 1, 0, 0x01, 0x02, 0, 0xC4, 2, "P1".getBytes(), 3, "ID7".getBytes(), 5,
                "AA:BB".getBytes(), 3, "lab".getBytes());
        YkDataPacket.unPkgTcpMsg(reply, reply.length, msg);
        assertTrue(msg.isIfTcpPrinterInfo());
        YkTcpPrinterInfo info = YkDataPacket.getTcpPrinterInfo();
        assertEquals(Arrays.asList(1, 0, 0, -60), Arrays.asList(info.getPrintStatus(), info.getReceiveStatus(),
                info.getUpdataStatus(), info.getRSSI()));
        assertEquals(Arrays.asList("P1", "ID7", "AA:BB", "lab"), Arrays.asList(info.getDeviceName(),
                info.getDeviceID(), info.getDeviceMac(), info.getWifiName()));
        assertTrue(info.isIfWithCutter() && info.isPaperOut());
        assertFalse(info.isIfWithTM() || info.isUncap());
    }
}
