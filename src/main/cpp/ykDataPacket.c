/*
 * libykDataPacket: the natives of com.yk.common.YkDataPacket.
 *
 * Frame, both directions: 0x55 0xAA | cmd (1) | len (2) | payload (len) | sum (1)
 * Numbers of more than one byte are little-endian; sum is the low byte of the sum of cmd, the two
 * len bytes and the payload.
 *
 * To the printer (cmd: payload)
 *   0x01 firmware version, 0x02 paper type, 0x05 cut, 0x20 TCP start of data, 0x21 TCP end of
 *        data, 0x22 TCP printer info, 0x30 start firmware upgrade: none
 *   0x03 auto off time: minutes (2)
 *   0x04 paper size: paperSize (1)
 *   0x06 blank line: dots (2), the length in mm at 8 dots per mm
 *   0x10 image: mode (1), speed (1), density (1), flags (1), rowBytes (2), rows (2),
 *        labelDots (2), gapDots (2), raster
 *        mode: 0 printImage, 1 printSlowWholeImage, 2 printWholeImage, 3 tcpPrintImage,
 *              4 LabelCon, 5 LabelPaper, 6 LabelPaperWithFeedback, 7 LabelPaperTP6
 *        flags: bit 0 isCash, bit 1 isNeedCut, bit 2 isAuto
 *        rowBytes = (width + 7) / 8, width the call's or else the bitmap's; rows = bitmap height
 *        labelDots, gapDots: label length and gap in mm at 8 dots per mm, rounded
 *        raster: rows top to bottom, most significant bit first, bit set where alpha >= 128 and
 *        (299 R + 587 G + 114 B) / 1000 < 128; white past the bitmap's right edge
 *   0x31 firmware piece: vendorCode (2), index (2, from 0), up to 256 bytes of the file
 *   0x32 verify and upgrade: pieces (2), 32-bit sum of all bytes of the file (4)
 *
 * From the printer (cmd: payload)
 *   0x81 firmware version: ASCII
 *   0x82 status: bits (2, bit i the i-th boolean of YkPrinterInfo), voltage mV (2), density,
 *        autoOffTime, speed, batteryPercentage (1 each)
 *   0x83 print state (1), receiver state (1)
 *   0x84 update status (1), pieces received (2)
 *   0x85 paper type: paperType (1), width (2), length (2), color (1)
 *   0x86 A4 paper type: paperType (1), width (2), length (2)
 *   0xA2 TCP printer info: printStatus (1), receiveStatus (1), bits (2, bit i the i-th boolean
 *        of YkTcpPrinterInfo), updataStatus (1), RSSI (1, signed), then deviceName, deviceID,
 *        deviceMac, wifiName: a length byte and that many UTF-8 bytes each
 *
 * After init(ZPL) a command that takes a bitmap is ZPL II text instead of a frame:
 *   ^XA^PW{rowBytes*8}^LL{labelDots, or rows where 0}^PR{6, 4, 2 for FAST, NORMAL, SLOW}
 *   ~SD{density, 2 digits}^MM{C where isNeedCut, else T}^FO0,0^GFA,n,n,rowBytes,{hex}^XZ
 *   with n = rowBytes * rows.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define JNI(ret, name, ...) \
    JNIEXPORT ret JNICALL Java_com_yk_common_YkDataPacket_##name(JNIEnv *env, jclass clazz, ##__VA_ARGS__)

enum { ZPL = 1, CASH = 1, CUT = 2, AUTO = 4, NO_WIDTH = -1 };

typedef struct { unsigned char *b; int n; } Stream;

static struct {
    int type;
    char *version;
    int bits, mv, density, autoOffTime, speed, battery, updateStatus, updatePkgCount;
    int hasPaper, paper[4], hasA4, a4[3];
    int printStatus, receiveStatus, tcpBits, updataStatus, rssi;
    char *tcp[4];
    int pieces;
    unsigned int fileSum;
    Stream dev, net;
} st;

static void clear(int type) {
    free(st.version);
    for (int i = 0; i < 4; i++) free(st.tcp[i]);
    free(st.dev.b);
    free(st.net.b);
    memset(&st, 0, sizeof st);
    st.type = type;
    st.updateStatus = st.updatePkgCount = -1;
    st.printStatus = st.receiveStatus = st.updataStatus = st.rssi = -1;
}

static int le16(const unsigned char *p) { return p[0] | p[1] << 8; }

static void put16(unsigned char *p, int v) { p[0] = v & 0xFF; p[1] = v >> 8 & 0xFF; }

static int dots(float mm) { return (int) (mm * 8 + 0.5f); }

static jbyteArray bytes(JNIEnv *env, const void *p, int n) {
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, p);
    return a;
}

/* The sum of the frame at f: cmd, len and the len bytes of payload. */
static unsigned char checksum(const unsigned char *f, int len) {
    unsigned char sum = 0;
    for (int i = 2; i < len + 5; i++) sum += f[i];
    return sum;
}

