/*
 * Sets a JVM system property when the action runs, so that later installer code in the same
 * process can read it with System.getProperty. The name and value are bean properties supplied
 * through the setters. Both are passed through resolveString at execute time, so they may contain
 * wizard placeholders such as $P(...).
 */
package com.bradetec.message.install.ismp;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

public class SetJavaVariableAction extends WizardAction
{
    // standard debugging constructs
    private static boolean DEBUG = (Boolean.getBoolean("SetJavaVariableAction.debug") ||
				    Boolean.getBoolean("DebugAll.debug"));
    private static boolean firstDebug = true;

        // action variables
    private String variable = null;
    private String value = null;

        // standard setup call
    public SetJavaVariableAction()
    {
	// initialize private variables
	variable = null;
	value = null;
    }

    protected void debug( String msg )
    {
	// debugging
	if( DEBUG && firstDebug )
	{
	    System.out.println( "SetJavaVariableAction:" );
	    firstDebug = false;
	}

	if( DEBUG )
	    System.out.println( "\tSetJavaVariableAction: " + msg );
    }

    public void execute( WizardBeanEvent event )
    {
        debug("in execute(), variable = " + variable + ", " +
	    "value = " + value);
        // Resolution happens here rather than in the setters, so placeholders reflect the wizard
        // state at the moment the action executes.
        System.setProperty(resolveString(variable),
	    resolveString(value));          
    }

    public String getValue() 
    {
	return value;
    }

    public String getVariable() 
    {
	return variable;
    }

    public void setValue(String value) 
    {
	this.value = value;
    }

    public void setVariable(String variable) 
    {

	this.variable = variable;
    }
}
