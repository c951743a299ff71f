/*
 * Wizard panel that collects the container path and, when the product property broker.active
 * resolves to true, also the broker path and, if config.getSecurity() holds, the authentication
 * domain and authorization policy. initialize builds all eight components up front, while createUI
 * and consoleInteraction render or prompt only the subset those two flags enable. queryEnter
 * fetches the shared Config from the wizard services and lets the panel appear only when
 * getConnectToDS() is true; the other methods rely on that Config. queryExit validates the values,
 * read from the fields or from Config in silent mode, and stores them back into Config and the
 * services. In silent mode execute runs queryEnter, entered, queryExit and exited itself and ends
 * the process when validation fails.
 */
package com.bradetec.message.install.ismp;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.TextDisplayComponent;
import com.installshield.wizardx.ui.TextInputComponent;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;

//***********************************************************************/
// Panel for entering the container path and, when the broker is active,
// the broker path and the security domain and policy.
/***********************************************************************/

public class SonicConfigMFComponentsPanel extends ExtendedWizardPanel
{
    /**
     * Boolean.getBoolean is true only when the JVM was started with this system property set to
     * "true", so debug output is off by default.
     */
    private static boolean DEBUG = Boolean.getBoolean( "SonicConfigMFComponentsPanel.debug" );
    private static boolean firstDebug = true;

    // Instance Variables to configuration object
    private Config config;

    private boolean guiMode = false;

    private TextDisplayComponent containerPathLabel = null;
    private TextInputComponent containerPathField = null;
    
    private TextDisplayComponent brokerPathLabel = null;
    private TextInputComponent brokerPathField = null;

    private TextDisplayComponent brokerAuthDomainLabel = null;
    private TextInputComponent brokerAuthDomainField = null;

    private TextDisplayComponent brokerAuthPolicyLabel = null;
    private TextInputComponent brokerAuthPolicyField = null;

    /**
     * Assigned only in the silent branch of execute; in GUI or console mode it stays null when
     * showMessage passes it on.
     */
    private SilentLog sLog;

    private ProductService productService = null;

    /**
     * Hold the values read by the latest queryExit. authDomain and authPolicy are refreshed only
     * when the broker is active and security is on; otherwise they keep their earlier values (null
     * at first), and queryExit still hands them to Config when the broker is active.
     */
    private String containerPath;
    private String brokerPath;
    private String authDomain;
    private String authPolicy;


    // Called by the wizard framework when the user has done something at the
    // console UI that requires a validation to occur, such as clicking on a
    // navigation button (Next, Back, Cancel) or entering data in a text field.
    public void consoleInteraction( WizardBeanEvent event )
    {
        debug( "In consoleInteraction(WizardBeanEvent event)" );

        // Only the console UI needs explicit prompting; the checks mirror createUI so the same
        // subset of fields is asked for.
        if ( event.getUserInterface() instanceof ConsoleWizardUI )
        {
            containerPathField.consoleInteraction();

            // new Boolean(String) is true only for "true" in any case, so "TRUE" enables the
            // broker fields while an empty or unresolved value like "$P(broker.active)" counts as
            // false.
            if (new Boolean(resolveString("$P(broker.active)")).booleanValue()) 
            {
                brokerPathField.consoleInteraction();
                
                if ( config.getSecurity() )
                {
                    brokerAuthDomainField.consoleInteraction();
                    brokerAuthPolicyField.consoleInteraction();
                }
            }
        }
        debug( "Leaving consoleInteraction(WizardBeanEvent event)" );
    }

    // Called by the wizard framework to draw the contents of this panel.
    public void createUI( WizardBeanEvent event )
    {
        debug("In createUI");
        setTitle("Specify components location");
        super.createUI(event);

        guiMode = true;

        // One monospaced font shared by every input field the panel shows.
        Font mono = new Font("Monospaced", Font.PLAIN, 12);

        containerPathLabel.createComponentUI();
        containerPathField.createComponentUI();
        containerPathField.setFont(mono);

        // Broker and security components are drawn under exactly the conditions queryExit uses to
        // read them, so hidden fields are never validated.
        if (new Boolean(resolveString("$P(broker.active)"))
                .booleanValue())
        {
            brokerPathLabel.createComponentUI();
            brokerPathField.createComponentUI();
            brokerPathField.setFont(mono);
        
            if ( config.getSecurity() )
            {
                brokerAuthDomainLabel.createComponentUI();
                brokerAuthDomainField.createComponentUI();
                brokerAuthDomainField.setFont(mono);
        
                brokerAuthPolicyLabel.createComponentUI();
                brokerAuthPolicyField.createComponentUI();
                brokerAuthPolicyField.setFont(mono);
            }
        }
    
    }

