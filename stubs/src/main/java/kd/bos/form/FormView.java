package kd.bos.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ControlFilters;
import kd.bos.list.ListShowParameter;

/**
 * Platform stand-in: an open form or list. Holds the form's data model (its entity from the schema),
 * one control per field, a page cache and the list's control filters, and records what the plug-ins
 * do (visible, enabled, notifications, returned data, close, forms shown). The host acts on it with
 * {@link #open}, {@link #click} and {@link #showF7}.
 */
public class FormView {
    private final String formId;
    private final DataModel model;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Set<AbstractFormPlugin>> clickListeners = new HashMap<>();
    private final PageCache pageCache = new PageCache();
    private final ControlFilters controlFilters = new ControlFilters();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private Object returnData;
    private boolean closed;

    private FormView(String formId) {
        this.formId = formId;
        this.model = new DataModel(formId, this);
    }

    /** Opens a form: binds the plug-ins, calls registerListener, then beforeBindData. */
    public static FormView open(String formId, AbstractFormPlugin... plugins) {
        FormView view = new FormView(formId);
        for (AbstractFormPlugin plugin : plugins) {
            plugin.setView(view);
            view.plugins.add(plugin);
        }
        view.plugins.forEach(p -> p.registerListener(new EventObject(view)));
        view.plugins.forEach(p -> p.beforeBindData(new EventObject(view)));
        return view;
    }

    public String getFormId() {
        return formId;
    }

    public DataModel getModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> {
            DynamicProperty prop = model.getDataEntity().getDataEntityType().getProperty(k);
            DynamicProperty.Kind kind = prop == null ? null : prop.getKind();
            return kind == DynamicProperty.Kind.MULREF ? new MulBasedataEdit(k) : kind == DynamicProperty.Kind.REF ? new BasedataEdit(k) : new Control(k);
        });
    }

    public PageCache getPageCache() {
        return pageCache;
    }

    public ControlFilters getControlFilters() {
        return controlFilters;
    }

    public void addClickListener(AbstractFormPlugin plugin, String key) {
        clickListeners.computeIfAbsent(key, k -> new HashSet<>()).add(plugin);
    }

    public void firePropertyChanged(IDataEntityProperty property) {
        new ArrayList<>(plugins).forEach(p -> p.propertyChanged(new PropertyChangedArgs(property)));
    }

    /** The host: a click on the control, passed to the plug-ins listening to it. */
    public void click(String key) {
        clickListeners.getOrDefault(key, new HashSet<>()).forEach(p -> p.click(new EventObject(getControl(key))));
    }

    /** The host: a reference field's selection list opens; returns its show parameter as the listeners left it. */
    public ListShowParameter showF7(String key) {
        BasedataEdit edit = getControl(key);
        ListShowParameter parameter = new ListShowParameter();
        IDataEntityProperty property = model.getDataEntity().getDataEntityType().getProperty(key);
        for (BeforeF7SelectListener listener : edit.getBeforeF7SelectListeners()) {
            listener.beforeF7Select(new BeforeF7SelectEvent(edit, property, parameter));
        }
        return parameter;
    }

    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    public Boolean isVisible(String key) {
        return visible.get(key);
    }

    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
        }
    }

    public Boolean isEnabled(String key) {
        return enabled.get(key);
    }

    /**
     * The message is only added to the list; the platform shows it to the user.
     */
    public void showErrorNotification(String message) {
        notifications.add(message);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    /**
     * The form is only recorded, not opened, so no close callback ever reaches the plug-in, unlike
     * the platform.
     */
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public void setReturnData(Object returnData) {
        this.returnData = returnData;
    }

    public void returnDataToParent(Object returnData) {
        this.returnData = returnData;
    }

    public Object getReturnData() {
        return returnData;
    }

    /**
     * Only a flag is set, while the platform also closes the page.
     */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
