package kd.bos.entity.operate.result;

/** Platform stand-in: the result of an operation. */
public class OperationResult {
    private final boolean success;

    public OperationResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
