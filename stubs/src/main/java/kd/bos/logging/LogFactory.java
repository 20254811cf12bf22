package kd.bos.logging;

/** Platform stand-in: gives loggers. */
public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log(type.getSimpleName());
    }
}
