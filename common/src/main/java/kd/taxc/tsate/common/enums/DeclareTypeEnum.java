/*
 * Maps declaration type codes to display names. TsateBaseDeclareService uses the name in
 * declaration descriptions, falling back to the code when valueOfCode finds nothing.
 */
package kd.taxc.tsate.common.enums;

/**
 * 申报表类型：编码为申报表 type 和申报类型基础资料编码
 */
public enum DeclareTypeEnum {
    /**
     * Codes are lowercase and matched exactly, so "ZZSYBNSR" does not resolve.
     */
    ZZSYBNSR("zzsybnsr", "增值税一般纳税人申报表"),
    ZZSXGMNSR("zzsxgmnsr", "增值税小规模纳税人申报表"),
    QYSDSJB("qysdsjb", "企业所得税季报"),
    CCXWS("ccxws", "财产和行为税申报表"),
    YHS("yhs", "印花税申报表"),
    FCSCZTDSYS("fcscztdsys", "房产税和城镇土地使用税申报表"),
    CCXWS_FCJTDSYS("ccxws_fcjtdsys", "财产和行为税（房产税和城镇土地使用税）"),
    CCXWS_FCS("ccxws_fcs", "财产和行为税（房产税）"),
    CCXWS_CZTDSYS("ccxws_cztdsys", "财产和行为税（城镇土地使用税）"),
    QTSF_TYSBB("qtsf_tysbb", "通用申报表"),
    QTSF_FSSTYSBB("qtsf_fsstysbb", "非税收入通用申报表");

    private final String code;
    private final String name;

    DeclareTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** Null for an unknown or null code. */
    public static DeclareTypeEnum valueOfCode(String code) {
        // Linear scan over the 11 constants, returning the first whose code equals the argument.
        for (DeclareTypeEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
