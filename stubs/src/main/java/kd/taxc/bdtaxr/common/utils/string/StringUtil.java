package kd.taxc.bdtaxr.common.utils.string;

/** Stand-in of the tax product library: string checks. */
public class StringUtil {
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
