/*
 * Builds the simulator window and runs a chosen deployed entity against the input: a toolbar with
 * an entity combo and an action combo, input and output panes, and a bottom panel for messages,
 * trace and test results. setDeployedEntities fills both combos, and the entity picked in the
 * first combo decides which actions the second offers and how the input pane is laid out. Submit
 * and Debug read the input, turn the selected action into a call on the DeployedApplication inside
 * a UIWorker, and processResult spreads the returned channel map over the output tabs, error area
 * and status bar. The currentTask field holds the one running job and drives the enabled state of
 * Submit, Debug, Stop and Redeploy. The constructor must be followed by initAll, and protected
 * hooks such as getValidations, lookupMessageFlow or isV2Cartridge return empty or fixed values
 * unless a subclass overrides them.
 */
package com.cyrilin.designer.simulator;

import com.tplus.transform.design.ui.DesignerHostFrame;
import com.tplus.transform.design.ui.SpeedBar;
import com.tplus.transform.design.ui.diff.TextDiffPanel;
import com.tplus.transform.lang.Wrapper;
import com.tplus.transform.runtime.DataObject;
import com.tplus.transform.runtime.MessageFlow;
import com.tplus.transform.runtime.vm.VMEvent;
import com.tplus.transform.runtime.vm.debugger.Breakpoint;
import com.tplus.transform.runtime.vm.debugger.DebugListener;
import com.tplus.transform.runtime.vm.debugger.DebugListenerLocalBridge;
import com.tplus.transform.runtime.vm.debugger.Debugger;
import com.tplus.transform.swing.AbstractFileDropListener;
import com.tplus.transform.swing.ActionListenerProxy;
import com.tplus.transform.swing.ActionToolBar;
import com.tplus.transform.swing.CustomMenuBar;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.DockablePanel;
import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.FieldBorder;
import com.tplus.transform.swing.FileSelector;
import com.tplus.transform.swing.FrameInfoProvider;
import com.tplus.transform.swing.HeadingBar;
import com.tplus.transform.swing.ImageUtils;
import com.tplus.transform.swing.JComboBoxExt;
import com.tplus.transform.swing.JSplitPaneExt;
import com.tplus.transform.swing.JStatusBar;
import com.tplus.transform.swing.JStatusBarData;
import com.tplus.transform.swing.MessageTextArea;
import com.tplus.transform.swing.RecentFileList;
import com.tplus.transform.swing.SimpleLineBorder;
import com.tplus.transform.swing.StatusTextDisplayer;
import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.swing.UIWork;
import com.tplus.transform.swing.UIWorker;
import com.tplus.transform.swing.help.HelpManager;
import com.tplus.transform.swing.icon.EmptyIcon;
import com.tplus.transform.swing.text.EncodingManager;
import com.tplus.transform.swing.text.IconTextField;
import com.tplus.transform.swing.text.JEditTextArea;
import com.tplus.transform.swing.text.TextEditComponent;
import com.tplus.transform.util.HomeUtils;
import com.tplus.transform.util.IConfiguration;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.Location;
import com.tplus.transform.util.MessageListener;
import com.tplus.transform.util.RawData;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.diff.StringDiff;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;
import com.tplus.transform.util.test.Property;
import com.cyrilin.designer.simulator.addin.test.ui.TestResultPanel;
import com.cyrilin.designer.simulator.addin.test.ui.TestSuiteUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.naming.NamingException;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/** Main frame of the Simulator UI.
 */
public abstract class SimulatorFrame extends JFrame implements StatusTextDisplayer, FrameInfoProvider {
    
    /**
     * Background shared by the speed bar panel and by every SpeedBar that createSpeedBar builds,
     * so the vertical strips and the panel behind them show one colour.
     */
    public static final Color SPEED_BAR_BG = new Color(247, 243, 239);

    /**
     * Separates an action word from its parameter in action lists: toAction writes entries such as
     * "validate:Rules" and setSelectedAction splits them again at this character.
     */
    public static final String ACTION_PARAM_SEPARATOR=":";

    protected static Log log = LogFactory.getLog("com.cyrilin.designer.simulator");

    /**
     * Keys in a result map. processResult takes the error and performance entries out before the
     * remaining entries become output tabs, and DEFAULT_CHANNEL stands for the unnamed validation
     * in both directions of the label/action mapping.
     */
    public static final String ERROR_CHANNEL = "error";
    public static final String DEFAULT_CHANNEL = "Default";
    public static final String PERFORMANCE_CHANNEL = "performance";
    
    
    /**
     * Action combo labels. The same strings are matched by populateOutputFormats, toAction,
     * setSelectedAction, parseSelectedMessage and both submit paths, so editing one text changes
     * what all of them recognise. Named variants append "(name)", e.g. "Parse and
     * Validate(Rules)", and the startsWith checks depend on that prefix staying intact.
     */
    static final String PARSE_MESSAGE_FORMAT = "Parse";
    static final String PARSE_AND_VALIDATE_MESSAGE_FORMAT = "Parse and Validate";
    static final String PARSE_AND_PROCESS_MESSAGE_FORMAT = "Parse and Process";
    static final String PARSE_AND_PERSIST_MESSAGE_FORMAT = "Parse and Persist";
    static final String PARSE_VALIDATE_AND_WRITE_MESSAGE_FORMAT = "Parse Validate and Write";
    static final String PARSE_AND_WRITE_MESSAGE_FORMAT = "Parse and Write";
    /**
     * Output format name that populateOutputFormats removes from the list for internal formats
     * when isV2Cartridge returns false.
     */
    static final String NO_XML_OUTPUT_FORMAT = "NOXMLOut";
    
	/**
	 * Editable entity combo; every read of its text goes through fixInputComboValue, so typed
	 * names that differ only in case resolve to the model's spelling. The action combo below is
	 * rebuilt for each entity by populateOutputFormats.
	 */
	private JComboBoxExt inputFormatCombo;
	protected JComboBoxExt outputFormatCombo;
	
	public static final int tabSize = 4;
	
	
    protected InputPanel inputPanel;
    protected OutputPanel outputPanel = new OutputPanel();

	/**
	 * triPane holds the speed bar on the west and the vertical split in the centre; topPane holds
	 * the split of the test panel against the input/output split.
	 */
	JPanel triPane = new JPanel();
	JPanel topPane = new JPanel();
	protected ActionToolBar toolBar = new ActionToolBar();

	JSplitPane verticalSplit = new JSplitPaneExt(JSplitPane.VERTICAL_SPLIT, true);
	JSplitPane horizontalSplit = new JSplitPaneExt(JSplitPane.HORIZONTAL_SPLIT, true);

    protected CustomMenuBar menuBar;
	protected JMenu fileMenu;
	/**
	 * Every classification of a name as flow, mapping, internal, external, input or output format
	 * in this class goes through this object; setDeployedEntities replaces it as a whole.
	 */
	protected DeployedEntities deployedEntities = new DeployedEntities();

	protected Simulator simulator;
	protected JMenu toolsMenu;
	
	public static final Insets margin = new Insets(2, 4, 2, 4);
	/**
	 * Keys of the two status bar slots created in createStatusBar; the caret timer writes the line
	 * and column into the LINENOLABEL slot.
	 */
	private static final String MAINLABEL = "Label";
	private static final String LINENOLABEL = "LineLabel";

	protected JStatusBar statusBar;

	protected SimulatorOutputPanel simulatorOutputPanel;

	/**
	 * Hosts the test suite UI; initUI hides it at the end and the speed bar's Tests button acts on
	 * it through getComponentAction.
	 */
	DockablePanel leftDockablePanel = new DockablePanel("Simulator", 0);

	/**
	 * Start directory for the open dialog and source of the frame title. setFilePath stores a
	 * parent directory here, while openInputFromFile stores the full path of the file it opened.
	 */
	String currentFilePath = HomeUtils.getHome("designer");
	String inputFileSavePath = HomeUtils.getHome("designer");
	String currentFile = "";

	/**
	 * Recent input file list. initMRU must create it before createMenubar attaches it to the File
	 * menu.
	 */
	RecentFileList recentFileList;
	
	IConfiguration config;

    // Actions	
	private static final String OPEN_FILE = "Open Input File";
	protected ExtendedAction debugAction;
    private ExtendedAction submitAction;
    private ExtendedAction redeployAction;
    private ExtendedAction openInputAction;
    private ExtendedAction saveInputAction;
    private ExtendedAction saveOutputAction;
    private ExtendedAction exitAction;
    private ExtendedAction findAction;
    private ExtendedAction findNextAction;
    private ExtendedAction cleanOutputAction;
    private ExtendedAction cleanInputAction;
    private ExtendedAction cleanInputOutputAction;
    private ExtendedAction diffAction;
    private ExtendedAction traceAction;
	private ExtendedAction autoValidateAction;
    
    /**
     * Guard for populateInputFormats and populateOutputFormats: while one of them rebuilds a
     * combo, calls that arrive through combo listeners return at once instead of rebuilding again.
     */
    private boolean changing;
    private String appTitle = "Simulator";
    /**
     * Exists only while the frame is displayable: addNotify creates and starts it, removeNotify
     * stops it and sets it back to null.
     */
    Timer lineNumberDisplayTimer;
	private ExtendedAction cascadeExceptionsAction;
    
    /**
     * Names of submitted entities, most recent first, capped at MAX_RECENT_SIZE by
     * addRecentEntity. They are listed above the deployed names only when more than nine entities
     * are deployed.
     */
    protected List recentEntities = new ArrayList();
    
    private static final int MAX_RECENT_SIZE = 20;
    
	/**
	 * Sorted entity names rebuilt by prepareDeployedEntities, grouped as flows, external messages,
	 * mappings, input formats, then internal formats.
	 */
	private List deployed = new ArrayList();
	/**
	 * Entity for which updateInputPanel last prepared the input pane; onSubmit compares it with
	 * the current selection to decide whether the pane must be rebuilt first.
	 */
	private String lastInputSelection;
	/**
	 * True while the input combo model starts with the block of recent names; the renderer shades
	 * rows only when this is set.
	 */
	private boolean containsRecentEntries;
	/**
	 * True while populateInputCombo rebuilds the combo without an explicit target; the input
	 * combo's action listener ignores events then, so restoring the selection does not rebuild the
	 * input pane.
	 */
	private boolean updating;
	/**
	 * Static, so shared by every frame: maps a file path to the encoding last chosen for it. Later
	 * opens that pass no encoding, such as recent-file entries or drops, reuse the stored choice.
	 */
	private static Map encodingCache = new Hashtable();

	/**
	 * Period in milliseconds of the auto-validate timer.
	 */
	private static final int REPARSE_DELAY = 1000;

	AutoValidator autoValidator = new AutoValidator();
	private ExtendedAction stopAction;
	/**
	 * Set by setDeployedEntities and cleared after an auto-validation that completes without
	 * exception, so the first check after a deployment runs even if text and selections are
	 * unchanged.
	 */
	private boolean redeployed;
	private ExtendedAction transformContextAction;
	
	/**
	 * Property objects edited through the context dialog and replaced by setContextProperties;
	 * getContextProperties turns them into a map for each submit.
	 */
	List transformContextProperties = new ArrayList();
	protected TestSuiteUI testSuiteUI = new TestSuiteUI(this);
	
    /**
     * Builds only what must exist before initAll: panels, title and icon. Menus, toolbar, layout,
     * status bar and drag and drop wait for initAll, which needs config, so config must be set
     * here first.
     */
    public SimulatorFrame(Frame ownerFrame, IConfiguration config, Simulator simulator) {
        super(SwingUtils.getGraphicsConfiguration(ownerFrame));

        setTitle("Simulator");
        toolBar.initToolbar();

		// set help id
		HelpManager.getHelpManager().setMainHelpId(getRootPane(), "Simulator");
		// getPlatformName is called while the constructor runs, so a subclass override sees its
		// own fields before they are initialised.
		appTitle = "Simulator (" + getPlatformName() + ")";
		
		// Runs before the simulator field is assigned, so an override of createInputPanel must use
		// its parameter, not getSimulator().
		inputPanel = createInputPanel(simulator);
        simulatorOutputPanel = new SimulatorOutputPanel(this);
        this.simulator = simulator;
        setIconImage(SwingUtils.getToolkitImage("/images/simulator.gif", 
                    SimulatorFrame.class));
        this.config = config;
        
    }
    
    /**
     * Must be called once after construction. initUI creates the actions, combos and status bar
     * that the later calls use, initDragDrop needs the input text area, and onAutoValidateChanged
     * starts or stops the validator according to the unchecked initial state.
     */
    public void initAll() {


		initUI();
		initDragDrop();
		enableDisableActions();
		onAutoValidateChanged();

    }
    
    
    public TestSuiteUI getTestSuiteUI(){
    	return this.testSuiteUI;
    }
    
    /**
     * Builds the strip on the left edge of the window. The top part carries the Tests button and
     * the bottom part carries Test Results, Trace and Message; the Tests and Test Results buttons
     * appear only when isTestManagerLicensed returns true. Each button is bound to a component
     * action looked up by name, so the names must match those registered in the dockable and
     * output panels.
     */
    JComponent createSpeedbar(DockablePanel dockablePanel) {
        JPanel speedBar = new JPanel();
        speedBar.setBorder(new SimpleLineBorder(8, SwingUtils.getBorderLineColor()));
        speedBar.setBackground(SPEED_BAR_BG);
        speedBar.setLayout(new BorderLayout());

        SpeedBar topSpeedBar = createSpeedBar();
        SpeedBar bottomSpeedBar = createSpeedBar();

        if(isTestManagerLicensed()){
        	AbstractButton activitiesButton = ActionToolBar.createSpeedBarButton(speedBar,
                                          ActionToolBar.createVerticalIcon("Tests", TestSuiteUI.ICON),
                                          dockablePanel.getComponentAction("Tests"));
        	topSpeedBar.add(activitiesButton);
        	topSpeedBar.add(Box.createVerticalStrut(4));
        	
        	bottomSpeedBar.add(ActionToolBar.createSpeedBarButton(speedBar,
                    ActionToolBar.createVerticalIcon("Test Results", TestResultPanel.ICON),
                    simulatorOutputPanel.getComponentAction("Test Results")));
        	bottomSpeedBar.add(Box.createVerticalStrut(4));

        	
        }
        
        bottomSpeedBar.add(ActionToolBar.createSpeedBarButton(speedBar,
                                      ActionToolBar.createVerticalIcon("Trace", SimulatorOutputPanel.TRACE_ICON),
                                      simulatorOutputPanel.getComponentAction("Trace")));
        bottomSpeedBar.add(Box.createVerticalStrut(4));
        bottomSpeedBar.add(ActionToolBar.createSpeedBarButton(speedBar,
                                      ActionToolBar.createVerticalIcon("Message", SimulatorOutputPanel.MESSAGE_ICON),
                                      simulatorOutputPanel.getComponentAction("Message")));

		speedBar.add(topSpeedBar, BorderLayout.NORTH);
		speedBar.add(bottomSpeedBar, BorderLayout.SOUTH);

        return speedBar;
    }

