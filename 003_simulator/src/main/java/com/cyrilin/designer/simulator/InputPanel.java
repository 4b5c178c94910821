/*
 * Hosts the simulator's input tab, which shows either one free-text editor or an InputDataPanel
 * with one editor per flow parameter. Tab 0 of inputTabbedPane holds whichever view is active, and
 * prepareInputPanel swaps between them. A null parameter list selects the free-text editor, and a
 * non-null list rebuilds the parameter panel while keeping the contents of matching parameters.
 * Most setters, getters and save operations first check which view sits at tab 0, then act on
 * inputTextArea or delegate to InputDataPanel. InputInfo describes one parameter and decides
 * whether it gets a multi-line raw editor and how its data is read back.
 */
package com.cyrilin.designer.simulator;

import com.tplus.transform.io.Base64Binary;
import com.tplus.transform.swing.FileSelector;
import com.tplus.transform.swing.SmartTabbedPane;
import com.tplus.transform.swing.help.HelpManager;
import com.tplus.transform.swing.text.EncodingSupport;
import com.tplus.transform.swing.text.JEditTextArea;
import com.tplus.transform.swing.text.TextEditComponent;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.RawData;
import com.tplus.transform.util.SequencedHashMap;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * This class handles creating the data view in simulator input page. 
 * For flows with input parameters it will create one view for each of the parameters. 
 *
 */
public class InputPanel extends JPanel {

    /**
     * The free-text editor, kept across view switches so its content survives while parameter
     * views come and go.
     */
    EditorPanel inputTextArea = new EditorPanel();
    /**
     * The component placed in the tab for free-text mode; the view checks compare tab 0 against it
     * by identity.
     */
    JComponent simpleTextComponent;
    public SmartTabbedPane inputTabbedPane = SmartTabbedPane.createSmall(JTabbedPane.BOTTOM, false); 

    private InputDataPanel inputDataPanel = new InputDataPanel();
    
    private static final String SAVE_INPUT = "Save Input File";

	public static final String TAB_NAME = "Input";
	public boolean isSimpleTextInput() {
		// Identity check on tab 0: anything other than the parameter panel counts as free-text
		// mode.
		if( inputTabbedPane.getComponentAt( 0 ) == inputDataPanel ) {
			return false;
		}
		return true;
	}

	public static final String STRING_TYPE = "String";

	public static final String RAW_MESSAGE_TYPE = "RawMessage";
	
	public static final String BINARY_TYPE = "Binary";
	
	public static final String SECTION_TYPE = "Section";

	/**
	 * Creates the input panel with a single text input tab.
	 */
	public InputPanel( Simulator simulator ) {
    
		HelpManager.setHelpIdString( this, "Input Pane" );

		setLayout( new GridLayout( 1, 1 ) );

		add( inputTabbedPane );

		// Configures the inner text area (tab size, line ending, context menu and sizes) before
		// the editor is added as a tab.
		initTextArea( inputTextArea.getHybridTextArea() );
		simpleTextComponent = inputTextArea;
		simpleTextComponent.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
		inputTabbedPane.addTab( TAB_NAME, simpleTextComponent );
        
    }

	/**
	 * Prepare the input panel for flow inputs.
	 * @param inputInfos the list of input parameters
	 */
	public void prepareInputPanel( List inputInfos ) {
		
		// A null list selects free-text mode; an empty list still switches to the parameter panel,
		// which then shows no editors.
		if( inputInfos == null ) {
			if( inputTabbedPane.getComponentAt( 0 ) == inputDataPanel ) {
				inputTabbedPane.remove( inputDataPanel );
				// Tab 0 is replaced in place, so the input view stays first.
				inputTabbedPane.insertTab( TAB_NAME, null, simpleTextComponent, null, 0 );
			}
			inputTabbedPane.setSelectedIndex( 0 );
		} else {
			// Rebuilt with save and restore, so a parameter present both before and after keeps
			// its typed contents.
			inputDataPanel.prepareInputPanel( inputInfos, true );
	
			// The tab is swapped only when the free-text view is showing; a parameter panel
			// already in place was rebuilt above.
			if( inputTabbedPane.getComponentAt( 0 ) == simpleTextComponent ) {
				inputTabbedPane.remove( simpleTextComponent );
				this.inputTabbedPane.insertTab( TAB_NAME, null, inputDataPanel, "Message Flow Input", 0 );
			}
			
			inputTabbedPane.setSelectedIndex( 0 );
			inputDataPanel.validate();
			inputDataPanel.invalidate();
		}
		validate();
		repaint();
	}

