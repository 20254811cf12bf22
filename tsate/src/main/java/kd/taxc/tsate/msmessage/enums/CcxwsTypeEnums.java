/*
 * Maps the names of three property and behaviour sub-taxes, taken from TaxEnum, to the declare
 * type codes from DeclareTypeEnum that the channel uses as business types.
 */
package kd.taxc.tsate.msmessage.enums;

import java.util.Arrays;

import kd.taxc.tsate.common.enums.DeclareTypeEnum;
import kd.taxc.tsate.common.enums.TaxEnum;

/**
 * 财产和行为税子税种（税种编码）对应的账无忧申报业务类型
 */
public enum CcxwsTypeEnums {
    YHS(TaxEnum.YHS.getName(), DeclareTypeEnum.YHS.getCode()),
    FCS(TaxEnum.FCS.getName(), DeclareTypeEnum.CCXWS_FCS.getCode()),
    CZTDSYS(TaxEnum.CZTDSYS.getName(), DeclareTypeEnum.CCXWS_CZTDSYS.getCode());

    private final String zwType;
    private final String type;

    CcxwsTypeEnums(String zwType, String type) {
        this.zwType = zwType;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** Null for a tax type with no business type. */
    public static String getTypeByZwType(String zwType) {
        // Scans the three constants in declaration order and compares each constant's name with
        // equals, so a null argument matches nothing and gives null.
        return Arrays.stream(values()).filter(value -> value.zwType.equals(zwType)).map(value -> value.type).findFirst().orElse(null);
    }
}
