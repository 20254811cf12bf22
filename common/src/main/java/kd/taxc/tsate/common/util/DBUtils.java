/*
 * Returns a new long primary key from the platform ID generator.
 */
package kd.taxc.tsate.common.util;

import kd.bos.id.ID;

/**
 * 数据库工具
 */
public class DBUtils {

    /**
     * 表的新主键
     */
    public static long getLongId(String tableName) {
        return ID.genLongId();
    }
}
