/*
 * Stand-in for the installer runtime's ProductFeature: a product bean the user can choose.
 */
package com.installshield.product;

public class ProductFeature extends SoftwareObject {

    public ProductFeature(String beanId, String displayName) {
        super(beanId, displayName);
    }
}