	JDataTextArea getTextArea() {
	    return inputTextArea.getHybridTextArea();
	}

    public void onDeploy() {
        inputTabbedPane.setSelectedIndex(0);
    }

    public String saveInput(String inputFileSavePath) {

        // The focused parameter editor, or the free-text editor in free-text mode; it can be null
        // when the parameter panel has no focused editor and no raw editor.
        TextEditComponent inputComponent = getActiveInputComponent();
        
        String currentFile = TextComponentHelper.getFileName( inputComponent );
        String encoding = null;
        // Components without encoding support start the encoding panel in binary mode with no
        // encoding.
        boolean binary = true;

        if( inputComponent instanceof EncodingSupport ) {
            EncodingSupport encodingSupport = (EncodingSupport)inputComponent;
            encoding = encodingSupport.getEncoding();
            binary = encodingSupport.isBinary();
        }

        FileSelector fileChooser = FileSelector.getFileSelector();
        fileChooser.setHelpId( "Input Pane" );
        fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
        fileChooser.setMultiSelectionEnabled( false );
        
        // Starts the chooser in the given directory and preselects the file the editor was loaded
        // from.
        if( inputFileSavePath != null ) {
            fileChooser.setCurrentDirectory( new File( inputFileSavePath ) );
        }

        if( currentFile != null ) {
            fileChooser.setSelectedFile( new File( currentFile ) );
        }
        
        fileChooser.setDialogTitle( SAVE_INPUT );
        
        EncodingPanel encodingPanel = new EncodingPanel( encoding, binary ? EncodingPanel.BINARY : EncodingPanel.TEXT );
        // Writes and returns the path only when the dialog is approved. Otherwise nothing is
        // written and null is returned.
        if ( fileChooser.showSaveDialog( encodingPanel, this ) == JFileChooser.APPROVE_OPTION ) {
            
            String pathName = fileChooser.getSelectedFile().getAbsolutePath();

            // The user's choices in the encoding panel override the editor's own settings.
            binary = encodingPanel.isBinary();
            encoding = encodingPanel.getEncoding();

            // Saves the component captured before the dialog opened, not whichever one has focus
            // after it closes.
            saveInput( pathName, encoding, binary, inputComponent );
            
            return pathName;
        } 
        return null;
    }

    public void saveInput( String fileName,  String encoding, boolean binary ) {

        TextEditComponent inputComponent = getActiveInputComponent();
        saveInput( fileName, encoding, binary, inputComponent );
    }

    /**
     * A null component writes nothing.
     */
    private void saveInput( String fileName, String encoding, boolean binary, TextEditComponent inputComponent) {
        byte[] outputData = null;
        if( inputComponent != null ) {
            // The editor content is converted to bytes with the chosen encoding and mode, then
            // written by SimulatorFrame.
            outputData = TextComponentHelper.extractAsBytes( inputComponent, encoding, binary );
            SimulatorFrame.writeDataToFile( this,  fileName,  outputData );
        }
    }
    
