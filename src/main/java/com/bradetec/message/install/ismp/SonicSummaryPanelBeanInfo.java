package com.bradetec.message.install.ismp;

/**
 * The SimpleBeanInfo subclass to specify property information.
 */

public class SonicSummaryPanelBeanInfo extends java.beans.SimpleBeanInfo {
	private java.beans.PropertyDescriptor[] pds = null;
	private java.beans.BeanDescriptor bd = null;
	/**
	 * Loaded when the class initialises; if the panel class is missing, NoClassDefFoundError is
	 * thrown from that point.
	 */
	private static final Class beanClass=loadClass("com.bradetec.message.install.ismp.SonicSummaryPanel");

	/* Identical to Class.forName(String), except that if a
	 * ClassNotFoundException is caught, NoClassDefFoundError will be thrown with the original message.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Returns the bean descriptor.
	 */
	public java.beans.BeanDescriptor getBeanDescriptor() {
		if ( bd == null ) {
			bd = new java.beans.BeanDescriptor(beanClass);
		}
		// The values are set again on every call, but the descriptor is made once and reused.
		bd.setValue("categories", "'/Sonic'");
		bd.setValue("details", "Summary product information panel for SonicMQ.");
		return bd;
	}

	/**
	 * Returns an array of property descriptors.
	 */

	public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
		// Descriptors are built on first call and cached.
		if ( pds == null ) {
			try {
				pds = new java.beans.PropertyDescriptor[1];

				pds[0] =
					new java.beans.PropertyDescriptor("type",beanClass);
                Class propertyEditorClass=loadClass("com.installshield.beans.editors.EnumerationPropertyEditor");
				pds[0].setPropertyEditorClass(propertyEditorClass);
				// Each entry is a label, a value and an empty string; the values 1 to 4 are the
				// type codes SonicSummaryPanel checks.
				pds[0].setValue("enumerationValues", new Object[] {
				"Pre-Install Summary", new Integer(1), "",
				"Post-Install Summary", new Integer(2), "",
				"Pre-Uninstall Summary", new Integer(3), "",
				"Post-Uninstall Summary", new Integer(4), ""
			});

			}catch(Exception e) {throw new Error();}
		}
		return pds;
	}

}
