package kd.bos.form.field.events;

/** Platform stand-in: called before a reference field's selection list opens. */
public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent event);
}
