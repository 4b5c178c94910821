/*
 * A simulator window bound to a designer application through an addin. Names chosen in the
 * simulator are resolved against the designer's active entity and cartridge to enable actions, to
 * list validations, rules and input parameters, and to open the matching design element in the
 * designer's main window. Debugger start, callback and end events are forwarded to the designer's
 * Debug window. The constructor must assign the addin and create the test helpers before the base
 * UI and the Test menu are built. Closing the designer frame disposes this frame.
 */
package com.cyrilin.designer.simulator.addin;

import com.tplus.transform.design.BaseMappingRules;
import com.tplus.transform.design.Cartridge;
import com.tplus.transform.design.DataField;
import com.tplus.transform.design.DataFieldSection;
import com.tplus.transform.design.DataFormat;
import com.tplus.transform.design.DesignerType;
import com.tplus.transform.design.FieldValidationRule;
import com.tplus.transform.design.FieldsValidationRules;
import com.tplus.transform.design.IDesignElement;
import com.tplus.transform.design.IMessage;
import com.tplus.transform.design.IServiceElement;
import com.tplus.transform.design.InternalMessage;
import com.tplus.transform.design.ManyToExternalMappingRules;
import com.tplus.transform.design.ManyToInternalMappingRules;
import com.tplus.transform.design.ManyToManyMappingRules;
import com.tplus.transform.design.MessageMapping;
import com.tplus.transform.design.MessageNormalizedFormat;
import com.tplus.transform.design.PropertyCollection;
import com.tplus.transform.design.ServiceElement;
import com.tplus.transform.design.ServiceElementType;
import com.tplus.transform.design.StandAloneElementHelper;
import com.tplus.transform.design.TopLevelEntity;
import com.tplus.transform.design.TopLevelEntityExt;
import com.tplus.transform.design.ValidationRules;
import com.tplus.transform.design.app.ext.IApplication;
import com.tplus.transform.design.app.ext.IMainWindow;
import com.tplus.transform.design.app.ext.IWindowGroup;
import com.tplus.transform.design.ui.debug.DebugWindow;
import com.tplus.transform.design.ui.format.DataFormatInstanceUI;
import com.tplus.transform.runtime.vm.debugger.Debugger;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.JVDialog;
import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.util.IConfiguration;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.xml.XMLSimpleTableBuilder;
import com.cyrilin.designer.simulator.AboutSimulator;
import com.cyrilin.designer.simulator.AbstractSimulatorAddin;
import com.cyrilin.designer.simulator.DeployedEntities;
import com.cyrilin.designer.simulator.InputPanel;
import com.cyrilin.designer.simulator.Simulator;
import com.cyrilin.designer.simulator.SimulatorFrame;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;

/**
 * Adds designer-aware behaviour to SimulatorFrame by overriding its hooks. Nearly every override
 * reads the current active entity or cartridge from the shared addin on each call rather than
 * caching it, so results follow whatever the designer has active at that moment.
 */