/* f holds the payload at f + 5 and has room for the sum after it. */
static jbyteArray frame(JNIEnv *env, int cmd, unsigned char *f, int len) {
    f[0] = 0x55; f[1] = 0xAA; f[2] = cmd;
    put16(f + 3, len);
    f[len + 5] = checksum(f, len);
    return bytes(env, f, len + 6);
}

static jbyteArray frame16(JNIEnv *env, int cmd, int v, int len) {
    unsigned char f[8];
    put16(f + 5, v);
    return frame(env, cmd, f, len);
}

static jbyteArray image(JNIEnv *env, jobject bitmap, int mode, int speed, int density, int width,
                        int flags, float labelLength, float gap) {
    jclass c = (*env)->GetObjectClass(env, bitmap);
    int w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    int h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    jintArray px = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"),
                           px, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) return NULL;
    int rowBytes = ((width == NO_WIDTH ? w : width) + 7) / 8, n = rowBytes * h;
    int labelDots = dots(labelLength);
    unsigned char *f = calloc(n + 18, 1), *r = f + 17;
    jint *p = (*env)->GetIntArrayElements(env, px, NULL);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w && x < rowBytes * 8; x++) {
            unsigned int a = p[y * w + x];
            int grey = (299 * (a >> 16 & 0xFF) + 587 * (a >> 8 & 0xFF) + 114 * (a & 0xFF)) / 1000;
            if (a >> 24 >= 128 && grey < 128) r[y * rowBytes + x / 8] |= 0x80 >> x % 8;
        }
    (*env)->ReleaseIntArrayElements(env, px, p, JNI_ABORT);
    jbyteArray out;
    if (st.type == ZPL) {
        char *z = malloc(n * 2 + 128);
        int k = sprintf(z, "^XA^PW%d^LL%d^PR%d~SD%02d^MM%c^FO0,0^GFA,%d,%d,%d,", rowBytes * 8,
                        labelDots ? labelDots : h, 6 - 2 * speed, density, flags & CUT ? 'C' : 'T',
                        n, n, rowBytes);
        for (int i = 0; i < n; i++) k += sprintf(z + k, "%02X", r[i]);
        out = bytes(env, z, k + sprintf(z + k, "^XZ"));
        free(z);
    } else {
        unsigned char *q = f + 5;
        q[0] = mode; q[1] = speed; q[2] = density; q[3] = flags;
        put16(q + 4, rowBytes); put16(q + 6, h); put16(q + 8, labelDots); put16(q + 10, dots(gap));
        out = frame(env, 0x10, f, n + 12);
    }
    free(f);
    return out;
}

static void setFlag(JNIEnv *env, jobject msg, const char *name, int v) {
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, msg), name, "Z");
    (*env)->SetBooleanField(env, msg, id, v != 0);
}

static char *copyText(const unsigned char *p, int n) {
    char *s = malloc(n + 1);
    memcpy(s, p, n);
    s[n] = 0;
    return s;
}

static void handle(int cmd, const unsigned char *p, int len) {
    switch (cmd) {
    case 0x81:
        free(st.version);
        st.version = copyText(p, len);
        break;
    case 0x82:
        st.bits = le16(p); st.mv = le16(p + 2);
        st.density = p[4]; st.autoOffTime = p[5]; st.speed = p[6]; st.battery = p[7];
        break;
    case 0x83:
        st.printStatus = p[0]; st.receiveStatus = p[1];
        break;
    case 0x84:
        st.updateStatus = p[0]; st.updatePkgCount = le16(p + 1);
        break;
    case 0x85:
        st.hasPaper = 1;
        st.paper[0] = p[0]; st.paper[1] = le16(p + 1); st.paper[2] = le16(p + 3); st.paper[3] = p[5];
        break;
    case 0x86:
        st.hasA4 = 1;
        st.a4[0] = p[0]; st.a4[1] = le16(p + 1); st.a4[2] = le16(p + 3);
        break;
    case 0xA2:
        st.printStatus = p[0]; st.receiveStatus = p[1]; st.tcpBits = le16(p + 2);
        st.updataStatus = p[4]; st.rssi = (signed char) p[5];
        p += 6;
        for (int i = 0; i < 4; i++, p += 1 + p[0]) {
            free(st.tcp[i]);
            st.tcp[i] = copyText(p + 1, p[0]);
        }
        break;
    }
}

