/*
 * Builds a comma-joined list of every property name of an entity's cached metadata type, in the
 * order getProperties returns them, usable as a select-field string.
 */
package kd.taxc.tsate.common.metadata;

import java.util.stream.Collectors;

import kd.bos.entity.EntityMetadataCache;

/**
 * 实体元数据工具
 */
public class MetadataUtil {

    /**
     * 实体所有字段，逗号分隔
     */
    public static String getAllFieldString(String entityName) {
        return EntityMetadataCache.getDataEntityType(entityName).getProperties().stream()
                .map(p -> p.getName()).collect(Collectors.joining(","));
    }
}
