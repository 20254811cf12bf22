/*
 * Declares the steps of a declaration-item download handler: query the channel for data or files,
 * create a group record, fill it with one body per response row, and save it; the handler test
 * builds with newGroupInstance, passes that to buildBodys, then calls savaData on the result.
 */
package kd.taxc.tsate.msmessage.service.sbsxxz;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.api.ApiResult;
import kd.taxc.tsate.msmessage.domain.SBMessageBaseVo;
import kd.taxc.tsate.msmessage.service.sbsxxz.dao.SbsxxzBaseRespVo;

/**
 * 申报事项下载处理：查询渠道数据，组装并保存申报清册
 */
public interface ISbsxxzBaseDataHandler<T extends SbsxxzBaseRespVo> {

    ApiResult doDataQuery(String taskType, SBMessageBaseVo vo);

    ApiResult doFileQuery(String taskType, SBMessageBaseVo vo);

    DynamicObject newGroupInstance(SBMessageBaseVo vo);

    /**
     * Each row of resp is one element of the response list, typed by T, and taxOrgId travels with
     * the rows into the group.
     */
    DynamicObject buildBodys(DynamicObject groupInstance, List<T> resp, Long taxOrgId);

    DynamicObject buildBody(Map<String, Object> dataMap, DynamicObjectCollection checklist, T vo);

    void savaData(DynamicObject groupInstance);
}
