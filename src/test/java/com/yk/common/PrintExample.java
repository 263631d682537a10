/*
 * Runs the packet builder and the reply parser end to end on files named by system properties,
 * then prints a summary of the frame header and of the parsed reply objects. The decoded image
 * goes through getPrintImageCommand and is written to a file. Optional reply bytes then go through
 * unPkgMsg2, which fills the static printer state that getPrinterInfo reads back. init must run
 * first so that commands are built in the CUS format.
 */
package com.yk.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yk.YkConstant;
import com.yk.YkMsgTypeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's example, left out of the plain test run: turns the picture named by -Dimage into a
 * print command for a 384-dot printer, writes it to -Dout, and reads the reply bytes in -Dreplies.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintExample {

    @Test
    public void run() throws Exception {
        YkDataPacket.init(YkConstant.DeviceType.CUS);
        Bitmap bitmap = BitmapFactory.decodeFile(System.getProperty("image"));
        byte[] command = YkDataPacket.getPrintImageCommand(bitmap, 1, 8,
                YkConstant.WidthDot.YKPrinterWidthDot_384, false, false, true);
        String out = System.getProperty("out", "target/print.bin");
        Files.write(Paths.get(out), command);
        // Reads the header at fixed offsets behind the 55 AA sync bytes: command at 2,
        // little-endian payload length at 3, payload from 5, with the two-byte row fields at 9 and
        // 11.
        ByteBuffer frame = ByteBuffer.wrap(command).order(ByteOrder.LITTLE_ENDIAN);
        System.out.printf("%s: %d bytes; cmd 0x%02X, len %d, mode %d, speed %d, density %d, flags %d,"
                        + " rowBytes %d, rows %d%n", out, command.length, frame.get(2), frame.getShort(3),
                frame.get(5), frame.get(6), frame.get(7), frame.get(8), frame.getShort(9), frame.getShort(11));
        String replies = System.getProperty("replies");
        if (replies != null) {
            byte[] data = Files.readAllBytes(Paths.get(replies));
            YkMsgTypeInfo msg = new YkMsgTypeInfo();
            YkDataPacket.unPkgMsg2(data, data.length, msg);
            print(msg);
            // Printer info is the static state that unPkgMsg2 just filled, so this line shows the
            // values parsed from the reply file.
            print(YkDataPacket.getPrinterInfo());
        }
    }

    private static void print(Object o) throws Exception {
        StringBuilder line = new StringBuilder(o.getClass().getSimpleName());
        for (Method m : o.getClass().getDeclaredMethods()) {
            // Each declared method is called with no arguments and shown as name=value, in
            // whatever order reflection returns them.
            line.append(' ').append(m.getName()).append('=').append(m.invoke(o));
        }
        System.out.println(line);
    }
}
