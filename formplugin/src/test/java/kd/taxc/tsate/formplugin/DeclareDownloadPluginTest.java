/*
 * Drives the declaration download form through its plugin against seeded in-memory data. Each test
 * opens the form afresh, then checks defaults, F7 list filters, visibility rules, OK-button
 * validation and the jobs queued on success. The helpers render a control's QFilter as text, load
 * ids by filter and fill the four inputs. PermissionServiceHelper.clear runs after each test, so
 * org restrictions set in one test are dropped before the next.
 */
package kd.taxc.tsate.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobClient;
import kd.bos.schedule.api.JobInfo;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.taxc.tsate.business.Seed;
import kd.taxc.tsate.common.util.DateUtils;
import kd.taxc.tsate.formplugin.sbpzgl.DeclareDownloadPlugin;

public class DeclareDownloadPluginTest {
    private FormView view;

    @Before
    public void open() {
        // The defaults asserted on opening, such as org 1 and channel number 8, come from this
        // seed, so it must load before FormView.open.
        Seed.load("/form.json");
        view = FormView.open("tsate_declare_download", new DeclareDownloadPlugin());
    }

    @After
    public void allOrgs() {
        PermissionServiceHelper.clear();
    }

    private String filter(String key) {
        QFilter filter = ((BasedataEdit) view.getControl(key)).getQFilter();
        Object value = filter.getValue();
        // Joins property, comparison and value: property id, comparison in and value [301] give
        // idin[301]. An array value goes through Arrays.toString so that it prints as a bracketed
        // list.
        return filter.getProperty() + filter.getCP() + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
    }

    private List<Long> ids(String entity, List<QFilter> filters) {
        // Loads only the id column of the rows matching all the given filters.
        return Arrays.stream(BusinessDataServiceHelper.load(entity, "id", filters.toArray(new QFilter[0]))).map(o -> o.getLong("id")).collect(Collectors.toList());
    }

    /**
     * taskTypes is passed as an array so that the multi-select tasktype field gets one row per id.
     */
    private void fill(String skssqq, String skssqz, Long declareType, Object... taskTypes) {
        view.getModel().setValue("declaretype", declareType);
        view.getModel().setValue("tasktype", taskTypes);
        view.getModel().setValue("skssqq", DateUtils.stringToDate(skssqq));
        view.getModel().setValue("skssqz", DateUtils.stringToDate(skssqz));
    }

    @Test
    public void openingOffersTheQxyChannelOfTheOrgsTaxAuthority() {
        DynamicObject data = view.getModel().getDataEntity();
        assertEquals(1L, data.getLong("org.id"));
        assertEquals("8", data.getString("declarechannel.number"));
        assertEquals("idin[301]", filter("declarechannel"));
        assertEquals("numberin[WSPZ, SBBFILE]", filter("tasktype"));
        // declaretype is visible and required from the start, while taxtype stays hidden until a
        // task type is chosen.
        assertTrue(view.isVisible("declaretype") && ((BasedataEdit) view.getControl("declaretype")).isMustInput());
        assertFalse(view.isVisible("taxtype"));
        // 801 is the task type that the OK test below turns into a job keyed wspz. Choosing it
        // alone is enough to show taxtype and make it required.
        view.getModel().setValue("tasktype", new Object[] {801L});
        assertTrue(view.isVisible("taxtype") && ((BasedataEdit) view.getControl("taxtype")).isMustInput());
    }

    @Test
    public void withoutTaxOfficeOrPermissionTheChannelIsEmptied() {
        // With the org list limited to org 2 before opening, no channel is defaulted. Both F7
        // filters fall back to id=-1, and declaretype is hidden.
        PermissionServiceHelper.setPermOrgs(10L, Collections.singletonList(2L));
        view = FormView.open("tsate_declare_download", new DeclareDownloadPlugin());
        assertNull(view.getModel().getValue("declarechannel"));
        assertEquals("id=-1", filter("declarechannel"));
        assertEquals("id=-1", filter("tasktype"));
        assertFalse(view.isVisible("declaretype"));
        PermissionServiceHelper.clear();
        // After clear the form opens on org 1 again, and switching to org 2 empties the channel in
        // the same way.
        view = FormView.open("tsate_declare_download", new DeclareDownloadPlugin());
        view.getModel().setValue("org", 2L);
        assertNull(view.getModel().getValue("declarechannel"));
        assertEquals("id=-1", filter("declarechannel"));
        // Adds a tax main row for org 3 with no office, and one for org 2 whose office 102 is
        // linked to enabled channel 302. Even so, the channel stays empty for both orgs.
        MemoryStore.importJson("{\"bd_taxauthority\": [{\"id\": 102}], \"tctb_tax_main\": [{\"taxorg\": 3}, {\"taxorg\": 2, \"taxoffice\": 102}],"
                + " \"tsate_declare_channel\": [{\"declarechannel\": 302, \"taxorgancopy\": [102], \"enable\": \"1\"}]}");
        for (long org : new long[] {3L, 2L}) {
            // Resetting to org 1 first makes each step a real change of org, so the change
            // handling runs for 3 and again for 2.
            view.getModel().setValue("org", 1L);
            view.getModel().setValue("org", org);
            assertNull(view.getModel().getValue("declarechannel"));
            assertEquals("id=-1", filter("declarechannel"));
        }
    }

