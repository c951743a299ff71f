/*
 * Stand-in for the installer runtime's Wizard: holds the beans of an installer definition in
 * order, builds them, then runs them as the runtime does. A silent run (no user interface) calls
 * each action's and each panel's execute(); with a user interface the panels go through
 * queryEnter, initialize (first entry), createUI (graphical, first entry), entered, the user's
 * answers, queryExit and exited. A bean whose condition says no is skipped.
 */
package com.installshield.wizard;

import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizardx.panels.GenericUserInputPanel;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.List;

public class Wizard {

    private final List<WizardBean> beans = new ArrayList<WizardBean>();
    private final WizardServices services = new WizardServices(this);
    private final BeanIterator iterator = new BeanIterator();
    private final WizardBuilderSupport builderSupport = new WizardBuilderSupport();
    private WizardUI ui;
    private WizardBean currentBean;

    /** Adds a bean at the end of the definition. */
    public void addBean(String beanId, WizardBean bean) {
        bean.setBeanId(beanId);
        bean.setWizard(this);
        beans.add(bean);
    }

    public WizardBean getBean(String beanId) {
        for (WizardBean bean : beans) {
            if (beanId.equals(bean.getBeanId())) {
                return bean;
            }
        }
        return null;
    }

    public WizardUI getUI() {
        return ui;
    }

    public void setUI(WizardUI ui) {
        this.ui = ui;
    }

    public WizardServices getServices() {
        return services;
    }

    public WizardBean getCurrentBean() {
        return currentBean;
    }

    /** The wizard goes on with the bean after this one. */
    public void setCurrentBean(WizardBean bean) {
        currentBean = bean;
    }

    public BeanIterator getIterator() {
        return iterator;
    }

    /** Build time: each bean declares what it needs. */
    public WizardBuilderSupport build() {
        for (WizardBean bean : beans) {
            bean.build(builderSupport);
        }
        return builderSupport;
    }

    /**
     * Sets a bean property from an option "beanId.property=value" (a generic panel's field, or a
     * bean property of type String, int or boolean).
     */
    public void applyOption(String option) {
        int dot = option.indexOf('.');
        int equals = option.indexOf('=');
        WizardBean bean = getBean(option.substring(0, dot));
        String property = option.substring(dot + 1, equals);
        String value = option.substring(equals + 1);
        if (bean instanceof GenericUserInputPanel) {
            ((GenericUserInputPanel) bean).setFieldValue(property, value);
        } else if (!setProperty(bean, property, value)) {
            throw new IllegalArgumentException("No property for " + option);
        }
    }

    /**
     * Sets a bean property of type String, int or boolean from its text; false when the bean has
     * no such property.
     */
    public static boolean setProperty(Object bean, String property, String value) {
        try {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
                Method setter = pd.getWriteMethod();
                if (pd.getName().equals(property) && setter != null) {
                    Class<?> type = setter.getParameterTypes()[0];
                    setter.invoke(bean, type == int.class ? Integer.valueOf(value)
                        : type == boolean.class ? Boolean.valueOf(value) : value);
                    return true;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot set " + property + " of " + bean.getClass().getName() + ": " + e);
        }
        return false;
    }

    /** Builds and runs the beans; false when the user cancelled. */
    public boolean run() {
        return run(null);
    }

    /** Builds the beans and runs them from the one with this id (all of them for null). */
    public boolean run(String firstBeanId) {
        build();
        WizardBeanEvent event = new WizardBeanEvent(this);
        boolean backward = false;
        WizardPanel origin = null;
        currentBean = firstBeanId == null ? null : iterator.getPrevious(getBean(firstBeanId));
        while (true) {
            WizardBean bean = backward ? iterator.getPrevious(currentBean) : iterator.getNext(currentBean);
            if (bean == null) {
                if (!backward) {
                    break;
                }
                backward = false;
                bean = origin;
            }
            currentBean = bean;
            if (!bean.conditionsHold()) {
                continue;
            }
            if (bean instanceof WizardAction) {
                if (backward) {
                    continue;
                }
                if (ui == null) {
                    ((WizardAction) bean).execute(event);
                } else {
                    ui.runAction((WizardAction) bean, event);
                }
            } else if (bean instanceof WizardPanel) {
                WizardPanel panel = (WizardPanel) bean;
                if (ui == null) {
                    try {
                        panel.initializeOnce();
                    } catch (RuntimeException e) {
                        // a silent run needs no face; a panel that cannot build one goes on without
                        panel.logEvent(this, "msg1", e);
                    }
                    panel.execute(event);
                    continue;
                }
                if (!panel.queryEnter(event)) {
                    continue;
                }
                backward = false;
                ui.entering(panel);
                panel.enter(event, ui instanceof AWTWizardUI);
                int answer = ui.interact(panel, event);
                if (answer == WizardUI.CANCEL) {
                    ui.finish();
                    return false;
                }
                if (answer == WizardUI.BACK) {
                    backward = true;
                    origin = panel;
                } else {
                    panel.exited(event);
                }
            }
        }
        if (ui != null) {
            ui.finish();
        }
        return true;
    }

    /** Walks the beans of the definition in order. */
    public class BeanIterator {

        /** The bean after the given one; the first bean for null. */
        public WizardBean getNext(WizardBean bean) {
            int index = bean == null ? 0 : beans.indexOf(bean) + 1;
            return index < beans.size() ? beans.get(index) : null;
        }

        /** The bean before the given one, or null at the start. */
        public WizardBean getPrevious(WizardBean bean) {
            int index = beans.indexOf(bean) - 1;
            return index >= 0 ? beans.get(index) : null;
        }
    }
}
