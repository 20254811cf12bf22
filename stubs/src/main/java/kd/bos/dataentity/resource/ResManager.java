package kd.bos.dataentity.resource;

/** Platform stand-in: resource texts; returns the given text. */
public class ResManager {
    public static String loadKDString(String text, String resId, String project, Object... args) {
        return text;
    }
}
