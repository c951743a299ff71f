/*
 * Stand-in for the installer runtime's SoftwareObject: one bean of the product tree (the product,
 * a feature or a component) with its properties, children, required features and payload.
 */
package com.installshield.product;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoftwareObject {

    /** installStatus of a bean whose files are installed. */
    public static final int INSTALLED = 3;

    private final String beanId;
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private final List<SoftwareObject> children = new ArrayList<SoftwareObject>();
    private final List<String> required = new ArrayList<String>();
    private SoftwareObject parent;
    private File payload;

    public SoftwareObject(String beanId, String displayName) {
        this.beanId = beanId;
        properties.put("displayName", displayName);
        properties.put("active", Boolean.TRUE);
        properties.put("activeForUninstall", Boolean.TRUE);
        properties.put("installStatus", Integer.valueOf(0));
        properties.put("installed", Boolean.FALSE);
        properties.put("replaceOption", Integer.valueOf(0));
        properties.put("removeOption", Integer.valueOf(0));
    }

    public String getBeanId() {
        return beanId;
    }

    public int getInstallStatus() {
        return ((Integer) properties.get("installStatus")).intValue();
    }

    /** The bean's own install location, or its parent's. */
    public String getInstallLocation() {
        Object location = properties.get("installLocation");
        if (location == null && parent != null) {
            return parent.getInstallLocation();
        }
        return (String) location;
    }

    public Object getProperty(String name) {
        return "beanId".equals(name) ? beanId : properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public boolean isActive() {
        return Boolean.TRUE.equals(properties.get("active"));
    }

    /** Adds a child bean and returns it. */
    public SoftwareObject add(SoftwareObject child) {
        child.parent = this;
        children.add(child);
        return child;
    }

    public List<SoftwareObject> getChildren() {
        return children;
    }

    /** The ids of the beans this one requires. */
    public List<String> getRequired() {
        return required;
    }

    public SoftwareObject require(String beanId) {
        required.add(beanId);
        return this;
    }

    /** The directory whose files this bean installs into its install location. */
    public File getPayload() {
        return payload;
    }

    public SoftwareObject setPayload(File payload) {
        this.payload = payload;
        return this;
    }
}
