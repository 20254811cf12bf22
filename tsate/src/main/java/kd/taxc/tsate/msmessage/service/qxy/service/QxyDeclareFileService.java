/*
 * Drives QXY declaration-file downloads in two phases. sendDownLoadDeclareFileTask submits either
 * a tax-certificate task or a declaration-PDF task, chosen by the message's operationType. It then
 * stores the returned taskId as a request row keyed by the declaration record id. Later,
 * synDeclareFileResult looks up that stored request and the record, both still PROCESSING, and
 * polls the task status. When the task has finished, it saves the returned file URL and updates
 * the task and record statuses. The sync phase therefore finds nothing to do unless the submit
 * phase has stored a taskId first.
 */
package kd.taxc.tsate.msmessage.service.qxy.service;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;
import kd.taxc.tsate.business.TsateDeclareRecordBusiness;
import kd.taxc.tsate.business.TsateRequestInfoBusiness;
import kd.taxc.tsate.business.company.TsateCompanyInfoBusiness;
import kd.taxc.tsate.common.constant.SupplierEnum;
import kd.taxc.tsate.common.enums.ExecuteStatusEnum;
import kd.taxc.tsate.common.util.DateUtils;
import kd.taxc.tsate.common.util.ExceptionUtil;
import kd.taxc.tsate.msmessage.domain.SBMessageBaseVo;
import kd.taxc.tsate.msmessage.domain.SbpzMessageVo;
import kd.taxc.tsate.msmessage.enums.DeclareMethodEnums;
import kd.taxc.tsate.msmessage.service.qxy.api.QxyApi;
import kd.taxc.tsate.msmessage.service.qxy.bean.RepTaskData;
import kd.taxc.tsate.msmessage.service.qxy.bean.ZsxmRequestData;
import kd.taxc.tsate.msmessage.service.qxy.constant.QxyBusinessStatusEnum;
import kd.taxc.tsate.msmessage.service.qxy.constant.QxyDeclareFileUrlEnum;
import kd.taxc.tsate.msmessage.service.qxy.constant.QxyPzlDmEnum;
import kd.taxc.tsate.msmessage.service.qxy.helper.QxyRepHelper;
import kd.taxc.tsate.msmessage.util.SbpzRecordSaveUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 	企享云申报文件下载
 */
public class QxyDeclareFileService {
	
	private static Log logger = LogFactory.getLog(QxyDeclareFileService.class);
	
	/**
	 * If operationType matches neither key, the freshly constructed result is returned without a
	 * call to QXY. The request info is persisted only when the chosen call reports success.
	 */
	public static TaxResult sendDownLoadDeclareFileTask(SBMessageBaseVo baseVo) {
		TaxResult<RepTaskData> result = new TaxResult<>();
		SbpzMessageVo sbpzMessageVo = baseVo.handler(SbpzMessageVo.class);
		String operationType = baseVo.getOperationType();
		String qyId = TsateCompanyInfoBusiness.getQyId(baseVo.getNsrsbh(), SupplierEnum.QXY);
		String orgId = baseVo.getOrg();
		Long recordId = baseVo.getId();
		if(DeclareMethodEnums.WSPZ.getKey().equals(operationType)) {
			logger.info("qxy - start sendWspzTask qyid={}，recordId={}", qyId, recordId);
			result = sendWspzTask(qyId, sbpzMessageVo);
		}
		if(DeclareMethodEnums.SBBFILE.getKey().equals(operationType)) {
			logger.info("qxy - start sendSbbfileTask qyid={}，recordId={}", qyId, recordId);
			result = sendSbbfileTask(qyId, sbpzMessageVo);
		}
		if(result.isSuccess()) {
			logger.info("qxy - begin saveRequestInfo");
			saveRequestInfo(result, orgId, recordId);
		}
		return result;
	}
	
	/**
	 * A successful call without data or without a taskId raises a business exception rather than
	 * storing an empty request. The record id, turned into a string, becomes the key that
	 * synTaskResult later uses to find this taskId.
	 */
	private static void saveRequestInfo(TaxResult<RepTaskData> result, String orgId, Long recordId) {
		RepTaskData data = result.getData();
		if(data == null) {
			throw new KDBizException(ResManager.loadKDString("接口返回成功但缺失关键data信息,请联系技术人员。",
					"QxyDeclareFileService_0", "taxc-tsate-mservice", new Object[0]));
		}
		String taskId = data.getTaskId();
		if(StringUtil.isBlank(taskId)) {
			throw new KDBizException(ResManager.loadKDString("接口未正常返回数据,请联系技术人员。",
					"QxyDeclareFileService_1", "taxc-tsate-mservice", new Object[0]));
		}
		logger.info("qxy -saveRequestInfo taskId={}", taskId, orgId);
		TsateRequestInfoBusiness.saveRequestId(orgId, taskId, recordId + "", null, null, SupplierEnum.QXY);
	}
	
	/**
	 * The certificate endpoint takes a list, so the single entry is wrapped by buildRequestData;
	 * the PDF endpoint takes the entry directly.
	 */
	public static TaxResult<RepTaskData> sendWspzTask(String qyId, SbpzMessageVo sbpzMessageVo){
		return QxyApi.downloadWspz(qyId, buildRequestData(sbpzMessageVo));
	}
	
	public static TaxResult<RepTaskData> sendSbbfileTask(String qyId, SbpzMessageVo sbpzMessageVo){
		return QxyApi.downloadDeclarePdf(qyId, buildSingleData(sbpzMessageVo));
	}
	
