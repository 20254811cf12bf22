/*
 * Lists, per channel, the declaration types whose history data that channel supports; a caller
 * first finds the channel's entry, then asks whether it covers a type. Unlike SupportQcDataEnum,
 * ZWY appears here, and QXY lacks ZZSXGMNSR.
 */
package kd.taxc.tsate.common.enums;

import java.util.Arrays;
import java.util.List;

import kd.taxc.tsate.common.constant.SupplierEnum;

/**
 * 支持历史申报数据的申报渠道及其申报表类型
 */
public enum SupportHistoryDataEnum {
    SZYH(SupplierEnum.SZYH, DeclareTypeEnum.ZZSYBNSR, DeclareTypeEnum.ZZSXGMNSR, DeclareTypeEnum.QYSDSJB),
    ZWY(SupplierEnum.ZWY, DeclareTypeEnum.ZZSYBNSR, DeclareTypeEnum.ZZSXGMNSR, DeclareTypeEnum.CCXWS),
    QXY(SupplierEnum.QXY, DeclareTypeEnum.ZZSYBNSR, DeclareTypeEnum.QYSDSJB);

    private final SupplierEnum supplier;
    private final List<DeclareTypeEnum> types;

    SupportHistoryDataEnum(SupplierEnum supplier, DeclareTypeEnum... types) {
        this.supplier = supplier;
        // Arrays.asList gives a fixed-size view over the varargs array, and nothing in the class
        // alters it after construction.
        this.types = Arrays.asList(types);
    }

    public boolean containsType(DeclareTypeEnum type) {
        return types.contains(type);
    }

    /** Null when the channel has no configuration. */
    public static SupportHistoryDataEnum valueOfSupplier(SupplierEnum supplier) {
        for (SupportHistoryDataEnum value : values()) {
            // Compares by identity, which is exact for enum constants; each supplier appears once,
            // so the first match is the only match.
            if (value.supplier == supplier) {
                return value;
            }
        }
        return null;
    }
}
