/*
 * Builds a grid of editors, one per flow input parameter, and reads their contents back as named
 * data. prepareInputPanel clears the panel, has createLayout install a TableLayout row plan, then
 * adds a label and an editor for each parameter. It appends the editors to components in the same
 * order as the copied inputInfos list, and getInputTextDataMap relies on that shared index order
 * to pair editor i with descriptor i. Raw-message parameters get a multi-line EditorPanel under
 * their label, and the others get a one-line JDataTextArea beside it. Editors are named after
 * their parameter, and those names key every map the panel reads or restores.
 */
package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.TableLayout;
import com.tplus.transform.swing.text.EncodingSupport;
import com.tplus.transform.swing.text.TextEditComponent;
import com.tplus.transform.util.RawData;
import com.tplus.transform.util.SequencedHashMap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * This is the input data panel.  Provides a table layout of data inputs.
 */

class InputDataPanel extends JPanel {
	
	/**
	 * The individual components of the panel
	 */
	List components = new ArrayList();

	/**
	 * The parameter descriptors of the panel
	 */
	List inputInfos = new ArrayList();

	/**
	 * Prepare the input panel for flow inputs.
	 * @param inputInfos the list of input parameters
	 */
	void prepareInputPanel( List inputInfos, boolean saveRestoreData ) {
		// Snapshot of the current editor contents keyed by editor name, taken before the rebuild
		// discards them; it stays null when not restoring.
		Map<String, TextInfo> oldMap  = null;
		if( saveRestoreData ) {
			oldMap = getInputTextMap();
		}
		prepareInputPanel( inputInfos );
		if( saveRestoreData ) {
			// Restores by name: a parameter kept across the rebuild gets its old contents back,
			// new names stay empty, and entries for dropped names are ignored.
			setInputTextMap( oldMap );
		}
	}
	
	/**
	 * Prepare the input panel for flow inputs.
	 * @param inputInfos the list of input parameters
	 */
	void prepareInputPanel( List inputInfos ) {
		
		// Both the Swing children and the editor list are emptied first, so a rebuild never keeps
		// editors from the previous parameter set.
		removeAll();
		components.clear();
		
		// The layout must be installed before the add calls, because they place children using the
		// row and column constraint strings it defines.
		createLayout( inputInfos );

		for( int i = 0; i < inputInfos.size(); i++ ) {
 			InputPanel.InputInfo inputInfo = (InputPanel.InputInfo)inputInfos.get( i );
			String name = inputInfo.getName();
			JLabel label = new JLabel( name + "(" + inputInfo.getType() + ")" );
			label.setBorder( new EmptyBorder( 1, 5, 1, 0 ) );
			
			// Each parameter owns four layout rows starting at i*4+1; for the second parameter
			// (i=1) that is rows 5 to 8.
			int rowPos = i * 4 + 1;
            if( inputInfo.isRawMessageType() ) {
	            EditorPanel inputTextArea = new EditorPanel();
	            inputTextArea.enableTopBottomBorder();
	            // The label spans columns 1 to 5 on its own row, and the editor sits two rows
	            // below it, on the row createLayout sized for it.
	            add( label, "1, " + rowPos + ",5," + rowPos );
	            add( inputTextArea, "1, " + (rowPos + 2) + ",5," + (rowPos + 2) );
	            components.add( inputTextArea );
	            inputTextArea.setName( name );
            } else {
                JDataTextArea jDataTextArea = new JDataTextArea( );
                jDataTextArea.setRows( 1 );
                jDataTextArea.setColumns( 40 );
                jDataTextArea.hideScrollBars();
                // Adds 8 pixels of empty space on the right, outside the area's existing border.
                jDataTextArea.setBorder( new CompoundBorder( new EmptyBorder(0,0,0,8), jDataTextArea.getBorder() ) );
                jDataTextArea.setName( name );
                // The label in column 1 and the one-line field across columns 3 to 5 share the
                // parameter's first row.
                add( label, "1, " + rowPos );
                add( jDataTextArea, "3, " + rowPos + ",5," + rowPos);
                components.add( jDataTextArea );
            }
		}
		
		// Copied last, so the descriptor list always matches the editors just built.
		this.inputInfos = new ArrayList( inputInfos );
    }
	
