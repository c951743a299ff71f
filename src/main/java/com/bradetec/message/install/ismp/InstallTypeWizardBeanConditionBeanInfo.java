/*
 * Describes the install-type condition bean to a visual builder through the JavaBeans BeanInfo
 * mechanism. It supplies a bean descriptor carrying category and details attributes, and a single
 * installType property edited through an enumeration editor that offers two labelled choices
 * stored as 0 and 1. Both descriptors are built lazily on the first request and then reused, and
 * the classes they refer to are looked up by name and cached in static fields.
 */
package com.bradetec.message.install.ismp;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class InstallTypeWizardBeanConditionBeanInfo extends SimpleBeanInfo {
    private PropertyDescriptor[] pds = null;
    private BeanDescriptor bd = null;
    private static final Class beanClass = (InstallTypeWizardBeanConditionBeanInfo.installTypeWizardBeanConditionClass != null) ? InstallTypeWizardBeanConditionBeanInfo.installTypeWizardBeanConditionClass : (InstallTypeWizardBeanConditionBeanInfo.installTypeWizardBeanConditionClass = loadClass("com.bradetec.message.install.ismp.InstallTypeWizardBeanCondition"));
    static Class installTypeWizardBeanConditionClass;
    static Class enumerationPropertyEditorClass;

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so the static
     * initializer and the descriptor code need no checked-exception handling.
     */
    static Class loadClass(String clsName) {
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    @Override // java.beans.BeanInfo
    public BeanDescriptor getBeanDescriptor() {
        if (this.bd == null) {
            this.bd = new BeanDescriptor(beanClass);
        }
        this.bd.setValue("categories", "'/Sonic'");
        this.bd.setValue("details", "Is used to determine whether or not a wizard bean is visited or skipped based on whether this install is a new or upgrade installation.");
        return this.bd;
    }

    @Override // java.beans.BeanInfo
    public PropertyDescriptor[] getPropertyDescriptors() {
        if (this.pds == null) {
            this.pds = new PropertyDescriptor[1];
            try {
                this.pds[0] = new PropertyDescriptor("installType", beanClass);
                // The editor class is resolved on the first call only and kept in the static field
                // for later instances.
                this.pds[0].setPropertyEditorClass((enumerationPropertyEditorClass != null) ? enumerationPropertyEditorClass : (enumerationPropertyEditorClass = loadClass("com.installshield.beans.editors.EnumerationPropertyEditor")));
                // The array is laid out as label, Integer value and empty string for each choice,
                // so New Install maps to 0 and Upgrade Install to 1.
                this.pds[0].setValue("enumerationValues", new Object[]{"New Install", new Integer(0), "", "Upgrade Install", new Integer(1), ""});
            } catch (Exception e) {
                throw new Error();
            }
        }
        return this.pds;
    }
}
