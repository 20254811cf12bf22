/*
 * Resolves each declaration's channel record into a SupplierEnum, one lookup per declaration ID,
 * and collects the known ones into a map keyed by declaration ID.
 */
package kd.taxc.tsate.business;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.tsate.common.constant.SupplierEnum;
import kd.taxc.tsate.common.util.CommonInfoUtil;

/**
 * 申报渠道相关查询
 */
public class TsateChannelBusiness {

    /**
     * 申报表的申报渠道；未配置渠道或渠道编码未知的申报表不在结果中
     */
    public static Map<Long, SupplierEnum> getDeclareChannel(List<Long> declareIds) {
        Map<Long, SupplierEnum> channels = new HashMap<>(16);
        for (Long declareId : declareIds) {
            DynamicObject channel = CommonInfoUtil.getChannel(declareId);
            // The channel's declarechannel number is the supplier code. For example, "3" gives
            // SZYH, while a number outside "1"–"8" gives null and the ID is skipped below.
            SupplierEnum supplier = channel == null ? null : SupplierEnum.valueOfCode(channel.getString("declarechannel.number"));
            if (supplier != null) {
                channels.put(declareId, supplier);
            }
        }
        return channels;
    }
}
