/*
 * Pairs each supplier channel with the tax-type codes its paid-tax voucher download accepts.
 * valueOfSupplier picks the constant whose supplier is the given one, or null, and getTaxTypes
 * gives its codes.
 */
package kd.taxc.tsate.formplugin.sbpzgl.enums;

import kd.taxc.tsate.common.constant.SupplierEnum;

/**
 * 渠道完税凭证下载支持的税种编码
 */
public enum ChannelTaxTypeSupportEnum {
    /**
     * fcs and cztdsys are separate codes here. The download test below expects one job for each of
     * them from a single selection.
     */
    QXY(SupplierEnum.QXY, "zzs", "qysds", "yhs", "fcs", "cztdsys");

    private final SupplierEnum supplier;
    private final String[] taxTypes;

    ChannelTaxTypeSupportEnum(SupplierEnum supplier, String... taxTypes) {
        this.supplier = supplier;
        this.taxTypes = taxTypes;
    }

    public String[] getTaxTypes() {
        return taxTypes;
    }

    /** Null for a channel with no entry. */
    public static ChannelTaxTypeSupportEnum valueOfSupplier(SupplierEnum supplier) {
        for (ChannelTaxTypeSupportEnum value : values()) {
            if (value.supplier == supplier) {
                return value;
            }
        }
        return null;
    }
}