/* Reads frames from what s kept and the first num bytes of data; seen[cmd] counts good frames. */
static void unpack(JNIEnv *env, Stream *s, jbyteArray data, jint num, int seen[256]) {
    s->b = realloc(s->b, s->n + num);
    (*env)->GetByteArrayRegion(env, data, 0, num, (jbyte *) s->b + s->n);
    s->n += num;
    const unsigned char *b = s->b;
    int i = 0;
    while (i < s->n) {
        if (b[i] != 0x55 || (i + 1 < s->n && b[i + 1] != 0xAA)) { i++; continue; }
        if (i + 5 > s->n) break;
        int len = le16(b + i + 3);
        if (i + len + 6 > s->n) break;
        if (checksum(b + i, len) != b[i + len + 5]) { i++; continue; }
        handle(b[i + 2], b + i + 5, len);
        seen[b[i + 2]]++;
        i += len + 6;
    }
    s->n -= i;
    memmove(s->b, s->b + i, s->n);
}

JNI(void, init, jint type) { clear(type); }

JNI(void, release) { clear(0); }

JNI(jint, getYkPrinterCodeMethod) { return st.type; }

JNI(void, unPkgMsg, jbyteArray data, jint num) {
    int seen[256] = {0};
    unpack(env, &st.dev, data, num, seen);
}

JNI(void, unPkgMsg2, jbyteArray data, jint num, jobject msg) {
    int seen[256] = {0};
    unpack(env, &st.dev, data, num, seen);
    setFlag(env, msg, "ifFirmwareVersion", seen[0x81]);
    setFlag(env, msg, "ifPrinterStatus", seen[0x82]);
    setFlag(env, msg, "ifPrinterStatus81", seen[0x83]);
    setFlag(env, msg, "ifFirmwareUpgradeState", seen[0x84]);
    setFlag(env, msg, "ifPaperType", seen[0x85] + seen[0x86]);
}

JNI(void, unPkgTcpMsg, jbyteArray data, jint num, jobject msg) {
    int seen[256] = {0};
    unpack(env, &st.net, data, num, seen);
    setFlag(env, msg, "ifTcpPrinterInfo", seen[0xA2]);
}

static jstring text(JNIEnv *env, const char *s) { return s ? (*env)->NewStringUTF(env, s) : NULL; }

JNI(jobject, getPrinterInfo) {
    jclass c = (*env)->FindClass(env, "com/yk/YkPrinterInfo");
    jvalue v[24];
    v[0].l = text(env, st.version);
    v[1].f = st.mv / 1000.0f;
    for (int i = 0; i < 16; i++) v[2 + i].z = st.bits >> i & 1;
    v[18].i = st.density; v[19].i = st.autoOffTime; v[20].i = st.speed; v[21].i = st.battery;
    v[22].i = st.updateStatus; v[23].i = st.updatePkgCount;
    return (*env)->NewObjectA(env, c, (*env)->GetMethodID(env, c, "<init>",
            "(Ljava/lang/String;FZZZZZZZZZZZZZZZZIIIIII)V"), v);
}

JNI(jobject, getTcpPrinterInfo) {
    jclass c = (*env)->FindClass(env, "com/yk/YkTcpPrinterInfo");
    jvalue v[18];
    v[0].i = st.printStatus; v[1].i = st.receiveStatus;
    for (int i = 0; i < 4; i++) v[2 + i].l = text(env, st.tcp[i]);
    for (int i = 0; i < 10; i++) v[6 + i].z = st.tcpBits >> i & 1;
    v[16].i = st.updataStatus; v[17].i = st.rssi;
    return (*env)->NewObjectA(env, c, (*env)->GetMethodID(env, c, "<init>",
            "(IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ZZZZZZZZZZII)V"), v);
}

JNI(jobject, getPaperType) {
    if (!st.hasPaper) return NULL;
    jclass c = (*env)->FindClass(env, "com/yk/YkPaperType");
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(IIII)V"),
                             st.paper[0], st.paper[1], st.paper[2], st.paper[3]);
}

JNI(jobject, getPaperTypeA4) {
    if (!st.hasA4) return NULL;
    jclass c = (*env)->FindClass(env, "com/yk/YkPaperTypeA4");
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(III)V"),
                             st.a4[0], st.a4[1], st.a4[2]);
}

