/*
 * Runs three host-side scenarios in a fixed order against the in-memory store. The data is
 * imported first so the servers can be built from the credentials in tsate_config. The servers'
 * base URLs are then saved back into that table so that channel code reading the configuration
 * reaches them. With the user and org set on the request context, the three scenarios run in turn,
 * and the finally block stops both servers even when a scenario throws.
 */
package kd.taxc.tsate.example;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobClient;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.standin.qxy.QxyServer;
import kd.taxc.standin.zwy.ZwyServer;
import kd.taxc.tsate.business.declare.DirectDeclareServiceImpl;
import kd.taxc.tsate.common.util.CommonInfoUtil;
import kd.taxc.tsate.common.util.DateUtils;
import kd.taxc.tsate.formplugin.creditlevel.TaxCreditLevelListPlugin;
import kd.taxc.tsate.formplugin.sbpzgl.DeclareDownloadPlugin;
import kd.taxc.tsate.mservice.DirectDeclarePlugin;
import kd.taxc.tsate.mservice.MessageSendPlugin;

/**
 * Plays the host platform for one short run: starts the QXY and ZWY server stand-ins on free
 * localhost ports, loads the data file (first argument, else the bundled example-data.json), points
 * the config at the servers, then drives the plug-ins and services as the host would.
 */
public class HostExample {

    public static void main(String[] args) throws IOException {
        // The store must be filled before getCommonConfigInfo, which reads the imported
        // tsate_config rows for the server credentials.
        MemoryStore.importJson(args.length > 0 ? Files.newInputStream(Paths.get(args[0])) : HostExample.class.getResourceAsStream("/example-data.json"));
        Map<String, String> config = CommonInfoUtil.getCommonConfigInfo();
        ZwyServer zwy = new ZwyServer(config.get("zwy_app_id"), config.get("zwy_app_secret"));
        QxyServer qxy = new QxyServer(config.get("qxy_app_key"), config.get("qxy_app_secret"));
        // Saved as new configuration rows; getCommonConfigInfo queries the table again on each
        // call, so later lookups see the running servers' addresses.
        config("zwy_base_url", zwy.getBaseUrl());
        config("qxy_base_url", qxy.getBaseUrl());
        // Set before any scenario runs, because permission lookups such as
        // PermissionUtils.getAllPermOrgs read the current user id from this context.
        RequestContext.get().setUserId(10L);
        RequestContext.get().setOrgId(1L);
        try {
            downloadVouchers();
            declareBills();
            creditLevelList();
        } finally {
            zwy.stop();
            qxy.stop();
        }
    }

    private static void config(String key, String value) {
        // Builds and saves one key-value row in tsate_config, the table that
        // CommonInfoUtil.getCommonConfigInfo reads.
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("tsate_config");
        row.set("key", key);
        row.set("value", value);
        SaveServiceHelper.save(new DynamicObject[] {row});
    }

    private static DynamicObject[] records(String... executeTypes) {
        // Operation records whose executetype is any of the given codes.
        return BusinessDataServiceHelper.load("tsate_declare_record", "id", new QFilter("executetype", "in", executeTypes).toArray());
    }

