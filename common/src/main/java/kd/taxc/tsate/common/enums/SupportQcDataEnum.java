/*
 * Same shape as SupportHistoryDataEnum but for opening-period data: SZYH covers three types and
 * QXY two, and a supplier absent here, such as ZWY, makes valueOfSupplier return null.
 */
package kd.taxc.tsate.common.enums;

import java.util.Arrays;
import java.util.List;

import kd.taxc.tsate.common.constant.SupplierEnum;

/**
 * 支持初始化（期初）申报数据的申报渠道及其申报表类型
 */
public enum SupportQcDataEnum {
    SZYH(SupplierEnum.SZYH, DeclareTypeEnum.ZZSYBNSR, DeclareTypeEnum.ZZSXGMNSR, DeclareTypeEnum.QYSDSJB),
    QXY(SupplierEnum.QXY, DeclareTypeEnum.ZZSYBNSR, DeclareTypeEnum.ZZSXGMNSR);

    private final SupplierEnum supplier;
    private final List<DeclareTypeEnum> types;

    SupportQcDataEnum(SupplierEnum supplier, DeclareTypeEnum... types) {
        this.supplier = supplier;
        this.types = Arrays.asList(types);
    }

    /**
     * False for null, or for a type the channel does not list, for example QXY asked about
     * QYSDSJB.
     */
    public boolean containsType(DeclareTypeEnum type) {
        return types.contains(type);
    }

    /** Null when the channel has no configuration. */
    public static SupportQcDataEnum valueOfSupplier(SupplierEnum supplier) {
        for (SupportQcDataEnum value : values()) {
            if (value.supplier == supplier) {
                return value;
            }
        }
        return null;
    }
}