    protected void debug( String msg ) 
    {
        StringUtils.debug( "SonicConfigMFComponentsPanel: " + msg, "SonicConfigMFComponentsPanel:", DEBUG, firstDebug );
    }
    
    // Is called by ExtendedWizardPanel when the associated panel is visited
    // the first time, on user navigation away from a panel, and on any
    // client validation function.
    public boolean entered( WizardBeanEvent event )
    {
        debug( "In entered" );
        return true;
    }
    
    // In silent mode (no user interface) runs the panel's checks directly
    // and exits the install if they fail.
    public void execute( WizardBeanEvent event )
    {
        debug( "In execute" );
    
        // A null user interface means a silent install, where no panel is displayed and the wizard
        // calls execute instead.
        if ( event.getUserInterface() == null ) {
            
            // getInstance ends the process if SilentLog.initialize was not called earlier or the
            // log file cannot be opened.
            sLog = SilentLog.getInstance();
            
            // When queryEnter returns false, because the install does not connect to the domain,
            // the panel is skipped without error.
            if ( queryEnter( event ) )
            {
                // entered always returns true, so the outcome rests on queryExit; exited runs only
                // when validation passes.
                if ( entered( event ) && queryExit( event ) )
                {
                    exited( event );
                }
                else 
                {
                    debug( "ERROR encountered -- terminating." );
                    sLog.log("ERROR: in SonicConfigMFComponentsPanel");
                    sLog.log( "ERROR: Installation encountered errors." );
                    System.exit(-1);
                }
            }
        }
    
        debug( "Leaving execute." );
    }
    
    // Called to create the UI.
    public void initialize()
    {
        debug("In initialize");
        super.initialize();
        // Every component is created whatever the flags, so later methods never meet a null field;
        // createUI simply never renders the unused ones.
        Container c = new Panel( new FlowLayout(FlowLayout.LEFT));
        
        containerPathLabel = new TextDisplayComponent("Container Path:", true);
        c.add(containerPathLabel);
        
        containerPathField = new TextInputComponent( "/Containers", 
                                                     1, 30, false );
        containerPathField.setCaption( "Container Path:" );
        c.add(containerPathField);

        brokerPathLabel = new TextDisplayComponent("Broker Path:", true);
        c.add(brokerPathLabel);

        brokerPathField = new TextInputComponent("/Brokers",
            1, 30, false);

        brokerPathField.setCaption("Broker Path:");
        c.add(brokerPathField);

        brokerAuthDomainLabel = new TextDisplayComponent("Authentication Domain:", true);
        c.add(brokerAuthDomainLabel);
        
        brokerAuthDomainField = new TextInputComponent( "/Security/Default Authentication", 
                                                        1, 30, false );
        brokerAuthDomainField.setCaption("Authentication Domain:");
        c.add(brokerAuthDomainField);
        
        brokerAuthPolicyLabel = new TextDisplayComponent("Authorization Policy:", true);
        c.add(brokerAuthPolicyLabel);

        brokerAuthPolicyField = new TextInputComponent( "/Security/Default Policies", 
                                                        1, 30, false );
        brokerAuthPolicyField.setCaption("Authorization Policy:");
        c.add(brokerAuthPolicyField);

        getContentPane().add(c, "Center");

    }
   
    // Is called by ExtendedWizardPanel when the associated panel is visited
    // the first time, on user navigation away from a panel, and on any
    // client validation function.
    public boolean queryEnter( WizardBeanEvent event )
    {
        debug( "In queryEnter()" );
        
        try
        {
            // A failure to obtain the product service is only logged and does not stop the panel.
            productService = ( ProductService ) getService( "productService" );
        }
        catch( ServiceException e )
        {
            logEvent( this, "err", e );
        }
    
        
        // config is assigned here, so consoleInteraction, createUI and queryExit depend on
        // queryEnter having run first.
        config = ( Config )getServices(). getValue ( "config");

        if ( config.getConnectToDS()) return true;
        else return false;
    }

