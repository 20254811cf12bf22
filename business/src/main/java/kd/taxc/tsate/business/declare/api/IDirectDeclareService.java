/*
 * Contract for direct-declaration services: validating declarations, checking organization
 * support, submitting tasks, and naming the channels an implementation serves.
 */
package kd.taxc.tsate.business.declare.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.taxc.tsate.common.constant.SupplierEnum;

/**
 * 直连申报服务
 */
public interface IDirectDeclareService {

    /**
     * 校验申报表，每张有提示的申报表一条结果（sbbid、isfail、isrisk、isdialog 及其提示）
     */
    List<Map<String, Object>> validateDeclareData(List<Long> declareIds);

    boolean support(List<Long> orgIds);

    /**
     * 提交直连申报任务，每张申报表一条执行结果
     */
    List<Map<String, Object>> sendTask(List<Long> declareIds);

    /**
     * TsateBaseDeclareService checks each declaration's channel against this set before sending.
     */
    Set<SupplierEnum> getSupportSuppliers();
}
