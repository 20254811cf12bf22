/*
 * Builds a declaration checklist, a head record plus one body row per item, from a downloaded
 * declaration-item response. newGroupInstance creates the head from message fields.
 * declareDataInfo checks an ApiResult and parses its data list into response objects. buildBodys
 * turns each item's names into ids, adds a body row through the overridable buildBody hook, then
 * gives the head a fresh id. savaData reads the head's rqfz and tasktype fields, so the head must
 * carry both by then.
 */
package kd.taxc.tsate.msmessage.service.sbsxxz;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.exception.KDBizException;
import kd.taxc.tsate.business.TsateDeclareChecklistBusiness;
import kd.taxc.tsate.business.TsateZspmAndZsxmBusiness;
import kd.taxc.tsate.common.util.DBUtils;
import kd.taxc.tsate.common.util.DateUtils;
import kd.taxc.tsate.common.util.EmptyCheckUtils;
import kd.taxc.tsate.common.util.JsonUtil;
import kd.taxc.tsate.msmessage.domain.SBMessageBaseVo;
import kd.taxc.tsate.msmessage.domain.SbsxxzMessageVo;
import kd.taxc.tsate.msmessage.service.sbsxxz.dao.SbsxxzBaseRespVo;

/**
 * T is the concrete response type; subclasses can override buildBody to put type-specific fields
 * into each row on top of the common map.
 */
public abstract class AbstractBaseDataHandler<T extends SbsxxzBaseRespVo> implements ISbsxxzBaseDataHandler<T> {

    /**
     * 申报清册主表
     */
    private static final String TABLE_NAME = "t_tsate_checklist_head";

    public void handle(String taskType, SBMessageBaseVo vo) {

    }

    @Override
    public ApiResult doDataQuery(String taskType, SBMessageBaseVo vo) {
        return null;
    }

    @Override
    public ApiResult doFileQuery(String taskType, SBMessageBaseVo vo) {
        return null;
    }

    /**
     * 新增组装主表信息
     * @param vo
     * @return
     */
    @Override
    public DynamicObject newGroupInstance(SBMessageBaseVo vo) {
        Long orgId = vo.getLong(SbsxxzMessageVo.Key.ORG);
        String source = vo.getString(SbsxxzMessageVo.Key.DATASOURCE);
        Long createor = vo.getLong(SbsxxzMessageVo.Key.OPERATOR);
        // OPERATTIME holds epoch milliseconds and must be present, since the Long is unboxed here.
        Date operateTime = new Date(vo.getLong(SbsxxzMessageVo.Key.OPERATTIME));
        Long taskId = vo.getLong(SbsxxzMessageVo.Key.TASK_ID);
        // Formatting to year-month and parsing back cuts the time to the month start. Day 15 at
        // 10:20 becomes midnight on day 1 of the same month.
        String formatDate =DateUtils.format(operateTime,"yyyy-MM");
        Date downLoadTime =DateUtils.stringToDate(formatDate, "yyyy-MM");
        return TsateDeclareChecklistBusiness.newGroupInstance(orgId, source, createor,operateTime, downLoadTime, taskId, "0");
    }

    /**
     * 组装申报清册信息
     * @param zspmId 征收品目
     * @param zsxmId 征收项目
     * @param taxOrgId 税务机关
     * @param vo returnData对象
     * @return DataMap
     */

    Map<String,Object> buildCommonData(Long zspmId,Long zsxmId,Long taxOrgId, SbsxxzBaseRespVo vo){
        // Every row starts with compareresult "0"; sbzt is copied straight from the response item.
        Map<String, Object> dataMap = new HashMap<>(16);
        dataMap.put("zsxm", zsxmId);
        dataMap.put("zspm", zspmId);
        dataMap.put("sbzt", vo.getSbzt());
        dataMap.put("taxorg", taxOrgId);
        dataMap.put("compareresult","0");
        return dataMap;
    }