    // Is called by the wizard framework after the associated panel is shown.
    // This is what we use for validation.
    public boolean queryExit( WizardBeanEvent event  )
    {
        debug( "In queryExit(WizardBeanEvent event)" );

        // Read once so that validation and the later write back into Config use the same flag
        // value.
        boolean brokerActive = new Boolean(resolveString("$P(broker.active)")).booleanValue();

        // In silent mode, take the values from the configuration.
    
        if (( event.getUserInterface()) == null )
        {
            // Silent mode validates the values already held in Config instead of reading the
            // components.
            containerPath = config.getContainerViewPath();

            if ( brokerActive )
            {
                brokerPath = config.getBrokerViewPath();
                if ( config.getSecurity() )
                {
                    authDomain = config.getAuthDomain();
                    authPolicy = config.getAuthPolicy();
                }
            }
        }
        else
        {
            containerPath = containerPathField.getText();
        
            if ( brokerActive )
            {
                brokerPath = brokerPathField.getText();
                
                if ( config.getSecurity() )
                {
                    authDomain = brokerAuthDomainField.getText();
                    authPolicy = brokerAuthPolicyField.getText();
                }
            }
        }

        // Checks run in order: container path present, container characters, broker path present,
        // broker characters, then security fields; the first failure shows its message and returns
        // false.
        if (( containerPath != null ) && ( !containerPath.equals( "" )))
        {
            // The container path may also contain '@', which the broker check below does not
            // allow; for example "/Containers/c1@host" passes here, but the same text as a broker
            // path fails.
            if ( !StringUtils.consistsOf( containerPath, true, "/ _-@" ))
            {
                showMessage( "Error in Container Path", "Valid characters in a container path name are alphabetic, numeric, underscore (_), dash (-), slash (/), and the at sign (@).", event );
                if (event.getUserInterface() != null)
                    containerPathField.requestFocus();
                // Re-prompts the console fields so the user can correct the value; in GUI or
                // silent mode this does nothing, and in silent mode the false result makes execute
                // end the install.
                consoleInteraction( event );
                return false;
            }
            else if ( brokerActive )
            {
                if (( brokerPath == null ) || ( brokerPath.equals( "" )))
                {
                    showMessage( "Error in Broker Path", "The Broker Path cannot be blank.", event );
                    if (event.getUserInterface() != null)
                        brokerPathField.requestFocus();
                    consoleInteraction( event );

                    return false;
                }
                else if ( !StringUtils.consistsOf( brokerPath, true, "/ _-" ))
                {
                    showMessage( "Error in Broker Path", "Valid characters in a broker path name are alphabetic, numeric, underscore (_), dash (-), slash (/), and space ( ).", event );
                    if (event.getUserInterface() != null)
                        brokerPathField.requestFocus();
                    consoleInteraction( event );

                    return false;
                }
                else if ( config.getSecurity() && 
                            ((  authDomain == null ) || ( authDomain.equals( "" )) ||
                                (  authPolicy == null ) || ( authPolicy.equals( "" )))
                        )
                {
                    // Focus goes to the blank security field that the error is about.
                    showMessage( "Error ", "The Authentication Domain or Authorization Policy cannot be blank.", event );
                    // If the domain is filled in, the failure must come from the policy, so focus
                    // goes there.
                    if (event.getUserInterface() != null)
                        (( authDomain == null ) || ( authDomain.equals( "" )) ? brokerAuthDomainField : brokerAuthPolicyField).requestFocus();
                    consoleInteraction( event );

                    return false;
                }
            }
        }
        else 
        {
            showMessage( "Error in Container Path", "The Container Path cannot be blank.", event );
            if (event.getUserInterface() != null)
                containerPathField.requestFocus();
            consoleInteraction( event );

            return false;
        }

        // Only interactive input is written back, since in silent mode the values were taken from
        // Config already.
        if (( event.getUserInterface()) != null )
        {
            // modify the persistent broker/container if GUI branch taken.
            config.setContainerViewPath( containerPath );

            if ( brokerActive )
            {
                config.setBrokerViewPath( brokerPath );
                config.setAuthDomain( authDomain );
                config.setAuthPolicy( authPolicy );
            }
        }

        // Publishes config again under "config" so later wizard beans read the updated paths.
        getServices().setValue( "config", config );

        return true;
    }

    /**
     * sLog is null unless execute ran in silent mode, so StringUtils.showMessage receives a null
     * log otherwise.
     */
    private void showMessage(String title, String message, WizardBeanEvent event) {

        StringUtils.showMessage( title, message, event, getContentPane(), sLog );

    }

}
