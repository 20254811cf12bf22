/*
 * Maps a check-list task type code to a comma-separated list of column keys to hide for that type.
 * Each constant's name matches its own task type code. The lookup scans the constants in order and
 * returns "" for an unknown code.
 */
package kd.taxc.tsate.formplugin.enums;

public enum CheckListHiddenEnums {
    // 申报事项下载
    SBSXXZ("SBSXXZ","ynse,ybtse,jkrq,jkqx,yjse,sjje,znj,sksx,skzt,dzsph,yzpzxh,releasedate,yzpzzlmc,skssswjgmc"),
    // 逾期信息
    YQXX("YQXX","taxorg.name,sbrq,sbjg,ynse,ybtse,jkzt,jkrq,jkqx,yjse,sjje,znj,sksx,skzt,dzsph,yzpzxh,sbzt,compareresult,releasedate,yzpzzlmc,skssswjgmc"),
    // 申报结果信息
    SBJGXX("SBJGXX","taxorg.name,sbjg,jkqx,yjse,sjje,znj,sksx,skzt,dzsph,xqzs,jkzt,jkrq,compareresult,releasedate,yzpzzlmc,skssswjgmc"),
    // 缴款结果信息
    JKJGXX("JKJGXX","taxorg.name,sbqx,sbrq,ynse,ybtse,jkzt,sbjg,sbzt,xqzs,compareresult,releasedate,yzpzzlmc,skssswjgmc"),
    // 我的提醒
    WDTX("WDTX","zsxm.name,zspm.name,skssqq,skssqz,sbqx,sbrq,sbzt,compareresult,jkzt,ynse,ybtse,yzpzxh,jkrq,jkqx,yjse,sjje,znj,sksx,skzt,dzsph,yzpzzlmc,yzpzzlmc,xqzs,compareresult,sbjg,skssswjgmc"),
    // 我的待办
    WDDB("WDDB","zsxm.name,zspm.name,skssqq,skssqz,sbrq,sbzt,compareresult,jkzt,ynse,ybtse,yzpzxh,jkrq,jkqx,yjse,sjje,znj,sksx,skzt,dzsph,releasedate,yzpzzlmc,releasedate,yzpzzlmc,compareresult,xqzs,skssswjgmc"),
    // 待缴款信息
    DJKXX("DJKXX","sbsx,sbqx,sbrq,sbzt,compareresult,jkzt,ybtse,yzpzxh,jkrq,ynse,sjje,sksx,skzt,dzsph,sbjg,releasedate,xqzs,compareresult,taxorg.name");
    /**
     * Task type code compared exactly, so case matters, by getHiddenColumnsByTaskType.
     */
    private String taskType;
    /**
     * Comma-separated column keys, including dotted keys such as "taxorg.name". Some keys repeat
     * within one constant.
     */
    private String hiddenColumn;

    CheckListHiddenEnums(String taskType, String hiddenColumn) {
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
     * The stored code calls equals on the argument, so a null taskType does not throw and returns
     * "". For example, "WDDB" returns its list starting "zsxm.name,zspm.name", and "XYZ" returns
     * "".
     */
    public static String getHiddenColumnsByTaskType(String taskType) {
        for (CheckListHiddenEnums value : values()) {
            if (value.getTaskType().equals(taskType)) {
                return value.getHiddenColumn();
            }
        }
        return "";
    }
}
