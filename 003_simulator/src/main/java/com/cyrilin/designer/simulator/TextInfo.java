/*
 * Carries an editor's content between text edit components as either a String or a byte array,
 * together with an encoding and a file name. getTextInfo snapshots a component, taking data and
 * encoding from EncodingSupport components and plain text from others, and copies the "fileName"
 * client property through TextComponentHelper. setTextInfo pushes a snapshot back in the matching
 * form. The constructors set at most one of text and bytes, and setTextInfo uses the text whenever
 * it is non-null.
 */
package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.text.EncodingSupport;
import com.tplus.transform.swing.text.TextEditComponent;

public class TextInfo {

    String text;
    byte[] bytes;
    String encoding;
    /**
     * Passed as the third argument to every setText and setBytes call on EncodingSupport
     * components, and never reassigned here.
     */
    private static boolean forceModeChange = true;
	private String fileName;

    public TextInfo(String text, String encoding) {
        this.text = text;
        this.encoding = encoding;
    }

    public TextInfo(byte[] bytes, String encoding) {
        this.bytes = bytes;
        this.encoding = encoding;
    }

    /**
     * Any data that is not a byte[] is cast to String, so other types throw ClassCastException and
     * null data leaves both text and bytes null.
     */
    public TextInfo(Object data, String encoding) {
        if(data instanceof byte[]) {
            this.bytes = (byte[]) data;
        } else {
            this.text = (String) data;
        }
        this.encoding = encoding;
    }

    public String getText() {
        return text;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getEncoding() {
        return encoding;
    }

    public static TextInfo getTextInfo(TextEditComponent textEditComponent) {
        String encoding = null;
        Object data;
        if (textEditComponent instanceof EncodingSupport) {
            EncodingSupport editorPanel = (EncodingSupport) textEditComponent;
            data = editorPanel.getData();
            encoding = editorPanel.getEncoding();
        } else {
            data = textEditComponent.getText();
        }
        TextInfo textInfo = new TextInfo(data, encoding);
        String fileName = TextComponentHelper.getFileName(textEditComponent);
        textInfo.setFileName(fileName);
        return textInfo;
    }

    public static void setTextInfo(TextEditComponent textEditComponent, TextInfo textInfo) {
        if (textEditComponent instanceof EncodingSupport) {
            EncodingSupport editorPanel = (EncodingSupport) textEditComponent;
            if (textInfo.getText() != null) {
                editorPanel.setText(textInfo.getText(), textInfo.getEncoding(), forceModeChange);
            } else {
                editorPanel.setBytes(textInfo.getBytes(), textInfo.getEncoding(), forceModeChange);
            }
        } else {
            if (textInfo.getText() != null) {
                textEditComponent.setText(textInfo.getText());
            } else {
                // A plain component reaches the bytesToString branch of setInputBytesComponent, so
                // the null encoding plays no part there.
                setInputBytesComponent(textInfo.getBytes(), null, textEditComponent);
            }
        }
        String fileName = textInfo.getFileName();
        // A snapshot without a name leaves the component's existing name in place rather than
        // clearing it.
        if(fileName != null) {
        	TextComponentHelper.setFileName(textEditComponent, fileName);
        }
    }

    static void setInputBytesComponent(byte[] bytes, String encoding, TextEditComponent cmp) {
        if (cmp != null) {
            if (cmp instanceof EncodingSupport) {
                EncodingSupport editorPanel = (EncodingSupport) cmp;
                editorPanel.setBytes(bytes, encoding, forceModeChange);
            } else {
                cmp.setText(EditorPanel.bytesToString(bytes));
            }
            // Puts the caret at the start once the content has been replaced.
            cmp.select(0, 0);
        }
    }

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileName() {
		return fileName ;
	}

}