public abstract class
SimulatorFrameWithDesigner
    extends SimulatorFrame
{
    //*************** ATTRIBUTES ***************

    protected SimulatorAddin addin;
    /**
     * Created in the constructor and used as the target object of the Run Test Data Set action
     * built in initAdditionalUI.
     */
    TestRunner testRunner;
    /**
     * Created in the constructor with this frame and the addin. It is the target object of the
     * Generate Test Case, Generate XML Test Case, Generate Test Data Set and Define Data
     * Generation Spec actions.
     */
    TestGenerator testGenerator;

    /**
     * These Test and Tools actions stay null until initAdditionalUI assigns them, which happens
     * only after super.initAll() in the constructor.
     */
    ExtendedAction generateTestCaseAction;
    ExtendedAction generateTestCaseAsXMLAction;
    ExtendedAction generateTestDataSetAction;
    ExtendedAction runTestDataSetAction;
    ExtendedAction defineDataGenSpecAction;
    ExtendedAction    dataEntryAction;

    /**
     * Toolbar action that only raises the designer frame; it does not change any simulator state.
     */
    private ExtendedAction showDesigner;

    /**
     * Property key on the active entity that getLastInputFormatSelection reads when the base class
     * has no remembered selection.
     */
    public static final String
    RECENT_SIMULATOR_SELECTION = "Last Simulator Selection";

    public
    SimulatorFrameWithDesigner(Frame ownerFrame, IConfiguration config,
        SimulatorAddin addin, Simulator simulator)
    {
        // The addin field is still null while the superclass constructor runs, because it is
        // assigned only after this call. Any override reached from there must cope with a null
        // addin, as enableDisableActions does.
        super(ownerFrame, config, simulator);

        this.addin = addin;

        // The anonymous subclass sets its help id in an instance initializer, so the id is in
        // place before the action is added to the toolbar.
        showDesigner = new ExtendedAction("Switch to Designer",
            "/images/volante16logo.png")
        {
            {
                setHelpId("Switch to Designer");
            }

            public void actionPerformed(ActionEvent event)
            {
                switchToDesigner();
            }
        };

        // Registers a listener on the designer frame, so that frame must be non-null at
        // construction.
        closeThisFrameOnDesignerClose(addin.getDesignerFrame(), this);

        // Both helpers must exist before initAdditionalUI runs, because createAction receives them
        // as the objects whose named methods the Test actions target.
        testGenerator = new TestGenerator(this,addin);
        testRunner = new TestRunner(this);
        // initAll runs first so the base UI, including the menu bar, tools menu and toolbar used
        // below, is set up before the designer-specific additions.
        super.initAll();
        initAdditionalUI();

		// The separator and Switch to Designer button are appended after whatever initAll placed
		// on the toolbar, so they end up last.
		toolBar.addSeparator();
        toolBar.addToolBarAction(showDesigner);

        // Gives the test suite UI the same application and addin as this frame.
        testSuiteUI.setApp(addin.getApplication(),addin);
    }

    /**
     * Asks the host application whether the test-manager feature key is enabled and returns that
     * answer unchanged.
     */
    protected boolean isTestManagerLicensed() {
        IApplication application = addin.getApplication();
        boolean check = application.check("volante.composer.test-manager");
        return check;
    }

    //*************** METHODS ***************

    private void switchToDesigner()
    {
        SwingUtils.bringToFront(addin.getDesignerFrame());
    }

    /**
     * The addin null test covers any call made while the superclass constructor is still running.
     * After it, debugging is enabled only when the designer has an active entity, and the Test
     * actions follow the current input selection.
     */
    protected void enableDisableActions()
    {
        super.enableDisableActions();

        if(addin != null) {
            TopLevelEntityExt ext = addin.getActiveEntityExt();
            debugAction.setEnabled( ext != null);

            enableDisableForSelectedElement();

        }
    }

    protected boolean isDebugAllowed()
    {
        return super.isDebugAllowed();
    }

    /**
     * Test actions are enabled only when the addin can resolve the selected input format name to a
     * service element. For example, a selection the addin does not know disables all five toggled
     * actions.
     */
    protected void enableDisableForSelectedElement()
    {
        String inputFormatName = getSelectedInputFormatName();

        IServiceElement elm = addin.getServiceElementRef(inputFormatName);
        boolean canIdentifyMessage = (elm != null);
        // The Test menu actions are created in initAdditionalUI, after initAll, so passes that run
        // earlier find them null. Only the first is tested because all are assigned together.
        // runTestDataSetAction is not toggled here and keeps whatever state it was given.
        if(generateTestCaseAction != null)
        {
            generateTestCaseAction.setEnabled(canIdentifyMessage);
            generateTestCaseAsXMLAction.setEnabled(canIdentifyMessage);
            generateTestDataSetAction.setEnabled(canIdentifyMessage);
            defineDataGenSpecAction.setEnabled(canIdentifyMessage);
            dataEntryAction.setEnabled(canIdentifyMessage);
        }
    }

    /**
     * Uses windowClosed, not windowClosing, so this frame is disposed only after the designer
     * frame has actually been disposed, not merely when the user asks to close it.
     */
    private static void
    closeThisFrameOnDesignerClose(Frame designerFrame,
        final SimulatorFrame simulatorFrameWithDesigner)
    {
        designerFrame.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e)
            {
                simulatorFrameWithDesigner.dispose();
            }
        });
    }

    /**
     * Each action is built from a label, a target object, the name of a method on that target and
     * a description. The Test menu holds five actions in three groups split by separators. Data
     * Entry goes under Tools and targets handleDataEntry on this frame.
     */
    public void
    initAdditionalUI()
    {
        // Test Menu

        JMenu testMenu = new JMenu("Test");
		generateTestCaseAction=
            createAction("Generate Test Case",
                testGenerator, "onGenerateTestCase", "Generating a Test Case");
        testMenu.add(generateTestCaseAction.createMenuItem());
        generateTestCaseAsXMLAction =
            createAction("Generate XML Test Case",
                testGenerator, "onGenerateTestCaseAsXML","Generating XML Test Case");
        testMenu.add(generateTestCaseAsXMLAction.createMenuItem());
        testMenu.addSeparator();
        generateTestDataSetAction =
            createAction("Generate Test Data Set",
                testGenerator, "onGenerateTestDataSet", "Generating Test Data Set");
        testMenu.add(generateTestDataSetAction.createMenuItem());
        runTestDataSetAction =
            createAction("Run Test Data Set",
                testRunner, "onRunTestDataSet", "Running Test Data Set");
        testMenu.add(runTestDataSetAction.createMenuItem());
        testMenu.addSeparator();
        defineDataGenSpecAction =
            createAction("Define Data Generation Spec",
                testGenerator, "onDefineDataGenSpec", "Defining Data Generation Specification");
        testMenu.add(defineDataGenSpecAction.createMenuItem());

        // Inserts the Test menu at position 4 of the menu bar. Container.add throws
        // IllegalArgumentException if fewer than four components are already present.
        menuBar.add(testMenu,4);

        dataEntryAction=
            createAction("Data Entry", this, "handleDataEntry", "Entering Test Data for Internal Messages");
        toolsMenu.add(dataEntryAction.createMenuItem());
    }

    /**
     * Prunes private cartridge elements from the deployed set and records every entry-point
     * service name of the active entity as a recent entity. Only then does it hand the set to the
     * superclass. Names are added in case-insensitive order, so "beta", "Alpha", "gamma" are added
     * as "Alpha", "beta", "gamma".
     */
    public void
    setDeployedEntities(DeployedEntities deployedEntities, String toSelect)
    {
        removePrivateEntities(deployedEntities);

        TopLevelEntityExt topLevelEntityExt = addin.getActiveEntityExt();
        // Without an active entity the list is empty, so no recent entities are added, but the
        // superclass call still happens.
        List entryPointElements = topLevelEntityExt == null ? Collections.EMPTY_LIST
            : topLevelEntityExt.getEntryPointServiceElements();
        List toAdd = new ArrayList();

        for(int i=0; i<entryPointElements.size(); i++) {
            IServiceElement serviceElement = (IServiceElement) entryPointElements.get(i);
            toAdd.add(serviceElement.getServiceName());
        }

        Collections.sort(toAdd, String.CASE_INSENSITIVE_ORDER);

        for(int i=0; i<toAdd.size(); i++) {
            String name = (String) toAdd.get(i);
            addRecentEntity(name, false);
        }

        // Called last so the superclass sees the pruned set and the recent entries already in
        // place.
        super.setDeployedEntities(deployedEntities, toSelect);
    }

    /**
     * Each of the four element kinds of the active cartridge is checked separately. A private
     * element's name is removed from the matching collection of deployedEntities: flows, external
     * messages, mappings and internal formats. The double braces only scope the local list so each
     * block can reuse the name elements. With no active cartridge nothing is removed.
     */
    private void
    removePrivateEntities(DeployedEntities deployedEntities)
    {
        Cartridge activeCartridge = addin.getActiveCartridge();
        if(activeCartridge == null)
        {
            return;
        }

        {{
            List elements = activeCartridge.getMessageFlows();
            for(int i=0; i<elements.size(); i++)
            {
                IDesignElement elm = (IDesignElement) elements.get(i);
                if(StandAloneElementHelper.isPrivate(elm))
                {
                    deployedEntities.messageFlows.remove(elm.getName());
                }
            }
        }}

        {{
            List elements = activeCartridge.getExternalMessages();
            for(int i=0; i<elements.size(); i++)
            {
                IDesignElement elm = (IDesignElement) elements.get(i);
                if(StandAloneElementHelper.isPrivate(elm))
                {
                    deployedEntities.externalMessages.remove(elm.getName());
                }
            }
        }}

        {{
            List elements = activeCartridge.getMessageMappings();
            for(int i=0; i<elements.size(); i++)
            {
                IDesignElement elm = (IDesignElement) elements.get(i);
                if(StandAloneElementHelper.isPrivate(elm))
                {
                    deployedEntities.mappings.remove(elm.getName());
                }
            }
        }}

        {{
            List elements = activeCartridge.getInternalMessages();
            for(int i=0; i<elements.size(); i++)
            {
                IDesignElement elm = (IDesignElement) elements.get(i);
                if(StandAloneElementHelper.isPrivate(elm))
                {
                    deployedEntities.internalFormats.remove(elm.getName());
                }
            }
        }}
    }

    /**
     * Shows a modal About dialog labelled with the addin's name and version; the call blocks until
     * the dialog closes.
     */
    public void
    onAbout()
    {
        AboutSimulator aboutSimulatorDialog = new AboutSimulator(this, "About Simulator",true);
        aboutSimulatorDialog.setVersion(addin.getName(),addin.getVersion());
        aboutSimulatorDialog.setVisible(true);
    }

    /**
     * Reports false when no cartridge is active, otherwise the cartridge's own answer.
     */
    protected boolean
    isV2Cartridge()
    {
        Cartridge activeCartridge = addin.getActiveCartridge();

        if(activeCartridge!=null)
            return activeCartridge.isV2Cartridge();
        else
            return false;
    }

    /**
     * Collects the names of the selected message's validation rule entries, skipping any entry
     * that is not an IDesignElement. The result is empty when there is no active entity, the name
     * is unknown or the element is not an IMessage.
     */
    protected List
    getValidations(String selectedInput)
    {
        TopLevelEntityExt activeEntityExt = addin.getActiveEntityExt();
        List toRet = new ArrayList();
        if(activeEntityExt != null)
        {
			ServiceElement serviceElement = getServiceElementByName(activeEntityExt, selectedInput);
            if(serviceElement instanceof IMessage)
            {
                IMessage message = (IMessage)serviceElement;
                List list = message.getValidationRulesList();
                for(int i=0; i<list.size(); i++)
                {
                    Object o = list.get(i);
                    if(o instanceof IDesignElement)
                    {
                        IDesignElement designElement = (IDesignElement)o;
                        toRet.add(designElement.getName());
                    }
                }
            }
        }
        return toRet;
    }

    /**
     * Only an InternalMessage yields names; each entry of its processing rules list is taken as an
     * IDesignElement. Any other case returns an empty list.
     */
    protected List
    getProcessingRules(String selectedInput)
    {
        TopLevelEntityExt activeEntityExt = addin.getActiveEntityExt();
        List toRet = new ArrayList();
        
        if(activeEntityExt != null)
        {
			ServiceElement serviceElement = getServiceElementByName(activeEntityExt, selectedInput);
            if(serviceElement instanceof InternalMessage)
            {
                InternalMessage message = (InternalMessage)serviceElement;
                List list = message.getProcessingRulesList();
                for(int i=0; i<list.size(); i++)
                {
                    IDesignElement designElement = (IDesignElement)list.get(i);
                    toRet.add(designElement.getName());
                }
            }
        }
        return toRet;
    }

    /**
     * True only when the named element is an InternalMessage whose persistence manager is set;
     * every other case, including no active entity, gives false.
     */
    protected boolean
    hasPersistence(String selectedInput)
    {
        TopLevelEntityExt activeEntityExt = addin.getActiveEntityExt();
        
        if(activeEntityExt != null)
        {
			ServiceElement serviceElement = getServiceElementByName(activeEntityExt, selectedInput);
            if(serviceElement instanceof InternalMessage)
            {
                InternalMessage message = (InternalMessage)serviceElement;
                if(message.getPersistenceManager() != null)
                    return true;
                return false;
            }
        }
        return false;
    }

    /**
     * Resolves pmName with the same lookup as the other go-to methods and opens whatever element
     * it finds, without checking its kind.
     */
    protected boolean
    goToPersistenceDesigner(String pmName)
    {
        TopLevelEntityExt activeEntityExt = addin.getActiveEntityExt();
        if(activeEntityExt != null)
        {
	        ServiceElement serviceElement = getServiceElementByName(activeEntityExt, pmName);
            if(serviceElement != null)
                return openDesignElement(serviceElement,null,null);
        }
        return false;
    }


    /**
     * Passes whatever getMessage returns, including null for a missing or non-message name,
     * straight to openDesignElement.
     */
    protected boolean goToMessage(String messageName)
    {
        TopLevelEntityExt activeEntityExt= addin.getActiveEntityExt();
        if(activeEntityExt != null)
        {
            IDesignElement element = (IDesignElement)getMessage(activeEntityExt,messageName);
            return openDesignElement(element,null,null);
        }
        return false;
    }

    /**
     * Returns null when the name is not found or the element found is not an IMessage.
     */
    protected IMessage
    getMessage(TopLevelEntityExt activeEntityExt, String messageName)
    {
        IDesignElement element;
        ServiceElement serviceElement = getServiceElementByName(activeEntityExt, messageName);
        if(serviceElement instanceof IMessage)
            element = serviceElement;
        else
            return null;

        return (IMessage)element;
    }

    /**
     * Shared name lookup delegated to AbstractSimulatorAddin. getValidations, getProcessingRules,
     * hasPersistence, getMessage, getMessageMapping, getMessageFlow and goToPersistenceDesigner
     * all resolve names through it.
     */
    private ServiceElement getServiceElementByName(
            TopLevelEntityExt activeEntityExt, String name)
    {
        return AbstractSimulatorAddin.getServiceElementByName(addin, activeEntityExt, name);
    }

    /**
     * Same pattern as getMessage, but accepts only a MessageMapping; otherwise null.
     */
    protected MessageMapping getMessageMapping(TopLevelEntityExt activeEntityExt,
                String mappingName) {
        IDesignElement element;
        ServiceElement serviceElement = getServiceElementByName(activeEntityExt, mappingName);
        if(serviceElement instanceof MessageMapping)
            element = serviceElement;
        else
            return null;

        return (MessageMapping)element;
    }

    /**
     * Walks the message's validation elements in list order and opens the first one that contains
     * a rule with exactly ruleName, passing that rule as the location. False when nothing matches.
     */
    public boolean goToValidation(String messageName,String ruleName)
    {
        TopLevelEntityExt activeEntityExt = addin.getActiveEntityExt();
        if(activeEntityExt != null)
        {
            IMessage element = getMessage(activeEntityExt, messageName);
            if(element != null)
            {
                List validations = element.getValidationRulesList();
                for(int i=0;i<validations.size();i++)
                {
                    IDesignElement valElm = (IDesignElement)validations.get(i);
                    FieldValidationRule rule = getMatchingRule(valElm, ruleName);
                    if(rule != null)
                        return openDesignElement(valElm,rule,null);
                }
            }
        }
        return false;
    }

    /**
     * Chooses the overload by runtime type: plain ValidationRules are searched directly, and
     * FieldsValidationRules are searched section by section. Any other element kind has no
     * matching rule.
     */
    private FieldValidationRule
    getMatchingRule(IDesignElement valElm, String ruleName)
    {
        if(valElm instanceof ValidationRules)
        {
            ValidationRules valRules = (ValidationRules)valElm;
            return getMatchingRule(valRules,ruleName);
        }
        else if(valElm instanceof FieldsValidationRules)
        {
            FieldsValidationRules valRules = (FieldsValidationRules)valElm;
            return getMatchingRule(valRules,ruleName);
        }
        return null;
    }

    /**
     * Searches the header, then data, then trailer rules and stops at the first section with a
     * match. A name present in both header and trailer therefore resolves to the header rule.
     */
    private FieldValidationRule
    getMatchingRule(FieldsValidationRules valRules, String ruleName)
    {
        FieldValidationRule fieldValidationRule = null;
        fieldValidationRule = getMatchingRule(valRules.getHeaderValidationRules(),ruleName);
        if(fieldValidationRule == null)
            fieldValidationRule = getMatchingRule(valRules.getDataValidationRules(),ruleName);
        if(fieldValidationRule == null)
            fieldValidationRule = getMatchingRule(valRules.getTrailerValidationRules(),ruleName);

        return fieldValidationRule;
    }

    /**
     * The name comparison is exact and case-sensitive. The first rule in getAllValidationRules
     * order wins, and each rule's name must be non-null.
     */
    private FieldValidationRule
    getMatchingRule(ValidationRules valRules, String ruleName)
    {
        List allValRules = valRules.getAllValidationRules();
        for(int j=0;j<allValRules.size();j++)
        {
            FieldValidationRule fieldValidationRule = (FieldValidationRule)allValRules.get(j);
            if(fieldValidationRule.getName().equals(ruleName))
            {
                return fieldValidationRule;
            }
        }
        return null;
    }

    /**
     * The field path is stripped of indices before lookup, since destination fields are looked up
     * by path without indices. A null fieldName opens the mapping rules with no field location.
     */
    public boolean goToMapping(String mappingName, String fieldName)
    {
        TopLevelEntityExt activeEntityExt = addin.getActiveEntityExt();
        if(activeEntityExt != null)
        {
            MessageMapping messageMapping = getMessageMapping(activeEntityExt, mappingName);
            if(messageMapping != null)
            {
                BaseMappingRules baseMappingRules = (BaseMappingRules)messageMapping.getMappingRules();
                DataField destField = null;
                if(fieldName != null)
                {
                    // strip off the indices
                    fieldName = stripIndices(fieldName);

                    destField = (DataField)baseMappingRules.getDestinationField(fieldName, true);
                }
                return openDesignElement(baseMappingRules,destField,null);
            }
        }
        return false;
    }

    /**
     * Remove [] indices and return a new String.
     * 
     * @param fieldName
     * @return result
     */
    private String stripIndices(String fieldName) {
        // Copies text outside each [ ... ] pair. For example, "Trade[2].Leg[0].Amt" becomes
        // "Trade.Leg.Amt". If a '[' has no closing ']', only the '[' is dropped, so "A[1" becomes
        // "A1".
        StringBuffer toRet = new StringBuffer(fieldName.length());
        int start = 0;
        while(true) {
            int matchIndex = fieldName.indexOf('[',start);
            if(matchIndex == -1)
                break;
            toRet.append(fieldName.substring(start,matchIndex));
            start = matchIndex+1;
            int endIndex = fieldName.indexOf(']',start);
            if(endIndex != -1)
                start = endIndex+1;
        }
        toRet.append(fieldName.substring(start));
        return toRet.toString();
    }

    /**
     * The Java codegen property may be stored as a PropertyCollection or as a plain Map, and both
     * are read as a map. Debug code counts as enabled only when debugInfo is exactly the string
     * "true"; "TRUE", a Boolean or a missing property all give false.
     */
    protected boolean
    isDebugCodeEnabled()
    {
        TopLevelEntityExt activeEntityExt = addin.getActiveEntityExt();
        if(activeEntityExt != null)
        {
            Object o = activeEntityExt.getProperty("codegen.java.general");
            Map props = null;
            if(o instanceof PropertyCollection)
            {
                PropertyCollection propertyCollection = (PropertyCollection)o;
                props = propertyCollection.getAsProperties();
            }
            else if(o instanceof Map)
            {
                props = (Map)o;
            }
            if(props != null)
            {
                if("true".equals(props.get("debugInfo")))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Makes the Debug window visible in the Output group before fetching it, then binds it to the
     * current active entity and the running debugger.
     */
    protected void
    onDebugStart(Debugger debugger)
    {
        IMainWindow mainWin = addin.getApplication().getMainWindow();
        IWindowGroup outputWin = mainWin.getWindowGroup("Output");
        outputWin.setWindowVisible("Debug", true);

        DebugWindow debugWin = getDebugWindow();
        debugWin.setActiveEntity(addin.getActiveEntityExt());
        debugWin.setDebugger(debugger);
    }

    /**
     * Tolerates a missing Debug window, so ending a session never depends on onDebugStart having
     * found one.
     */
    protected void
    onDebugEnd()
    {
        DebugWindow debugWin = getDebugWindow();
        if(debugWin != null)
        {
            debugWin.onDebugCompleted();
        }    
    }

    /**
     * Looks the window up by name on every call and casts it; nothing is cached in this frame.
     */
    private DebugWindow
    getDebugWindow()
    {
        IMainWindow mainWin = addin.getApplication().getMainWindow();
        return (DebugWindow)mainWin.getWindow("Debug");
    }

    /**
     * Unlike onDebugEnd, this forwards without a null check, so the Debug window must exist while
     * callbacks arrive.
     */
    protected void
    onDebugCallback(Debugger debugger)
    {
        getDebugWindow().onDebugCallback();
    }

    /**
     * Only a successful open brings the designer's main frame to the front; a failed open leaves
     * window order unchanged. Every caller in this class passes null for property, and the
     * location is a rule, field or activity name depending on the caller.
     */
    private boolean
    openDesignElement(IDesignElement element, Object location, String property)
    {
        IMainWindow mainWindow = addin.getApplication().getMainWindow();
        if(mainWindow.openDesignElement(element,location,property))
        {
            SwingUtils.bringToFront(mainWindow.getFrameWindow());
            return true;
        }
        return false;
    }


    /**
     * The activity name is reduced by the two StringUtils calls around "." and then "(". If that
     * leaves an empty string, the name as passed is kept.
     */
    protected boolean
    goToFlow(String flowName, String activityName)
    {
        String nestedName = activityName;

        nestedName = StringUtils.rightStrExact(nestedName, ".");
        nestedName = StringUtils.leftStrExact(nestedName, "(");

        if(!StringUtils.isEmpty(nestedName))
            activityName = nestedName;

        TopLevelEntityExt activeEntityExt = addin.getActiveEntityExt();
        if(activeEntityExt != null)
        {
            ServiceElement element = getMessageFlow(activeEntityExt, flowName);
            return openDesignElement(element,activityName,null);
        }
        return false;
    }

    /**
     * Accepts any service element with that name; the flow kind is checked by goTo, not here.
     */
    private ServiceElement
    getMessageFlow(TopLevelEntityExt activeEntityExt, String flowName)
    {
        return getServiceElementByName(activeEntityExt, flowName);
    }

    protected boolean
    goTo(String entityName, String operation, String location)
    {
        TopLevelEntityExt activeEntityExt = addin.getActiveEntityExt();
        if(activeEntityExt != null)
        {
            // This lookup asks the entity directly. The goToX method it dispatches to then
            // resolves the same name again through the shared helper.
            IServiceElement element = activeEntityExt.getServiceElementByName(entityName);
            ServiceElementType serviceElementType = element == null ? null : element.getServiceType();
            // Flows are recognised by service type, messages and mappings by class. The location
            // string therefore means an activity name for a flow, a validation rule name for a
            // message and a destination field path for a mapping. Any other element type, or a
            // name the entity does not hold, returns false.
            if(serviceElementType == ServiceElementType.MESSAGE_FLOW)
                return goToFlow(entityName, location);
            else if(element instanceof IMessage)
                return goToValidation(entityName,location);
            else if(element instanceof MessageMapping)
                return goToMapping(entityName,location);
        }
        return false;
    }

    /**
     * Absolute path of the active cartridge's directory, or null when no cartridge is active.
     */
    public String getCartDirName()
    {
        Cartridge activeCartridge = addin.getActiveCartridge();
        if(activeCartridge != null)
        {
            return new File(activeCartridge.getCartridgeDirectory()).getAbsolutePath();
        }
        return null;
    }

    /**
     * Absolute path of the active entity's directory, or null when none is active.
     */
    public String getActiveElementDirName()
    {
        TopLevelEntityExt activeEntityExt = addin.getActiveEntityExt();
        if(activeEntityExt != null)
        {
            return new File(activeEntityExt.getDirectory()).getAbsolutePath();
        }
        return null;
    }

    /**
     * Takes the first entry of the "sql" source-file list generated for the current platform. An
     * empty string means no cartridge is active, no files are listed or the list is empty.
     */
    protected String getDefaultSQLFile() {
        String sqlFile = "";
        Cartridge activeCartridge = addin.getActiveCartridge();
        if (activeCartridge != null) {
            Map generatedFiles = activeCartridge.getCartridgeInfo().getSourceFiles(getPlatformName());
            if (generatedFiles != null) {
                List sqlFiles = (List) generatedFiles.get("sql");
                if(sqlFiles != null && sqlFiles.size()>0) {
                    sqlFile = (String) sqlFiles.get(0);
                }
            }
        }
        return sqlFile;
    }

    /**
     * Matches the combo selection against the addin's internal messages by exact name. The
     * existing input text is parsed as XML to prefill an editing dialog, and on OK the edited data
     * is written back to the input panel as XML.
     */
    public void handleDataEntry()
    {
        InternalMessage bt = null;
        String inputFormatName = this.getInputComboSelection();
        List messages = addin.getInternalMessages();

        if(inputFormatName!=null) {
            for(int i=0; i<messages.size(); i++) {
                InternalMessage bti = (InternalMessage) messages.get(i);
                if(bti.getName().equals(inputFormatName)){
                    bt = bti;
                    break;
                }
            }
        }
        if(bt==null) {
            DetailMessagePane.showMessageDialog(this, "Select an Internal Message to enter data");
        }
        else {
            MessageNormalizedFormat nf = bt.getNormalizedFormat();
            DataFormatInstanceUI panel =
                new DataFormatInstanceUI(nf, bt.getValidationRules());

            InputPanel input = this.inputPanel;
            String st = input.getInputText();
            // Blank input opens the dialog empty. A parse failure shows an error but still opens
            // the dialog, without prefilled data.
            if(st.trim().length()>0) {
                try {
                    XMLSimpleTableBuilder builder = new XMLSimpleTableBuilder();
                    builder.buildTable(new StringReader(st));
                    Map root = builder.getRootRecord();
                    panel.setData(root);

                }
                catch(Exception ex) {
                    DetailMessagePane.showDetailErrorMessage(this,
                                    "Error parsing input", "Read error", ex);
                    }
            }
            JVDialog dlg = panel.showInDialog(this, nf.getMessageName());
            if(dlg.isOK()) {
                Map data = panel.getData();
                // The root element of the generated XML is the normalized format's message name,
                // the same name used as the dialog title.
                st = XMLSimpleTableBuilder.toXMLString(nf.getMessageName(), data);
                input.setInputText(st, "utf-8", null);
            }
        }
    }

    /**
     * Reads the whole file into memory by absolute path; IO failures propagate to the caller.
     */
    static byte[] readDataFromFile(File selectedFile)
            throws FileNotFoundException, IOException {
        return IOUtil.readFile(selectedFile.getAbsolutePath());
    }

    /**
     * The base class's remembered selection wins; the active entity's stored property is consulted
     * only when that is null.
     */
    @Override
    protected String getLastInputFormatSelection() {
        String lastSelection =  super.getLastInputFormatSelection();
        if (lastSelection == null) {
            TopLevelEntity activeEntity = addin.getActiveEntityExt();
            if (activeEntity != null) {
                lastSelection = (String) activeEntity.getProperty(RECENT_SIMULATOR_SELECTION);
            }
        }
        return lastSelection;
    }

    /**
     * Lists one input entry per input-variable field of the named flow. If the addin has no such
     * flow, or its input variables cannot be read, the superclass fills the list instead.
     */
    protected void getMessageFlowParamInfo(String selName, List infos) {
        ServiceElement mflow = addin.getMessageFlow(selName);
        if(mflow == null) {
            super.getMessageFlowParamInfo(selName, infos);
            return;
        }
        if(mflow != null) {
            DataFormat inputs = getInputVariables(mflow);

            if(inputs != null) {
                for(int i = 0; i< inputs.getFieldCount(); i++) {
                    DataField fld = inputs.getField(i);
                    boolean rawType = false;
                    // The raw-type question is asked only for fields whose type string is exactly
                    // "String"; every other type is marked not raw.
                    String type = fld.getType().toString();
                    if(type.equals("String"))
                        rawType = isRawType(mflow,fld); 
                    infos.add(new InputPanel.InputInfo(fld.getName(),
                            type, rawType));
                }
            }
            else {
                super.getMessageFlowParamInfo(selName, infos);
            }
        }
    }

    /**
     * Only many-to-external, many-to-internal and many-to-many mappings contribute entries, one
     * per field of the source format, all marked not raw. For other mappings infos is left
     * unchanged, with no superclass fallback.
     */
    @Override
    protected void getMessageMappingParamInfo(String selName, List infos) {
		ServiceElement serviceElement = addin.getMessageMapping(selName);
        if(serviceElement instanceof MessageMapping)
        {
            MessageMapping mapping = (MessageMapping)serviceElement;
            BaseMappingRules mappingRules = (BaseMappingRules)mapping.getMappingRules();
            if(     mappingRules instanceof ManyToExternalMappingRules
                ||  mappingRules instanceof ManyToInternalMappingRules
                ||  mappingRules instanceof ManyToManyMappingRules)
            {
                DataFormat format = (DataFormat)mappingRules.getSourceElement();
                if(format != null)
                {
                    for(int i=0; i<format.getFieldCount(); i++) {
                        DataField fld = format.getField(i);
                        infos.add(new InputPanel.InputInfo(
                                fld.getName(), fld.getType().toString(), false));
                    }
                }
            }
        }
    }

    /**
     * True only for the three many-to-* rule kinds; an unknown name or any other rule kind gives
     * false.
     */
    protected boolean isMultiInputMessageMapping(String selName) {
        ServiceElement serviceElement = addin.getMessageMapping(selName);
        if(serviceElement != null) {
            MessageMapping mapping = (MessageMapping)serviceElement;
            BaseMappingRules mappingRules = (BaseMappingRules)mapping.getMappingRules();
            if(     mappingRules instanceof ManyToExternalMappingRules
                ||  mappingRules instanceof ManyToInternalMappingRules
                ||  mappingRules instanceof ManyToManyMappingRules)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * For a many-to-* mapping, a section field contributes the name of its section's original
     * format and any other field contributes its type name. Otherwise the array is empty.
     */
    protected String[] getMessageMappingInputTypes(String selName) {
        List types = new ArrayList();
		ServiceElement serviceElement = addin.getMessageMapping(selName);
        if(serviceElement != null) {
            MessageMapping mapping = (MessageMapping)serviceElement;
            BaseMappingRules mappingRules = (BaseMappingRules)mapping.getMappingRules();
            if(     mappingRules instanceof ManyToExternalMappingRules
                ||  mappingRules instanceof ManyToInternalMappingRules
                ||  mappingRules instanceof ManyToManyMappingRules)
            {
                DataFormat formatSource = (DataFormat)mappingRules.getSourceElement();
                for(int i = 0; formatSource != null && i< formatSource.getFieldCount(); i++) {
                    DataField fld = formatSource.getField(i);
   						if(fld instanceof DataFieldSection) {
                        DataFieldSection dataFieldSection = (DataFieldSection)fld;
                        types.add(dataFieldSection.getSectionFormat().getOriginalFormat().getName());
                    }
                    else {
                        DesignerType type = fld.getType();
                        types.add(type.getName()); 
                    }
                }
            }
        }
        return (String[]) types.toArray(new String[types.size()]);
    }
    
    /**
     * Only many-to-many mappings give output types, read from the destination format. A repeating
     * section gets a trailing "*", so a repeating section whose original format is Order yields
     * "Order*".
     */
    protected String[] getMessageMappingOutputTypes(String selName) {
        List types = new ArrayList();
		ServiceElement serviceElement = addin.getMessageMapping(selName);
        if(serviceElement != null) {
            MessageMapping mapping = (MessageMapping)serviceElement;
            BaseMappingRules mappingRules = (BaseMappingRules)mapping.getMappingRules();
            if(     mappingRules instanceof ManyToManyMappingRules)
            {
                DataFormat formatDestination = (DataFormat)mappingRules.getDestinationElement();
                for(int i = 0; i< formatDestination.getFieldCount(); i++) {
                    DataField fld = formatDestination.getField(i);
                    if(fld instanceof DataFieldSection) {
                        DataFieldSection dataFieldSection = (DataFieldSection)fld;
                        boolean repeating = dataFieldSection.isRepeating();
                        String name = dataFieldSection.getSectionFormat().getOriginalFormat().getName();
                        if(repeating)
                            name = name + "*";
                        types.add(name);
                    }
                    else {
                        DesignerType type = fld.getType();
                        types.add(type.getName()); 
                    }
                }
            }
        }
        return (String[]) types.toArray(new String[types.size()]);
    }

    /**
     * Called reflectively on the element's runtime class. Any failure, including a missing method,
     * returns null, which sends getMessageFlowParamInfo to the superclass fallback.
     */
    private DataFormat getInputVariables(ServiceElement mflow) {
        try {
            Method meth = mflow.getClass().getMethod("getInputVariables");
            return (DataFormat) meth.invoke(mflow);
        }
        catch(Exception e) {
            return null;
        }
    }

    /**
     * Also reflective. A missing method, an invocation error or a null result, whose unboxing
     * throws inside the try, all give false.
     */
    private boolean isRawType(ServiceElement mflow, DataField fld) {
        try {
            Method meth = mflow.getClass().getMethod("isRawType", DataField.class);
            return (Boolean) meth.invoke(mflow, fld);
        }
        catch(Exception e) {
            return false;
        }
    }


}
