/*
 * Pairs each supplier channel with the declaration-form type codes it can download vouchers for.
 * valueOfSupplier scans the constants for the one whose supplier is the given one, and
 * getDeclareTypes then gives that constant's codes.
 */
package kd.taxc.tsate.formplugin.sbpzgl.enums;

import kd.taxc.tsate.common.constant.SupplierEnum;
import kd.taxc.tsate.common.enums.DeclareTypeEnum;

/**
 * 渠道凭证下载支持的申报表类型编码
 */
public enum ChannelDeclareTypeSupportEnum {
    /**
     * QXY is the only constant, so valueOfSupplier gives non-null for SupplierEnum.QXY alone. Its
     * five codes come from DeclareTypeEnum rather than literals.
     */
    QXY(SupplierEnum.QXY, DeclareTypeEnum.ZZSYBNSR.getCode(), DeclareTypeEnum.ZZSXGMNSR.getCode(), DeclareTypeEnum.QYSDSJB.getCode(),
            DeclareTypeEnum.YHS.getCode(), DeclareTypeEnum.FCSCZTDSYS.getCode());

    private final SupplierEnum supplier;
    private final String[] declareTypes;

    ChannelDeclareTypeSupportEnum(SupplierEnum supplier, String... declareTypes) {
        this.supplier = supplier;
        this.declareTypes = declareTypes;
    }

    public String[] getDeclareTypes() {
        // The backing array itself is returned, so a caller writing into it changes what every
        // later caller sees.
        return declareTypes;
    }

    /** Null for a channel with no entry. */
    public static ChannelDeclareTypeSupportEnum valueOfSupplier(SupplierEnum supplier) {
        for (ChannelDeclareTypeSupportEnum value : values()) {
            // == is exact for enum constants. A null argument matches nothing here because every
            // constant carries a non-null supplier.
            if (value.supplier == supplier) {
                return value;
            }
        }
        return null;
    }
}
