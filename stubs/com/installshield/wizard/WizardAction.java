/*
 * Stand-in for the installer runtime's WizardAction: a bean that does its work in execute().
 */
package com.installshield.wizard;

public abstract class WizardAction extends WizardBean {

    public abstract void execute(WizardBeanEvent event);

    /** The renderer that shows this action's progress, or null for none. */
    public ProgressRenderer getProgressRendererImpl(Class rendererClass) {
        return null;
    }
}
