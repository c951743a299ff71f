/*
 * JavaBeans metadata for UpgradeQueryPanel: a bean descriptor with a category and a short
 * description, and a single property, installType, edited as an enumeration of New Install and
 * Upgrade Install. Both are built on first request and cached in instance fields.
 */
package com.bradetec.message.install.ismp;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class UpgradeQueryPanelBeanInfo extends SimpleBeanInfo {

    private PropertyDescriptor[] pds = null;
	private BeanDescriptor bd = null;
	/**
	 * Resolved by name when the class is initialized; a missing class surfaces as
	 * NoClassDefFoundError from loadClass.
	 */
	private static final Class beanClass =
		(UpgradeQueryPanelBeanInfo.upgradeQueryPanelClass != null) ? UpgradeQueryPanelBeanInfo.upgradeQueryPanelClass : (upgradeQueryPanelClass = loadClass("com.bradetec.message.install.ismp.UpgradeQueryPanel"));
	static Class upgradeQueryPanelClass;
	static Class enumerationPropertyEditorClass;


    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }catch (ClassNotFoundException exc) {
            throw new NoClassDefFoundError(exc.getMessage());
}
}

    public BeanDescriptor getBeanDescriptor() {
        if(bd == null) {
		    bd = new BeanDescriptor(beanClass);
	    }

	    // Set on every call, including when the cached descriptor is returned.
	    bd.setValue("categories", "'/Sonic'");
	    bd.setValue("details", "Allow selecting if this install is an upgrade or new installation.");

	    return bd;
    }


	public PropertyDescriptor[] getPropertyDescriptors() {
                           if(pds == null) {
			try {
				            pds = new PropertyDescriptor[1];

			    pds[0] = new PropertyDescriptor("installType", beanClass);
			    pds[0].setPropertyEditorClass((enumerationPropertyEditorClass!=null)?enumerationPropertyEditorClass:(enumerationPropertyEditorClass=loadClass("com.installshield.beans.editors.EnumerationPropertyEditor")));
			    // Entries come in threes: the label shown, the UpgradeQueryPanel constant stored,
			    // then an empty string.
			    pds[0].setValue("enumerationValues", new Object[]{	"New Install", new Integer(UpgradeQueryPanel.NEW_INSTALL), "",
																"Upgrade Install", new Integer(UpgradeQueryPanel.UPGRADE_INSTALL), ""});

					 }catch(Exception ex) {
				// Any failure building the descriptor, such as installType lacking a matching
				// getter and setter, becomes an Error.
				throw new Error();
} }
return pds;}
}
