package kd.bos.entity.list.column;

/** Platform stand-in: a list column, known by its field key. */
public abstract class AbstractColumnDesc {
    private final String key;

    protected AbstractColumnDesc(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
