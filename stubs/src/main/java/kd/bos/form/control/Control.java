package kd.bos.form.control;

/** Platform stand-in: a control of a form, known by its key. */
public class Control {
    private final String key;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
