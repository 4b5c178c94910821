/*
 * Keeps a file name on a text edit component and pulls the component's content out as bytes. The
 * name lives in the Swing client property "fileName", so only components that are also JComponents
 * can hold one. getFileName and setFileName share that key, and TextInfo relies on both.
 * extractAsBytes returns raw bytes in binary mode and encoded text otherwise.
 */
package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.text.EncodingManager;
import com.tplus.transform.swing.text.EncodingSupport;
import com.tplus.transform.swing.text.TextEditComponent;

import java.io.UnsupportedEncodingException;

import javax.swing.JComponent;

public class TextComponentHelper {

	/**
	 * Returns null when the component is not a JComponent or when no name has been stored on it.
	 */
	public static String getFileName(TextEditComponent inputComponent) {
        String currentFile = null;
        if (inputComponent instanceof JComponent) {
            JComponent jComponent = (JComponent) inputComponent;
            currentFile = (String) jComponent.getClientProperty("fileName");
        }
        return currentFile;
    }

    /**
     * Does nothing for components that are not JComponents, so a later getFileName on them still
     * returns null.
     */
    public static void setFileName(TextEditComponent cmp, String selectedFile) {
        if (cmp instanceof JComponent) {
            JComponent jComponent = (JComponent) cmp;
            jComponent.putClientProperty("fileName", selectedFile);
        }
    }

	public static byte[] extractAsBytes(final TextEditComponent textArea, String encoding, boolean binary) {
        byte[] dataArray = null;
        if (binary) {
            if (textArea instanceof EncodingSupport) {
                EncodingSupport encodingSupport = (EncodingSupport) textArea;
                dataArray = encodingSupport.getBytes();
            } else {
                dataArray = getAsBytes(textArea);
            }
        } else {
            try {
                String text = textArea.getText();
                if (encoding == null) {
                    encoding = EncodingManager.DEFAULT_ENCODING;
                }
                dataArray = text.getBytes(encoding);
            } catch (UnsupportedEncodingException e) {
                // For an unknown encoding name the stack trace is printed and the method returns
                // null.
                e.printStackTrace();
            }
        }
        return dataArray;
    }

    static byte[] getAsBytes(TextEditComponent textArea) {
        byte[] dataArray;
        if (textArea instanceof EncodingSupport) {
            EncodingSupport editorPanel = (EncodingSupport) textArea;
            dataArray = editorPanel.getBytes();
        } else {
            String outputData = textArea.getText();
            dataArray = new byte[outputData.length()];
            // This String.getBytes overload keeps only the low eight bits of each char, so U+00E9
            // becomes 0xE9 and characters above U+00FF lose their high byte.
            outputData.getBytes(0, outputData.length(), dataArray, 0);
        }
        return dataArray;
    }
}
