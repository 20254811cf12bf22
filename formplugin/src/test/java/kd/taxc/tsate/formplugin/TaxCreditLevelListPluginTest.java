/*
 * Calls the credit level list plugin's handlers directly: filter container setup, cell formatting
 * through packageData, and the download operation that opens a second form. A separate test checks
 * several enum lookups by task type, supplier code and method. The cell helper seeds each event
 * with the format value kept, so a column the plugin leaves alone reads back as kept.
 */
package kd.taxc.tsate.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.tsate.business.Seed;
import kd.taxc.tsate.common.constant.SupplierEnum;
import kd.taxc.tsate.formplugin.creditlevel.TaxCreditLevelListPlugin;
import kd.taxc.tsate.formplugin.enums.CheckListHiddenEnums;
import kd.taxc.tsate.formplugin.enums.CheckListMappingEnums;
import kd.taxc.tsate.formplugin.enums.DeclareRecordHiddenEnums;
import kd.taxc.tsate.formplugin.enums.MethodSupportChannelEnums;

public class TaxCreditLevelListPluginTest {

    private static Object cell(TaxCreditLevelListPlugin plugin, String key, DynamicObject row) {
        // The empty braces make an anonymous subclass of AbstractColumnDesc. Only the key matters,
        // since it names the column the plugin formats.
        PackageDataEvent event = new PackageDataEvent(new AbstractColumnDesc(key) {
        }, row, "kept");
        plugin.packageData(event);
        return event.getFormatValue();
    }

    @Test
    public void listFiltersCellsAndDownload() {
        Seed.load("/form.json");
        TaxCreditLevelListPlugin plugin = new TaxCreditLevelListPlugin();
        FormView view = FormView.open("tsate_credit_level_list", plugin);
        CommonFilterColumn orgColumn = new CommonFilterColumn("org.id");
        // Only the org.id column is a CommonFilterColumn. The year column is passed alongside it
        // as a plain FilterColumn.
        plugin.filterContainerInit(new FilterContainerInitArgs(Arrays.asList(new FilterColumn("year"), orgColumn)));
        // The org filter is filled with Org A and Org B and becomes an enum column defaulting to
        // 1. The page cache keeps the permitted ids under orgIds as the text [1,2], which the
        // download form later receives as hasPermOrgs.
        assertEquals(Arrays.asList("Org A", "Org B"), orgColumn.getComboItems().stream().map(c -> c.getCaption()).collect(Collectors.toList()));
        assertEquals(Arrays.asList("enum", "1", "[1,2]"), Arrays.asList(orgColumn.getType(), orgColumn.getDefaultValue(), view.getPageCache().get("orgIds")));

        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("tsate_credit_level_list");
        row.set("org", 1L);
        // For org 1, nsrsbh is filled with 91A and org.enable with enable, while level keeps its
        // preset value.
        assertEquals(Arrays.asList("91A", "enable", "kept"), Arrays.asList(cell(plugin, "nsrsbh", row), cell(plugin, "org.enable", row), cell(plugin, "level", row)));
        row.set("org", 3L);
        // Org 3 leaves org.enable empty, so the cell reads null rather than kept.
        assertNull(cell(plugin, "org.enable", row));

        // A failed download result opens no form. The single form counted below comes from the
        // successful call made after the org filter was set to 1.
        plugin.afterDoOperation(new AfterDoOperationEventArgs("download", new OperationResult(false)));
        view.getControlFilters().setFilter("org.id", Collections.singletonList(1L));
        plugin.afterDoOperation(new AfterDoOperationEventArgs("download", new OperationResult(true)));
        assertEquals(1, view.getShownForms().size());
        FormShowParameter shown = view.getShownForms().get(0);
        // defaultOrgs carries the filter's [1], not the cached [1,2], which travels separately as
        // hasPermOrgs.
        assertEquals(Arrays.asList("tsate_download_level", ShowType.NonModal, "download", Collections.singletonList(1L), "[1,2]"),
                Arrays.asList(shown.getFormId(), shown.getOpenStyle().getShowType(), shown.getCloseCallBack().getActionId(),
                        shown.getCustomParams().get("defaultOrgs"), shown.getCustomParams().get("hasPermOrgs")));
        FormView download = FormView.open(shown.getFormId());
        // Setting defaultOrgs fills the download form's multi-org field, and its first row's
        // fbasedataid resolves to Org A.
        download.getModel().setValue("org", shown.getCustomParams().get("defaultOrgs"));
        assertEquals("Org A", download.getModel().getDataEntity().getDynamicObjectCollection("org").get(0).getString("fbasedataid.name"));
    }

    @Test
    public void enumLookups() {
        // The task type lookup is case-sensitive: WSPZ gives sbqj, wspz gives empty text.
        assertEquals("sbqj", DeclareRecordHiddenEnums.getHiddenColumnsByTaskType("WSPZ"));
        assertEquals("", DeclareRecordHiddenEnums.getHiddenColumnsByTaskType("wspz"));
        assertTrue(CheckListHiddenEnums.getHiddenColumnsByTaskType("YQXX").startsWith("taxorg.name,sbrq,"));
        // A null task type gives empty text, not null.
        assertEquals("", CheckListHiddenEnums.getHiddenColumnsByTaskType(null));
        // The ZWY supplier code maps to KD_ZWY, while the QXY code has no mapping and gives null.
        assertEquals(CheckListMappingEnums.KD_ZWY, CheckListMappingEnums.getCheckListMappingInfo(SupplierEnum.ZWY.getCode()));
        assertNull(CheckListMappingEnums.getCheckListMappingInfo(SupplierEnum.QXY.getCode()));
        // YQXX resolves to channel 3. SBJT has no channel and gives empty text instead of null.
        assertEquals("3", MethodSupportChannelEnums.getChannelByMethod("YQXX"));
        assertEquals("", MethodSupportChannelEnums.getChannelByMethod("SBJT"));
    }
}
