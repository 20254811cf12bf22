/*
 * Captures what printStackTrace would print, including any cause chain, into a String instead of
 * an output stream.
 */
package kd.taxc.tsate.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常工具
 */
public class ExceptionUtil {

    /**
     * 异常及其堆栈的文本
     */
    public static String toString(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
