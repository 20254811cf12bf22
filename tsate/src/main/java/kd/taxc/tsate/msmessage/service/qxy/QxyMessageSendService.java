/*
 * Serves the qxy channel. wspz and sbbfile both start the same download task through
 * QxyDeclareFileService. refresh syncs task results using the company ID found from the taxpayer
 * number. Every other operation keeps the interface's unsupported failure.
 */
package kd.taxc.tsate.msmessage.service.qxy;

import kd.bos.entity.api.ApiResult;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.tsate.business.company.TsateCompanyInfoBusiness;
import kd.taxc.tsate.common.constant.SupplierEnum;
import kd.taxc.tsate.common.enums.ExecuteStatusEnum;
import kd.taxc.tsate.msmessage.domain.SBMessageBaseVo;
import kd.taxc.tsate.msmessage.service.MessageSendService;
import kd.taxc.tsate.msmessage.service.qxy.service.QxyDeclareFileService;
import kd.taxc.tsate.msmessage.util.DirectDeclareLogUtils;

/**
 * 企享云渠道服务：完税凭证、申报表文件下载任务，refresh 同步任务结果
 */
public class QxyMessageSendService implements MessageSendService {

    @Override
    public ApiResult wspz(SBMessageBaseVo vo) {
        return sendDownLoadTask(vo);
    }

    @Override
    public ApiResult sbbfile(SBMessageBaseVo vo) {
        return sendDownLoadTask(vo);
    }

    @Override
    public ApiResult refresh(SBMessageBaseVo vo) {
        // The company ID comes from the taxpayer number with supplier QXY.
        QxyDeclareFileService.synDeclareFileResult(TsateCompanyInfoBusiness.getQyId(vo.getNsrsbh(), SupplierEnum.QXY), vo);
        // refresh always reports success with the message ID, so the outcome of the sync is not
        // reflected in this result.
        return ApiResult.success(vo.getId());
    }

    /**
     * 发起下载任务；渠道未受理时操作记录为失败
     */
    private ApiResult sendDownLoadTask(SBMessageBaseVo vo) {
        TaxResult result = QxyDeclareFileService.sendDownLoadDeclareFileTask(vo);
        if (result.isSuccess()) {
            // On acceptance the task data is passed back unchanged and no record is touched here.
            return ApiResult.success(result.getData());
        }
        // A refused task marks the operation record failed; String.valueOf turns a null message
        // into the text null.
        DirectDeclareLogUtils.updateStatus(vo.getId(), ExecuteStatusEnum.FAILED.getCode(), new StringBuilder(String.valueOf(result.getMessage())));
        return ApiResult.fail(result.getMessage());
    }
}
