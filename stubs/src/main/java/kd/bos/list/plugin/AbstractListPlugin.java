package kd.bos.list.plugin;

import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ControlFilters;

/** Platform stand-in: the base of a list plug-in. */
public abstract class AbstractListPlugin extends AbstractFormPlugin {

    public void filterContainerInit(FilterContainerInitArgs args) {
    }

    public void packageData(PackageDataEvent e) {
    }

    public ControlFilters getControlFilters() {
        return getView().getControlFilters();
    }
}
