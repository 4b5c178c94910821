/*
 * Text area for simulator input that chooses its syntax highlighting and line separator from how
 * the text begins. The choice is made whenever text is set, and again when a selection covering
 * the whole document is replaced.
 */
package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.text.JEditTextArea;
import com.tplus.transform.swing.text.TextAreaDefaults;
import com.tplus.transform.swing.text.marker.FIXTokenMarker;
import com.tplus.transform.swing.text.marker.SwiftTokenMarker;
import com.tplus.transform.swing.text.marker.XMLTokenMarker2;

public class JDataTextArea extends JEditTextArea {

    public static final int INTER_LINE_SPACING = 3; 
    
    public JDataTextArea() {
        super( false );
        // Only the public constructor adds the extra inter-line spacing; both constructors enable
        // CRLF display and turn line highlighting off.
        getPainter().setInterLineSpacing( INTER_LINE_SPACING );
        getPainter().setShowCRLF( true );
        getPainter().setLineHighlightEnabled( false );
    }

    JDataTextArea( int row, int cols ) {
        super( TextAreaDefaults.createDefaults( row, cols ) );
        
        getPainter().setLineHighlightEnabled( false );
        getPainter().setShowCRLF( true );
    }
    
    public void setText( String text ) { 
        updateEditorType( text );
        super.setText( text );
    }

    /**
     * Text starting with 8=FIX or 10001= gets the FIX marker, with < the XML marker, and with {1
     * or : the Swift marker plus a CRLF separator; other or null text keeps the current marker and
     * gets a \n separator.
     */
    private void updateEditorType( String text ) {
        String ls = "\n";
        if( text != null ) {
            if( text.startsWith( "8=FIX" )) {
                setTokenMarker( new FIXTokenMarker() );
            } else if( text.startsWith( "10001=" )) {
                setTokenMarker( new FIXTokenMarker() );
            } else if( text.startsWith( "<" )) {
                setTokenMarker( new XMLTokenMarker2() );
            } else if( text.startsWith( "{1" ) || text.startsWith( ":" )) {
                setTokenMarker( new SwiftTokenMarker() );
                ls = "\r\n";
            }
        }
        setLineSeparator( ls );
    }

    public void setSelectedText( String selectedText ) {
        int start = getSelectionStart(); 
        int end = getSelectionEnd();

        // Only a selection spanning the whole document counts as replacing the message, so only
        // then is the type detected again.
        if( start == 0 && end == getDocumentLength() ) {
            updateEditorType( selectedText );
        }
        
        super.setSelectedText( selectedText );
    }
}
