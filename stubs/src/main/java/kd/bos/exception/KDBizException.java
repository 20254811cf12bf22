package kd.bos.exception;

/** Platform stand-in: a business error shown to the user. */
public class KDBizException extends RuntimeException {
    public KDBizException(String message) {
        super(message);
    }
}