    /** 1. The voucher download dialog, its jobs to QXY, and refreshes until the QXY tasks are done. */
    private static void downloadVouchers() {
        System.out.println("== 1. Voucher download (QXY)");
        FormView dialog = FormView.open("tsate_declare_download", new DeclareDownloadPlugin());
        DataModel model = dialog.getModel();
        // Fills the dialog fields as a user would; org and channel are not set in this method, so
        // the print shows what the form holds for them after these changes.
        model.setValue("skssqq", DateUtils.stringToDate("2026-10-01"));
        model.setValue("skssqz", DateUtils.stringToDate("2026-10-31"));
        model.setValue("declaretype", 902L);
        model.setValue("tasktype", new Object[] {801L, 802L});
        System.out.printf("org %s, channel %s, voucher types %s%n", model.getDataEntity().getString("org.name"),
                model.getDataEntity().getString("declarechannel.name"), model.getDataEntity().getDynamicObjectCollection("tasktype").stream()
                        .map(row -> row.getString("fbasedataid.name")).collect(Collectors.toList()));
        // The OK click hands the entered values to DeclareDownloadPlugin; the print shows its
        // returned data, whether the dialog closed, and any notifications.
        dialog.click("btnok");
        System.out.printf("OK: returned %s, closed %s, notifications %s%n", dialog.getReturnData(), dialog.isClosed(), dialog.getNotifications());
        // Runs the jobs queued so far and prints how many ran.
        System.out.printf("jobs run: %d%n", JobClient.runPending());
        // Three refresh rounds. Each round sends a query only for records still at status "1", so
        // records finished in an earlier round are skipped, and then prints every record's status.
        for (int round = 1; round <= 3; round++) {
            for (DynamicObject record : records("WSPZ", "SBBFILE")) {
                if ("1".equals(record.getString("executestatus"))) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("recordid", record.getLong("id"));
                    // Lowering the executetype turns "WSPZ" into "wspz", the form in which
                    // VoucherTypeEnum matches task types.
                    params.put("key", record.getString("executetype").toLowerCase());
                    params.put("supplier", record.getString("channel"));
                    params.put("org", record.getLong("org.id"));
                    params.put("isQuery", true);
                    new MessageSendPlugin().doCustomService(params);
                }
            }
            System.out.printf("refresh %d: %s%n", round, Arrays.stream(records("WSPZ", "SBBFILE"))
                    .map(r -> r.getString("billno") + " " + r.getString("executetype") + " status " + r.getString("executestatus")).collect(Collectors.toList()));
        }
        // Voucher content is stored as Base64; here it is decoded and printed as UTF-8 text.
        for (DynamicObject voucher : BusinessDataServiceHelper.load("tsate_sbpz", "id", null)) {
            System.out.printf("saved file %s (%s): %s%n", voucher.getString("filename"), voucher.getString("name"),
                    new String(Base64.getDecoder().decode(voucher.getString("content")), StandardCharsets.UTF_8));
        }
    }

    /** 2. Direct declaration: validate, send, run the jobs to ZWY, refresh. */
    private static void declareBills() {
        System.out.println("== 2. Direct declaration (ZWY)");
        DirectDeclareServiceImpl service = new DirectDeclareServiceImpl();
        // A mutable copy, because failed bills are removed below and a list from Arrays.asList
        // alone would throw on remove.
        List<Long> passed = new ArrayList<>(Arrays.asList(41L, 42L, 43L, 44L));
        // Validation runs twice: each pass drops the bills whose check has isfail TRUE, so the
        // second pass checks only the bills that passed the first.
        for (int pass = 1; pass <= 2; pass++) {
            List<Map<String, Object>> checks = service.validateDeclareData(passed);
            checks.forEach(check -> System.out.println("check " + check));
            // check.get returns Object, so this calls remove(Object) and drops the matching Long
            // id rather than the element at an index; a value of another type, such as a String,
            // would match nothing.
            checks.stream().filter(check -> Boolean.TRUE.equals(check.get("isfail"))).forEach(check -> passed.remove(check.get("sbbid")));
        }
        // Only the bills still in the list are sent, and each returned entry is printed.
        service.sendTask(passed).forEach(sent -> System.out.println("sent " + sent));
        System.out.printf("jobs run: %d%n", JobClient.runPending());
        // For each declaration record, queries the result through DirectDeclarePlugin with the
        // record's bill id as businessId and the ZLSB key. It then reloads the bill and the record
        // to print what the plugin saved.
        for (DynamicObject record : records("ZLSB")) {
            Map<String, Object> params = new HashMap<>();
            params.put("businessId", record.getString("sbbid"));
            params.put("recordid", record.getLong("id"));
            params.put("key", "directdeclare");
            params.put("isQuery", true);
            new DirectDeclarePlugin().doCustomService(params);
            DynamicObject bill = BusinessDataServiceHelper.loadSingle(record.getLong("sbbid"), "tsate_declare_query_list");
            DynamicObject saved = BusinessDataServiceHelper.loadSingle(record.getLong("id"), "tsate_declare_record");
            System.out.printf("bill %s: %s, declarer %s; record status %s %s%n", bill.getString("billno"), bill.getString("declarestatus"),
                    bill.getString("declarer.name"), saved.getString("executestatus"), saved.getString("message"));
        }
    }

    /** 3. The credit level list: filter panel, cells, and the "download" operation. */
    private static void creditLevelList() {
        System.out.println("== 3. Credit level list");
        TaxCreditLevelListPlugin plugin = new TaxCreditLevelListPlugin();
        FormView list = FormView.open("tsate_credit_level_list", plugin);
        CommonFilterColumn orgColumn = new CommonFilterColumn("org.id");
        // The org column is passed to the plugin's filter setup; the print then shows its type,
        // items and default, along with the orgIds page-cache entry.
        plugin.filterContainerInit(new FilterContainerInitArgs(Collections.singletonList(orgColumn)));
        System.out.printf("org filter %s: %s, default %s, cached orgIds %s%n", orgColumn.getType(), orgColumn.getComboItems().stream()
                .map(item -> item.getValue() + "=" + item.getCaption()).collect(Collectors.toList()), orgColumn.getDefaultValue(), list.getPageCache().get("orgIds"));
        for (DynamicObject row : BusinessDataServiceHelper.load("tsate_credit_level_list", "id", null)) {
            // Each row is formatted for two columns through packageData, the way the list would
            // render those cells.
            for (String key : new String[] {"nsrsbh", "org.enable"}) {
                PackageDataEvent cell = new PackageDataEvent(new AbstractColumnDesc(key) {
                }, row, null);
                plugin.packageData(cell);
                System.out.printf("row %s, %s: %s%n", row.getString("org.name"), key, cell.getFormatValue());
            }
        }
        // The default value is text, so it is parsed to Long to match org.id; this puts the list
        // filter on that org before the download operation runs.
        list.getControlFilters().setFilter("org.id", Collections.singletonList(Long.valueOf(orgColumn.getDefaultValue())));
        // Simulates a successful download operation. The first form the list shows afterwards is
        // read below, and get(0) throws if no form was shown.
        plugin.afterDoOperation(new AfterDoOperationEventArgs("download", new OperationResult(true)));
        FormShowParameter shown = list.getShownForms().get(0);
        System.out.printf("download opens %s (%s), params %s, callback %s%n", shown.getFormId(), shown.getOpenStyle().getShowType(),
                shown.getCustomParams(), shown.getCloseCallBack().getActionId());
        FormView download = FormView.open(shown.getFormId());
        // Opens the shown form and passes its defaultOrgs custom parameter into the org field, as
        // the host would when showing it.
        download.getModel().setValue("org", shown.getCustomParams().get("defaultOrgs"));
        System.out.printf("%s opened with orgs %s%n", download.getFormId(), download.getModel().getDataEntity().getDynamicObjectCollection("org").stream()
                .map(org -> org.getString("fbasedataid.name")).collect(Collectors.toList()));
    }
}
