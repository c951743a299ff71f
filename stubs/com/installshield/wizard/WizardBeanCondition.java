/*
 * Stand-in for the installer runtime's WizardBeanCondition: decides whether its bean is run.
 */
package com.installshield.wizard;

public abstract class WizardBeanCondition {

    private WizardBean wizardBean;
    private final int evaluate = 1;

    public WizardBeanCondition() {
    }

    public abstract String defaultName();

    public abstract String describe();

    public abstract boolean evaluateTrueCondition();

    /** 1: the condition must hold for the bean to run; any other value: it must not. */
    public int getEvaluate() {
        return evaluate;
    }

    public WizardBean getWizardBean() {
        return wizardBean;
    }

    void setWizardBean(WizardBean wizardBean) {
        this.wizardBean = wizardBean;
    }

    boolean evaluate() {
        return evaluateTrueCondition() == (evaluate == 1);
    }
}