    /**
     * Simple mode ignores index. For type "file", value is a path whose bytes are loaded, and
     * IOException propagates. For type "binary", value is the bytes in Base64.
     */
    public void setInput( int index, String value, String type ) throws IOException {
    	// The value is Base64-decoded first; in free-text mode the null component is later
    	// resolved to the free-text editor, and no file name is recorded.
    	if( "binary".equals(type) ) {
    		setInputBytes( Base64Binary.toBinary(value), null, isSimpleTextInput() ? null : inputDataPanel.getInputComponent(index), null );
    		return;
    	}
    	if( isSimpleTextInput() ) {
        	// Reads the whole file, loads its bytes and records the path as the editor's file
        	// name.
        	if( isFileType(type)) {
    			byte[] data = IOUtil.readFile(value);
    			inputTextArea.setBytes( data, null, true );
    			TextComponentHelper.setFileName( inputTextArea, value );
        	} else {
        		inputTextArea.setText( value );
        	}
    	} else {
    		// Null for an out-of-range index, in which case both setters below fall back to the
    		// active editor.
    		TextEditComponent textEditComponent = inputDataPanel.getInputComponent(index);
        	if( isFileType(type)) {
    			byte[] data = IOUtil.readFile(value);
    			setInputBytes(data, null, textEditComponent, value);
        	} else {
        		setInputText( value, null, textEditComponent );
        	}
    	}
    }

	private boolean isFileType(String type) {
		return "file".equals(type);
	}
	
	/**
	 * Free-text mode always answers with the free-text editor, regardless of focus.
	 */
	private TextEditComponent getActiveInputComponent() {
		if( isSimpleTextInput() ) {
			return inputTextArea;
		}
        return inputDataPanel.getActiveInputComponent();
	}

	/**
	 * Clears both views, including the one not currently shown.
	 */
	public void clearInput() {
		inputTextArea.clear();
		inputDataPanel.clear();
	}
    
	/**
	 * Returns the input text.
	 * @return input text
	 */
	public String getInputText() {
		TextEditComponent textEditComponent = getActiveInputComponent();
		if( textEditComponent != null ) {
			return textEditComponent.getText();
		}
		
		// Returns an empty string rather than null when no editor can be located.
		return "";
	}
	
	public EditorPanel getInputEditor() {
	    return inputTextArea;
	}
	
    /**
     * Reads only the free-text editor, whichever view is shown.
     */
    public RawData getInputStringOrBytes() {
        String fileName = TextComponentHelper.getFileName( inputTextArea );
        return new RawData( inputTextArea.getData(), fileName );
    }

    
	/**
	 * Sets raw data into the given input component and remembers its file name.
	 */
	public void setInputBytes( byte[] input, String encoding, TextEditComponent cmp, String selectedFile ) {
	    // In free-text mode the given component is replaced by the free-text editor; otherwise a
	    // null component becomes the active editor.
	    cmp = resolveComponent( cmp );
	    TextComponentHelper.setFileName(cmp, selectedFile);
	    if( cmp != null ) {
			if( cmp instanceof EncodingSupport ) {
			    EncodingSupport editorPanel = (EncodingSupport)cmp;
			    editorPanel.setBytes( input, encoding, true );
			} else {
			    // Components without encoding support show the bytes after
			    // EditorPanel.bytesToString converts them.
			    cmp.setText( EditorPanel.bytesToString( input ) );
			}
			cmp.select( 0, 0 );
		}	
	    // Brings the input tab forward so the loaded data is visible.
	    inputTabbedPane.setSelectedIndex(0);
	}

	private TextEditComponent resolveComponent( TextEditComponent cmp ) {
		if( inputTabbedPane.getComponentAt( 0 ) == simpleTextComponent ) {
			return inputTextArea;
		}
		
		if( cmp == null ) {
			cmp = getActiveInputComponent();
		}
		return cmp;
	}

	/**
	 * Sets the input text of the given component, or of the simple text area.
	 */
	public void setInputText( String input, String encoding, TextEditComponent cmp ) {
		// Free-text mode ignores cmp; the parameter panel uses cmp or else its active editor.
		if( inputTabbedPane.getComponentAt( 0 ) == simpleTextComponent ) {
			inputTextArea.setText( input, encoding, true );
			inputTextArea.select( 0, 0 );
		} else {
		    inputDataPanel.setInputText( input, encoding, cmp );
		}	
		inputTabbedPane.setSelectedIndex(0);
	}
	
