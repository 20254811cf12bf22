/*
 * Resolves a lowercase tax code string to its constant.
 */
package kd.taxc.tsate.common.enums;

/**
 * 税种：name 为财产行为税子税种的税种编码
 */
public enum TaxEnum {
    FCS("fcs"),
    CZTDSYS("cztdsys"),
    YHS("yhs"),
    CCS("ccs"),
    QS("qs"),
    GDZYS("gdzys"),
    ZYS("zys"),
    TDZZS("tdzzs"),
    HJBHS("hjbhs"),
    YYS("yys");

    private final String name;

    TaxEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Null for a name no tax has. */
    public static TaxEnum valueOfName(String name) {
        // Case-sensitive: "fcs" gives FCS, while "FCS" or null gives null, because equals on a
        // constant's name is false for both.
        for (TaxEnum value : values()) {
            if (value.name.equals(name)) {
                return value;
            }
        }
        return null;
    }
}