    /**
     * The method declares its own T, separate from the class's T, so callers can parse into any
     * SbsxxzBaseRespVo subtype by passing voClass.
     */
    protected <T extends SbsxxzBaseRespVo> List<T> declareDataInfo(ApiResult result, String codeNumber, String succesCode, String dataNumber, Class<T> voClass) {
        if (!result.getSuccess()) {
            throw new KDBizException("调用申报事项下载接口失败:" + result.getMessage());
        }
        Object data = result.getData();
        Map<String, Object> dataMap = JsonUtil.fromJson(data.toString(), Map.class);
        // String.valueOf lets a numeric status match a string code. An Integer 0 under codeNumber
        // becomes "0" and equals a succesCode of "0"; a missing key becomes "null" and fails.
        if (!StringUtils.equals(succesCode, String.valueOf(dataMap.get(codeNumber)))) {
            throw new KDBizException("调用申报事项下载接口失败:" + data.toString());
        }
        Object dataInfo = dataMap.get(dataNumber);
        // A missing key or a value whose text is empty is treated as a failed call, not as an
        // empty list.
        if (dataInfo == null || EmptyCheckUtils.isEmpty(dataInfo.toString())) {
            throw new KDBizException("调用申报事项下载接口失败,缺失关键Data信息: " + result.getMessage());
        } else {
            // The value is serialized back to JSON and parsed as an array of voClass, so it must
            // be a JSON array of item objects.
            return JSON.parseArray(JSON.toJSONString(dataInfo), voClass);
        }
    }

    /**
     * 组装单据体数据
     * @param groupInstance 主表
     * @param resp 申报事项数据
     * @return
     */
      @Override
      public DynamicObject buildBodys(DynamicObject groupInstance, List<T> resp, Long taxOrgId) {
          DynamicObjectCollection checklist = TsateDeclareChecklistBusiness.newBodyByChecklisHead(groupInstance);
          List<String> zsxmNames = new ArrayList<>();
          List<String> zspmNames = new ArrayList<>();
          Long zsxmId;
          Long zspmId;
          // First pass gathers all names so lookup takes two batched queries instead of two per
          // item.
          for (T vo : resp) {
              String  zsxm = vo.getZsxm();
              String zspm = vo.getZspm();
              if (StringUtils.isNotEmpty(zsxm)) {
                  zsxmNames.add(zsxm);
              }
              if (StringUtils.isNotEmpty(zspm)) {
                  zspmNames.add(zspm);
              }
          }
          DynamicObjectCollection zspmByNames = TsateZspmAndZsxmBusiness.getZspmByNames(zspmNames);
          DynamicObjectCollection zsxmByNames = TsateZspmAndZsxmBusiness.getZsxmByNames(zsxmNames);
          for (T vo : resp) {
             // Reset per item so an unmatched project name yields null instead of the previous
             // item's id.
             zsxmId=null;
             String  zsxm = vo.getZsxm();
             String zspm = vo.getZspm();
             // Exact, case-sensitive name match; if several records share the name, the first one
             // wins.
             Optional<DynamicObject> zsxmObj = zsxmByNames.stream().filter(zsxmByName -> zsxmByName.getString("name").equals(zsxm)).findFirst();
             if (zsxmObj.isPresent()){
                 zsxmId = zsxmObj.get().getLong("id");
             }

             // Every item with the same name is kept, and getZspmCheckTaxtype is given these along
             // with the project id to produce the id stored on the row.
             List<DynamicObject> zspmObj = zspmByNames.stream().filter(zspmByName -> zspmByName.getString("name").equals(zspm)).collect(Collectors.toList());
             zspmId=TsateZspmAndZsxmBusiness.getZspmCheckTaxtype(zspmObj,zsxmId);
             checklist.add(buildBody(buildCommonData(zspmId,zsxmId,taxOrgId,vo),checklist,vo));
         }
         // The head gets its id only after all rows are added.
         long id = DBUtils.getLongId(TABLE_NAME);
         groupInstance.set("id",id);
         return groupInstance;
    }


    @Override
    public  DynamicObject buildBody(Map<String,Object> dataMap,DynamicObjectCollection checklist,T vo) {
          // Default rows hold only the common map fields.
          return TsateDeclareChecklistBusiness.newInstanceBody(checklist, dataMap);
    }

    /**
     * 保存申报清册
     * @param groupInstance
     */
    @Override
    public void savaData(DynamicObject groupInstance){
        // The head's rqfz date and tasktype are passed as the grouping arguments, so both must be
        // set before saving.
        TsateDeclareChecklistBusiness.savaGroupByCurrentMonth(groupInstance, groupInstance.getDate("rqfz"),groupInstance.getLong("tasktype"));
    }

}
