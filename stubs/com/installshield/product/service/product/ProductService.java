/*
 * Stand-in for the installer runtime's ProductService: the product tree of the installer
 * definition, its bean properties, children, required and required-by features, the bytes that a
 * bean installs and the product summaries. The url argument ("/product.xml") names the one tree.
 */
package com.installshield.product.service.product;

import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Every query here runs on the one ProductTree passed to the constructor, and the url argument of
 * each method is never read: bean ids are looked up through ProductTree.getBean (where a null id
 * gives the root), and an id that matches no bean becomes a ServiceException instead of a null
 * result.
 */
public class ProductService {

    private final ProductTree tree;

    public ProductService(ProductTree tree) {
        this.tree = tree;
    }

    private SoftwareObject bean(String beanId) throws ServiceException {
        SoftwareObject bean = tree.getBean(beanId);
        if (bean == null) {
            throw new ServiceException("No product bean " + beanId);
        }
        return bean;
    }

    public Object getProductBeanProperty(String url, String beanId, String property) throws ServiceException {
        SoftwareObject bean = bean(beanId);
        return "installLocation".equals(property) ? bean.getInstallLocation() : bean.getProperty(property);
    }

    public void setProductBeanProperty(String url, String beanId, String property, Object value)
        throws ServiceException {
        bean(beanId).setProperty(property, value);
    }

    /** The children of a bean that pass the filter ("filter.class": a class name they must be). */
    public Properties[] getProductBeanChildren(String url, String beanId, String[] requested, Properties filter)
        throws ServiceException {
        List<Properties> result = new ArrayList<Properties>();
        Object filterClass = filter.get("filter.class");
        for (SoftwareObject child : bean(beanId).getChildren()) {
            try {
                if (filterClass != null && !Class.forName((String) filterClass).isInstance(child)) {
                    continue;
                }
            } catch (ClassNotFoundException e) {
                throw new ServiceException(e.toString());
            }
            Properties p = new Properties();
            for (String name : requested) {
                Object value = child.getProperty(name);
                if (value != null) {
                    p.setProperty(name, value.toString());
                }
            }
            result.add(p);
        }
        return result.toArray(new Properties[0]);
    }

    /** The features that this bean requires; all of them, transitively, when recursive. */
    public Properties[] getRequiredFeatures(String url, String beanId, boolean recursive) throws ServiceException {
        List<SoftwareObject> found = new ArrayList<SoftwareObject>();
        addRequired(bean(beanId), recursive, found);
        List<SoftwareObject> features = new ArrayList<SoftwareObject>();
        for (SoftwareObject bean : found) {
            if (bean instanceof ProductFeature) {
                features.add(bean);
            }
        }
        return describe(features);
    }

    private void addRequired(SoftwareObject bean, boolean recursive, List<SoftwareObject> found)
        throws ServiceException {
        for (String id : bean.getRequired()) {
            SoftwareObject required = bean(id);
            if (!found.contains(required)) {
                found.add(required);
                if (recursive) {
                    addRequired(required, true, found);
                }
            }
        }
    }

    /** The features that require this bean; all of them, transitively, when recursive. */
    public Properties[] getRequiredByFeatures(String url, String beanId, boolean recursive) throws ServiceException {
        List<SoftwareObject> found = new ArrayList<SoftwareObject>();
        addRequiredBy(bean(beanId), recursive, found);
        return describe(found);
    }

    private void addRequiredBy(SoftwareObject bean, boolean recursive, List<SoftwareObject> found) {
        for (SoftwareObject other : tree.getAll()) {
            if (other.getRequired().contains(bean.getBeanId()) && !found.contains(other)) {
                found.add(other);
                if (recursive) {
                    addRequiredBy(other, true, found);
                }
            }
        }
    }

    private static Properties[] describe(List<SoftwareObject> beans) {
        Properties[] result = new Properties[beans.size()];
        for (int i = 0; i < result.length; i++) {
            SoftwareObject bean = beans.get(i);
            result[i] = new Properties();
            result[i].setProperty("beanId", bean.getBeanId());
            result[i].setProperty("displayName", (String) bean.getProperty("displayName"));
            result[i].put("active", Boolean.valueOf(bean.isActive()));
        }
        return result;
    }

    public ProductTree getSoftwareObjectTree(String url) throws ServiceException {
        return tree;
    }

    /** The bytes that a bean and its active descendants install. */
    public RequiredBytes getRequiredBytes(String url, String beanId) throws ServiceException {
        return new RequiredBytes(bytes(bean(beanId)));
    }

    private static long bytes(SoftwareObject bean) {
        long total = bean.getPayload() == null ? 0 : bytes(bean.getPayload());
        for (SoftwareObject child : bean.getChildren()) {
            if (child.isActive()) {
                total += bytes(child);
            }
        }
        return total;
    }

    private static long bytes(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            total += bytes(files[i]);
        }
        return total;
    }

    /**
     * The summary shown after the install (type 2), before the uninstall (3) and after it (4),
     * as HTML under "summary.msg".
     */
    public Properties getProductSummary(String url, int type, String format) throws ServiceException {
        SoftwareObject root = tree.getRoot();
        boolean installed = root.getInstallStatus() == SoftwareObject.INSTALLED;
        StringBuffer list = new StringBuffer("<ul>");
        for (SoftwareObject bean : root.getChildren()) {
            if (bean instanceof ProductFeature
                && (type == 2 ? bean.getInstallStatus() == SoftwareObject.INSTALLED : Boolean.TRUE.equals(bean.getProperty("installed")))) {
                list.append("<li>").append(bean.getProperty("displayName")).append("</li>");
            }
        }
        list.append("</ul>");
        String where = "<b>" + root.getInstallLocation() + "</b>";
        String msg;
        if (type == 2) {
            msg = installed
                ? "$P(displayName) has been successfully installed to " + where + ":" + list
                : "The installation of $P(displayName) to " + where + " did not complete.<ul><li>The product files could not be installed.</li></ul>";
        } else if (type == 3) {
            msg = "The following features of $P(displayName) will be uninstalled from " + where + ":" + list;
        } else {
            msg = installed
                ? "$P(displayName) could not be completely uninstalled from " + where + "."
                : "$P(displayName) has been successfully uninstalled from " + where + ".";
        }
        Properties summary = new Properties();
        summary.setProperty("summary.msg", msg);
        return summary;
    }

    /**
     * $P(...) of WizardServices: a property of the product ("absoluteInstallLocation", "beanId",
     * "displayName"...) or of a bean ("bean.active", "bean.installed", "bean.key.UID"...).
     */
    public String resolveProperty(String arg) {
        SoftwareObject bean = tree.getRoot();
        String property = arg;
        int longest = -1;
        for (SoftwareObject candidate : tree.getAll()) {
            String id = candidate.getBeanId();
            if (arg.startsWith(id + ".") && id.length() > longest) {
                longest = id.length();
                bean = candidate;
                property = arg.substring(id.length() + 1);
            }
        }
        Object value;
        if ("absoluteInstallLocation".equals(property)) {
            value = new File(bean.getInstallLocation()).getAbsolutePath();
        } else if ("localizedDisplayName".equals(property)) {
            value = bean.getProperty("displayName");
        } else if ("installLocation".equals(property)) {
            value = bean.getInstallLocation();
        } else {
            value = bean.getProperty(property);
        }
        return value == null ? "" : value.toString();
    }

    /** The size that getRequiredBytes reports. */
    public static class RequiredBytes {

        private final long total;

        RequiredBytes(long total) {
            this.total = total;
        }

        public long getTotalBytes() {
            return total;
        }
    }
}