JNI(jbyteArray, printImage, jobject bitmap, jint speed, jint density, jint width, jboolean isCash,
    jboolean isNeedCut) {
    return image(env, bitmap, 0, speed, density, width, isCash * CASH | isNeedCut * CUT, 0, 0);
}

JNI(jbyteArray, printSlowWholeImage, jobject bitmap, jint speed, jint density) {
    return image(env, bitmap, 1, speed, density, NO_WIDTH, 0, 0, 0);
}

JNI(jbyteArray, printWholeImage, jobject bitmap, jint speed, jint density, jboolean isNeedCut) {
    return image(env, bitmap, 2, speed, density, NO_WIDTH, isNeedCut * CUT, 0, 0);
}

JNI(jbyteArray, tcpPrintImage, jobject bitmap, jint speed, jint density, jboolean isNeedCut) {
    return image(env, bitmap, 3, speed, density, NO_WIDTH, isNeedCut * CUT, 0, 0);
}

JNI(jbyteArray, getPrintLabelConPaperCommand, jobject bitmap, jint speed, jint density, jboolean isCash) {
    return image(env, bitmap, 4, speed, density, NO_WIDTH, isCash * CASH, 0, 0);
}

JNI(jbyteArray, getPrintLabelPaperCommand, jobject bitmap, jint speed, jint density, jint width,
    jfloat labelLength, jfloat interval) {
    return image(env, bitmap, 5, speed, density, width, 0, labelLength, interval);
}

JNI(jbyteArray, getPrintLabelPaperWithFeedbackCommand, jobject bitmap, jint speed, jint density,
    jint width, jfloat labelLength, jboolean isCash, jboolean isNeedCut, jfloat interval) {
    return image(env, bitmap, 6, speed, density, width, isCash * CASH | isNeedCut * CUT,
                 labelLength, interval);
}

JNI(jbyteArray, getPrintLabelPaperTP6Command, jobject bitmap, jint speed, jint density, jint width,
    jfloat labelLength, jboolean isAuto, jboolean isCash, jfloat feedInterval) {
    return image(env, bitmap, 7, speed, density, width, isCash * CASH | isAuto * AUTO,
                 labelLength, feedInterval);
}

JNI(jbyteArray, getFirmwareVersionCommand) { return frame16(env, 0x01, 0, 0); }

JNI(jbyteArray, getPaperTypeCommand) { return frame16(env, 0x02, 0, 0); }

JNI(jbyteArray, getSetAutoOffTimeCommand, jint minute) { return frame16(env, 0x03, minute, 2); }

JNI(jbyteArray, getSetPaperSizeCommand, jint paperSize) { return frame16(env, 0x04, paperSize, 1); }

JNI(jbyteArray, getCutCommand) { return frame16(env, 0x05, 0, 0); }

JNI(jbyteArray, getPrintBlankLineCommand, jfloat lineLength) {
    return frame16(env, 0x06, dots(lineLength), 2);
}

JNI(jbyteArray, getTcpStartOfDataCommand) { return frame16(env, 0x20, 0, 0); }

JNI(jbyteArray, getTcpEndOfDataCommand) { return frame16(env, 0x21, 0, 0); }

JNI(jbyteArray, getTcpPrinterInfoCommand) { return frame16(env, 0x22, 0, 0); }

JNI(jbyteArray, getStartUpgradeFirmwareCommand) { return frame16(env, 0x30, 0, 0); }

JNI(jobject, getFirmwareData, jbyteArray fileContent, jint vendorCode) {
    jclass c = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, c, "add", "(Ljava/lang/Object;)Z");
    int n = (*env)->GetArrayLength(env, fileContent);
    unsigned char f[256 + 10];
    st.pieces = 0;
    st.fileSum = 0;
    for (int i = 0; i < n; i += 256, st.pieces++) {
        int k = n - i < 256 ? n - i : 256;
        put16(f + 5, vendorCode);
        put16(f + 7, st.pieces);
        (*env)->GetByteArrayRegion(env, fileContent, i, k, (jbyte *) f + 9);
        for (int j = 0; j < k; j++) st.fileSum += f[9 + j];
        jbyteArray piece = frame(env, 0x31, f, k + 4);
        (*env)->CallBooleanMethod(env, list, add, piece);
        (*env)->DeleteLocalRef(env, piece);
    }
    return list;
}

JNI(jbyteArray, getVerifyAndUpgradeCommand) {
    unsigned char f[12];
    put16(f + 5, st.pieces);
    put16(f + 7, st.fileSum & 0xFFFF);
    put16(f + 9, st.fileSum >> 16);
    return frame(env, 0x32, f, 6);
}