	static JComponent initTextArea( JEditTextArea textArea ) {
		textArea.setTabSize( 4 );
		// Sets Swing's end-of-line document property to a single newline for this text area's
		// document.
		textArea.getDocument().putProperty( "__EndOfLine__", "\n" );
		SimulatorFrame.addContextMenuListener( textArea );
		// Preferred size is 200x400 pixels and minimum size 30x100.
		textArea.setPreferredSize( new Dimension( 200, 400 ) );
		textArea.setMinimumSize( new Dimension( 30, 100 ) );
		return textArea;
	}

	/**
	 * Returns the input data of each parameter, keyed by parameter name.
	 * @return input data map
	 */
	public Map<String, RawData> getInputTextMap() {
		// Always reads the parameter panel, even in free-text mode, where it still holds whatever
		// editors it last built.
		return inputDataPanel.getInputTextDataMap();
	}
	
	/**
	 * Selects the input tab and focuses its input.
	 */	
    public void acquireFocus() {
		inputTabbedPane.setSelectedIndex(0);
		// In parameter mode only the first parameter editor receives focus.
		if( inputTabbedPane.getComponentAt( 0 ) == inputDataPanel ) {
			inputDataPanel.acquireFocus();
		} else {
	        inputTextArea.requestFocus();
		}
    }

    public Map<String, RawData> getInputParameters() {
		// Free-text mode returns one entry keyed "input"; parameter mode returns one entry per
		// parameter editor, keyed by name.
		if( isSimpleTextInput() ) {
			Map inputTextMap = new SequencedHashMap();
			RawData rawData = new RawData( inputTextArea.getData(), TextComponentHelper.getFileName( inputTextArea ) );
			inputTextMap.put( "input", rawData );
			return inputTextMap;
		} else {
	        return inputDataPanel.getInputTextDataMap();
		}
    }
    
	/**
	 * Class for holding information about a parameter.
	 */ 
	public static class InputInfo {
		
		String name;
		String type;
		/**
		 * Marks a String parameter as raw data, which gives it the multi-line editor.
		 */
		private boolean representsRawData;

		/**
		 * Creates the InputInfo object.
		 * @param name parameter name
		 * @param type parameter type
		 */
		public InputInfo( String name, String type, boolean representsRawData ) {
			this.name = name;
			this.type = type;
			this.representsRawData = representsRawData;
		}

		public String getName() {
			return name;
		}
		
		public void setName( String name ) {
			this.name = name;
		}			
		
		public String getType() {
			return type;
		}
		
		public void setType( String type ) {
			this.type = type;
		}
				
		public boolean isRepresentsRawData() {
			return representsRawData;
		}

		/**
		 * Binary, RawMessage, Section and DataObject types are always raw; a String is raw when
		 * flagged as raw data or when its name contains "raw" in any case, for example
		 * "RawPayload"; every other type is one-line.
		 */
		boolean isRawMessageType() {
			if( getType().equals( BINARY_TYPE ) || 
					getType().equals( RAW_MESSAGE_TYPE ) || 
					getType().equals( SECTION_TYPE ) || getType().equals( "DataObject" )) {
				return true;
			} else if( getType().equals( STRING_TYPE ) ) {
			    if( isRepresentsRawData() || name.toLowerCase().indexOf( "raw" ) != -1 ) {
					return true; 
				}
			}
			return false;
		}

		/**
		 * Binary maps to Binary and RawMessage to null; every other type, including Section and
		 * DataObject, maps to String, and getInputTextDataMap reads bytes only for Binary.
		 */
		String getPreferredType() {
			if( getType().equals( BINARY_TYPE ) ) {
				return BINARY_TYPE;
			} else if( getType().equals( RAW_MESSAGE_TYPE ) ) {
				return null;
			} else {
				return STRING_TYPE;
			}
		}
	}
	
}
