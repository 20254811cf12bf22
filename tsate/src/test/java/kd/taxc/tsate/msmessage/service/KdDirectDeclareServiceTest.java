/*
 * Sends three bills through the direct-declaration service, runs the queued jobs, then refreshes
 * two of them through DirectDeclarePlugin. After the jobs, bill 21 is submitted and bill 23 has
 * already failed with a message about taxCode. The refresh then moves bill 21 to declared with
 * record status "2", and bill 22 to declarefailed with "3".
 */
package kd.taxc.tsate.msmessage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobClient;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.tsate.ChannelSeed;
import kd.taxc.tsate.business.declare.DirectDeclareServiceImpl;
import kd.taxc.tsate.mservice.DirectDeclarePlugin;

public class KdDirectDeclareServiceTest {

    @Before
    public void seed() {
        ChannelSeed.load();
    }

    private static DynamicObject record(long sbbid) {
        // Finds the operation record by bill id; queryOne returns a single row, so one record per
        // bill is expected.
        return QueryServiceHelper.queryOne("tsate_declare_record", "id,executestatus,message", new QFilter[] {new QFilter("sbbid", "=", sbbid)});
    }

    private static String declareStatus(long sbbid) {
        return ChannelSeed.load("tsate_declare_query_list", sbbid).getString("declarestatus");
    }

    /**
     * Builds the query request from the bill id and its record id, with isQuery set so nothing is
     * sent again.
     */
    private static void refresh(long sbbid) {
        Map<String, Object> params = new HashMap<>();
        params.put("businessId", String.valueOf(sbbid));
        params.put("recordid", record(sbbid).getLong("id"));
        params.put("key", "directdeclare");
        params.put("isQuery", true);
        new DirectDeclarePlugin().doCustomService(params);
    }

    @Test
    public void sentBillsComeBackDeclaredOrFailed() {
        new DirectDeclareServiceImpl().sendTask(Arrays.asList(21L, 22L, 23L));
        // One job is queued per bill, so three run.
        assertEquals(3, JobClient.runPending());
        assertEquals("submitted", declareStatus(21));
        assertEquals("declarefailed", declareStatus(23));
        assertEquals("3", record(23).getString("executestatus"));
        assertTrue(record(23).getString("message").contains("taxCode"));

        refresh(21);
        refresh(22);
        assertEquals("declared", declareStatus(21));
        assertEquals("2", record(21).getString("executestatus"));
        assertEquals("declarefailed", declareStatus(22));
        assertEquals("3", record(22).getString("executestatus"));
    }
}
