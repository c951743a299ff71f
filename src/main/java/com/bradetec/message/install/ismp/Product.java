/*
 * Holds one product edition: a name, a type code, a number and description lines, plus a list of
 * unsupported features fixed at construction. The constructor copies the feature array from
 * Statics that matches type codes 0 through 11 into a Vector. supportsFeature then answers by
 * checking whether a feature is absent from that list. setType changes only m_type, so after
 * construction the type and the unsupported list can disagree.
 */
package com.bradetec.message.install.ismp;

import java.util.Vector;

public class Product
{
	private String m_name = null;

	private int m_type = -1;

	private String[] m_description = null;

	private String m_beanID = null;

	/**
	 * LicenseKeyPanel.queryExit compares this against the product number decoded from the license
	 * key.
	 */
	private int m_number = 0;

	/**
	 * Filled only in the constructor; no setter rebuilds it.
	 */
	private Vector unsupportedFeatureList;

/**
 * Builds the product and its list of unsupported features from the product type.
 */
public Product(String n,  int t, int number, String[] m_descriptionIn)
{
	m_name = n;
	m_type = t;
	m_number = number;
	m_description = m_descriptionIn;

	unsupportedFeatureList = new Vector();

    // A type outside 0–11 matches no case, so the list stays empty and every feature counts as
    // supported.
    switch (t)
    {
        case 0:
            // Each case copies its array element by element, so the list holds its own entries; a
            // duplicate in an array is added twice.
            for (int x=0; x < Statics.UNSUPPORTED_LIMITED_EDITION_FEATURES.length; x++)
                unsupportedFeatureList.addElement(Statics.UNSUPPORTED_LIMITED_EDITION_FEATURES[x]);
            break;
        case 1:
            for (int x=0; x < Statics.UNSUPPORTED_EVALUATION_EDITION_FEATURES.length; x++)
                unsupportedFeatureList.addElement(Statics.UNSUPPORTED_EVALUATION_EDITION_FEATURES[x]);
            break;
        case 2:
            for (int x=0; x < Statics.UNSUPPORTED_CONTINUOUS_AVAILABILITY_EVALUATION_EDITION_FEATURES.length; x++)
                unsupportedFeatureList.addElement(Statics.UNSUPPORTED_CONTINUOUS_AVAILABILITY_EVALUATION_EDITION_FEATURES[x]);
            break;
        case 3:
            for (int x=0; x < Statics.UNSUPPORTED_PROFESSIONAL_DEVELOPER_EDITION_FEATURES.length; x++)
                unsupportedFeatureList.addElement(Statics.UNSUPPORTED_PROFESSIONAL_DEVELOPER_EDITION_FEATURES[x]);
            break;
        case 4:
            for (int x=0; x < Statics.UNSUPPORTED_STANDARD_EDITION_FEATURES.length; x++)
                unsupportedFeatureList.addElement(Statics.UNSUPPORTED_STANDARD_EDITION_FEATURES[x]);
            break;
        case 5:
            for (int x=0; x < Statics.UNSUPPORTED_ENTERPRISE_EDITION_FEATURES.length; x++)
                unsupportedFeatureList.addElement(Statics.UNSUPPORTED_ENTERPRISE_EDITION_FEATURES[x]);
            break;
        case 6:
            for (int x=0; x < Statics.UNSUPPORTED_REMOTE_SITE_EDITION_FEATURES.length; x++)
                unsupportedFeatureList.addElement(Statics.UNSUPPORTED_REMOTE_SITE_EDITION_FEATURES[x]);
            break;
        case 7:
            for (int x=0; x < Statics.UNSUPPORTED_CONTINUOUS_AVAILABILITY_EDITION_FEATURES.length; x++)
                unsupportedFeatureList.addElement(Statics.UNSUPPORTED_CONTINUOUS_AVAILABILITY_EDITION_FEATURES[x]);
            break;
        case 8:
            for (int x=0; x < Statics.UNSUPPORTED_OEM_PROFESSIONAL_DEVELOPER_EDITION_FEATURES.length; x++)
                unsupportedFeatureList.addElement(Statics.UNSUPPORTED_OEM_PROFESSIONAL_DEVELOPER_EDITION_FEATURES[x]);
            break;
        case 9:
            for (int x=0; x < Statics.UNSUPPORTED_OEM_STANDARD_EDITION_FEATURES.length; x++)
                unsupportedFeatureList.addElement(Statics.UNSUPPORTED_OEM_STANDARD_EDITION_FEATURES[x]);
            break;
        case 10:
            for (int x=0; x < Statics.UNSUPPORTED_OEM_ENTERPRISE_EDITION_FEATURES.length; x++)
                unsupportedFeatureList.addElement(Statics.UNSUPPORTED_OEM_ENTERPRISE_EDITION_FEATURES[x]);
            break;
        case 11:
            for (int x=0; x < Statics.UNSUPPORTED_OEM_CONTINUOUS_AVAILABILITY_EDITION_FEATURES.length; x++)
                unsupportedFeatureList.addElement(Statics.UNSUPPORTED_OEM_CONTINUOUS_AVAILABILITY_EDITION_FEATURES[x]);
            break;
    }
}
/**
 * Returns the stored array itself, so changes by the caller affect this product.
 */
public String[] getDescription() {
	return m_description;
}
public String getName() {
	return m_name;
}
public int getNumber() {
	return m_number;
}
public int getType()
{
	return m_type;
}
/**
    Returns the number of unsupported features for this product.
 * @return int
 */
public int getUnsupportedFeatureCount()
{
    // Counts list entries, so a duplicated feature is counted twice.
    return unsupportedFeatureList.size();
}
public void setDescription(String[] m_descriptionIn) {
	m_description = m_descriptionIn;
}
public void setName(String m_nameIn) {
	m_name = m_nameIn;
}
public void setNumber(int m_numberIn)
{
	m_number = m_numberIn;
}
/**
 * Does not rebuild unsupportedFeatureList, so supportsFeature keeps answering for the type given
 * to the constructor.
 */
public void setType(int t)
{
	m_type = t;
}
/**
    Determines if a feature is supported (returns <CODE>true</CODE>)
    or not (<CODE>false</CODE>).
 * @param feature String
 * @return boolean
 */
public boolean supportsFeature(String feature)
{
    // Vector.contains uses equals, so the match is exact and case-sensitive.
    if (unsupportedFeatureList.contains(feature))
        return false;

    return true;
}
}
