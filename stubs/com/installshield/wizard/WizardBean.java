/*
 * Stand-in for the installer runtime's WizardBean (the host, not available here): the common base
 * of the wizard's actions and panels. It knows its wizard, its id and its condition.
 */
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.net.URL;

public abstract class WizardBean {

    private Wizard wizard;
    private String beanId;
    private WizardBeanCondition condition;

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

    public WizardBeanCondition getCondition() {
        return condition;
    }

    /** The condition that decides whether the wizard runs this bean. */
    public void setCondition(WizardBeanCondition condition) {
        this.condition = condition;
        condition.setWizardBean(this);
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
