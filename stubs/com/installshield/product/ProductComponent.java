/*
 * Stand-in for the installer runtime's ProductComponent: a product bean that installs files for
 * the features that require it.
 */
package com.installshield.product;

public class ProductComponent extends SoftwareObject {

    public ProductComponent(String beanId, String displayName) {
        super(beanId, displayName);
    }
}
