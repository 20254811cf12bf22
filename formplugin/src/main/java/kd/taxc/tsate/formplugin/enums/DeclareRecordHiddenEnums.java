/*
 * Maps a declare-record task type code to comma-separated column keys to hide. It uses the same
 * lookup pattern as the check-list table but covers more task types, and each constant's name
 * equals its code. Unknown codes return "".
 */
package kd.taxc.tsate.formplugin.enums;

public enum  DeclareRecordHiddenEnums {
    /**
     * SJYZ, TBSH and SBSXXZ hide the same five columns; TBYH also hides "org.name".
     */
    SJYZ("SJYZ", "type,skssqq,skssqz,sbqj,taxtype.name"),
    TBSH("TBSH", "type,skssqq,skssqz,sbqj,taxtype.name"),
    TBYH("TBYH", "type,skssqq,skssqz,org.name,sbqj,taxtype.name"),
    SBJT("SBJT", "org.name,type,sbqj,taxtype.name"),
    KKJT("KKJT", "org.name,type,sbqj,taxtype.name"),
    WSPZ("WSPZ","sbqj"),
    SBSXXZ("SBSXXZ","type,skssqq,skssqz,sbqj,taxtype.name"),
    SFZHDXX("SFZHDXX","type,skssqq,skssqz,taxtype.name"),
    ZLSB("ZLSB","taxtype.name"),
    YYJK("YYJK","taxtype.name"),
    TBZT("TBZT","taxtype.name"),
    SBZF("SBZF","taxtype.name"),
    LSXZ("LSXZ","taxtype.name"),
    YQXX("YQXX","type,skssqq,skssqz,taxtype.name"),
    SBJGXX("SBJGXX","type,skssqq,skssqz,taxtype.name"),
    JKJGXX("JKJGXX","type,skssqq,skssqz,taxtype.name"),
    JKPZFX("JKPZFX","type,skssqq,skssqz,taxtype.name"),
    WDTX("WDTX","type,skssqq,skssqz,taxtype.name"),
    WDDB("WDDB","type,skssqq,skssqz,taxtype.name"),
    DJKXX("DJKXX","type,skssqq,skssqz,taxtype.name"),
    XYDJXZ("XYDJXZ","type,skssqq,skssqz,taxtype.name"),
    SBBFILE("SBBFILE","sbqj,taxtype.name");

    /**
     * Exact, case-sensitive code matched by getHiddenColumnsByTaskType.
     */
    private String taskType;
    /**
     * Comma-separated column keys, e.g. "taxtype.name" alone for ZLSB through LSXZ.
     */
    private String hiddenColumn;

    DeclareRecordHiddenEnums(String taskType, String hiddenColumn) {
        this.taskType = taskType;
        this.hiddenColumn = hiddenColumn;
    }

    public String getTaskType() {
        return this.taskType;
    }

    public String getHiddenColumn() {
        return this.hiddenColumn;
    }

    /**
     * Linear scan over the constants that returns the first match. A null argument returns ""
     * because equals is called on the stored code. For example, "SBJT" returns
     * "org.name,type,sbqj,taxtype.name".
     */
    public static String getHiddenColumnsByTaskType(String taskType) {
        for (DeclareRecordHiddenEnums value : values()) {
            if (value.getTaskType().equals(taskType)) {
                return value.getHiddenColumn();
            }
        }
        return "";
    }
}
