/*
 * Translates a channel code plus a lowercase voucher task type into the type value that the
 * channel's interface expects.
 */
package kd.taxc.tsate.common.enums;

import kd.taxc.tsate.common.constant.SupplierEnum;

/**
 * 渠道的凭证类型：凭证类型编码（小写）对应渠道接口的凭证类型
 */
public enum VoucherTypeEnum {
    QXY_WSPZ(SupplierEnum.QXY, "wspz", "1"),
    QXY_SBBFILE(SupplierEnum.QXY, "sbbfile", "2");

    private final SupplierEnum supplier;
    private final String taskType;
    private final String voucherType;

    VoucherTypeEnum(SupplierEnum supplier, String taskType, String voucherType) {
        this.supplier = supplier;
        this.taskType = taskType;
        this.voucherType = voucherType;
    }

    /** Null when the channel has no such voucher type. */
    public static String getVoucherType(String channel, String taskType) {
        for (VoucherTypeEnum value : values()) {
            // Both the supplier code and the task type must match exactly: for the QXY code,
            // "sbbfile" gives "2" but "SBBFILE" gives null, so the codes from SbpzTypeEnum must be
            // lowered first.
            if (value.supplier.getCode().equals(channel) && value.taskType.equals(taskType)) {
                return value.voucherType;
            }
        }
        return null;
    }
}
