/*
 * Maps a method type code to a comma-separated string of channel codes. getChannelByMethod matches
 * on the stored method type, not on the constant name, and returns "" when nothing matches.
 */
package kd.taxc.tsate.formplugin.enums;

public enum MethodSupportChannelEnums {
    SBJC("SBJC","3,6,1"),
    /**
     * The constant name differs from its method type code "SBSXXZ". The method lookup uses the
     * code, so "SBSXXZ" returns "3,6,1".
     */
    SBSXZX("SBSXXZ","3,6,1"),
    /**
     * The constant name differs from its method type "YQXX", so "YQXX" returns "3" and "SBJT"
     * returns "".
     */
    SBJT("YQXX","3"),
    SBJGXX("SBJGXX","3"),
    JKJGXX("JKJGXX","3"),
    WDTX("WDTX","1"),
    WDDB("WDDB","1"),
    DJKXX("DJKXX","1");

    private String methodType;
    private String supportChannels;

    MethodSupportChannelEnums(String methodType, String supportChannels) {
        this.methodType = methodType;
        this.supportChannels = supportChannels;
    }

    /**
     * Linear scan on methodType; for example, "WDTX" returns "1", and null or unknown codes return
     * "".
     */
    public static String getChannelByMethod(String methodType) {
        for (MethodSupportChannelEnums value : values()) {
            if (value.getMethodType().equals(methodType)) {
                return value.getSupportChannels();
            }
        }
        return "";
    }

    public String getMethodType() {
        return methodType;
    }

    public String getSupportChannels() {
        return supportChannels;
    }
}
