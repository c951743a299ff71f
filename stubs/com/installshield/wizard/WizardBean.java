/*
 * Stand-in for the installer runtime's WizardBean (the host, not available here): the common base
 * of the wizard's actions and panels. It knows its wizard, its id and its conditions.
 */
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public abstract class WizardBean {

    private Wizard wizard;
    private String beanId;
    private final List<WizardBeanCondition> conditions = new ArrayList<WizardBeanCondition>();

    public Wizard getWizard() {
        return wizard;
    }

    void setWizard(Wizard wizard) {
        this.wizard = wizard;
    }

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    /** A condition that must hold for the wizard to run this bean. */
    public void addCondition(WizardBeanCondition condition) {
        conditions.add(condition);
        condition.setWizardBean(this);
    }

    boolean conditionsHold() {
        for (WizardBeanCondition condition : conditions) {
            if (!condition.evaluate()) {
                return false;
            }
        }
        return true;
    }

    public WizardServices getServices() {
        return wizard.getServices();
    }

    public Object getService(String name) throws ServiceException {
        return getServices().getService(name);
    }

    public String resolveString(String s) {
        return getServices().resolveString(s);
    }

    /** Errors and warnings go to the error stream; other events are kept quiet. */
    public void logEvent(Object source, String type, Object msg) {
        if ("err".equals(type) || "wrn".equals(type)) {
            System.err.println(type + ": " + source.getClass().getName() + ": " + msg);
        }
    }

    /** Build time: a bean declares the services, classes and packages that it needs. */
    public void build(WizardBuilderSupport support) {
    }

    /** A resource built into the installer, looked up on the class path; null if missing. */
    public URL getResource(String name) {
        return WizardBean.class.getClassLoader().getResource(name);
    }
}
