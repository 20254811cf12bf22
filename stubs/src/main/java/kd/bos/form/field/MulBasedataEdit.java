package kd.bos.form.field;

/** Platform stand-in: a multi-reference field's control. */
public class MulBasedataEdit extends BasedataEdit {
    public MulBasedataEdit(String key) {
        super(key);
    }
}
