package kd.bos.logging;

/** Platform stand-in: a logger that prints to standard error, filling "{}" with the arguments. */
public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    private void print(String level, String msg, Object... args) {
        for (Object arg : args) {
            msg = msg.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
        }
        System.err.println(level + " " + name + " - " + msg);
    }

    public void info(String msg, Object... args) {
        print("INFO", msg, args);
    }

    public void error(String msg, Object... args) {
        print("ERROR", msg, args);
    }
}
