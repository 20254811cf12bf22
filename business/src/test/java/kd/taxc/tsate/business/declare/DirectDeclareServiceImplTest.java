/*
 * Tests DirectDeclareServiceImpl against /seed.json, reloaded before each test. It covers the
 * merged validation results per declaration, paired submission with one scheduled job, and popup
 * status updates.
 */
package kd.taxc.tsate.business.declare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobClient;
import kd.bos.schedule.api.JobInfo;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.tsate.business.Seed;
import kd.taxc.tsate.business.taxdialog.TasteDeclarePopupBusiness;

public class DirectDeclareServiceImplTest {
    private final DirectDeclareServiceImpl service = new DirectDeclareServiceImpl();

    @Before
    public void seed() {
        Seed.load("/seed.json");
    }

    /**
     * Indexes results by sbbid. A later result with the same sbbid replaces an earlier one.
     */
    private static Map<Long, Map<String, Object>> bySbbid(List<Map<String, Object>> infos) {
        Map<Long, Map<String, Object>> map = new HashMap<>();
        infos.forEach(info -> map.put((Long) info.get("sbbid"), info));
        return map;
    }

    @Test
    public void orgSubjectFailureReturnsAtOnce() {
        // Declaration 8 belongs to a non-taxpayer org, so its failure is returned at once and
        // declaration 1 produces no entry.
        List<Map<String, Object>> infos = service.validateDeclareData(Arrays.asList(8L, 1L));
        assertEquals(1, infos.size());
        assertTrue(infos.get(0).get("failmsg").toString().contains("不是纳税主体"));
    }

    @Test
    public void validateDeclareDataMergesEveryCheckPerBill() {
        Map<Long, Map<String, Object>> infos = bySbbid(service.validateDeclareData(Arrays.asList(1L, 2L, 3L, 4L, 5L, 7L)));
        // Declaration 1 is not failed but carries both a risk and a dialog prompt.
        assertEquals(Arrays.asList(false, true, true), Arrays.asList(infos.get(1L).get("isfail"), infos.get(1L).get("isrisk"), infos.get(1L).get("isdialog")));
        assertTrue(infos.get(2L).get("failmsg").toString().startsWith("已审核的申报表才能提交申报"));
        assertTrue(infos.get(3L).get("failmsg").toString().startsWith("只有申报状态未申报或申报失败可发送申报"));
        assertTrue(infos.get(4L).get("failmsg").toString().startsWith("直连申报日期不能大于预约缴款日期"));
        // The failure is keyed by 6, which was not requested. Declaration 7's unaudited non-tax
        // revenue counterpart FS-6 is reported under its own ID.
        assertEquals("Org A存在未审核的非税收入通用申报表FS-6，无法合并提交申报，请检查", infos.get(6L).get("failmsg"));
        // Declaration 5 passes every check, so it has no entry.
        assertFalse(infos.containsKey(5L));
        assertTrue(infos.get(7L).get("failmsg").toString().startsWith("手工引入"));
    }

    @Test
    public void unauditedCounterpartDoesNotStopTheNextPairsChecks() {
        Map<Long, Map<String, Object>> infos = bySbbid(service.validateDeclareData(Arrays.asList(5L, 11L)));
        // The unaudited counterpart 6 of declaration 5 fails, yet declaration 11's pair is still
        // checked and 10 is flagged as a risk.
        assertEquals(true, infos.get(6L).get("isfail"));
        assertEquals(true, infos.get(10L).get("isrisk"));
    }

    @Test
    public void sendTaskSubmitsThePairAndDispatchesOneJobPerRecord() {
        // Sending declaration 9 by its ID string fails.
        Map<Long, Map<String, Object>> infos = bySbbid(DirectDeclareServiceImpl.sendTaskBusines("9"));
        assertEquals(true, infos.get(9L).get("isfail"));
        // Sending 10 alone also submits its counterpart 11.
        infos = bySbbid(service.sendTask(Collections.singletonList(10L)));
        assertEquals(false, infos.get(10L).get("isfail"));
        for (long id : new long[] {10L, 11L}) {
            DynamicObject bill = BusinessDataServiceHelper.loadSingle(id, "tsate_declare_query_list");
            assertEquals("submitted", bill.getString("declarestatus"));
            assertEquals(10L, bill.getLong("declarer.id"));
            DynamicObject record = BusinessDataServiceHelper.loadSingle("tsate_declare_record", "id", new QFilter("sbbid", "=", id).toArray());
            // executetype and executestatus are joined, so "ZLSB1" means type "ZLSB" with status
            // "1".
            assertEquals("ZLSB1", record.getString("executetype") + record.getString("executestatus"));
        }
        List<JobInfo> jobs = JobClient.pending();
        // Exactly one job for the pair: businessId "10", relationid 11, key "directdeclare", with
        // its record belonging to 10.
        assertEquals(1, jobs.size());
        assertEquals("kd.taxc.tsate.mservice.task.DirectDeclareTask", jobs.get(0).getTaskClassname());
        Map<String, Object> params = jobs.get(0).getParams();
        assertEquals(Arrays.asList("10", 11L, "directdeclare"), Arrays.asList(params.get("businessId"), params.get("relationid"), params.get("key")));
        DynamicObject record = BusinessDataServiceHelper.loadSingle(params.get("recordid"), "tsate_declare_record");
        assertEquals(10L, record.getLong("sbbid"));
    }

    @Test
    public void dialogStatusAndSuppliers() {
        // After status "9", declaration 1 still counts as having unset popups. After "1", the code
        // of SET, it does not.
        service.setDialogStatus(Collections.singletonList(1L), "9");
        assertEquals(Collections.singletonList(1L), TasteDeclarePopupBusiness.querySbbIdsWithPopup(Arrays.asList(1L, 3L)));
        service.setDialogStatus(Collections.singletonList(1L), "1");
        assertTrue(TasteDeclarePopupBusiness.querySbbIdsWithPopup(Arrays.asList(1L, 3L)).isEmpty());
        // The service supports 8 suppliers, as many as SupplierEnum has constants.
        assertEquals(8, service.getSupportSuppliers().size());
        // An empty organization list is reported as supported.
        assertTrue(service.support(Collections.emptyList()));
    }
}