	private static List<ZsxmRequestData> buildRequestData(SbpzMessageVo sbpzMessageVo) {
    	List<ZsxmRequestData> requestData = new ArrayList<>();
    	requestData.add(buildSingleData(sbpzMessageVo));
    	return requestData;
    }
	
	/**
	 * The voucher type code sent to QXY is resolved from the tax-type number together with the
	 * period start and end dates.
	 */
	private static ZsxmRequestData buildSingleData(SbpzMessageVo sbpzMessageVo) {
		ZsxmRequestData requestData = new ZsxmRequestData();
    	
    	String typeNumber = sbpzMessageVo.getString(SbpzMessageVo.Key.TAXTYPE_NUMBER);
    	Date skssqq = sbpzMessageVo.getDate(SbpzMessageVo.Key.SKSSQQ);
    	Date skssqz = sbpzMessageVo.getDate(SbpzMessageVo.Key.SKSSQZ);
    	
    	requestData.setSsqQ(DateUtils.format(skssqq));
    	requestData.setSsqZ(DateUtils.format(skssqz));
    	
    	requestData.setYzpzzlDm(QxyPzlDmEnum.getQxyCodeBySsqAndTaxTypeCode(typeNumber,skssqq,skssqz));
		return requestData;
	}
	
	/**
	 * Every exception is caught and logged here, so a failed sync never reaches the caller. A null
	 * vo fails inside synTaskResult and is logged with a null record id.
	 */
	public static void synDeclareFileResult(String qyId, SBMessageBaseVo vo) {
		try {
			logger.info("qyx-开始进行税局验证状态获取");
			synTaskResult(qyId, vo);
		} catch (Exception e) {
			logger.error("下载申报文件异常：error={} rocordId={}", ExceptionUtil.toString(e), vo == null ? null : vo.getId());
		}
	}
	
	private static void synTaskResult(String qyId, SBMessageBaseVo vo) {
		Long rocordId = vo.getId();
		DynamicObject requestObj = TsateRequestInfoBusiness.queryOne(rocordId + "", null, ExecuteStatusEnum.PROCESSING.getCode());
		DynamicObject recordObj = TsateDeclareRecordBusiness.getRecordByIdAndStatus(rocordId, ExecuteStatusEnum.PROCESSING);
		// Both rows must still be PROCESSING; if either has already been settled or was never
		// stored, the sync ends quietly.
		if(requestObj == null || recordObj == null) {
			logger.info("未找到对应的taskId或recordId，任务执行结束 rocordId={}", rocordId);
			return;
		}
		String taskId = requestObj.getString("requestid");
		logger.info("qyx-调用查询任务状态开始 qyid={} taskdId={}" , qyId , taskId);
		TaxResult<RepTaskData> taskResult = QxyApi.getTaskStatus(qyId, taskId);
		// A failed status query or a task still running returns without changing status, leaving
		// both rows PROCESSING so a later call can poll again.
		if(!taskResult.isSuccess()) {
			logger.info("查询接口调用失败 qyId={}，taskId={}", qyId, taskId);
			return;
		}
		boolean runningTask = QxyRepHelper.isRunningTask(taskResult);
		if(runningTask) {
			return;
		}
		
		long requestId = requestObj.getLong("id");
		// Any error while saving marks the task and record failed with a fixed message. Only a
		// clean save reaches updateSingleTaskStatus, which applies the status QXY reported.
		try {
			logger.info("qxy-开始保持申报文件数据");
			doBusiness(taskResult, vo);
		} catch (Exception e) {
			logger.error("保存数据时出现异常："+ExceptionUtil.toString(e) );
			QxyRepHelper.updateSingleTaskFailStatus(taskResult, rocordId, requestId, 
					ResManager.loadKDString("保存文件数据时出现异常。","QxyDeclareFileService_3", "taxc-tsate-mservice", new Object[0]));
			return;
		}
		QxyRepHelper.updateSingleTaskStatus(taskResult, rocordId, requestId);
	}
	
	private static void doBusiness(TaxResult<RepTaskData> taskResult, SBMessageBaseVo vo) {
		RepTaskData data = taskResult.getData();
		String resultMessage = data.getTaskResultMessage();
		// Only a SUCCESS task saves a file; other finished statuses fall through and are recorded
		// by the caller's status update.
		if(QxyBusinessStatusEnum.SUCCESS == data.getTaskStatus()) {
			JSONObject info = data.getDetailInfo();
			if(info == null) {
				throw new KDBizException(ResManager.loadKDString("企享云下载接口未正常返回数据，请联系技术人员。接口返回提示：", 
						"QxyDeclareFileService_2", "taxc-tsate-mservice", new Object[0]) + resultMessage);
			}
			// The URL key inside detailInfo depends on operationType, so a certificate task and a
			// PDF task read different fields. A missing detailInfo or a blank URL throws, and the
			// caller turns that into a failure status.
			String fileOssUrl = info.getString(QxyDeclareFileUrlEnum.getFileUrlKeyByTaskKey(vo.getOperationType()));
			if(StringUtils.isBlank(fileOssUrl)) {
				throw new KDBizException(ResManager.loadKDString("企享云下载接口未正常返回数据，请联系技术人员。接口返回提示：", 
						"QxyDeclareFileService_2", "taxc-tsate-mservice", new Object[0]) + resultMessage);
			}
			SbpzRecordSaveUtils.dealUrlAndSave(fileOssUrl, SupplierEnum.QXY, vo);
		}
	}
	
	
}