    @Test
    public void selectionListsAreLimited() {
        assertEquals("凭证类型", view.showF7("tasktype").getCaption());
        // Tax types are limited to 501, 502 and 504. Later tests see 504 on the zzsybnsr record
        // and 502 on the cztdsys record.
        assertEquals(Arrays.asList(501L, 502L, 504L), ids("bd_taxtype", view.showF7("taxtype").getListFilterParameter().getQFilters()));
        assertEquals(Arrays.asList(1L, 2L), ids("bos_org", view.showF7("org").getListFilterParameter().getQFilters()));
        // The org list follows the permission set after the view opened: orgs 1 and 2 before, only
        // 2 after, with no reopen.
        PermissionServiceHelper.setPermOrgs(10L, Collections.singletonList(2L));
        assertEquals(Collections.singletonList(2L), ids("bos_org", view.showF7("org").getListFilterParameter().getQFilters()));
    }

    @Test
    public void okIsRefusedForArchivedOrMismatchedPeriods() {
        // September 2026 with task type 801 meets archived voucher data in the seed. The first
        // notification is therefore the un-archive message, and no download starts.
        fill("2026-09-01", "2026-09-30", null, 801L);
        view.click("btnok");
        assertTrue(view.getNotifications().get(0).endsWith("已存在【完税凭证】数据且已归档，请反归档后再进行直连下载操作"));
        // Each row is start, end and declare type. Under 902 the half month, the single day and
        // the six-month period all fail the month-or-quarter rule. Under 903 a single day is also
        // allowed. With no declare type, half years and whole years pass too.
        String[][] periods = {{"2026-10-01", "2026-10-15", "902"}, {"2026-10-05", "2026-10-05", "902"}, {"2026-07-01", "2026-12-31", "902"},
            {"2026-10-01", "2026-10-15", "903"}, {"2026-10-01", "2026-10-15", null}};
        for (String[] period : periods) {
            fill(period[0], period[1], period[2] == null ? null : Long.valueOf(period[2]), 801L);
            view.click("btnok");
        }
        // subList(1, 6) holds exactly one notification per refused click, in the order the periods
        // were tried.
        assertEquals(Arrays.asList("所属税期需为整月或整季度", "所属税期需为整月或整季度", "所属税期需为整月或整季度", "所属税期需为整月或整季度或同一天",
                "所属税期需为整月、整季度、半年度或整年度"), view.getNotifications().subList(1, 6));
        // No job was queued, so each refusal happens before any dispatch.
        assertTrue(JobClient.pending().isEmpty());
    }

    @Test
    public void okSavesOneRecordAndJobPerVoucherType() {
        // October 2026 with declare type 902 and task types 801 and 802.
        fill("2026-10-01", "2026-10-31", 902L, 801L, 802L);
        view.click("btnok");
        List<JobInfo> jobs = JobClient.pending();
        // One job per task type, in selection order: 801 becomes key wspz and 802 becomes sbbfile.
        assertEquals(Arrays.asList("wspz", "sbbfile"), jobs.stream().map(j -> j.getParams().get("key")).collect(Collectors.toList()));
        // sbqj is 2026-11, the month after the October period. The job also carries tax type zzs,
        // org 1 and voucherType 1.
        assertEquals(Arrays.asList("zzs", "2026-11", 1L, "1"), Arrays.asList(jobs.get(0).getParams().get("taxtype"),
                jobs.get(0).getParams().get("sbqj"), jobs.get(0).getParams().get("org"), jobs.get(0).getParams().get("voucherType")));
        // Each job's recordid names a saved tsate_declare_record. The second record's billno ends
        // in 000002, its executetype is upper-case SBBFILE, and declare type 902 appears as type
        // zzsybnsr with tax type 504.
        DynamicObject record = BusinessDataServiceHelper.loadSingle(jobs.get(1).getParams().get("recordid"), "tsate_declare_record");
        assertEquals(Arrays.asList("TSATE_DECLARE_RECORD000002", "SBBFILE", 504L, "zzsybnsr"),
                Arrays.asList(record.getString("billno"), record.getString("executetype"), record.getLong("taxtype.id"), record.getString("type")));
        // On success the form returns a map with message true and closes itself.
        assertEquals("{message=true}", String.valueOf(view.getReturnData()));
        assertTrue(view.isClosed());
    }

    @Test
    public void fcsAndCztdsysGetOneJobPerTaxType() {
        // The fourth quarter of 2026 with declare type 901 and the single task type 801.
        fill("2026-10-01", "2026-12-31", 901L, 801L);
        view.click("btnok");
        List<JobInfo> jobs = JobClient.pending();
        // One task type still yields two jobs, one per tax type, cztdsys before fcs. The cztdsys
        // record carries tax type 502.
        assertEquals(Arrays.asList("cztdsys", "fcs"), jobs.stream().map(j -> j.getParams().get("taxtype")).collect(Collectors.toList()));
        assertEquals(502L, BusinessDataServiceHelper.loadSingle(jobs.get(0).getParams().get("recordid"), "tsate_declare_record").getLong("taxtype.id"));
    }
}
