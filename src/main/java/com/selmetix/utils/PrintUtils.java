package com.selmetix.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * ESC/POS 蓝牙小票打印。
 * Commands and text go to the stream set by setOutputStream (the connected printer's socket);
 * text is sent in GBK, the code page Chinese receipt printers use. Column helpers pad by display
 * width: a CJK character takes two cells, an ASCII character one.
 */
public class PrintUtils {

    /** 复位打印机 ESC @ */
    public static final byte[] RESET = {0x1b, 0x40};
    /** 默认行间距 ESC 2 */
    public static final byte[] LINE_SPACING_DEFAULT = {0x1b, 0x32};
    /** 左对齐 ESC a 0 */
    public static final byte[] ALIGN_LEFT = {0x1b, 0x61, 0x00};
    /** 居中 ESC a 1 */
    public static final byte[] ALIGN_CENTER = {0x1b, 0x61, 0x01};
    /** 右对齐 ESC a 2 */
    public static final byte[] ALIGN_RIGHT = {0x1b, 0x61, 0x02};
    /** 倍高倍宽 GS ! 0x11 */
    public static final byte[] DOUBLE_HEIGHT_WIDTH = {0x1d, 0x21, 0x11};
    /** 正常大小 GS ! 0 */
    public static final byte[] NORMAL = {0x1d, 0x21, 0x00};

    /**
     * Every printText call encodes with this; a character GBK cannot map becomes the charset's
     * replacement byte.
     */
    private static final Charset GBK = Charset.forName("GBK");

    /**
     * Shared by all callers; while it is null every command and text is silently dropped.
     */
    private static OutputStream outputStream;
    // 每行字符数：58mm 纸 32，80mm 纸 48
    private static int lineSize = 32;

    public static void setOutputStream(OutputStream stream) {
        outputStream = stream;
    }

    public static OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * The column helpers and pringLins read this when called, so set it before building lines.
     */
    public static void setLineSize(int size) {
        lineSize = size;
    }

    /** 发送一条打印命令 */
    public static void selectCommand(byte[] command) {
        write(command);
    }

    /** 打印文字（GBK 编码） */
    public static void printText(String text) {
        if (text == null) {
            return;
        }
        write(text.getBytes(GBK));
    }

    /**
     * Flushes after every write so each command reaches the printer in order; an IOException is
     * only logged, so callers never learn that printing failed.
     */
    private static void write(byte[] data) {
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left text at the start, right text at the end of one line. A trailing newline of the right
     * text is kept and not counted; when both do not fit, one space separates them.
     */
    public static String printTwoData(String leftText, String rightText) {
        leftText = leftText == null ? "" : leftText;
        rightText = rightText == null ? "" : rightText;
        // Example with lineSize 32: "合计" (4 cells) and "12.00" (5 cells) leave a gap of 23 spaces.
        int gap = lineSize - width(leftText) - width(rightText);
        StringBuilder sb = new StringBuilder(leftText);
        // Text too long for the line still gets one space, and the result then runs past lineSize.
        appendSpaces(sb, Math.max(gap, 1));
        sb.append(rightText);
        return sb.toString();
    }

    /**
     * Four columns: the first is left aligned in half the line, the other three share the other
     * half; the last column ends at the line end. A trailing newline of the last text is kept.
     */
    public static String printFourData(String text1, String text2, String text3, String text4) {
        text1 = text1 == null ? "" : text1;
        text2 = text2 == null ? "" : text2;
        text3 = text3 == null ? "" : text3;
        text4 = text4 == null ? "" : text4;
        // With 32 cells the first column gets 16 and the other three 5 each; with 48 they get 24
        // and 8.
        int first = lineSize / 2;
        int other = (lineSize - first) / 3;
        StringBuilder sb = new StringBuilder(text1);
        // 第一列过长时另起一行再打后三列
        if (width(text1) >= first) {
            sb.append("\n");
            // The new line starts the three columns at the same offset they have on a normal row.
            appendSpaces(sb, first);
        } else {
            appendSpaces(sb, first - width(text1));
        }
        sb.append(text2);
        int pad2 = Math.max(other - width(text2), 1);
        appendSpaces(sb, pad2);
        sb.append(text3);
        // 第四列右对齐到行尾
        int used = first + width(text2) + pad2 + width(text3);
        appendSpaces(sb, Math.max(lineSize - used - width(text4), 1));
        sb.append(text4);
        return sb.toString();
    }

    /** 分隔线：一整行 '-' 加换行 */
    public static String pringLins() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lineSize; i++) {
            sb.append('-');
        }
        return sb.append("\n").toString();
    }

    private static void appendSpaces(StringBuilder sb, int n) {
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
    }

    /** 显示宽度：GBK 下双字节的字符占两格，换行不计 */
    private static int width(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                continue;
            }
            // Characters below 0x80 count one without encoding; others count their GBK bytes.
            // Example: "a中" is 1 + 2 = 3.
            w += c < 0x80 ? 1 : String.valueOf(c).getBytes(GBK).length;
        }
        return w;
    }
}