    /**
     * Base version returns false, so no test buttons are added unless a subclass overrides it.
     */
    protected boolean isTestManagerLicensed() {
        return false;
    }
    
    /**
     * Vertical, non-floating tool bar with no margin or border that stacks the speed bar buttons
     * top to bottom.
     */
    private SpeedBar createSpeedBar() {
        SpeedBar speedBar = new SpeedBar();
        speedBar.setMargin(new Insets(0,0,0,0));
        speedBar.setBorder(new EmptyBorder(0,0,0,0));
        speedBar.setBackground(SPEED_BAR_BG );
        speedBar.setLayout(new BoxLayout(speedBar, BoxLayout.Y_AXIS));
        speedBar.setFloatable(false);
        return speedBar;
    }
    	
    private void installAutoComplete(List allItems) {
		inputFormatCombo.installAutoComplete(allItems.toArray());
	}
    
	/**
	 * Creates a separate combo with the same renderer, editor and autocomplete list style as the
	 * toolbar combo. It takes the current recent and deployed lists as they are; the recent block
	 * is included only when more than nine entities are deployed, and unlike populateInputCombo
	 * the recent list is not pruned to deployed names here.
	 */
	public JComboBoxExt createEntityCombo() {
		JComboBoxExt entityCombo = new JComboBoxExt();
		entityCombo.setEditable(true);
		MessageNameRenderer messageNameRenderer = new MessageNameRenderer();
		entityCombo.setRenderer(messageNameRenderer);
		entityCombo.setEditor(new BasicComboBoxEditorExt());
		Vector allItems = new Vector();
		if (deployed.size() > 9) {
			allItems.addAll(recentEntities);
		}
		allItems.addAll(deployed);
		entityCombo.installAutoComplete(allItems.toArray());
		return entityCombo;
	}

    public abstract String getPlatformName();

	public Simulator getSimulator() {    
	    return simulator;
	}


    protected InputPanel createInputPanel(Simulator simulator) {
		return new InputPanel(simulator);
	}

	public FrameInfo getFrameInfo() {
		String title = "Simulator";
		if (currentFilePath != null) {
			title = IOUtil.getSimpleTitle(currentFilePath) + " - Simulator";
		}
		return new FrameInfo(this, this, title, null, ImageUtils.getImage("/images/simulator.gif", this));
	}

	public SimulatorOutputPanel getSimulatorOutputPanel() {
		return simulatorOutputPanel;
	}
	
    /**
     * Text field used as the combo editor; it shows the icon of whatever entity name its text
     * holds.
     */
    class BorderlessTextField extends IconTextField {

        private JComboBox comboBox;



        public BorderlessTextField(int columns) {

            super(columns);

            setBorder(new FieldBorder(new EmptyBorder(0, 0, 0, 0)));

			setIconTextGap(2);

        }

        

		/**
		 * Returning early on unchanged text avoids recomputing the icon, which scans the combo
		 * model up to twice through fixInputComboValue.
		 */
		public void setText(String text) {
			if (getText().equals(text)) {
				return;
			}

            Icon icon = getIconForFormat(text);
			this.setIcon(icon);                                                          

			super.setText(text);
		}



        public void setBorder(Border border) {

            super.setBorder(border);

        }

    }

