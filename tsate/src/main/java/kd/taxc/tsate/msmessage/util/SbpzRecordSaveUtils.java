/*
 * Downloads a voucher file and stores it, Base64 encoded, as a new voucher row copied from the
 * operation record. The download happens before anything is loaded or saved, so a failed download
 * leaves no row.
 */
package kd.taxc.tsate.msmessage.util;

import java.util.Base64;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.tsate.common.constant.SupplierEnum;
import kd.taxc.tsate.common.util.DateUtils;
import kd.taxc.tsate.common.util.HttpUtil;
import kd.taxc.tsate.msmessage.domain.SBMessageBaseVo;

/**
 * 申报凭证（tsate_sbpz）保存
 */
public class SbpzRecordSaveUtils {

    /**
     * 下载文件，按操作记录（vo 的 id）的组织、所属期、申报表类型、税种与凭证类型保存为申报凭证
     */
    public static void dealUrlAndSave(String fileUrl, SupplierEnum supplier, SBMessageBaseVo vo) {
        byte[] content = HttpUtil.doGetFile(fileUrl);
        // The code then reads fields of this record directly, so the record for vo's id must
        // exist.
        DynamicObject record = BusinessDataServiceHelper.loadSingle(vo.getId(), "tsate_declare_record");
        // The declare type is found by matching its number to the record's type; when none
        // matches, declaretype is saved as null.
        DynamicObject declareType = QueryServiceHelper.queryOne("tsate_declare_type", "id", new QFilter[] {new QFilter("number", "=", record.getString("type"))});
        String name = record.getString("tasktype.name");
        DynamicObject sbpz = BusinessDataServiceHelper.newDynamicObject("tsate_sbpz");
        sbpz.set("org", record.get("org"));
        sbpz.set("name", name);
        sbpz.set("skssqq", record.getDate("skssqq"));
        sbpz.set("skssqz", record.getDate("skssqz"));
        sbpz.set("channel", supplier.getCode());
        sbpz.set("declaretype", declareType == null ? null : declareType.get("id"));
        sbpz.set("taxtype", record.get("taxtype"));
        sbpz.set("isarchive", "0");
        sbpz.set("record", record);
        // Builds "<name>_<start>_<end>.pdf" from the task type name and the period dates as
        // DateUtils.format writes them.
        sbpz.set("filename", String.format("%s_%s_%s.pdf", name, DateUtils.format(record.getDate("skssqq")), DateUtils.format(record.getDate("skssqz"))));
        sbpz.set("fileurl", fileUrl);
        // Stores the bytes as Base64 text; the tests decode this field to read the file.
        sbpz.set("content", Base64.getEncoder().encodeToString(content));
        // Each call creates and saves a new row, so calling twice for one record leaves two
        // vouchers.
        SaveServiceHelper.save(new DynamicObject[] {sbpz});
    }
}
