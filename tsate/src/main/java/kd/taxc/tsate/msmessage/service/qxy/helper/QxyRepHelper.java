/*
 * Applies qxy task outcomes to both the operation record and the request record. isRunningTask
 * tells a caller whether the task is still running. updateSingleTaskStatus records the task's own
 * result. updateSingleTaskFailStatus forces a failure with a message from the caller.
 */
package kd.taxc.tsate.msmessage.service.qxy.helper;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.tsate.business.TsateRequestInfoBusiness;
import kd.taxc.tsate.common.enums.ExecuteStatusEnum;
import kd.taxc.tsate.msmessage.service.qxy.bean.RepTaskData;
import kd.taxc.tsate.msmessage.service.qxy.constant.QxyBusinessStatusEnum;
import kd.taxc.tsate.msmessage.util.DirectDeclareLogUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 企享云任务结果处理
 */
public class QxyRepHelper {

    public static boolean isRunningTask(TaxResult<RepTaskData> taskResult) {
        // Reads the data without a null check, so the result must carry task data.
        return QxyBusinessStatusEnum.RUNNING == taskResult.getData().getTaskStatus();
    }

    /**
     * 任务结束：操作记录与请求记录取任务状态（成功或失败）及其提示
     */
    public static void updateSingleTaskStatus(TaxResult<RepTaskData> taskResult, Long recordId, Long requestId) {
        RepTaskData data = taskResult.getData();
        // Any status other than SUCCESS, including RUNNING or null, is recorded as failure, so
        // call this only once isRunningTask is false.
        ExecuteStatusEnum status = QxyBusinessStatusEnum.SUCCESS == data.getTaskStatus() ? ExecuteStatusEnum.SUCCESS : ExecuteStatusEnum.FAILED;
        updateStatus(recordId, requestId, status, data.getTaskResultMessage());
    }

    /**
     * 任务结果处理失败：操作记录与请求记录为失败，提示为 message
     */
    public static void updateSingleTaskFailStatus(TaxResult<RepTaskData> taskResult, Long recordId, Long requestId, String message) {
        // The task's own status and message are ignored here; both records become failed with the
        // caller's message.
        updateStatus(recordId, requestId, ExecuteStatusEnum.FAILED, message);
    }

    private static void updateStatus(Long recordId, Long requestId, ExecuteStatusEnum status, String message) {
        // defaultString turns a null message into empty text; the operation record is updated
        // before the request record.
        DirectDeclareLogUtils.updateStatus(recordId, status.getCode(), new StringBuilder(StringUtils.defaultString(message)));
        TsateRequestInfoBusiness.updateStatus(requestId, status.getCode());
    }
}
