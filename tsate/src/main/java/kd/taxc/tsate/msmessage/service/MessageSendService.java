/*
 * Declares the channel operations as default methods. Each default returns a failure naming the
 * method, so a channel overrides only what it supports. @SPI marks the interface as a Dubbo
 * extension point.
 */
package kd.taxc.tsate.msmessage.service;

import com.alibaba.dubbo.common.extension.SPI;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.taxc.tsate.msmessage.domain.SBMessageBaseVo;

/**
 * 申报渠道服务，扩展名为渠道编码（SupplierEnum）；渠道未实现的方法返回失败
 */
@SPI
public interface MessageSendService {

    /** 直连申报 */
    default ApiResult directDeclare(SBMessageBaseVo vo) {
        return unsupported("directDeclare");
    }

    /** 完税凭证下载 */
    default ApiResult wspz(SBMessageBaseVo vo) {
        return unsupported("wspz");
    }

    /** 申报表文件下载 */
    default ApiResult sbbfile(SBMessageBaseVo vo) {
        return unsupported("sbbfile");
    }

    /** 扣款 */
    default ApiResult fastPay(SBMessageBaseVo vo) {
        return unsupported("fastPay");
    }

    /** 申报截图（截图类型 1）、扣款截图（截图类型 2） */
    default ApiResult screenshot(SBMessageBaseVo vo) {
        return unsupported("screenshot");
    }

    /** 查询结果（isQuery 为 true 时） */
    default ApiResult refresh(SBMessageBaseVo vo) {
        return unsupported("refresh");
    }

    /**
     * Builds a failure from a localized prefix followed by the method name; for example,
     * unsupported("wspz") gives the prefix followed by wspz.
     */
    static ApiResult unsupported(String method) {
        return ApiResult.fail(ResManager.loadKDString("当前申报渠道不支持该操作：", "MessageSendService_0", "taxc-tsate-mservice", new Object[0]) + method);
    }
}
