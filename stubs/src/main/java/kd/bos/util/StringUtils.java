package kd.bos.util;

/** Platform stand-in: string checks. */
public class StringUtils {
    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