    	/**
    	 * Order matters: initMRU creates the list the File menu attaches to, createActions must
    	 * precede both createMenubar and createToolBar, and createToolBar creates
    	 * inputFormatCombo, which is configured further down in this method.
    	 */
    	protected void initUI() {
	    	initMRU();
	    	createActions();
			createMenubar();
			createToolBar(); 

			// The frame never closes by itself: windowClosing decides, and onExit only hides the
			// frame and saves the recent file list.
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			addWindowListener(new WindowAdapter() {

				// Answering No to the prompt keeps the frame open and the job running; Yes stops
				// the job and then hides the frame.
				public void windowClosing(WindowEvent e) {
                    if(isTaskRunning()) {
                        if((JOptionPane.showConfirmDialog(SimulatorFrame.this, "Simulator is currently busy executing deployed cartridge.\n Would you like to stop execution?", 
                                "Simulator Error", 
                                JOptionPane.YES_NO_OPTION)) != JOptionPane.YES_OPTION) {
                            return;
                        }
                        stopCurentTask();
                    }
					onExit();
				}
                // Covers closes that reach windowClosed without passing through windowClosing, so
                // no job outlives the frame.
                public void windowClosed(WindowEvent e) {
                    if(isTaskRunning()) {
                        stopCurentTask();
                    }
                }
			});

			triPane.setLayout(new BorderLayout(0, 0));
	        triPane.add(verticalSplit, BorderLayout.CENTER);
	    	JSplitPane topMainSplit = new JSplitPaneExt(JSplitPane.HORIZONTAL_SPLIT);
	    	topMainSplit.setContinuousLayout(true);
			topMainSplit.setBorder(new EmptyBorder(0,0,0,0));
	    	leftDockablePanel.addComponent(testSuiteUI.getWindowName(), null, testSuiteUI);
	        leftDockablePanel.setPreferredSize(new Dimension(140, 300));
	        topMainSplit.setLeftComponent(leftDockablePanel);
	        topMainSplit.setRightComponent(horizontalSplit);
	        topMainSplit.setResizeWeight(0);            
	        triPane.add(createSpeedbar(leftDockablePanel), BorderLayout.WEST);
			topPane.setLayout(new BorderLayout(0, 0));
			topPane.add(topMainSplit, BorderLayout.CENTER);      
			topPane.setMinimumSize(new Dimension(100, 100));
			topPane.setPreferredSize(new Dimension(100, 100));
			inputPanel.setPreferredSize(new Dimension(125, 100));
			inputPanel.setMinimumSize(new Dimension(125, 100));
			outputPanel.setMinimumSize(new Dimension(125, 100));
			outputPanel.setPreferredSize(new Dimension(125, 100));
			horizontalSplit.setLeftComponent(embedInTitledPanel(inputPanel, "Input", true));
			horizontalSplit.setRightComponent(embedInTitledPanel(outputPanel, "Output", true));
			// The horizontal split shares extra width equally between input and output; the
			// vertical split gives all extra height to the top area, so the bottom output panel
			// keeps its size when the window grows.
			horizontalSplit.setResizeWeight(0.5);
			horizontalSplit.setContinuousLayout(true);
			horizontalSplit.setLastDividerLocation(350);
			horizontalSplit.setBorder(new EmptyBorder(0,0,0,0));
			verticalSplit.setResizeWeight(1);
			verticalSplit.setTopComponent(topPane);
			verticalSplit.setBottomComponent(simulatorOutputPanel);
			verticalSplit.setContinuousLayout(true);
			verticalSplit.setBorder(new EmptyBorder(0,0,0,0));
			simulatorOutputPanel.setPreferredSize(new Dimension(200, 150));

			MessageNameRenderer messageNameRenderer = new MessageNameRenderer();
			inputFormatCombo.setRenderer(messageNameRenderer);
			// User changes of the entity combo rebuild the input pane and the action states;
			// rebuilds done by populateInputCombo with no target set updating and are ignored
			// here.
			inputFormatCombo.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					if (!updating) 
						onEntitySelectionChanged();
				}

			});
			ComboBoxEditor comboEditor = new BasicComboBoxEditorExt();
			inputFormatCombo.setEditor(comboEditor);

	        Container contentPane = getContentPane();
	        contentPane.setLayout(new BorderLayout(0, 0));
	        contentPane.add(toolBar, BorderLayout.NORTH);        
	        contentPane.add(triPane, BorderLayout.CENTER);
	        contentPane.add(createStatusBar(), BorderLayout.SOUTH);  
			leftDockablePanel.setVisible(false);
			
		}

    private void onEntitySelectionChanged() {
		updateInputPanel();

		enableDisableForSelectedElement();
	}

    
    /**
     * Ties the caret position timer to the frame's native peer, so it runs only while the frame
     * can be shown.
     */
    public void addNotify() {
        super.addNotify();
        hookFocusUpdater();
    }
    
    public void removeNotify() {
        unhookFocusUpdater();
        super.removeNotify();
    }
    
    /**
     * Each action delegates to a frame method and carries a help id. At the end Debug is enabled
     * only when the simulator supports debugging, and enableDisableStopAction sets Stop, Submit,
     * Debug and Redeploy from whether a task is running.
     */
    protected void createActions() {
        openInputAction = new ExtendedAction("Open Input from File ... ", 
									"/images/open.gif") {
	            {
	                setHelpId("Input Pane");
                }

	            public void actionPerformed(ActionEvent event) {
					openInputFromFile();
				}
			};
    
		saveInputAction = new ExtendedAction("Save Input ...", 
									"/images/save.gif") {
	            {
	                setHelpId("Input Pane");
                }

	            public void actionPerformed(ActionEvent event) {
					saveInput();
				}
			};
    
		saveOutputAction = new ExtendedAction("Save Output ...", 
									"/images/save.gif") {
	            {
	                setHelpId("Output Pane");
                }

	            public void actionPerformed(ActionEvent event) {
					saveOutput();
				}
			};
            
		exitAction = new ExtendedAction("Close", 
				EmptyIcon.DEFAULT, (char)0) {

	            public void actionPerformed(ActionEvent event) {
					onExit();
				}
			};
          
		cleanInputOutputAction = new ExtendedAction("Clear Input & Output", 
									"/images/clear.gif") {
	            public void actionPerformed(ActionEvent event) {
					clearInputOutput();
				}
			};

		cleanInputAction = new ExtendedAction("Clear Input", 
									"/images/clear.gif") {
	            public void actionPerformed(ActionEvent event) {
					clearInput();
				}
			};
			cleanInputAction.setHelpId("Input Pane");

		cleanOutputAction = new ExtendedAction("Clear Output", 
									"/images/clear.gif") {
	            public void actionPerformed(ActionEvent event) {
					clearOutput();
				}
			};
			cleanOutputAction.setHelpId("Output Pane");

		findAction = new ExtendedAction("Find", 
									"/images/find.gif") {
	            public void actionPerformed(ActionEvent event) {
					onFind();
				}
			};
	    findAction.setHelpId("Search Text");
		findNextAction = new ExtendedAction("Find Next", 
									"/images/findagain.gif") {
	            public void actionPerformed(ActionEvent event) {
					onFindNext();
				}
			};
        findNextAction.setHelpId("Search Text");

		submitAction = new ExtendedAction("Submit", 
									"/images/run.gif") {
	            {
	            	setHelpId("Testing with Simulator");
                    setAccelerator("F5");
                    setDescription("Submit data. The currently selected message/messageflow/mapping is executed");
	            }
                public void actionPerformed(ActionEvent event) {
                    // Holding Ctrl while triggering Submit requests a performance run: onSubmit
                    // then adds the performance channel and the status bar shows the measured
                    // value.
                    boolean perf = (event.getModifiers()&SwingUtils.CTRL_MASK) != 0;
					onSubmit(perf, false);
				}
			};

	    debugAction = new ExtendedAction("Debug", 
	                "/images/debug.gif") {
	            {
	                setHelpId("Debugging with Simulator");
	                setAccelerator("Alt F5");
	                setDescription("Submit data with debugging enabled. The currently selected message/messageflow/mapping is executed");
	            }
	            public void actionPerformed(ActionEvent event) {
	                // Checks isEnabled itself, so the accelerator does nothing while a task is
	                // running or debugging is not supported.
	                if(isEnabled()) {
		                boolean perf = (event.getModifiers()&SwingUtils.CTRL_MASK) != 0;
						onSubmit(perf, true);
	                }
                }
            };

        stopAction = new ExtendedAction("Stop", "/images/stop.gif") {
			{
			    setHelpId("Stop Execution");
			    setAccelerator("ctrl brk");
			    setDescription("Stops execution");
			}

			public void actionPerformed(ActionEvent event) {
				stopCurentTask();
			}
		};

	    // Opens the dialog for context properties that are passed to every submission.
	    transformContextAction = new ExtendedAction("Context Properties", null, (char) 0) {
			{
			    setHelpId("Context Properties");
				setDescription("Set transform context properties for the invoked flow/message/mapping");
			}
			public void actionPerformed(ActionEvent event) {
				onContextPropertyEdit();
			}
	    };

	    
	    cascadeExceptionsAction = new ExtendedAction("Cascade Exceptions", null, (char) 0) {
			{
			    setHelpId("Cascade Exceptions");
				// Cascade and Trace start checked and Auto Validate unchecked. Cascade has no
				// handler; its checked state is only read by isCascadingEnabled at submit and
				// validation time.
				setChecked(Boolean.TRUE);
				setSelected(true);
				setDescription("Specifies whether processing should continue in case of exceptions");
			}
			public void actionPerformed(ActionEvent event) {
			}
	    };

		traceAction = new ExtendedAction("Trace Execution", 
				null, (char)0) {
			{
			    setHelpId("Generate Trace Messages");
				setChecked(Boolean.TRUE);
				setSelected(true);
				setDescription("Specifies whether tracing should be enabled (To view execution trace use, View->Trace)");
			}
	            public void actionPerformed(ActionEvent event) {
					// Switches the runtime log levels at once and writes a note into the trace
					// area.
					tracingEnabled(traceAction.isSelected());
				}
			};

		autoValidateAction = new ExtendedAction("Auto Validate", 
				null, (char)0) {
			{
			    setHelpId("Auto Validate");
				setChecked(Boolean.FALSE);
				setSelected(false);
				setDescription("Validate data while editing");
			}
	            public void actionPerformed(ActionEvent event) {
					onAutoValidateChanged();
				}
			};
       redeployAction = new ExtendedAction("Redeploy", 
                    "/images/redeploy.gif") {
                {
                    setHelpId("Testing with Simulator");
                    setDescription("Redeploys the cartridge/project in the runtime environment");
                }
                public void actionPerformed(ActionEvent event) {
                    onRedeployCartridge();
                }
            };
       diffAction = new ExtendedAction("Diff Input/Output", 
				EmptyIcon.DEFAULT, (char)0) {
				{
				    setHelpId("Compare Input and Output");
			}

	            public void actionPerformed(ActionEvent event) {
					onDiffInputOutput();
				}
			};
       debugAction.setEnabled(isDebugAllowed());
       enableDisableStopAction();
    }

    /**
     * Passes the frame's own property list to the dialog; getContextProperties reads that list
     * again at each submit.
     */
    protected void onContextPropertyEdit() {
        TransformContextPanel transformContextPanel = new TransformContextPanel(new String[0]);
        transformContextPanel.setTransformContextProperties(transformContextProperties);
        transformContextPanel.showDialog(this, "Context Properties");
    }

    protected boolean isDebugAllowed() {
        return simulator.supportsDebugging();
    }

	private AbstractButton createButton(Action act) {
		AbstractButton button = ExtendedAction.createButton(act);
		button.setBackground(toolBar.getBackground());
		return button;
	}
	/**
	 * Creates both combos here, which is why initUI can configure inputFormatCombo only after this
	 * call. The entity combo stays editable so names can be typed; its autocomplete list is
	 * installed later by populateInputCombo. Neither combo takes focus when clicked, so focus
	 * stays in the text area being edited.
	 */
	void createToolBar() {
		
		inputFormatCombo = new JComboBoxExt();
		inputFormatCombo.setMinimumWidth(160);
		inputFormatCombo.setMaximumWidth(300);
		inputFormatCombo.setMaximumRowCount(15);
		inputFormatCombo.setEditable(true);
		
		outputFormatCombo = new JComboBoxExt();
		outputFormatCombo.setMinimumWidth(200);
		outputFormatCombo.setMaximumWidth(300);
		 
        toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        
		
		toolBar.setFloatable(false);

		toolBar.addToolBarAction(openInputAction);
		toolBar.addToolBarAction(saveInputAction);

		toolBar.add(SwingUtils.createToolBarSeparator(toolBar));

		toolBar.addToolBarAction(findAction);
		toolBar.addToolBarAction(cleanInputOutputAction);

		toolBar.add(SwingUtils.createToolBarSeparator(toolBar));

		toolBar.addToolBarAction(redeployAction);
        toolBar.add(SwingUtils.createToolBarSeparator(toolBar));

		toolBar.add(inputFormatCombo);
		inputFormatCombo.setToolTipText("Select Message Flow/Message to execute");

		toolBar.addToolBarAction(submitAction);
		toolBar.addToolBarAction(debugAction);
		toolBar.addToolBarAction(stopAction);

		toolBar.add(outputFormatCombo);
		outputFormatCombo.setToolTipText("Select Action");

        SwingUtils.isNativeLookAndFeel();
        inputFormatCombo.setRequestFocusEnabled(false);
        outputFormatCombo.setRequestFocusEnabled(false);
		
	}
	
	/**
	 * The View menu is built from the output panel's component actions. The Help items are bound
	 * by method name through createMenuItem, so onHelpContents and onAbout must keep their names
	 * and stay public.
	 */
	protected void createMenubar() {
		

		menuBar = new CustomMenuBar();
		menuBar.setBorder(BorderFactory.createEtchedBorder());

		fileMenu = new JMenu("File");
		fileMenu.add(openInputAction.createMenuItem());
		fileMenu.add(saveInputAction.createMenuItem());
		fileMenu.addSeparator();
		
		fileMenu.add(saveOutputAction.createMenuItem());

		fileMenu.addSeparator();
 		JMenu mruMenu = new JMenu("Recent Input Files");
		fileMenu.add(mruMenu);
        recentFileList.setMenu(mruMenu);
		fileMenu.addSeparator();
		fileMenu.add(exitAction.createMenuItem());
		
		JMenu editMenu = new JMenu("Edit");
	    editMenu.add(findAction.createMenuItem());
		editMenu.add(findNextAction.createMenuItem());
		editMenu.addSeparator();
		editMenu.add(cleanInputAction.createMenuItem());
		editMenu.addSeparator();
		editMenu.add(cleanOutputAction.createMenuItem());

		// Setup view menu
		JMenu viewMenu = new JMenu("View");
		ExtendedAction [] actions = simulatorOutputPanel.getComponentActions();
		for(int i = 0;i < actions.length;i++) {
		    viewMenu.add(ExtendedAction.createMenuItem(actions[i], this, true));	    
		}

		JMenu optionsMenu = new JMenu("Options");
		optionsMenu.add(transformContextAction.createMenuItem());
		optionsMenu.addSeparator();
		optionsMenu.add(cascadeExceptionsAction.createMenuItem());
		optionsMenu.add(traceAction.createMenuItem());
		optionsMenu.addSeparator();
		optionsMenu.add(autoValidateAction.createMenuItem());

		toolsMenu = new JMenu("Tools");

		toolsMenu.add(submitAction.createMenuItem());
        toolsMenu.add(stopAction.createMenuItem());
		toolsMenu.addSeparator();
		JMenuItem redeployMenuItem = redeployAction.createMenuItem();
		toolsMenu.add(redeployMenuItem);
		toolsMenu.addSeparator();
		toolsMenu.add(diffAction.createMenuItem());

		JMenu helpMenu = new JMenu("Help");
		helpMenu.add(createMenuItem("Contents", "onHelpContents"));
		helpMenu.add(createMenuItem("About Simulator ...", "onAbout"));
		
		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(viewMenu);
		menuBar.add(optionsMenu);
		menuBar.add(toolsMenu);
        menuBar.add(helpMenu);

		JPanel plusPanel = new JPanel();
		plusPanel.setOpaque(false);
		plusPanel.setLayout(new BorderLayout(5, 1));
		plusPanel.setBackground(menuBar.getBackground());
		// getImage returns null when the banner resource is missing, and the label is then empty.
		JLabel simulatorLabel = new JLabel("", getImage("/images/simulatorbanner.gif"), SwingConstants.RIGHT);
		plusPanel.add(simulatorLabel, BorderLayout.EAST);
		
		menuBar.add(plusPanel);

		setJMenuBar(menuBar);
	}
	
	/**
	 * Rebuilds the action list, then lays out the input pane for the selected entity: a flow gets
	 * one input per field of its input data object, a multi-input mapping gets one per mapping
	 * parameter, and any other known entity type gets the single default input. An unknown name
	 * leaves the input pane unchanged, but lastInputSelection is still updated.
	 */
	protected void updateInputPanel() {
    	String selName = getInputComboSelection();
    	populateOutputFormats();
    	// Flows and mappings take no action, e.g. selecting a flow hides the action combo, while
    	// an internal format shows it again.
    	boolean hasNoOutput = selName != null 
    		&& (deployedEntities.isMessageFlow(selName) || deployedEntities.isMessageMapping(selName));
    	// Visibility changes only for names the deployment knows, so a half-typed name leaves the
    	// combo as it was.
    	if (deployedEntities.isValidFormat(selName)) {
	    	
	    	outputFormatCombo.setVisible(!hasNoOutput);
    	}
    	
		inputFormatCombo.invalidate();
		outputFormatCombo.invalidate();
		toolBar.validate();
		if (deployedEntities.isMessageFlow(selName)) {
			try {
				List infos = new ArrayList();
				getMessageFlowParamInfo(selName, infos);
				inputPanel.prepareInputPanel(infos);
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else if(deployedEntities.isMessageMapping(selName) && isMultiInputMessageMapping(selName)) {
			try {
				List infos = new ArrayList();
				getMessageMappingParamInfo(selName, infos);
				inputPanel.prepareInputPanel(infos);
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else if (deployedEntities.isExternalFormat(selName) 
				|| deployedEntities.isInternalFormat(selName) 
				|| deployedEntities.isMessageMapping(selName)
                || deployedEntities.isInputFormat(selName)
                || deployedEntities.isOutputFormat(selName)) {
			inputPanel.prepareInputPanel(null);
		}
		lastInputSelection = selName;
	}

    /**
     * Text of the combo editor resolved to the model's spelling; null or unmatched text is
     * returned unchanged.
     */
    protected String getInputComboSelection() {
        String sel = inputFormatCombo.getSelectedText();
        return fixInputComboValue(sel);
    }
    
    /**
     * Looks for an exact match first and only then a case-insensitive one, so with both "Order"
     * and "ORDER" deployed each keeps its own entry; typing "order" with only "Order" present
     * returns "Order".
     */
    String fixInputComboValue(String sel) {
    	ComboBoxModel boxModel = inputFormatCombo.getModel();
    	Object element;
    	for (int i = 0; i < boxModel.getSize(); i++) {
			element = boxModel.getElementAt(i);
			String value = element.toString();
			if (sel != null && sel.equals(value)) {
				return value;
			}

		}
    	for (int i = 0; i < boxModel.getSize(); i++) {
    		element = boxModel.getElementAt(i);
    		String value = element.toString();
    		if (sel != null && sel.equalsIgnoreCase(value)) {
    			return value;
    		}
    	}
    	
    	
    	return sel;
    }
    
    /**
     * Fills infos with one InputInfo per field of the flow's input data object. The base
     * lookupMessageFlow returns null, so nothing is added unless a subclass supplies the flow;
     * naming or remote errors are printed and infos keeps what was added before the error.
     */
    protected void getMessageFlowParamInfo(String selName, List infos) {
    	try {
    		MessageFlow messageFlow = lookupMessageFlow(selName);
			if (messageFlow != null) {
				DataObject inputDataObject = messageFlow.createInputDataObject();
				for (int i = 0; i < inputDataObject.getFieldCount(); i++) {
					String name = inputDataObject.getFieldName(i);
					String type = inputDataObject.getFieldType(i);
					infos.add(new InputPanel.InputInfo(name, type, false));
				}
			}
		} catch (NamingException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Base version finds no flow; subclasses that can reach the deployed flows override it.
     */
    public MessageFlow lookupMessageFlow(String name) throws NamingException {
    	return null;
    }
    /**
     * Base versions add no parameters, report no multi-input mappings and return empty type
     * arrays; subclasses supply real mapping data.
     */
    protected void getMessageMappingParamInfo(String selName, List infos) {
    }

    protected boolean isMultiInputMessageMapping(String selName) {
		return false;
	}
    protected String[] getMessageMappingInputTypes(String mappingName)
	{
		return new String[0];
	}
    protected String[] getMessageMappingOutputTypes(String mappingName)
    {
    	return new String[0];
    }
	/**
	 * A non-empty path moves both the open and the save start directory to the file's parent. The
	 * output panel receives the full path, and the title is built from it; a null path resets the
	 * title to the plain application title.
	 */
	public void setFilePath(String currentFilePath) {
		if (StringUtils.isNotEmpty(currentFilePath)) {
			String cartDir = new File(currentFilePath).getParent();
			this.currentFilePath = cartDir;
			inputFileSavePath = cartDir;
		}
    	outputPanel.setFilePath(currentFilePath);
		if (currentFilePath != null) {
		    setTitle(IOUtil.getUpdatedTitle(currentFilePath, 
                    appTitle));
		} else {
			setTitle(appTitle);
		}
	}

	public String getFilePath() {
		return currentFilePath;
	}
	

	public String[] getOutputChannels() {
		return outputPanel.getOutputChannels();
	}

	public Object getOutputData(String name) {
		return outputPanel.getOutput(name);
	}

	public String getExceptionData() {
		return simulatorOutputPanel.getErrorTextArea().getText();
	}

	/**
	 * Old selections are read before the combos are repopulated so they can be restored
	 * afterwards. If nothing ends up selected, the first entry is taken. Setting redeployed makes
	 * the next auto-validation run even when the text is unchanged; the input pane and test UI are
	 * then rebuilt for the new deployment.
	 */
	public void setDeployedEntities(DeployedEntities deployedEntities, String toSelect) {
		this.deployedEntities = deployedEntities;

		String oldInputFormatName = getInputComboSelection();
		String oldOutputFormatName = (String)outputFormatCombo.getSelectedItem();

		populateInputFormats(toSelect);
		populateOutputFormats();
		onInputFormatChanged();
		inputPanel.onDeploy();
		outputPanel.onDeploy();

		if (oldInputFormatName != null && comboContains(inputFormatCombo, oldInputFormatName)) {
			inputFormatCombo.setSelectedItem(oldInputFormatName);
		}
		if (oldOutputFormatName != null && comboContains(outputFormatCombo, oldOutputFormatName)) {
			outputFormatCombo.setSelectedItem(oldOutputFormatName);
		}

		if (StringUtils.isEmpty(inputFormatCombo.getSelectedText())) {
			if (inputFormatCombo.getItemCount() > 0) {
				inputFormatCombo.setSelectedIndex(0);
			}
		}

        redeployed = true;
        enableDisableActions();
		toolBar.validate();
		updateInputPanel();
		testSuiteUI.refresh();
	}
	/**
	 * setSelectedItem fires the combo's action listener, so unless updating is set this also
	 * rebuilds the input pane.
	 */
	public void setSelectedEntity(String entityName) {
		inputFormatCombo.setSelectedItem(entityName);
	}

    /**
     * Passes one input value with its type to the input pane slot at the given index.
     */
    public void setInput(int index, String value, String type) throws IOException {
        inputPanel.setInput(index, value, type);
    }

	private boolean comboContains(JComboBox combo, String name) {
		return false;
	}

	/**
	 * One icon per entity kind; getIconForFormat chooses among them and the renderer and combo
	 * editor display the result.
	 */
	Icon messageFlowIcon = ImageUtils.getImage("/images/messageflow16.gif", this);
	Icon internalMessageIcon = ImageUtils.getImage("/images/bt.gif", this);
	Icon inputMessageIcon = ImageUtils.getImage("/images/input.gif", this);
	Icon outputMessageIcon = ImageUtils.getImage("/images/output.gif", this);
	Icon otherIcon = ImageUtils.getImage("/images/folder.gif", this);
	Icon externalIcon = ImageUtils.getImage("/images/inputfields.gif", this);
	Icon mappingIcon = ImageUtils.getImage("/images/map.gif", this);

    /**
     * Checks run in a fixed order, so a name listed in several categories gets the first match:
     * flow, then internal, external, mapping, input, output. Names in no category get otherIcon.
     */
    Icon getIconForFormat(String formatName) {

		// TODO this is not great performance because we do a selection of the combo first
		formatName = fixInputComboValue(formatName);
        if (deployedEntities.isMessageFlow(formatName)) {
            return messageFlowIcon;
        } else if (deployedEntities.isInternalFormat(formatName)) {
            return internalMessageIcon;
        } else if (deployedEntities.isExternalFormat(formatName)) {
            return externalIcon;
        } else if (deployedEntities.isMessageMapping(formatName)) {
            return mappingIcon;
        } else if (deployedEntities.isInputFormat(formatName)) {
            return inputMessageIcon;
        } else if (deployedEntities.isOutputFormat(formatName)) {
            return outputMessageIcon;
        }
        
		return otherIcon;
	}



	

	/**
	 * Replaces the whole property list with the map's entries, in the map's iteration order. Keys
	 * and values are cast to String, so any other type throws ClassCastException.
	 */
	public void setContextProperties(Map contextPropertiesAsMap) {
		transformContextProperties.clear();
		Iterator iterator = contextPropertiesAsMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry)iterator.next();
			String name = (String) entry.getKey();
			String value = (String) entry.getValue();
			transformContextProperties.add(new Property(name, value));
		}
		
	}

	public Map getInputParameters() {
		return inputPanel.getInputParameters();
	}



    /**
     * Renderer shared by both combos. Recent names at the top of the entity combo get a pale
     * yellow background, and the last recent row gets a separate border that marks where the full
     * list starts.
     */
    class MessageNameRenderer extends DefaultListCellRenderer {
    	Font boldFont;
    	Font normalFont;
    	Color normalColor;
    	Color recentColor;
    	Border emptyBorder = new EmptyBorder(2,1,2,0);
    	Border lastRecentBorder = new CompoundBorder(new SimpleLineBorder(4, Color.DARK_GRAY), emptyBorder);

    	
    	MessageNameRenderer() {
    		setBorder(emptyBorder);
    	}
    	
		/* (non-Javadoc)
    	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
    	 */
    	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    		// Fonts and colours are taken from the first list rendered, because no list is known
    		// when the renderer is constructed.
    		if (boldFont == null) {
    			boldFont = list.getFont().deriveFont(Font.BOLD);
    			normalFont = list.getFont();
    			normalColor = list.getBackground();
    			recentColor = new Color(255, 255, 234);
    		}

    		String formatName = (String)value;
    		if (formatName != null) {
    			// A row is styled as recent only if the model starts with a recent block, the name
    			// is recent, and the row index lies inside that block. With three recent names, a
    			// recent name at index 1 is shaded while the same name at index 5 in the full list
    			// is not. Swing renders the closed combo's own display with index -1, which passes
    			// the index test, so a recent selection is shaded there too.
    			if (containsRecentEntries && recentEntities.contains(formatName) && index < recentEntities.size()) {
						setFont(normalFont);
					if (!isSelected) {
						setBackground(recentColor);
	    			}
    				if (index == recentEntities.size() - 1) {
						setBorder(lastRecentBorder);
    				} else {
						setBorder(emptyBorder);
    				}
    				
    			} else {
					setFont(normalFont);
        			if (!isSelected) {
						setBackground(normalColor);
	    			}
    				setBorder(emptyBorder);
    			}
        		Icon icon = getIconForFormat(formatName);
    			setIcon(icon);                                                          

    		}


    		return this;
    	}
    }

    /**
     * Hook called after each entity selection change; the base version does nothing.
     */
    protected void enableDisableForSelectedElement() {
	}


	/**
	 * Submit and Redeploy follow only the simulator's deployment state here; Stop and Debug are
	 * handled by enableDisableStopAction.
	 */
	protected void enableDisableActions() {
        boolean deployed = simulator.isDeployed();
        submitAction.setEnabled(deployed);
        redeployAction.setEnabled(deployed);
	}


	/**
	 * Wraps a component with a heading bar on top when hor is true, or on the left otherwise; the
	 * one-cell GridLayout wrapper stretches the heading to the full edge.
	 */
	static JPanel embedInTitledPanel (JComponent cmp, String title, boolean hor)
	{
		JPanel panel = new JPanel(new BorderLayout(0, 0));

		HeadingBar heading = new HeadingBar(title, hor ? SwingConstants.HORIZONTAL : SwingConstants.VERTICAL);
		JPanel dummy = new JPanel();
		dummy.setLayout(new GridLayout(1,1));

		dummy.add(heading);

		panel.add(dummy, hor ? BorderLayout.NORTH : BorderLayout.WEST);
		panel.add(cmp, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Returns null when the resource is not found.
	 */
	static ImageIcon getImage (String name)
	{
        URL curUrl = SimulatorFrame.class.getResource (name);
        if (curUrl != null)
        {
            return new ImageIcon (curUrl);
        }
        return  null;
    }

	/**
	 * Skipped while a combo rebuild is in progress; otherwise regenerates the sorted name list and
	 * refills the entity combo.
	 */
	void populateInputFormats(String toSelect) {
		if (changing)
			return;
		prepareDeployedEntities();
		populateInputCombo(toSelect);
	}
    
	    /**
	     * With no explicit target, updating is set so the combo listener ignores the rebuild, and
	     * the current text is kept as the selection. Recent names are pruned to deployed ones and
	     * prepended when more than nine are deployed: with twelve deployed and recent ["B","Z"]
	     * where Z is gone, the list is B then the twelve names. The finally block resets both
	     * flags even if the rebuild throws.
	     */
	    private void populateInputCombo(String toSelect) {

 			updating = toSelect == null;
 			changing = true;
			try {
			    String newSelection = toSelect;
			    if (newSelection == null)
			    newSelection = getLastInputFormatSelection();
				Vector allItems = new Vector();
				if (deployed.size() > 9) {
					recentEntities.retainAll(deployed);
					allItems.addAll(recentEntities);
					containsRecentEntries = true;

				} else {
					containsRecentEntries = false;
				}
				allItems.addAll(deployed);
				// An empty selection falls back to the first list entry, which is the most recent
				// entity when the recent block is shown.
				if (StringUtils.isEmpty(newSelection) && allItems.size() > 0) {
					newSelection = (String) allItems.get(0);
				}
				installAutoComplete(allItems);
 				// The selection is set only when it names a list entry; otherwise the combo keeps
 				// whatever text it had.
 				if (allItems.contains(newSelection)) {
					inputFormatCombo.setSelectedItem(newSelection);
				}
			} finally {
				updating = false;
		    	changing = false;
			}

		}

		/**
		 * Each group is sorted on its own and the groups are appended in a fixed order, so flows
		 * always come first in the combo.
		 */
		private void prepareDeployedEntities() {
			deployed.clear();
			deployed.addAll(sort(deployedEntities.getMessageFlows()));
			deployed.addAll(sort(deployedEntities.getExternalMessages()));
			deployed.addAll(sort(deployedEntities.getMappings()));
			deployed.addAll(sort(deployedEntities.getInputFormats()));
			deployed.addAll(sort(deployedEntities.getInternalFormats()));
		}

		/**
		 * Sorts a copy in natural order, leaving the deployment's own lists untouched; the entries
		 * must be mutually comparable.
		 */
		private List sort(List list) {
			ArrayList newList = new ArrayList(list);
			Collections.sort(newList);
			
			return newList;
		}
	    
	    /**
	     * Hook for the name populateInputCombo reselects when no target is given; the base returns
	     * the current combo text.
	     */
	    protected String getLastInputFormatSelection() {
	        return getInputComboSelection();
        }

		/**
		 * Rebuilds the action combo for the selected entity and restores the previous choice if it
		 * is still offered. Invalid names return before changing is set, leaving the combo as it
		 * was. Example for an internal format with validations ["Default","Rules"], processing
		 * ["P1"] and persistence: output formats, then Parse, Parse and Validate, Parse and
		 * Validate(Rules), Parse and Process(P1), Parse and Persist.
		 */
		void populateOutputFormats() {
			if (changing)
				return;
			
			try {
				
				String selectedInput = getInputComboSelection();
				if (!deployedEntities.isValidFormat(selectedInput)) {

					return;
				}
				changing = true;
			    String currentSelection = (String)outputFormatCombo.getSelectedItem();
				outputFormatCombo.removeAllItems();
                Vector outputElements = new Vector();
				if (deployedEntities.isInputFormat(selectedInput) || deployedEntities.isInternalFormat(selectedInput)) {
					outputElements.addAll(deployedEntities.getOutputFormats());

					if (deployedEntities.isInternalFormat(selectedInput) && !isV2Cartridge()) {
					    outputElements.remove(NO_XML_OUTPUT_FORMAT);
					}
					outputElements.add(PARSE_MESSAGE_FORMAT);
					outputElements.add(PARSE_AND_VALIDATE_MESSAGE_FORMAT);
					if (deployedEntities.isInternalFormat(selectedInput)) {
						List validations = getValidations(selectedInput);
						for (int i = 0; i < validations.size(); i++) {
							String name = (String)validations.get(i);
							// Default is left out because the plain "Parse and Validate" label
							// already stands for it; toAction and parseSelectedMessage map that
							// label back to DEFAULT_CHANNEL.
							if (!name.equals(SimulatorFrame.DEFAULT_CHANNEL)) {
								outputElements.add(getComboNameWithSuffix(PARSE_AND_VALIDATE_MESSAGE_FORMAT, name));
							}
						}
						List processing = getProcessingRules(selectedInput);
						for (int i = 0; i < processing.size(); i++) {
							String name = (String)processing.get(i);
							outputElements.add(PARSE_AND_PROCESS_MESSAGE_FORMAT + "(" + name + ")");
						}
						boolean hasPersistence = hasPersistence(selectedInput);
						if (hasPersistence) {
							outputElements.add(PARSE_AND_PERSIST_MESSAGE_FORMAT);
						}
					}
				} else if (deployedEntities.isExternalFormat(selectedInput)) {
					outputElements.add(PARSE_MESSAGE_FORMAT);
					outputElements.add(PARSE_AND_VALIDATE_MESSAGE_FORMAT);
					List validations = getValidations(selectedInput);
					for (int i = 0; i < validations.size(); i++) {
						String name = (String)validations.get(i);
						if (!name.equals(SimulatorFrame.DEFAULT_CHANNEL)) {
							outputElements.add(getComboNameWithSuffix(PARSE_AND_VALIDATE_MESSAGE_FORMAT, name));
						}
					}
					outputElements.add(PARSE_AND_WRITE_MESSAGE_FORMAT);
					outputElements.add(PARSE_VALIDATE_AND_WRITE_MESSAGE_FORMAT);
				} else if (deployedEntities.isMessageMapping(selectedInput)) {
					// Don't have selection for this case
				} else if (deployedEntities.isMessageFlow(selectedInput)) {
					// Don't have selection for this case
				}
                DefaultComboBoxModel model = new DefaultComboBoxModel(outputElements);
                outputFormatCombo.setModel(model);
				outputFormatCombo.setRenderer(new MessageNameRenderer());

                if(outputElements.contains(currentSelection))
					outputFormatCombo.setSelectedItem(currentSelection);
			} finally {
				changing = false;
			}
	 }
		private String getComboNameWithSuffix (String action, String suffix)
		{
			return action + "(" +  suffix + ")";
		}

        /**
         * Lookup hooks used by populateOutputFormats; the base versions report no validations, no
         * processing rules, no persistence, and treat every cartridge as version 2.
         */
        protected List getValidations(String selectedInput) {
            return java.util.Collections.EMPTY_LIST;
        }

        protected List getProcessingRules(String selectedInput) {
            return java.util.Collections.EMPTY_LIST;
        }

        protected boolean hasPersistence(String selectedInput) {
            return false;
        }

        protected boolean isV2Cartridge() {
            return true;
        }

        /**
         * Navigation hooks into the designer; every base version returns false without doing
         * anything.
         */
        protected boolean goToPersistenceDesigner(String pmName){
        	return false;
        }

        protected boolean goToMessage(String messageName){
        	return false;
        }
        
        public boolean goToValidation(String valName, String ruleName){
        	return false;
        }
        
        public boolean goToMapping(String mappingName, String fieldName){
        	return false;
        }
        protected boolean goToFlow(String flowName, String activityName){
        	return false;
        }
        
	    protected boolean goTo(String entityName, String operation, String activityName) {
	        
	        return false;
        }

        /**
         * Hook called by setDeployedEntities after both combos are repopulated; the base version
         * does nothing.
         */
        public void onInputFormatChanged() {
		}

		protected JMenuItem createMenuItem(String name, String methodName) {
			return createMenuItem(name, this, methodName);
		}
		
		protected JMenuItem createMenuItem(String name, String methodName, String helpId) {
			return createMenuItem(name, this, methodName, helpId);
		}

		protected static JMenuItem createMenuItem(String name, Object targetObj, String methodName) {
			return createMenuItem(name, targetObj, methodName, null);
		}

		/**
		 * Builds an action that forwards to the method named methodName on targetObj through an
		 * ActionListenerProxy; the help id is set only when one is given.
		 */
		protected static ExtendedAction createAction(String name, Object targetObj, String methodName, String helpId) {
			final ActionListenerProxy proxy = new ActionListenerProxy(targetObj, methodName);
			ExtendedAction action = new ExtendedAction(name, EmptyIcon.DEFAULT, (char)0) {
					public void actionPerformed(ActionEvent e) {
						proxy.actionPerformed(e);
					}
				};
			if (helpId != null) {
				action.setHelpId(helpId);
			}
			return action;
		}

		protected static JMenuItem createMenuItem(String name, Object targetObj, String methodName, String helpId) {
			ExtendedAction action = createAction(name, targetObj, methodName, helpId);
	        return action.createMenuItem();
		}
        /**
         * Selecting a recent file opens it later on the event queue with no encoding, so the
         * cached or guessed encoding applies. init reads config, which the constructor must
         * already have set.
         */
        void initMRU() {
            recentFileList = new RecentFileList("Simulator", 7, new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    final String fileName = e.getActionCommand();
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            openInputFromFile(fileName, null, null);
                        }
                    });
                }
            });
            
            String homeDir =  HomeUtils.getUserHome("designer");
			recentFileList.init(config, homeDir);
        }
	    
	    
		private FileSelector chooser;


		/**
		 * The running worker, or null when idle. volatile so every thread reading it sees the
		 * latest assignment; finished compares it against its own worker.
		 */
		volatile UIWorker currentTask;
		/**
	     * Returns the file chooser.
	     */
		protected FileSelector getFileChooser() {
	    
	        // Prepare file chooser.
	        if ( chooser == null )
	        {
	            chooser = FileSelector.getFileSelector();
	            chooser.setMultiSelectionEnabled ( false );
	            chooser.setSelectedFile(new File(""));
	            chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
	        }
	        // Return results.
	        return chooser;
	    }
		/**
		 * The focus owner is recorded before the dialog and restored after approval. The file is
		 * opened later on the event queue with one of three encoding choices: automatic passes
		 * null so cache or guess decides, binary passes a binary EncodingInfo, otherwise the
		 * chosen encoding name.
		 */
		public void openInputFromFile() {
			KeyboardFocusManager currentKeyboardFocusManager = FocusManager.getCurrentKeyboardFocusManager();
			Component focusOwner = currentKeyboardFocusManager.getPermanentFocusOwner();
			final FileSelector fileChooser = getFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setMultiSelectionEnabled(false);
			if (currentFilePath != null)
				fileChooser.setCurrentDirectory(new File(currentFilePath));
			fileChooser.setHelpId("Input Pane");
			fileChooser.setDialogTitle(OPEN_FILE);

			EncodingPanel encodingPanel = new EncodingPanel(EncodingManager.getDefaultEncoding(), EncodingPanel.AUTO);
			if (fileChooser.showOpenDialog(encodingPanel, this) == JFileChooser.APPROVE_OPTION) {

				if (focusOwner != null) {
					focusOwner.requestFocus();
				}
				final boolean auto = encodingPanel.isAuto();
				final boolean binary = encodingPanel.isBinary();
				final String selectEncoding = encodingPanel.getEncoding();
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						String pathName = fileChooser.getSelectedFile().getAbsolutePath();
						if(auto) {
							openInputFromFile(pathName, null, null);
						} else if(binary) {
							openInputFromFile(pathName, new EncodingInfo(true), null);
						} else {
							openInputFromFile(pathName, new EncodingInfo(selectEncoding), null);
						}
					}
                });
			}
		}
		
		/**
		 * The path is added to the recent list and saved before reading, so even a file that fails
		 * to read stays listed. The whole file is read into memory; on a read error a dialog is
		 * shown and the input is left unchanged. cmp names the editor that receives the data, as
		 * the drop listener passes.
		 */
		public void openInputFromFile(String pathName, EncodingInfo encodingInfo, TextEditComponent cmp) {
				recentFileList.add(pathName);
				saveMRU(); 
				currentFilePath = pathName;
				byte [] dataArray;
				try {
				    dataArray = IOUtil.readFile(pathName);
				} catch(Exception e) {
				    DetailMessagePane.showDetailErrorMessage(this, "Error reading input file '" + pathName + "'", "Read error", e);
					return;
				}
				encodingInfo = resolveEncodingInfo(encodingInfo, dataArray, pathName);
				writeDataToTextArea(pathName, dataArray, encodingInfo, cmp);
		}
	    
		/**
		 * An explicit encoding is remembered under the path. Without one, the cache is read under
		 * currentFilePath, which openInputFromFile has just set to the same path, and a miss falls
		 * back to guessEncodingInfo, which may also return null.
		 */
		private EncodingInfo resolveEncodingInfo(EncodingInfo encodingInfo, byte[] dataArray, 
				String filePath) {
			if (encodingInfo != null) {
				encodingCache.put(filePath, encodingInfo);
			} else {
				//get it from the encoding cache
				encodingInfo = (EncodingInfo) encodingCache.get(currentFilePath);
				if (encodingInfo == null) {
					encodingInfo = guessEncodingInfo(dataArray);
				}
			}
			return encodingInfo;
		}

		/**
		 * Reports US-ASCII when every byte is 32 to 127, CR, LF or TAB, and null at the first
		 * other byte. Bytes of 128 and above are negative, so the char cast gives values from
		 * 0xFF80 up and fails the test: "A\tB" is ASCII, a byte 0xE9 gives 0xFFE9 and returns
		 * null. An empty file counts as ASCII.
		 */
		private EncodingInfo guessEncodingInfo(byte[] dataArray) {
			boolean ascii = true;
			for (int i = 0; i < dataArray.length; i++) {
				byte byteValue = dataArray[i];

				char ch = (char) byteValue;
				if (ch >= 32 && ch <= 127
					|| ch == '\r'
					|| ch == '\n'
					|| ch == '\t') {
					// printable character
				} else {
					ascii = false;
					break;
				}

			}
			if (ascii) {
				return new EncodingInfo("US-ASCII");
			}
			return null;
		}
	    
		/**
		 * Records the file name as currentFile before handing the bytes to the input pane; a null
		 * EncodingInfo passes a null encoding. Errors are shown in a dialog rather than thrown.
		 */
		public void writeDataToTextArea(String selectedFile, byte[] dataArray, EncodingInfo encodingInfo, TextEditComponent cmp) {
			try {
				currentFile = selectedFile;
				String encoding = encodingInfo == null ? null : encodingInfo.getEncoding();
                inputPanel.setInputBytes(dataArray, encoding, cmp, selectedFile);
			} catch (Exception e) {
			    DetailMessagePane.showDetailErrorMessage(this, 
                        "Error reading input file '" + selectedFile + "'", "Read error", e);
			}
		}
	    public void writeDataToTextArea(byte[] bytes) throws IOException {
	        inputPanel.setInputBytes(bytes, null, null, null);
	    }


		/**
		 * The input pane returns the saved path, or null when nothing was saved. On success the
		 * full saved path becomes the next save start and the file joins the recent list.
		 */
		public void saveInput() {
			String pathName = inputPanel.saveInput(inputFileSavePath);
			if (pathName != null) {
				inputFileSavePath = pathName;
				currentFile = new File(pathName).getName();
				recentFileList.add(pathName);
				saveMRU(); 
			}
		}


		/**
		 * Find and Find Next act only when the permanently focused component is a JEditTextArea;
		 * anything else gets a message asking the user to pick one.
		 */
		public void onFind() {
			Component focusComponent = getActiveTextArea();
			if (focusComponent instanceof JEditTextArea) {
				JEditTextArea focusTextArea = (JEditTextArea) focusComponent;
				focusTextArea.onFind();
			} else {
				DetailMessagePane.showMessageDialog(this,"Select the component in which you want to find");
			}

		}

		public void onFindNext() {
			Component focusComponent = getActiveTextArea();
			if (focusComponent instanceof JEditTextArea) {
				JEditTextArea focusTextArea = (JEditTextArea) focusComponent;
				focusTextArea.onFindNext();
			} else {
				DetailMessagePane.showMessageDialog(this,"Select the component in which you want to find");
			}
		}

		/**
		 * Falls back to the input text area when no component of the application holds permanent
		 * focus.
		 */
		private Component getActiveTextArea() {
		    Component focusComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
			if (focusComponent == null) {
				focusComponent = inputPanel.getTextArea();
		    }
			return focusComponent;
		}

		public void clearInput() {
			inputPanel.clearInput();
		}

		public void saveOutput() {
			outputPanel.saveOutput();
		}	    	
	    
		/**
		 * Overwrites without asking; the stream is closed in finally even when the write fails,
		 * and the IOException reaches the caller.
		 */
		public void writeDataToFile(byte[] bytes, File dataFile) throws IOException {
		    BufferedOutputStream bos = null;
		    try {
		        bos = new BufferedOutputStream(new FileOutputStream(dataFile));
		        bos.write(bytes);
		    } finally {
		        if(bos != null)
		            bos.close();
		    }
		}
	    
	    
		/**
		 * Asks before overwriting an existing file; No or closing the dialog cancels. Write errors
		 * are shown in a dialog, not thrown.
		 */
		public static void writeDataToFile(Component cmp, String pathName, byte[] dataArray) {
			int response;
			boolean writeToFile = true;
			File outFile = new File(pathName);
			if (outFile.exists()) {
			    response = JOptionPane.showConfirmDialog(
							   cmp,
							   "The specified file already exists. Would you like to overwrite it?",
							   "File Exists",
							   JOptionPane.YES_NO_OPTION,
				                   JOptionPane.QUESTION_MESSAGE);
				if ((response == JOptionPane.NO_OPTION) || (response == JOptionPane.CLOSED_OPTION)) {
				writeToFile = false;
				}
			} else {
				writeToFile = true;
			}
			if (writeToFile) {
				try (FileOutputStream fos = new FileOutputStream(new File(pathName))) {
					fos.write(dataArray);
				} catch (IOException e) {
					DetailMessagePane.showDetailErrorMessage(cmp, "Error writing file '" + pathName + "'", "Write error", e);
				}
			}
		}
	    
		public void clearInputOutput() { // clears both the input and the output
			clearInput();
			clearOutput();
		}

		public void clearOutput() {
			outputPanel.clearAllOutput();
		}
    

		/**
		 * Hides the frame without disposing it, so showing it again returns with panes, selections
		 * and recent lists intact.
		 */
		public void onExit() {
			saveMRU();
			setVisible(false);
		}

		public void onHelpContents() {
			HelpManager.getHelpManager().showHelp("Simulator");
		}

		
		public void onAbout() {
			AboutSimulator aboutSimulatorDialog = new AboutSimulator(this, "About Simulator", true);
			aboutSimulatorDialog.setVisible(true);
		}
		
		/**
		 * Called after every change to the recent file list and on exit.
		 */
		void saveMRU() {
		    recentFileList.finish();
		}
		
		/**
		 * Runs the redeploy directly on the calling thread with a wait cursor; the cursor is
		 * restored in finally whether or not it fails, and failures are both shown and logged.
		 */
		public void onRedeployCartridge() {
			try {
				statusBar.setStatusText("Redeploying ... ");
				showWaitCursor(true);
				simulator.redeploy();
				statusBar.setStatusText("");
				
			} catch(Exception e) {
			    DetailMessagePane.showDetailErrorMessage(this, "Error deploying application", "Deployment error", e);
				log.error("Simulator deployment error", e);
			} finally {
				showWaitCursor(false);
			}
		} 
	    

		/**
		 * The result is selected by string in the action combo. A selection that is not in the
		 * combo's model leaves it unchanged.
		 */
		public void setSelectedAction(List<String> actionNames) {
			// Works on a copy of the list. The combination of plain words picks the base label
			// first; any later "validate:" or "process:" entry then replaces it with the named
			// label. ["parse","validate:Rules"] gives "Parse and Validate(Rules)" and
			// ["parse","write"] gives "Parse and Write". When several named entries are present,
			// the last one in the list decides.
			List<String> actions = new ArrayList<String>(actionNames);
			String format = null;
			
			if (actions.contains("parse") && actions.contains("validate") && actions.contains("write")) {
				format = PARSE_VALIDATE_AND_WRITE_MESSAGE_FORMAT;
			} else if (actions.contains("parse") && actions.contains("write")) {
				format = PARSE_AND_WRITE_MESSAGE_FORMAT;
			} else if (actions.contains("parse") && actions.contains("validate")) {
				format = PARSE_AND_VALIDATE_MESSAGE_FORMAT;
			} else if (actions.contains("parse")) {
				format = PARSE_MESSAGE_FORMAT;
				// Persist is considered only when parse comes without validate or write, matching
				// the single "Parse and Persist" label.
				if (actions.contains("persist")) {
					format = PARSE_AND_PERSIST_MESSAGE_FORMAT;
				}
			}
			for (int i = 0; i < actions.size(); i++) {
				String name = actions.get(i);
				if (name.contains(ACTION_PARAM_SEPARATOR)) {
					if (name.startsWith("validate")) {
						String valName = StringUtils.rightStr(name, ACTION_PARAM_SEPARATOR);
						format = getComboNameWithSuffix(PARSE_AND_VALIDATE_MESSAGE_FORMAT, valName);
					}
					if (name.startsWith("process")) {
						String processName = StringUtils.rightStr(name, ACTION_PARAM_SEPARATOR);
						format = getComboNameWithSuffix(PARSE_AND_PROCESS_MESSAGE_FORMAT, processName);
					}
				}
			}
			if (format == null) {
				format = PARSE_MESSAGE_FORMAT;
			}
			outputFormatCombo.setSelectedItem(format);
		}
		
		/**
		 * An empty list when the action combo is hidden, which is the case for flows and mappings.
		 */
		public List<String> getSelectedAction() {
			if (outputFormatCombo.isVisible()) {
				String selectedOutputFormatName = getSelectedOutputFormatName();
				return toAction(selectedOutputFormatName);
			} else {
				return new ArrayList();
			}
		}
		/**
		 * Turns a combo label into action words, always starting with "parse". "Parse and
		 * Validate(Rules)" gives ["parse","validate:Rules"], "Parse Validate and Write" gives
		 * ["parse","validate","write"], and a label that is an output format name gives just
		 * ["parse"]. null gives an empty list.
		 */
		private static List<String> toAction(String selOut) {
			boolean write = false;
			String validationName = null;
			String processingName = null;
			boolean persist = false;
			boolean parse = true;
			List<String> actions = new ArrayList<String>();
			if (selOut == null) {
				return actions;
			}
			if (!selOut.equals(PARSE_MESSAGE_FORMAT)) {
				if (selOut.startsWith(PARSE_AND_VALIDATE_MESSAGE_FORMAT)) {
					if (selOut.equals(PARSE_AND_VALIDATE_MESSAGE_FORMAT)) {
						validationName = DEFAULT_CHANNEL;
					} else {
						validationName = StringUtils.midStr(selOut, "(", ")");
					}
				} else if (selOut.startsWith(PARSE_AND_PROCESS_MESSAGE_FORMAT)) {
					processingName = StringUtils.midStr(selOut, "(", ")");
				} else if (selOut.equals(PARSE_AND_PERSIST_MESSAGE_FORMAT)) {
					persist = true;
				} else if (selOut.equals(PARSE_VALIDATE_AND_WRITE_MESSAGE_FORMAT)) {
					validationName = DEFAULT_CHANNEL;
					write = true;
				} else if (selOut.equals(PARSE_AND_WRITE_MESSAGE_FORMAT)) {
					write = true;
				}
			}
			String[] validations = validationName != null ? new String[] { validationName }
					: new String[0];
			String[] processings = processingName != null ? new String[] { processingName }
					: new String[0];
			if (parse) {
				actions.add("parse");
			}
			for (int i = 0; i < validations.length; i++) {
				String validation = validations[i];
				if (validation.equals(DEFAULT_CHANNEL)) {
					actions.add("validate");
				} else {
					actions.add("validate" + ACTION_PARAM_SEPARATOR + validation);
				}
			}
			for (int i = 0; i < processings.length; i++) {
				String processing = processings[i];
				actions.add("process" + ACTION_PARAM_SEPARATOR + processing);
			}
			if (persist) {
				actions.add("persist");
			}
			if (write) {
				actions.add("write");
			}
			return actions;
		}

	    public String getSelectedInputFormatName(){
	        return getInputComboSelection();
	    }
	    
	    public String getSelectedOutputFormatName() {
			return (String) outputFormatCombo.getSelectedItem();

	    }

		/**
		 * Checks that the entity is non-empty and deployed and that an action is chosen when one
		 * is required, showing a message and returning false at the first failure.
		 */
		public boolean checkInputOutputSelection () 
		{
	    	String inputFormatName = getInputComboSelection();
	    	String outputFormatName = (String) outputFormatCombo.getSelectedItem();

			if (inputFormatName == null || inputFormatName.length() == 0) {
				DetailMessagePane.showMessageDialog(this, 
		    			"Input selection cannot be empty");
				return false;
	    	}

			if (!deployedEntities.isValidFormat(inputFormatName)) {
				DetailMessagePane.showMessageDialog(this, 
		    			"Invalid selection in format combo");
				return false;
	    	}

			boolean outputOptional = isOutputNameOptional(inputFormatName);


			// The output check applies only when isOutputNameOptional is false, which
			// means internal, input and output formats.
			if (!outputOptional && (outputFormatName == null || outputFormatName.length() == 0)) {
				DetailMessagePane.showMessageDialog(this, 
		    			"Output selection cannot be empty");
				return false;
			}
			return true;
		}
		
        /**
         * Order matters: the input pane is rebuilt first if the entity changed since it was last
         * prepared, debugging may be declined, error and trace areas are cleared and tracing set,
         * and only then is the selection checked. The entity moves to the front of the recent list
         * and the job starts; repopulating the entity combo afterwards shows the new recent order
         * while keeping the selection.
         */
        public void onSubmit(boolean performance, boolean debug) {
			
			if (lastInputSelection == null || !lastInputSelection.equals(this.getSelectedInputFormatName())) {
				this.updateInputPanel();
			}
            // Warn when the cartridge was generated without debug info.
            if(debug && !isDebugCodeEnabled()) {
                if((JOptionPane.showConfirmDialog(this, 
                            "Debug Info is not enabled in code generation settings of Cartridge." +
                                " Debuging will be restricted without debug info.\n" +
                                "Would you still like to continue?", 
                            "Missing Debug Info", 
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE)) != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            boolean cascade = isCascadingEnabled();
	    	DeployedApplication application = simulator.getDeployedApplication();
			simulatorOutputPanel.getErrorTextArea().clear();
			simulatorOutputPanel.getTraceTextArea().clear();
			
			enableTracing(isTraceEnabled());
			statusBar.setStatusText("");
	    	String inputFormatName = getInputComboSelection();
	    	String outputFormatName = (String) outputFormatCombo.getSelectedItem();
			if (!checkInputOutputSelection()) {
				return;
			}
				
			addRecentEntity(inputFormatName);

			String[] channels = outputPanel.getOutputChannels();   
            // A performance run adds one channel: ["xml"] becomes ["xml","performance"], and
            // processResult later moves that value to the status bar.
            if(performance) {
                ArrayList tempList = new ArrayList(Arrays.asList(channels));
                tempList.add(PERFORMANCE_CHANNEL);
                channels = (String[])tempList.toArray(new String[tempList.size()]);
            }
	    	Map props = getContextProperties();
			submitInThread(inputFormatName, outputFormatName,
                           application, channels, props, performance, cascade, debug);
			populateInputCombo(null);
		}

		/**
		 * Moves the name to the front, then drops the last entry once the list holds more than
		 * MAX_RECENT_SIZE names.
		 */
		protected void addRecentEntity(String inputFormatName) {
			addRecentEntity(inputFormatName, true);
			if (recentEntities.size() > MAX_RECENT_SIZE) {
				recentEntities.remove(recentEntities.size() - 1);
			}

		}

		/**
		 * With prefer set, any existing copy is removed and the name is put first; otherwise it is
		 * appended only if absent, and no size cap is applied.
		 */
		protected void addRecentEntity(String inputFormatName, boolean prefer) {
			if (prefer) {
				recentEntities.remove(inputFormatName);
				recentEntities.add(0, inputFormatName);
			} else if (!recentEntities.contains(inputFormatName)) {
				recentEntities.add(inputFormatName);
			}
		}

        /**
         * Builds a new map at each call; a name listed twice keeps the later value.
         */
        public Map getContextProperties() {
	    	Map map = new HashMap();
	    	for (int i = 0; i < transformContextProperties.size(); i++) {
				Property contextProperty = (Property)transformContextProperties.get(i);
				map.put(contextProperty.getName(), contextProperty.getValue());
			}
			return map;
		}
        protected boolean isDebugCodeEnabled() {
            return true;
        }

		public boolean isTaskRunning() {
		    if (currentTask != null) {
				return true;
		    }
			return false;
		}

		/**
		 * The debugger is attached before the worker starts; if attaching throws, the error is
		 * printed and the run proceeds without one. The one-element array lets finished compare
		 * its own worker with currentTask, which is assigned before start so the action states
		 * flip at once.
		 */
		private void submitInThread(
                String inputFormatName,
				String outputFormatName,
				final DeployedApplication application,
				final String[] channels,
				final Map contextProperties,
                final boolean performance,
                final boolean cascade,
                final boolean debug) {
		        final Debugger finalDebugger;
                Debugger debugger = null;
                if(debug) {
                    // Setup the debugger using a local bridge to stay within the same VM.
                    try {
                        debugger = hookDebugger(application);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                finalDebugger = debugger;
                final UIWorker[] thisTask = new UIWorker[1];
				currentTask = thisTask[0] = new UIWorker(new UIWork() {
					Object result;

                    public Object construct() {
						result = construct0();
						return result;
                    }
                    
					// Chooses the call by entity kind: flows take the map of named inputs,
					// external formats and parse-style actions on internal formats go through
					// parseSelectedMessage, mappings use the multi-input call when the mapping has
					// several inputs, and everything else goes to submitData with the action
					// combo's value as output format.
					Object construct0() {
                        try {
                            Map result;
                            if(deployedEntities.isMessageFlow(inputFormatName)) {
                                result = application.submitMessageFlowData(
                                                                           inputFormatName,
                                                                           channels,
                                                                           getInputTextMap(),
                                                                           contextProperties,
                                                                           performance,
                                                                           cascade);
                            } else if (deployedEntities.isExternalFormat(inputFormatName)) {
                                result = parseSelectedMessage(
                                                              inputFormatName,
                                                              getInputStringOrBytes(),
                                                              contextProperties,
                                                              performance,
                                                              cascade,
                                                              application);
                            } else if (deployedEntities.isMessageMapping(inputFormatName)) {
								if(isMultiInputMessageMapping(inputFormatName))
								{
									String[] srcTypes = getMessageMappingInputTypes(inputFormatName);
									String[] destTypes = getMessageMappingOutputTypes(inputFormatName);

                                    result = application.mapDataMultiple(
                                                            inputFormatName,
                                                            getInputTextMap(),
                                                            srcTypes,
                                                            destTypes,
                                                            contextProperties,
                                                            performance,
                                                            cascade);
								}else
								{
                                    result = application.mapData(
                                                                 inputFormatName,
                                                                 getInputStringOrBytes(),
                                                                 contextProperties,
                                                                 performance,
                                                                 cascade);
								}
                            } else if (deployedEntities.isInternalFormat(inputFormatName)) {
                                if (    outputFormatName.equals(PARSE_MESSAGE_FORMAT) ||
										outputFormatName.startsWith(PARSE_AND_VALIDATE_MESSAGE_FORMAT) || 
										outputFormatName.equals(PARSE_VALIDATE_AND_WRITE_MESSAGE_FORMAT) ||
										outputFormatName.equals(PARSE_AND_WRITE_MESSAGE_FORMAT) ||
										outputFormatName.startsWith(PARSE_AND_PROCESS_MESSAGE_FORMAT) ||
										outputFormatName.equals(PARSE_AND_PERSIST_MESSAGE_FORMAT)) {
                                    result = parseSelectedMessage(
                                                                  inputFormatName,
                                                                  getInputStringOrBytes(),
                                                                  contextProperties,
                                                                  performance,
                                                                  cascade,
                                                                  application);
                                } else {
                                     result = application.submitData(inputFormatName,
                                                                     outputFormatName,
                                                                     channels,
                                                                     getInputStringOrBytes(),
                                                                     contextProperties,
                                                                     performance);
                                }
                            } else {
                                result = application.submitData(inputFormatName, 
                                                                outputFormatName,
                                                                channels,
                                                                getInputStringOrBytes(),
                                                                contextProperties,
                                                                performance);
                            }
                            return result;
                        } catch(Throwable e) {
                            // A ThreadDeath becomes a result map with a stop message on the error
                            // channel; any other Throwable is returned as the result and shown as
                            // an error by finished.
                            if(e instanceof ThreadDeath) {
                                HashMap resultMap = new HashMap();
                                resultMap.put(ERROR_CHANNEL, "Simulator Stopped");
                                return resultMap;
                            } else {
                                return e;
                            }
                        }
					}

					public void finished() {
                        // A stopped run was completed by stopCurentTask. When a new run has
                        // started since, the debugger and the actions are that run's.
                        boolean superseded = currentTask != null && currentTask != thisTask[0];
                        try {
                            // A Throwable result is shown and logged, a map is spread over the
                            // output panes, and a null result shows nothing.
                            if(result instanceof Throwable) {
                                Throwable e = (Throwable)result;
			                    DetailMessagePane.showDetailErrorMessage(SimulatorFrame.this,  "Error processing input", "Unexpected Error", e);
                                log.error("Simulator processing error", e);
                            } else if(result != null){
                                processResult((Map)result);
                            }
                            showWaitCursor(false);
                            if(finalDebugger != null && !superseded) {
                                try {
                                    unhookDebugger(finalDebugger);
                                } catch(RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        } finally {
                            // Runs in finally so the action states are restored even when
                            // processing the result throws.
                            if (!superseded) {
                                onTaskCompleted();
                            }
                        }
					}
				});
				currentTask.start();
				onTaskStarted();
		}

	    /**
	     * Clears the running worker and resets the action states; reached from finished or from
	     * stopCurentTask.
	     */
	    private void onTaskCompleted() {
            currentTask = null;
            enableDisableStopAction();
        }
        private void onTaskStarted() {
            enableDisableStopAction();
	    }
        /**
         * Stop is enabled exactly while a worker is recorded; Submit, Debug and Redeploy only
         * while none is, and Debug also needs debugging support.
         */
        private void enableDisableStopAction() {
            stopAction.setEnabled(currentTask != null);
            submitAction.setEnabled(currentTask == null);
            debugAction.setEnabled(currentTask == null && isDebugAllowed());
            redeployAction.setEnabled(currentTask == null);
        }
        
        /**
         * Clears currentTask at once. When the stopped worker's finished runs later it sees no
         * other task, so it still detaches its debugger and repeats onTaskCompleted; if a new run
         * has started meanwhile, it leaves that run's debugger and actions alone.
         */
        public void stopCurentTask() {
            if(currentTask != null) {
                currentTask.stop();
                onTaskCompleted();
            }
        }
        
        /**
         * Calls onDebugEnd even when there was no debugger to detach.
         */
        private void unhookDebugger(final Debugger debugger) throws RemoteException {
            if(debugger != null) {
                debugger.detach();
            }
            onDebugEnd();
        }

        /**
         * When the application has no debugger, nothing is hooked and null is returned, so the run
         * proceeds without debugging. Otherwise single stepping is turned on, and both breakpoints
         * and steps are reported through onDebugCallback; other VM events are ignored.
         */
        private Debugger hookDebugger(DeployedApplication application) throws Exception {
            // Setup the debugger using a local bridge to stay within the same VM.
            Debugger debugger = application.getDebugger();
            if(debugger != null) {
                onDebugStart(debugger);
                debugger.setSingleStep(true);
                debugger.addDebugListener(new DebugListenerLocalBridge(new DebugListener(){
                    public void onBreakpoint(Breakpoint breakpoint) {
                        onDebugCallback(debugger);
                    }

                    public void onStep() throws RemoteException {
                        onDebugCallback(debugger);
                    }

                    public void onEvent(VMEvent vmEvent) {
                    }    
                }));
            }
            return debugger;
        }
        /**
         * Debugger hooks for subclasses; the base versions do nothing.
         */
        protected void onDebugCallback(Debugger debugger) {    
        }
        protected void onDebugStart(Debugger debugger) {
        }
        protected void onDebugEnd() {
        }
		private boolean isTraceEnabled() {
			return traceAction.isSelected();
		}
		
		private boolean isAutoValidateEnabled() {
			return autoValidateAction.isSelected();
		}
		
	    private boolean isCascadingEnabled()
        {
            return cascadeExceptionsAction.isSelected();
        }

		/**
		 * True for flows, external formats and mappings. For these an empty action combo is
		 * accepted. All other formats require an action selection.
		 */
		private boolean isOutputNameOptional(String inputFormatName) {
			return deployedEntities.isMessageFlow(inputFormatName)
                    || deployedEntities.isExternalFormat(inputFormatName)
                    || deployedEntities.isMessageMapping(inputFormatName);
		}
		
		/**
		 * Runs a test synchronously with the given bytes instead of the input pane. Any exception
		 * is logged and an empty map is returned instead.
		 */
		public Map submitTest(String inputFormatName, String outputFormatName, String[] channels, byte[] bytes, Map contextProperties) {
			try {
				return submitTest0(inputFormatName, outputFormatName, channels, bytes, contextProperties, false);
			} catch(Exception e) {
                log.error("Simulator processing error", e);
			}
			return new HashMap();
		}

		/**
		 * Mirrors the dispatch of submitInThread with supplied bytes. For flows the bytes replace
		 * the value of the first key the input map's iterator yields. parseSelectedMessage reads
		 * the action combo, so for parse-style actions the outputFormatName argument only chooses
		 * the branch. Tracing follows the Trace option during the run and is switched back to INFO
		 * in finally.
		 */
		private Map submitTest0(String inputFormatName, String outputFormatName, String[] channels, byte[] bytes, Map contextProperties, boolean performance) throws Exception {
			Map result;
			boolean cascade = isCascadingEnabled();
			DeployedApplication application = simulator.getDeployedApplication();
			enableTracing(isTraceEnabled());
			try {
				if (deployedEntities.isMessageFlow(inputFormatName)) {
					Map inputTextMap = getInputTextMap();
					if (inputTextMap.size() >= 1) {
						String name = (String) inputTextMap.keySet().iterator().next();
						inputTextMap.put(name, bytes);
					}
					result = application.submitMessageFlowData(inputFormatName, channels, inputTextMap, contextProperties, performance, cascade);
				} else if (deployedEntities.isExternalFormat(inputFormatName)) {
					result = parseSelectedMessage(inputFormatName, bytes, contextProperties, performance, cascade, application);
				} else if (deployedEntities.isMessageMapping(inputFormatName)) {
					result = application.mapData(inputFormatName, bytes, contextProperties, performance, cascade);
				} else if (deployedEntities.isInternalFormat(inputFormatName)) {
					// As in submitInThread, the parse-style action names go through
					// parseSelectedMessage. Other names are passed to submitData as an output
					// format.
					if (    outputFormatName.equals(PARSE_MESSAGE_FORMAT) ||
							outputFormatName.startsWith(PARSE_AND_VALIDATE_MESSAGE_FORMAT) || 
							outputFormatName.equals(PARSE_VALIDATE_AND_WRITE_MESSAGE_FORMAT) ||
							outputFormatName.equals(PARSE_AND_WRITE_MESSAGE_FORMAT) ||
							outputFormatName.startsWith(PARSE_AND_PROCESS_MESSAGE_FORMAT) ||
							outputFormatName.equals(PARSE_AND_PERSIST_MESSAGE_FORMAT)) {
						result = parseSelectedMessage(inputFormatName, bytes, contextProperties,
								performance, cascade, application);
					} else {
						result = application.submitData(inputFormatName,
								outputFormatName, channels, bytes, contextProperties,
								performance);
					}
				} else {
					result = application.submitData(inputFormatName,
							outputFormatName, channels, bytes, contextProperties,
							performance);
				}
				
			} finally {
				enableTracing(false);
			}
			return result;
		}


		/**
		 * Decodes the action combo's current label into arrays for parseMessage: "Parse and
		 * Process(P1)" gives processings ["P1"] and no validations, "Parse and Validate" gives
		 * validations [DEFAULT_CHANNEL]. With nothing selected it throws an exception with the
		 * message "No selection".
		 */
		private Map parseSelectedMessage(String inputFormatName, Object bytes, Map contextProperties, boolean performance,
				boolean cascade, DeployedApplication application) throws Exception {
			String selOut;
			boolean write = false;
			String validationName = null;
			String processingName = null;
			boolean persist = false;
			selOut = getSelectedOutputFormatName();
			if (selOut == null) {
				throw new Exception("No selection");
			}
			if (!selOut.equals(PARSE_MESSAGE_FORMAT)) {
				if (selOut.startsWith(PARSE_AND_VALIDATE_MESSAGE_FORMAT)) {
					if (selOut.equals(PARSE_AND_VALIDATE_MESSAGE_FORMAT)) {
						validationName = DEFAULT_CHANNEL;
					} else {
						validationName = StringUtils.midStr(selOut, "(", ")");
					}
				} else if (selOut.startsWith(PARSE_AND_PROCESS_MESSAGE_FORMAT)) {
					processingName = StringUtils.midStr(selOut, "(", ")");
				} else if (selOut.equals(PARSE_AND_PERSIST_MESSAGE_FORMAT)) {
					persist = true;
				} else if (selOut.equals(PARSE_VALIDATE_AND_WRITE_MESSAGE_FORMAT)) {
					validationName = DEFAULT_CHANNEL;
					write = true;
				} else if (selOut.equals(PARSE_AND_WRITE_MESSAGE_FORMAT)) {
					write = true;
				}
			}
			String[] validations = validationName != null ? new String[] { validationName }
					: new String[0];
			String[] processings = processingName != null ? new String[] { processingName }
					: new String[0];
		
			return application.parseMessage(inputFormatName, validations, processings, persist, write, bytes, contextProperties, performance, cascade);
		}
	    

		Map getInputTextMap() {
			return inputPanel.getInputTextMap();
		}
		
		RawData getInputStringOrBytes() {
			return inputPanel.getInputStringOrBytes();
		}
		
		/**
		 * byte[] values are decoded with the platform default charset; types other than byte[] and
		 * String give null.
		 */
		String getOutputValueString(Map result, String name) {
			Object object = result.get(name);
			if (object instanceof byte[]) {
				byte[] bytes = (byte[])object;
				return new String(bytes);
			} else if (object instanceof String) {
				return (String)object;
			} else {
				return null;
			}
		}

		/**
		 * Passes through only byte[] and String values; anything else becomes null, which
		 * processResult shows as an empty output.
		 */
		Object getOutputValue(Map result, String name) {
			Object object = result.get(name);
			if (object instanceof byte[]) {
				return object;
			} else if (object instanceof String) {
				return object;
			} else {
				return null;
			}
		}

		/**
		 * Performance and error values are removed from the map first so they do not become output
		 * tabs. The active tab stays active if its new value is non-empty; otherwise the first
		 * non-empty channel in the map's iteration order is chosen. E.g. active "xml" with
		 * {xml:"", csv:"a,b"} makes "csv" active. The Message panel opens only when the error text
		 * is non-empty.
		 */
		void processResult(Map result) {

			String performance = getOutputValueString(result, PERFORMANCE_CHANNEL);
            result.remove(PERFORMANCE_CHANNEL);
			String error = getOutputValueString(result, ERROR_CHANNEL);
            result.remove(ERROR_CHANNEL);
			outputPanel.getOutputChannels();
			String activeChannelName = outputPanel.getActiveOutputChannel();
			String preferredChannel = activeChannelName;
			Object currentOutput = getOutputValue(result, activeChannelName);
			if (!containsValue(currentOutput)) {
				preferredChannel = null;
			}
			// All tabs are cleared and closed, so only channels present in this result remain.
			outputPanel.clearAllOutput();
			outputPanel.closeAllOutputChannels();

			Iterator iterator = result.keySet().iterator();
			while (iterator.hasNext()) {
				String name = (String)iterator.next();
				Object value = getOutputValue(result, name);
				if (value == null) {
					value = "";
				}
				if (preferredChannel == null) {
					if (containsValue(value)) {
						preferredChannel = name;
					}
				}
				outputPanel.setOutput(name, value);
			}
			if (preferredChannel != null) {
				outputPanel.setActiveOutputChannel(preferredChannel);
			}
			setErrorText(error);
			if (error != null && error.length() > 0) {
			    simulatorOutputPanel
						.setComponentVisible("Message", true);
			}
			if (performance != null) {
				setStatusText(performance);
			}
            
		}

		/**
		 * True only for a non-empty byte[] or String; null and any other type count as empty.
		 */
		private boolean containsValue(Object value) {
			if (value != null) {
				if (value instanceof byte[]) {
					byte[] bytes = (byte[])value;
					if (bytes.length > 0) {
						return true;
					}
					return false;
				} else if (value instanceof String) {
					String s = (String)value;
					if (s.length() > 0) {
						return true;
					}
					return false;
				}
			}
			return false;
		}

		private void dumpError(String error) {
			if (error != null) {
			System.out.println("Error = " + error);
			for (int i = 0; i < error.toCharArray().length; i++) {
				char c = error.toCharArray()[i];
				System.out.println(c + ":" +  (int)c);
			}
			}

		}
		private void unhookFocusUpdater() {
			if (lineNumberDisplayTimer != null) {
				lineNumberDisplayTimer.stop();
				lineNumberDisplayTimer = null;
			}
		}

		/**
		 * Every 300 ms, if the frame's focus owner is a text component, shows its caret position
		 * in 1-based form: offset 25 on line index 2 starting at offset 20 shows "Ln 3, Col 6". A
		 * BadLocationException leaves the previous text in place.
		 */
		private void hookFocusUpdater() {
			if (lineNumberDisplayTimer != null) {
				return;
			}
			lineNumberDisplayTimer = new Timer (300, new ActionListener () {
			    /* (non-Javadoc)
			     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			     */
			    public void actionPerformed(ActionEvent e) {
					Component focusComponent = getFocusOwner();
	                
					if (focusComponent != null && focusComponent instanceof TextEditComponent) {
						TextEditComponent focusTextArea = (TextEditComponent) focusComponent;
						try {

							int caretOffset = focusTextArea.getCaretPosition();
							int lineNo = focusTextArea.getLineOfOffset(caretOffset);
							int lineStartOffset = focusTextArea.getLineStartOffset(lineNo);
							int col = caretOffset - lineStartOffset;
							statusBar.setStatusText(LINENOLABEL, "Ln   " + (lineNo + 1) + ", Col " + (col + 1));
                        } catch(BadLocationException bl) {

                        }
					}
		    	}
			});
			lineNumberDisplayTimer.start();
		}	    

		/**
		 * Creates the two status slots and shows "Ready" in the main one; setStatusText without a
		 * key writes to the status bar's default slot.
		 */
		public JStatusBar createStatusBar() {
			statusBar = new JStatusBar();

			JStatusBarData[] statusSet = { 
					new JStatusBarData(MAINLABEL, 1, 14),
					new JStatusBarData(LINENOLABEL, 1, 20) };
			statusBar.initStatus(statusSet);
			statusBar.setStatusText(MAINLABEL, "Ready");
			return statusBar;
		}

		/**
		 * Base version has no default SQL file and returns an empty string.
		 */
		protected String getDefaultSQLFile() {
			return "";
		}
	    	    
		/**
		 * Identical texts give a message instead of a window; otherwise a separate diff window
		 * opens and is disposed when closed.
		 */
		public void onDiffInputOutput() {
			String inputText = inputPanel.getInputText();
			String outputText = outputPanel.getOutputText();
			if (inputText.equals(outputText)) {
				DetailMessagePane.showMessageDialog(this, "No differences found");
				return;
			}
			showDiffPanel(inputText, outputText);
		}

		private void showDiffPanel(String inputText, String outputText) {
			JFrame frame = new JFrame("Diff");
	        URL imageUrl = DesignerHostFrame.class.getResource("/images/compare.gif");
	        if (imageUrl != null) {
	            Image image = Toolkit.getDefaultToolkit().getImage(imageUrl);

	            frame.setIconImage(image);
	        }
			TextDiffPanel textDiffPanel = new TextDiffPanel();
	
			// set help id
			HelpManager.getHelpManager().setMainHelpId(frame.getRootPane(), "Compare Files");
			textDiffPanel.setText1(inputText, "");
	        textDiffPanel.setText2(outputText, "");
	        frame.getContentPane().add(textDiffPanel);
	        frame.setSize(700, 600);
	        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	        frame.setVisible(true);

		}
		
	    
		public void onDiffInputOutputOld() {
			String inputText = inputPanel.getInputText();
			String outputText = outputPanel.getOutputText();
			if (inputText.equals(outputText)) {
				DetailMessagePane.showMessageDialog(this, "No differences found");
				return;
			}
			String diffHtml = StringDiff.diff(inputText, outputText);
			final JEditorPane label= new JEditorPane() {        
			};      
			label.setContentType("text/html");
			label.setEditable(false);

			String fontName = "Courier New";
			int size = 11;
			diffHtml= "<html><p style=\"font-family: " + fontName + "; font-size: " + size + "pt\">" + diffHtml  + "</html>";
			HTMLDocument doc = (HTMLDocument) label.getDocument();
			Style defaultStyle = doc.getStyle("default");


			JFrame frame = new JFrame("Diff - Input/Output");
			StyleConstants.setFontFamily(defaultStyle, label.getFont().getName());
			StyleConstants.setForeground(defaultStyle,new Color(0,255,255));
			label.setText(diffHtml);
			frame.getContentPane().setBackground(Color.white);
			frame.getContentPane().add(new JScrollPane(label));
			frame.setSize(650, 550);
			frame.setVisible(true);
		}
		
	    public void setStatusText(String statusText) {
			statusBar.setStatusText(statusText);
		}
        /**
         * setErrorText replaces the error area's content, while the append methods add to it; info
         * and ordinary messages both go to the output text.
         */
        public void setErrorText(String error) {
            simulatorOutputPanel.getErrorTextArea().setErrorText(error);
        }
        public void appendErrorText(String error) {
            simulatorOutputPanel.getErrorTextArea().appendErrorText(error);
        }

         public void appendMessageText(String message) {
            simulatorOutputPanel.getErrorTextArea().appendOutputText(message);
        }

         public void appendInfoText(String message) {
            simulatorOutputPanel.getErrorTextArea().appendOutputText(message);
        }

         public void showWaitCursor(boolean show) {
        	SwingUtils.showWaitCursor(this, show);
        }
 

	private DropTarget dropTarget = null;
	private DropTarget rootPaneDropTarget = null;
	private DropTarget inputDropTarget = null;

	/**
	 * One listener serves three targets: the frame, its root pane and the input text area, so a
	 * file dropped on any of them is opened. initUI must have run first.
	 */
	private void initDragDrop() {
		DropListener dropTargetListener = new DropListener ();
		dropTarget = new DropTarget (this, dropTargetListener);
		rootPaneDropTarget = new DropTarget (getRootPane(), dropTargetListener);
		inputDropTarget = new DropTarget (inputPanel.inputTextArea, dropTargetListener);
	}

	class DropListener extends AbstractFileDropListener {

        /* (non-Javadoc)
         * @see com.tplus.transform.swing.AbstractFileDropListener#onFileDropped(java.lang.String, java.awt.dnd.DropTargetDropEvent)
         */
        public void onFileDropped(final String fileName, DropTargetDropEvent dtde) {
            DropTargetContext context = dtde.getDropTargetContext();
            Component component = context.getComponent();
            
            Point location = dtde.getLocation();
            Component deepestComponent = SwingUtilities.getDeepestComponentAt(component, (int) location.getX(),
                    (int) location.getY());
            TextEditComponent textEditComponent = null;
            if(deepestComponent instanceof TextEditComponent) {
                textEditComponent = (TextEditComponent)deepestComponent;
            } else if(deepestComponent != null) {
                textEditComponent = (TextEditComponent)SwingUtilities.getAncestorOfClass(TextEditComponent.class, 
                        deepestComponent);
            }
            if(textEditComponent != null && !(textEditComponent instanceof EditorPanel)) {
                EditorPanel editorPanel = (EditorPanel)SwingUtilities.getAncestorOfClass(EditorPanel.class, deepestComponent);
                if(editorPanel != null) {
                    textEditComponent = editorPanel;
                }
            }
            openInputFromFile(fileName, null, textEditComponent);
            
        }
	
	
	}

    /**
     * Starts the validator's timer when Auto Validate is checked and stops it, clearing
     * highlights, when it is not.
     */
    private void onAutoValidateChanged() {
	    if (isAutoValidateEnabled()) {
			// install
			autoValidator.initAutoValidate();
		} else {
			// remove
			autoValidator.stopValidating();
		}
    }
    
    
    
    /**
     * Polls on a timer and, when the text, the entity, the action or the deployment changed since
     * the last check, validates the input and marks each reported error in the input editor. The
     * last* fields hold the state of the previous check, and validating is true while autoValidate
     * runs.
     */
    class AutoValidator  {

    	Object lastText;
    	String lastInputFormat;
    	String lastOutputFormat;
		boolean validating;
    	long lastTime = System.currentTimeMillis();
		Timer timer;

		/**
		 * Silent counterpart of checkInputOutputSelection: only external and internal formats
		 * pass, so flows and mappings are never auto-validated, and internal formats also need a
		 * chosen action.
		 */
		public boolean checkAutoValidateInputOutputSelection() {
			String inputFormatName = getInputComboSelection();
			String outputFormatName = (String) outputFormatCombo.getSelectedItem();

			if (inputFormatName == null || inputFormatName.length() == 0) {
					return false;
		    	}

				if (!deployedEntities.isExternalFormat(inputFormatName)
						&& !deployedEntities.isInternalFormat(inputFormatName)	) {
					return false;
		    	}

				boolean outputOptional = isOutputNameOptional(inputFormatName);


				if (!outputOptional && StringUtils.isEmpty(outputFormatName)) {
					return false;
				}
				return true;
		}

		/**
		 * Calling it again while a timer exists does nothing. Ticks are skipped while a submitted
		 * job is running.
		 */
		void initAutoValidate() {
			if (timer != null) {
				return;
			}
			timer = new Timer (REPARSE_DELAY, new ActionListener () {
			    public void actionPerformed(ActionEvent e) {
			    	if (!isTaskRunning()) {
			    		validateNow();
			    	}
	            }
			});
			timer.start();
		}
    	
		/**
		 * When Auto Validate is off or the frame is hidden the timer is stopped, and it starts
		 * again only through onAutoValidateChanged. Checks closer than 500 ms to the previous
		 * start and checks during a running validation are skipped.
		 */
		private void validateNow() {
			if (isAutoValidateEnabled() && isVisible()) {
				long thisTime = System.currentTimeMillis();
				if (thisTime - lastTime < 500) {
					//introduce a small delay to avoid spoiling typing
					return;
				}
	    		if (validating) {
	    			//not very robust but it should not be a major concern
	    			return;
	    		}
	    		lastTime = thisTime;
	        	doValidate();
				lastTime = System.currentTimeMillis();
			} else {
				stopValidating();
			}
		}

		/**
		 * Resetting lastInputFormat to null makes the first check after a restart treat the
		 * selection as changed, so it always validates.
		 */
		void stopValidating() {
			EditorPanel inputEditor = inputPanel.getInputEditor();
			inputEditor.clearErrors();
			if (timer != null) {
				timer.stop();
				timer = null;
			}
			lastInputFormat = null;
		}

		/**
		 * The editor, names and text are captured before the worker starts. Because && binds
		 * tighter than ||, stateModified is true when the text is non-null and differs, or either
		 * name differs, or redeployed is set; an unchanged or null text with unchanged names skips
		 * the check.
		 */
		void doValidate () {
			if (!checkAutoValidateInputOutputSelection ()) {
				return;
			}
			final EditorPanel inputEditor = inputPanel.getInputEditor();
	    	final String inputFormatName = getInputComboSelection();
	    	final String outputFormatName = (String) outputFormatCombo.getSelectedItem();
			final Object inputData = inputPanel.getInputText();
			UIWorker worker = new UIWorker() {
				boolean stateModified;
				String[] errors;
				public Object construct() {
					
					stateModified = inputData != null && !inputData.equals(lastText)
							|| !StringUtils.equals(lastInputFormat, inputFormatName)
							|| !StringUtils.equals(lastOutputFormat, outputFormatName)
							|| redeployed;
					if (stateModified) {
						lastText = inputData;
						lastInputFormat = inputFormatName;
						lastOutputFormat = outputFormatName;
							try {
								errors = autoValidate(inputFormatName, outputFormatName,
										new String[0], inputData, getContextProperties(),
										false);
								// Cleared only when autoValidate returns without throwing, so a
								// failed check is retried on the next tick.
								redeployed = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
							
					}
					return null;

				}
			
				// Each error string is read for its message, line and column tags. parseInt of a
				// missing or non-numeric tag throws NumberFormatException, a subclass of
				// IllegalArgumentException, leaving 1:1 defaults; if only the column fails the
				// parsed line is kept. "<line>4</line><column>7</column>" highlights from 4:7 to
				// 4:9.
				public void finished() {
					if (stateModified) {
					if (errors == null || errors.length == 0) {
						inputEditor.clearErrors();
						return;
					}
					inputEditor.clearErrors();
					for (int i = 0; i < errors.length; i++) {
						String error = errors[i];
						String message = StringUtils.midStrExact(error, "<Message>", "</Message>");
						String lineStr = StringUtils.midStrExact(error, "<line>", "</line>");
						String colStr =  StringUtils.midStrExact(error, "<column>", "</column>");
						int line = 1;
						int col = 1;
						try {
							line = Integer.parseInt(lineStr);
							col = Integer.parseInt(colStr);
						} catch(IllegalArgumentException ex) {
							
						}
						Location startLocation = new Location(line, col);
						Location endLocation = new Location(startLocation.getLine(), startLocation.getColumn() + 2);
						if (startLocation != null && endLocation != null) {
							inputEditor.addErrorHighlight(message, startLocation, endLocation);
						}
					}
					}
				}
				
			};
			worker.start();
		}

    	/**
    	 * Synchronized on the validator, with validating set for the whole call and tracing
    	 * switched to INFO first. Only the error channel is used: it is split at each
    	 * "<TransformException>" tag, searching from inside the current tag, so
    	 * "<TransformException>a<TransformException>b" yields two entries that each start with the
    	 * tag. No error entry returns null; text without the tag gives an empty array.
    	 */
    	private synchronized String[] autoValidate(String inputFormatName, String outputFormatName, String[] channels,
    			Object bytes, Map contextProperties, boolean performance) throws Exception {
    		validating = true;
    		try {
    		
    			boolean cascade = isCascadingEnabled();
    			DeployedApplication application = simulator.getDeployedApplication();
				Map result = null;
    			enableTracing(false);
    			if (deployedEntities.isExternalFormat(inputFormatName)) {
    				result = parseSelectedMessage(inputFormatName, bytes, contextProperties, performance, cascade, application);
    			} else if (deployedEntities.isMessageMapping(inputFormatName)) {
    				result = application.mapData(inputFormatName, bytes, contextProperties, performance, cascade);
    			} else if (deployedEntities.isInternalFormat(inputFormatName)) {
    				result = parseSelectedMessage(inputFormatName, bytes, contextProperties, performance, cascade, application);
    			}
  				if (result == null) {
  					return null;
  				}
                String errorStr = (String)result.get(ERROR_CHANNEL);
                if(errorStr == null)
                    return null;
                List errorList = new ArrayList();
        		int startIndex = errorStr.indexOf("<TransformException>");
        		while (startIndex != -1 && startIndex < errorStr.length()) {                    
        			int endIndex = errorStr.indexOf("<TransformException>", startIndex + 10);
        			if (endIndex == -1) {
        				endIndex = errorStr.length();
        			}
        			errorList.add(errorStr.substring(startIndex, endIndex));
        			startIndex = endIndex;
        		}
        		return (String[]) errorList.toArray(new String[errorList.size()]);
    		} finally {
    			validating = false;
    		}
    	
			
		}
		

    }

	/**
	 * Re-indents XML with the given indent through an identity transform and returns the text. Any
	 * failure, including an unsupported indent-number attribute or malformed input, is rethrown as
	 * a RuntimeException.
	 */
	public static String prettyXML(final String input, final int indent) {
        try {
            Source xmlInput = new StreamSource(new StringReader(input));
            StringWriter stringWriter = new StringWriter();
            StreamResult xmlOutput = new StreamResult(stringWriter);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // keep the transformer from resolving external DTDs and stylesheets
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
            transformerFactory.setAttribute("indent-number", Wrapper.box(indent));
            Transformer transformer = transformerFactory.newTransformer(); 
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(xmlInput, xmlOutput);
            return xmlOutput.getWriter().toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
	
	/**
	 * One appender shared by every frame, attached once to both runtime loggers by the static
	 * block; enableTracing points its writers at the calling frame's trace area, so output goes to
	 * whichever frame called it last.
	 */
	static UIAppender uiAppender = new UIAppender();


	public static final Level RUNTIME_LOG_LEVEL = Level.TRACE;

	static {
		
		Logger logger = LogManager.getLogger("volante.runtime");
		logger.addAppender(uiAppender);
		Logger simpleRTLogger = LogManager.getLogger("com.tplus.transform.runtime.simple");
		simpleRTLogger.addAppender(uiAppender);
	}

	/**
	 * Enabled sets both loggers and the appender threshold to TRACE; disabled sets them to INFO,
	 * so info, warnings and errors still reach the trace area. The writers are set to this frame's
	 * trace area in both cases.
	 */
	void enableTracing(boolean enable) {
		Logger runtimeLogger = LogManager.getLogger("volante.runtime");
		runtimeLogger.setLevel(RUNTIME_LOG_LEVEL);
		Logger simpleRTLogger = LogManager.getLogger("com.tplus.transform.runtime.simple");
		simpleRTLogger.setLevel(RUNTIME_LOG_LEVEL);
		MessageTextArea messageTextArea = simulatorOutputPanel.getTraceTextArea();
		if (enable) {
			runtimeLogger.setLevel(RUNTIME_LOG_LEVEL);
			simpleRTLogger.setLevel(RUNTIME_LOG_LEVEL);
			uiAppender.setThreshold(RUNTIME_LOG_LEVEL);
			uiAppender.setOutputWriter(messageTextArea.getOutputWriter());
			uiAppender.setErrorWriter(messageTextArea.getErrorWriter());
		} else {
			runtimeLogger.setLevel(Level.INFO);
			simpleRTLogger.setLevel(Level.INFO);
			uiAppender.setThreshold(Level.INFO);
			uiAppender.setOutputWriter(messageTextArea.getOutputWriter());
			uiAppender.setErrorWriter(messageTextArea.getErrorWriter());
		}
	}

	/**
	 * Writes a note into the trace area and, when enabling, makes the Trace panel visible before
	 * switching the levels.
	 */
	void tracingEnabled(boolean enable) {
		MessageTextArea messageTextArea = simulatorOutputPanel.getTraceTextArea();
		if(enable) {
			messageTextArea.appendOutputText("Tracing enabled\n");
			simulatorOutputPanel.setComponentVisible("Trace", true);
		} else {
			messageTextArea.appendOutputText("Tracing disabled\n");
		}
		enableTracing(enable);
	}

    /**
     * Static, so any text component can get the cut/copy/paste popup; it is shown at the press
     * position when the press counts as a context menu event.
     */
    public static void addContextMenuListener(final TextEditComponent textArea) {
        final JComponent textAreaCmp = textArea.getJComponent();
        textArea.getJComponent().addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if(SwingUtils.isContextMenuEvent(e)) {
                    JPopupMenu popup = new CutCopyPastePopup(textArea);
                    popup.show(textAreaCmp, e.getX(), e.getY());
                }
            }
        });
    }

    
    /**
     * Returns a listener that routes messages and status text to this frame.
     */
    public MessageListener getMessageListener() {
    	// Returns a new listener on each call. Info, display and plain messages all go to the
    	// output part of the error area, and the status indicator object is ignored.
    	return new MessageListener() {
			public void onError(String error) {
				appendErrorText(error);
			}

			public void onInfo(String message) {
				appendMessageText(message);
			}
			public void onDisplay(String message) {
				appendMessageText(message);
			}
			public void onMessage(String message) {
				appendMessageText(message);
			}

			public void onStatus(String statusText) {
				setStatusText(statusText);
			}

			public void onStatus(String statusText, Object indicator) {
				setStatusText(statusText);
			}
			public PrintWriter getErrorWriter() {
				return simulatorOutputPanel.getErrorTextArea().getErrorWriter();
		    }

			public PrintWriter getOutputWriter() {
				return simulatorOutputPanel.getErrorTextArea().getOutputWriter();
			}
			public PrintWriter getInfoWriter() {
				return simulatorOutputPanel.getErrorTextArea().getInfoWriter();
			}
			
		};
    }

	/**
	 * Editor for the input combo using a borderless text field that shows the format icon.
	 */
	private class BasicComboBoxEditorExt extends BasicComboBoxEditor {
		/**
		 * Replaces the text field that BasicComboBoxEditor keeps in its protected editor field
		 * with the borderless icon field, starting with the empty icon until text is set.
		 */
		private BasicComboBoxEditorExt() {
			BorderlessTextField editor = new BorderlessTextField(9);
			editor.setIcon(EmptyIcon.DEFAULT);
			this.editor = editor;
		}
	}


	

}
