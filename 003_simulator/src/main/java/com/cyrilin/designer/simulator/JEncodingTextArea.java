/*
 * A plain text area variant of JDataTextArea that uses the same prefix-based choice of token
 * marker and line separator. The choice applies on setText and on whole-document replacement. Both
 * constructors go through init, so either one gets the same spacing and display settings.
 */
package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.text.JPlainTextArea;
import com.tplus.transform.swing.text.marker.FIXTokenMarker;
import com.tplus.transform.swing.text.marker.SwiftTokenMarker;
import com.tplus.transform.swing.text.marker.XMLTokenMarker2;

public class JEncodingTextArea extends JPlainTextArea {

    public JEncodingTextArea() {
        super( false );
        init();
    }

    JEncodingTextArea( int row, int cols ) {
        super( row, cols, false );
        init();
    }
    
    private void init() {
        getPainter().setInterLineSpacing( JDataTextArea.INTER_LINE_SPACING );
        getPainter().setShowCRLF( true );
        getPainter().setLineHighlightEnabled( false );
        // Sets the special-character painter's printable limit to the largest int value.
        getPainter().getSpecialCharPainter().setMaxPrintableChar( Integer.MAX_VALUE );
    }
    
    public void setText( String text ) { 
        updateEditorType( text );
        super.setText( text );
    }

    /**
     * Same detection as JDataTextArea: a {1 or : prefix gives Swift highlighting and \r\n, and
     * unmatched text keeps the existing marker with \n.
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

        // Partial edits keep the detected type; only a full-document replacement detects it again.
        if( start == 0 && end == getDocumentLength() ) {
            updateEditorType( selectedText );
        }
        
        super.setSelectedText( selectedText );
    }
}
