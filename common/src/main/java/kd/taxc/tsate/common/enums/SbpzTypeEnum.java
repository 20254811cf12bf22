/*
 * Maps a channel code to its downloadable voucher types, held as one comma-separated string; each
 * code, once lowered, matches a task type in VoucherTypeEnum.
 */
package kd.taxc.tsate.common.enums;

import kd.taxc.tsate.common.constant.SupplierEnum;

/**
 * 支持申报凭证下载的申报渠道及其凭证类型编码（逗号分隔）
 */
public enum SbpzTypeEnum {
    QXY(SupplierEnum.QXY.getCode(), "WSPZ,SBBFILE");

    private final String channel;
    private final String type;

    SbpzTypeEnum(String channel, String type) {
        this.channel = channel;
        this.type = type;
    }

    public String getChannel() {
        return channel;
    }

    public String getType() {
        return type;
    }

    /** Null for a channel that offers no voucher download. */
    public static SbpzTypeEnum getSbpzTypeEnumByChannel(String channel) {
        // A linear scan with case-sensitive equals, so the first match wins; with one constant,
        // only the QXY channel code yields a result.
        for (SbpzTypeEnum value : values()) {
            if (value.channel.equals(channel)) {
                return value;
            }
        }
        return null;
    }
}