	private void createLayout( List inputInfos ) {
		// Columns 0, 2, 4 and 6 have fixed widths of 3, 5, 0 and 0, around columns 1, 3 and 5,
		// which use the layout's special size codes.
		double[] columnSpecs = new double[] { 3, -2, 5, -2, 0, -1, 0 };
		double[][] tableLayoutInfo = new double[][] { new double[]{}, new double[]{} };
		// Four rows per parameter plus one leading and one trailing row; two parameters give 10
		// rows, indices 0 to 9.
		double[] rowSpecs = new double[ inputInfos.size() * 4 + 2 ];
		for( int i = 0; i < inputInfos.size(); i++ ) {
			InputPanel.InputInfo inputInfo = (InputPanel.InputInfo)inputInfos.get( i );
			int rowPos = i * 4 + 1;
			rowSpecs[rowPos] = -2;
			// The fourth row of each block is a 10-pixel gap before the next parameter.
			rowSpecs[rowPos + 3] = 10;
			if( inputInfo.isRawMessageType() ) {
				// Raw parameters get a 2-pixel gap row under the label, followed by the editor
				// row.
				rowSpecs[rowPos + 1] = 2;
				rowSpecs[rowPos + 2] = -1;
			} else {
				rowSpecs[rowPos] = -2;
				// One-line parameters need only their first row, so the two middle rows collapse
				// to 0.
				rowSpecs[rowPos + 1] = 0;
				rowSpecs[rowPos + 2] = 0;
			}
		}
		// The outer rows start at 0; the adjustments below depend on whether the first and last
		// parameters are raw.
		rowSpecs[0] = 0;
		rowSpecs[rowSpecs.length - 1] = 0;
		if( inputInfos.size() > 0 ) {
			InputPanel.InputInfo lastInfo = (InputPanel.InputInfo)inputInfos.get( inputInfos.size() - 1 );
			if( lastInfo.isRawMessageType() ) {
				// Index length-2 is the last block's gap row, for example 8 for two parameters, so
				// a trailing raw editor runs to the bottom without the 10-pixel gap.
				rowSpecs[rowSpecs.length - 2] = 0;
			}
			InputPanel.InputInfo firstInfo = (InputPanel.InputInfo)inputInfos.get( 0 );
			if( !firstInfo.isRawMessageType() ) {
				// A leading one-line parameter gets 12 pixels of top padding, while a leading raw
				// label starts flush.
				rowSpecs[0] = 12;
			}
			if( inputInfos.size() == 1 && firstInfo.isRawMessageType() ) {
				// When the only parameter is raw, the left margin column is also removed.
				columnSpecs[0] = 0;
			}
		}
		tableLayoutInfo[ 0 ] = columnSpecs;
		tableLayoutInfo[ 1 ] = rowSpecs;
		setLayout( new TableLayout( tableLayoutInfo ) );			
	}

	/**
	 * Returns the individual panel component.
	 * @param index index of the panel in the list
	 * @return individual input componnt
	 */
	public TextEditComponent getInputComponent( int index ) {
		// An index at or beyond the editor count returns null; a negative index reaches List.get,
		// which throws.
		if( components.size() > index ) 
			return (TextEditComponent)components.get( index );
		return null;
	}

	/**
	 * Single line component.
	 */
	static class JDataTextField extends JDataTextArea  {
        /**
         * Tab key events are dropped before the text area handles them, so a Tab keystroke is
         * never inserted into the field.
         */
        protected void processComponentKeyEvent(KeyEvent evt) {
            if( evt.getKeyCode() == KeyEvent.VK_TAB || evt.getKeyChar() == '\t' ) {
            	return;
            }
            super.processComponentKeyEvent(evt);
        }
	}

	/**
	 * Returns the scroll pane border
	 */
	private Border getScrollpaneBorder() {
		// Uses the look-and-feel scroll pane border only when it is a LineBorder; any other kind,
		// or none, gives a gray line border.
		Border border = UIManager.getBorder( "ScrollPane.border" );
		if( border instanceof LineBorder ) {
			return border;
		} else {
			return new LineBorder( Color.gray );
		}
	}
	
	/**
	 * Clear the components.
	 */
	void clear() {
		for( int i = 0; i < components.size(); i++ ) {
			TextEditComponent textEditComponent = (TextEditComponent)components.get( i );
			// Editors with encoding support reset through their own clear, and plain editors just
			// get empty text.
			if( textEditComponent instanceof EncodingSupport ) {
			    EncodingSupport editorPanel = (EncodingSupport)textEditComponent;
			    editorPanel.clear();
			} else {
			    textEditComponent.setText( "" );
			}
		}
	}
	
