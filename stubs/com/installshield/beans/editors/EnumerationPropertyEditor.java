/*
 * Stand-in for the installer runtime's EnumerationPropertyEditor, which the bean infos name as
 * the editor of their enumerated properties (the choices are the descriptor's
 * "enumerationValues": label, value, code, for each choice).
 */
package com.installshield.beans.editors;

import java.beans.PropertyEditorSupport;

public class EnumerationPropertyEditor extends PropertyEditorSupport {
}
