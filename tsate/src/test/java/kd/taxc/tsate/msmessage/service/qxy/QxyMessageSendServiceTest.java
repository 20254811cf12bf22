/*
 * Queues two voucher-download jobs under supplier "8", one for 2020-01 (record 31) and one for
 * 2099-01 (record 32), runs them, then queries each record twice. Record 31 shows "1" with no
 * voucher on the first query and "2" with a saved voucher on the second. Record 32 ends at "3"
 * with a file-save error message.
 */
package kd.taxc.tsate.msmessage.service.qxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobClient;
import kd.bos.schedule.api.JobInfo;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.tsate.ChannelSeed;
import kd.taxc.tsate.mservice.MessageSendPlugin;

public class QxyMessageSendServiceTest {

    @Before
    public void seed() {
        ChannelSeed.load();
    }

    /** The params the voucher download dialog sets for one voucher type. */
    private static Map<String, Object> dialogParams(long recordId, String period) {
        Map<String, Object> params = new HashMap<>();
        params.put("nsrsbh", "91QXY");
        // The period "2020-01" becomes 2020-01-01 to 2020-01-31; every month ends on day 31 here.
        params.put("skssqq", period + "-01");
        params.put("skssqz", period + "-31");
        params.put("sbqj", period);
        params.put("org", 2L);
        params.put("key", "wspz");
        params.put("wspz", "完税凭证");
        params.put("supplier", "8");
        params.put("voucherType", "1");
        params.put("declareTypeNumber", "zzsybnsr");
        params.put("typeNumber", "zzsybnsr");
        params.put("recordid", recordId);
        return params;
    }

    private static String refresh(long recordId, String period) {
        Map<String, Object> params = dialogParams(recordId, period);
        params.put("isQuery", true);
        // The query runs without the tax number, so the record id and the other fields must be
        // enough to find the task.
        params.remove("nsrsbh");
        new MessageSendPlugin().doCustomService(params);
        return ChannelSeed.load("tsate_declare_record", recordId).getString("executestatus");
    }

    /**
     * Returns null until a voucher row points at the record.
     */
    private static DynamicObject voucher(long recordId) {
        return QueryServiceHelper.queryOne("tsate_sbpz", "name,content,filename", new QFilter[] {new QFilter("record", "=", recordId)});
    }

    @Test
    public void voucherJobDownloadsTheFileOnceTheTaskIsDone() {
        for (Map<String, Object> params : new Map[] {dialogParams(31, "2020-01"), dialogParams(32, "2099-01")}) {
            JobInfo job = new JobInfo();
            job.setTaskClassname("kd.taxc.tsate.mservice.task.MessageSendTask");
            job.setParams(params);
            JobClient.dispatch(job);
        }
        // Both queued jobs run, one per record.
        assertEquals(2, JobClient.runPending());

        assertEquals("1", refresh(31, "2020-01"));
        assertEquals(null, voucher(31));
        // The second query finds the task done, saves the voucher and sets status "2".
        assertEquals("2", refresh(31, "2020-01"));
        DynamicObject voucher = voucher(31);
        assertEquals("完税凭证", voucher.getString("name"));
        String file = new String(Base64.getDecoder().decode(voucher.getString("content")), StandardCharsets.UTF_8);
        // The decoded file carries the tax code and the period start sent in the request.
        assertTrue(file.contains("ZZS_YBNSR") && file.contains("2020-01-01"));

        refresh(32, "2099-01");
        // The second query for the 2099 period fails the record with "3".
        assertEquals("3", refresh(32, "2099-01"));
        assertEquals("保存文件数据时出现异常。", ChannelSeed.load("tsate_declare_record", 32).getString("message"));
    }
}