	/**
	 * Returns the input data of each component, keyed by parameter name.
	 * @return input data map
	 */
	public Map<String, RawData> getInputTextDataMap() {
		Map<String, RawData> inputTextMap = new SequencedHashMap();
		for( int i = 0; i < components.size(); i++ ) {
			TextEditComponent textEditComponent = (TextEditComponent)components.get( i );
			// Relies on components and inputInfos sharing order and length, which
			// prepareInputPanel sets up.
			InputPanel.InputInfo inputInfo = (InputPanel.InputInfo)inputInfos.get( i );
			Object data = null;
            if( inputInfo.isRawMessageType() ) {
                if( textEditComponent instanceof EncodingSupport ) {
                    EncodingSupport editorPanel = (EncodingSupport)textEditComponent;
                    String preferredType = inputInfo.getPreferredType();
                    // A Binary preference reads bytes; String, RawMessage (whose preferred type is
                    // null) and any other preference read getData.
                    if( InputPanel.STRING_TYPE.equals( preferredType ) ) {
                        data = editorPanel.getData();
                    } else if( InputPanel.RAW_MESSAGE_TYPE.equals( preferredType ) ) {
                        data = editorPanel.getData();
                    } else if( InputPanel.BINARY_TYPE.equals( preferredType ) ) {
                        data = editorPanel.getBytes();
                    } else {
                        data = editorPanel.getData();
                    }
                }
            }
            // One-line parameters, raw editors without encoding support, and encoding editors that
            // returned null all fall back to the plain text.
            if( data == null ) {
                data = textEditComponent.getText();
            }
 
            // The key is the editor name, which is the parameter name; if two parameters share a
            // name, only the later entry remains.
            String name = ((JComponent)textEditComponent).getName();
            // The file name the editor was loaded from, if any, travels with the data.
            String fileName = TextComponentHelper.getFileName( textEditComponent );

            RawData inputData = new RawData( data, fileName );
            
			inputTextMap.put( name, inputData );
		}
		return inputTextMap;
	}
	
	
	/**
	 * Captures each editor's TextInfo keyed by name, for the restore path of prepareInputPanel.
	 */
	private Map<String, TextInfo> getInputTextMap() {
		Map<String, TextInfo> inputTextMap = new SequencedHashMap();
		for( int i = 0; i < components.size(); i++ ) {
			TextEditComponent textEditComponent = (TextEditComponent)components.get( i );
			TextInfo textInfo = TextInfo.getTextInfo( textEditComponent );
			String name = ((JComponent)textEditComponent).getName();
			inputTextMap.put( name, textInfo );
		}
		return inputTextMap;
	}
	
	/**
	 * Applies saved TextInfo only to editors whose name is in the map; editors with no entry are
	 * left unchanged.
	 */
	public void setInputTextMap( Map<String, TextInfo> toSet ) {
		for( int i = 0; i < components.size(); i++ ) {
			TextEditComponent textEditComponent = (TextEditComponent)components.get( i );
			String name = ((JComponent)textEditComponent).getName();
			TextInfo info = toSet.get( name );
			if( info != null ) {
			    TextInfo.setTextInfo( textEditComponent, info );
			}
		}
	}

	/**
	 * Sets the input text of the given component, or of the active one if none is given.
	 */
	public void setInputText( String input, String encoding, TextEditComponent cmp ) {
        // Without an explicit target, the text goes to the focused editor or else the first raw
        // editor; if neither exists, nothing changes.
        if( cmp == null ) {
            cmp = locateActiveComponent();
        }
		if( cmp != null ) {
		    if( cmp instanceof EncodingSupport ) {
		        EncodingSupport editorPanel = (EncodingSupport)cmp;
		        editorPanel.setText( input, encoding, true );
		    } else {
		        cmp.setText( input );
		    }
			// Puts the caret at the start of the new content.
			cmp.select( 0, 0 );
		}	
	}

	/**
	 * Set raw data contents of the panel
	 * @param bytes
	 * @param encoding
	 */
	public void setInputBytes( byte[] bytes, String encoding, TextEditComponent cmp ) {
		if( cmp == null ) {
		    cmp = locateActiveComponent();
		}
		if( cmp != null ) {
		    // Hands the bytes, encoding and target component to TextInfo to load.
		    TextInfo.setInputBytesComponent( bytes, encoding, cmp );
		}
	}

	/**
	 * Returns the input text.
	 * @return input text
	 */
	public String getInputText() {
		// Returns null when no editor is focused and there is no raw editor.
		TextEditComponent cmp = locateActiveComponent();
		if( cmp != null ) 
			return cmp.getText();
		return null;
	}

	public TextEditComponent getActiveInputComponent() {
		return locateActiveComponent();
	}

	public TextEditComponent locateActiveComponent() {
		
		// The focus check runs only while the panel sits inside a Frame; otherwise the fallback
		// search below decides.
		Frame frame = (Frame)SwingUtilities.getAncestorOfClass( Frame.class, this );
		if( frame != null ) {
			KeyboardFocusManager currentKeyboardFocusManager = FocusManager.getCurrentKeyboardFocusManager();
			// The permanent focus owner is compared, so a temporary focus change does not change
			// the result.
			Component focusOwner = currentKeyboardFocusManager.getPermanentFocusOwner();
			for( int i = 0; i < components.size(); i++ ) {
				TextEditComponent textEditComponent = (TextEditComponent)components.get( i );
				if( textEditComponent.getJComponent() == focusOwner ) {
					return textEditComponent;
				}
			}
		}

		// Fallback: the first raw-parameter editor, since only those are EditorPanel instances in
		// this panel.
		for( int i = 0; i < components.size(); i++ ) {
			TextEditComponent textEditComponent = (TextEditComponent)components.get( i );
			if( textEditComponent instanceof EditorPanel ) {
				return textEditComponent;
			}
		}
		
		return null;
	}

	public void acquireFocus() {
		// The loop exits after the first editor, so only the first parameter's editor requests
		// focus; with no editors, nothing happens.
		for( int i = 0; i < components.size(); i++ ) {
			TextEditComponent textEditComponent = (TextEditComponent)components.get( i );
			JComponent cmp = textEditComponent.getJComponent();
			cmp.requestFocus();
			break;
		}
		
	}

}
