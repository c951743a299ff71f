/*
 * Stand-in for the installer runtime's ProductTree: the product bean and its descendants.
 */
package com.installshield.product;

import java.util.ArrayList;
import java.util.List;

public class ProductTree {

    private final SoftwareObject root;

    public ProductTree(SoftwareObject root) {
        this.root = root;
    }

    public SoftwareObject getRoot() {
        return root;
    }

    /** The bean with this id; null and "product" name the root. */
    public SoftwareObject getBean(String beanId) {
        if (beanId == null) {
            return root;
        }
        for (SoftwareObject bean : getAll()) {
            if (beanId.equals(bean.getBeanId())) {
                return bean;
            }
        }
        return null;
    }

    /** All beans, parents before their children. */
    public List<SoftwareObject> getAll() {
        List<SoftwareObject> all = new ArrayList<SoftwareObject>();
        collect(root, all);
        return all;
    }

    private static void collect(SoftwareObject bean, List<SoftwareObject> all) {
        all.add(bean);
        for (SoftwareObject child : bean.getChildren()) {
            collect(child, all);
        }
    }

    /** The bean with this key UID installed at this location, or null. */
    public SoftwareObject findSoftwareObject(String uid, String installLocation) {
        for (SoftwareObject bean : getAll()) {
            if (uid.equals(bean.getProperty("key.UID")) && installLocation.equals(bean.getInstallLocation())) {
                return bean;
            }
        }
        return null;
    }
}
