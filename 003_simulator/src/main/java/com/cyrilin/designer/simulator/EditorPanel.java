/*
 * Shows one payload in one of four interchangeable views and lets callers and users switch between
 * them: an encoding-aware text area, a hybrid text area holding bytes as characters, a binary
 * viewer and an XML tree grid. The int field mode picks the visible child. Nearly every public
 * method branches on mode or forwards to getCurrentTextArea, so the same call reads or writes
 * whichever view is showing. setMode carries the content across on each switch, converting through
 * stringToBytes and bytesToString where bytes and characters meet. Once the user picks a mode from
 * the context menu, later setText and setBytes calls keep that mode unless forced.
 */
package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.DesktopUtil;
import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.ImageUtils;
import com.tplus.transform.swing.PopupMenuAction;
import com.tplus.transform.swing.SimpleLineBorder;
import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.swing.binaryviewer.BinaryMemoryDataModel;
import com.tplus.transform.swing.binaryviewer.BinaryViewer;
import com.tplus.transform.swing.text.EncodingManager;
import com.tplus.transform.swing.text.EncodingSupport;
import com.tplus.transform.swing.text.TextEditComponent;
import com.tplus.transform.swing.xmlviewer.XMLTreePanel;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.Location;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class EditorPanel extends JPanel implements TextEditComponent, EncodingSupport
{
	/**
	 * Filled through bytesToString, so each char stands for one byte with a value from 0 to 255
	 * and binary data can be edited as text.
	 */
	JDataTextArea hybridTextArea = new JDataTextArea();

	XMLTreePanel gridPanel = new XMLTreePanel();

	BinaryViewer binaryViewer = new BinaryViewer(new BinaryMemoryDataModel(new byte[] {}));

	JEncodingTextArea textTextArea = new JEncodingTextArea();

	/**
	 * Mode codes; setMode treats any code other than HYBRID, GRID or BINARY as TEXT when choosing
	 * which view to show.
	 */
	public final static int TEXT = 1, HYBRID = 2, BINARY = 3, GRID = 4;

	/**
	 * Starts as HYBRID to match the constructor, which adds hybridTextArea as the only child.
	 */
	int mode = HYBRID;

	ExtendedAction binAction, gridAction, hybridAction, textAction;

	/**
	 * Set only by changeMode, that is by a menu choice; while true, setPreferredMode ignores
	 * requests that are not forced. Nothing in this class clears it.
	 */
	boolean userChangedMode;

	/**
	 * One border instance, shared by both text areas in enableTopBottomBorder.
	 */
	SimpleLineBorder simpleLineBorder = new SimpleLineBorder(5, SwingUtils.getBorderLineColor());

	/**
	 * Replaces the empty borders set in the constructor with the line border, on the two text
	 * views only; the binary and grid views keep theirs.
	 */
	public void enableTopBottomBorder()
	{

		hybridTextArea.setBorder(simpleLineBorder);
		textTextArea.setBorder(simpleLineBorder);
	}

	public EditorPanel()
	{
		setLayout(new BorderLayout());

		add(hybridTextArea);
		hybridTextArea.setBorder(SwingUtils.EMPTY_BORDER);
		textTextArea.setBorder(SwingUtils.EMPTY_BORDER);
		hybridTextArea.setTabSize(4);
		textTextArea.setTabSize(4);
		
		// F4 is bound to a no-op.
		registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// Each mode action starts checked; checkModeMenus at the end of the constructor unchecks
		// all but the current mode.
		binAction = new ExtendedAction("Binary Mode", null, '\0')
		{
			{
				setChecked(true);
			}

			public void actionPerformed(ActionEvent e)
			{
				// Goes through changeMode rather than setMode, so the choice is remembered as the
				// user's.
				changeMode(BINARY);
			}
		};
		binAction.setAccelerator("alt b");

		gridAction = new ExtendedAction("Grid Mode", null, '\0')
		{
			{
				setChecked(true);
			}

			public void actionPerformed(ActionEvent e)
			{
				changeMode(GRID);
			}
		};

		hybridAction = new ExtendedAction("Hybrid Mode", null, '\0')
		{
			{
				setChecked(true);
			}

			public void actionPerformed(ActionEvent e)
			{
				changeMode(HYBRID);
			}
		};
		hybridAction.setAccelerator("alt h");

		textAction = new ExtendedAction("Text Mode", null, '\0')
		{
			{
				setChecked(true);
			}

			public void actionPerformed(ActionEvent e)
			{
				changeMode(TEXT);
				// Runs after the switch, so the text view already holds the converted content when
				// its encoding is changed.
				textTextArea.changeEncoding();
			}
		};
		textAction.setAccelerator("alt t");

		PopupMenuAction modeAction = new PopupMenuAction("Mode");
		modeAction.add(textAction);
		modeAction.addSeparator();
		modeAction.add(hybridAction);
		modeAction.add(binAction);
		modeAction.addSeparator();
		modeAction.add(gridAction);

		// The same Mode menu instance is shared by all four views, so the checked state set by
		// checkModeMenus shows in whichever view's context menu opens.
		hybridTextArea.addContextAction(modeAction);
		textTextArea.addContextAction(modeAction);
		binaryViewer.addContextAction(modeAction);
		gridPanel.addContextAction(modeAction);

		PopupMenuAction openAsAction = createOpenAsMenu();

		// The grid view gets no Open as menu; each of the other three gets a null context action
		// and then the menu.
		hybridTextArea.addContextAction(null);
		hybridTextArea.addContextAction(openAsAction);
		textTextArea.addContextAction(null);
		textTextArea.addContextAction(openAsAction);
		binaryViewer.addContextAction(null);
		binaryViewer.addContextAction(openAsAction);

		checkModeMenus();
	}

	private PopupMenuAction createOpenAsMenu() {
		PopupMenuAction openAsAction = new PopupMenuAction("Open as");

		// extensions and images are parallel arrays: images[i] is the icon for extensions[i], and
		// a null extension becomes a separator. Both arrays must keep the same length and the same
		// null positions; "txt" has no icon.
		String extensions[] = { "txt", "pdf", null, "html", "xml", null, "doc", "docx", null, "xls", "xlsx" };
		String images[] = { null, "/images/pdf-file.gif", null, "/images/html-file.gif", "/images/xml-file.gif", null, "/images/doc-file.gif",
				"/images/doc-file.gif", null, "/images/xls-file.gif", "/images/xls-file.gif" };

		for (int i = 0; i < extensions.length; i++)
		{
			// Final local so each anonymous action below captures its own extension.
			final String extension = extensions[i];
			if (extension == null)
			{
				openAsAction.addSeparator();
			} else
			{
				Icon icon = images[i] != null ? ImageUtils.getImage(images[i], this) : null;
				ExtendedAction extendedAction = new ExtendedAction(extension.toUpperCase(), icon, '\0') {
					public void actionPerformed(ActionEvent e)
					{
						try
						{
							// write data to temp file, then open it.
							Object data = getData();
							// The suffix carries the extension, e.g. "xml" gives a file name
							// ending in ".xml".
							File file = File.createTempFile("simulator", "." + extension);
							// getData returns byte[] in HYBRID and BINARY and String in TEXT and
							// GRID, so exactly one of the two writes runs.
							if (data instanceof byte[])
							{
								IOUtil.write(file, (byte[]) data);
							}
							if (data instanceof String)
							{
								IOUtil.write(file.getAbsolutePath(), (String) data);
							}
							DesktopUtil.openDocument(file.getAbsolutePath());
							// The temp file is removed only when the JVM exits, so the opened
							// document stays on disk while the program runs.
							file.deleteOnExit();
						} catch (IOException ex)
						{
							// A failed write or open only prints the trace; the menu action then
							// ends without telling the user.
							ex.printStackTrace();
						}
					}
				};
				openAsAction.add(extendedAction);
			}
		}
		return openAsAction;
	}

	/**
	 * Highlights go to both text views whichever one is showing; the binary and grid views receive
	 * none.
	 */
	public void addErrorHighlight(String message, Location startLocation, Location endLocation)
	{
		hybridTextArea.addErrorHighlight(message, startLocation, endLocation);
		textTextArea.addErrorHighlight(message, startLocation, endLocation);
	}

	public void clearErrors()
	{
		hybridTextArea.clearErrors();
		this.textTextArea.clearErrors();
	}

	/**
	 * Empties only the visible view; the hidden views keep their old content.
	 */
	public void clear()
	{
		if (mode == HYBRID)
			hybridTextArea.setText("");
		if (mode == BINARY)
			binaryViewer.setBytes(new byte[] {});
		if (mode == TEXT)
			textTextArea.setText("");
		if (mode == GRID)
			gridPanel.clear();
	}

	/**
	 * Returns null in every mode but TEXT, where it reports the text view's encoding.
	 */
	public String getEncoding()
	{
		if (mode == TEXT)
			return textTextArea.getEncoding();

		return null;
	}

	/**
	 * True in BINARY and HYBRID, the two modes whose content is bytes.
	 */
	public boolean isBinary()
	{
		if (mode != BINARY && mode != HYBRID)
		{
			return false;
		}
		return true;
	}

	public JDataTextArea getHybridTextArea()
	{
		return hybridTextArea;
	}

	public static String bytesToString(byte[] bytes)
	{
		return new String(bytes, 0, 0, bytes.length);
	}

	public static byte[] stringToBytes(String text)
	{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		if (text != null)
		{
			for (int i = 0; i < text.length(); i++)
			{
				char c = text.charAt(i);
				if (c <= 0x00ff)
				{
					outputStream.write(c & 0x00FF);
				} else
				{
					outputStream.write(c >>> 8 & 0x00FF);
					outputStream.write(c >>> 0 & 0x00FF);
				}
			}
			return outputStream.toByteArray();
		}
		return new byte[0];
	}

	/**
	 * Reports only the hybrid area's flag; setEditable keeps all four views in step, so the two
	 * agree as long as only setEditable changes them.
	 */
	public boolean isEditable()
	{
		return hybridTextArea.isEditable();
	}

	public void setEditable(boolean editable)
	{
		textTextArea.setEditable(editable);
		hybridTextArea.setEditable(editable);
		binaryViewer.setEditable(editable);
		gridPanel.setEditable(editable);
	}

	/**
	 * Overrides JPanel.setEnabled without calling super, so only the four children change and the
	 * panel's own enabled flag is left as it is.
	 */
	public void setEnabled(boolean enabled)
	{
		textTextArea.setEnabled(enabled);
		hybridTextArea.setEnabled(enabled);
		binaryViewer.setEnabled(enabled);
		gridPanel.setEnabled(enabled);
	}

	public String getText(int offs, int len) throws BadLocationException
	{
		return null;
	}

	public void cut()
	{
	}

	public void copy()
	{
	}

	public void paste()
	{
	}

	public String getSelectedText()
	{
		return getCurrentTextArea().getSelectedText();
	}

	public String getLineText(int line)
	{
		return getCurrentTextArea().getLineText(line);
	}

	public String getWordLeft(final int offset)
	{
		return getCurrentTextArea().getWordLeft(offset);
	}

	public int getCaretLine()
	{
		return getCurrentTextArea().getCaretLine();
	}

	public int getCaretColumn()
	{
		return getCurrentTextArea().getCaretColumn();
	}

	public int offsetToX(int line, int offset)
	{
		return getCurrentTextArea().offsetToX(line, offset);
	}

	/**
	 * BINARY and GRID have no text area, so caret, selection and line queries in those modes go to
	 * the hybrid view even though it is hidden.
	 */
	private TextEditComponent getCurrentTextArea()
	{
		if (mode == HYBRID)
			return hybridTextArea;
		if (mode == TEXT)
			return textTextArea;

		return hybridTextArea;
	}

	public int lineToY(int line)
	{
		return getCurrentTextArea().lineToY(line);
	}

	public void grabNextKeyStroke(KeyListener grabListener)
	{
	}

	public int getMarkPosition()
	{
		return 0;
	}

	public void discardAllEdits()
	{
	}

	public boolean hasUndoableEdits()
	{
		return false;
	}

	public void addActionListener(ActionListener l)
	{
	}

	public void removeActionListener(ActionListener l)
	{
	}

	/**
	 * Returns the inner component for the two text views, and the binary and grid views
	 * themselves.
	 */
	public JComponent getJComponent()
	{
		if (mode == HYBRID)
			return hybridTextArea.getJComponent();
		if (mode == BINARY)
			return binaryViewer;
		if (mode == GRID)
			return gridPanel;
		if (mode == TEXT)
			return textTextArea.getJComponent();

		return hybridTextArea.getJComponent();
	}

	public int getCaretPosition()
	{
		return getCurrentTextArea().getCaretPosition();
	}

	public int getSelectionStart()
	{
		return getCurrentTextArea().getSelectionStart();
	}

	public int getSelectionEnd()
	{

		return getCurrentTextArea().getSelectionEnd();
	}

	public void select(int start, int end)
	{
		getCurrentTextArea().select(start, end);

	}

	public void replaceSelection(String str)
	{
		getCurrentTextArea().replaceSelection(str);
	}

	public void selectAll()
	{
		getCurrentTextArea().selectAll();
	}

	public int getLineOfOffset(int caretOffset) throws BadLocationException
	{
		return getCurrentTextArea().getLineOfOffset(caretOffset);
	}

	public int getLineStartOffset(int lineNo) throws BadLocationException
	{
		return getCurrentTextArea().getLineStartOffset(lineNo);
	}

	public int getLineEndOffset(int lineNo) throws BadLocationException
	{
		return getCurrentTextArea().getLineEndOffset(lineNo);
	}

	public int getLineLength(int lineNo) throws BadLocationException
	{
		TextEditComponent textEditComponent = getCurrentTextArea();
		// Computed from the current view's offsets, e.g. a line from offset 10 to offset 15 gives
		// 5.
		return textEditComponent.getLineEndOffset(lineNo) - textEditComponent.getLineStartOffset(lineNo);
	}

	public int getLineCount()
	{
		return getCurrentTextArea().getLineCount();
	}

	public Document getDocument()
	{
		return getCurrentTextArea().getDocument();
	}

	public void setText(String text)
	{
		// No encoding and no forcing, so the mode changes to TEXT only if the user has not picked
		// one.
		setText(text, null, false);
	}

	public void setText(String text, String encoding, boolean forceModeChange)
	{
		// setText relates to character data, so TEXT mode is preferred.
		setPreferredMode(TEXT, forceModeChange);
		if (mode == HYBRID)
		{
			byte[] bytes = stringToBytes(text);
			String hybridText = bytesToString(bytes);
			hybridTextArea.setText(hybridText);
		} else if (mode == BINARY)
		{
			binaryViewer.setBytes(stringToBytes(text));
		} else if (mode == GRID)
		{
			gridPanel.setText(text);
		} else
		{
			textTextArea.setText(text, encoding, forceModeChange);
		}
	}

	/**
	 * Goes through setMode, which leaves userChangedMode as it is, so a choice made by code never
	 * locks the mode.
	 */
	private void setPreferredMode(int mode, boolean forceModeChange)
	{
		if (forceModeChange || !userChangedMode)
		{
			setMode(mode);
		}
	}

	public void setBytes(byte[] bytes, String encoding, boolean forceModeChange)
	{

		// A null encoding asks for HYBRID and any other encoding asks for TEXT, but either request
		// yields to a mode the user picked unless forced. E.g. setBytes(b, "UTF-8", false) after
		// the user picked BINARY keeps BINARY and hands b straight to the viewer.
		if (encoding == null)
			setPreferredMode(HYBRID, forceModeChange);
		else
			setPreferredMode(TEXT, forceModeChange);

		if (mode == HYBRID)
		{

			hybridTextArea.setText(new String(bytes, 0, 0, bytes.length));
		} else if (mode == BINARY)
		{
			binaryViewer.setBytes(bytes);
		} else if (mode == GRID)
		{
			try
			{
				// Decodes with the given encoding, or else with the text view's encoding or
				// EncodingManager's default. An unsupported name prints the trace and leaves the
				// grid as it was.
				String text = new String(bytes, getEncodingOrCurrent(encoding));
				gridPanel.setText(text);
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		} else
		{
			textTextArea.setBytes(bytes, encoding, forceModeChange);
		}
	}

	String getEncodingOrCurrent(String encoding)
	{
		return encoding != null ? encoding : EncodingManager.getEncodingOrDefault(textTextArea.getEncoding());
	}

	/**
	 * The result type depends on mode: byte[] for HYBRID and BINARY, String for TEXT and GRID. The
	 * Open as actions depend on this split.
	 */
	public Object getData()
	{
		if (mode == HYBRID)
		{
			String text = hybridTextArea.getText();
			return stringToBytes(text);
		} else if (mode == TEXT)
		{
			return textTextArea.getText();
		} else if (mode == GRID)
		{
			return gridPanel.getText();
		} else
		{
			return binaryViewer.getBytes();
		}
	}

	public String getText()
	{
		if (mode == HYBRID)
			return hybridTextArea.getText();
		else if (mode == TEXT)
			return textTextArea.getText();
		else if (mode == GRID)
			return gridPanel.getText();
		else
		{
			byte[] bytes = binaryViewer.getBytes();
			// Maps BINARY content to one char per byte, the same form the hybrid view shows.
			return bytesToString(bytes);
		}
	}

	public byte[] getBytes()
	{
		if (mode == HYBRID)
		{
			String text = hybridTextArea.getText();
			return stringToBytes(text);
		} else if (mode == BINARY)
		{
			return binaryViewer.getBytes();
		} else if (mode == TEXT)
		{
			return textTextArea.getTextAreaBytes();
		} else if (mode == GRID)
		{
			try
			{
				// GRID text is encoded as UTF-8; the final else returns null for any mode code
				// outside the four constants.
				return gridPanel.getText().getBytes("utf-8");
			} catch (UnsupportedEncodingException e)
			{
				return null;
			}
		} else
		{
			return null;
		}

	}

	/**
	 * Entry point for menu choices: after this call, setText and setBytes calls that are not
	 * forced keep the chosen mode.
	 */
	public void changeMode(int mode)
	{
		setMode(mode);
		userChangedMode = true;
	}

	/**
	 * Each branch removes all four children, adds the target view and copies content from the old
	 * view, picking the conversion by the old mode. mode is assigned only at the end because those
	 * checks read it. The same mode returns at once, so content is never copied onto itself.
	 */
	public void setMode(int newMode)
	{
		if (mode == newMode)
			return;
		if (newMode == HYBRID)
		{
			removeExistingPanes();

			add(hybridTextArea);

			if (mode == BINARY)
			{
				byte[] bytes = binaryViewer.getBytes();
				hybridTextArea.setText(bytesToString(bytes));
			}
			if (mode == TEXT)
			{
				// Goes through the text view's own bytes, so its encoding is applied before the
				// one-char-per-byte mapping.
				byte[] bytes = textTextArea.getTextAreaBytes();
				hybridTextArea.setText(bytesToString(bytes));
			}
			if (mode == GRID)
			{
				String text = gridPanel.getText();
				// Grid text is copied as it is, without the byte mapping.
				hybridTextArea.setText(text);
			}
			hybridTextArea.requestFocus();
		} else if (newMode == GRID)
		{
			removeExistingPanes();
			add(gridPanel);
		
			if (mode == HYBRID)
			{
				String text = hybridTextArea.getText();
				gridPanel.setText(text);
			} else if (mode == BINARY)
			{
				try
				{
					byte[] bytes = binaryViewer.getBytes();
					String enc = getCurrentEncoding();
					// Falls back to the platform default charset when the text view reports no
					// current encoding.
					String text = enc != null ? new String(bytes, enc) : new String(bytes);
					gridPanel.setText(text);
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			} else if (mode == TEXT)
			{
				gridPanel.setText(textTextArea.getText());
			}		
			gridPanel.requestFocus();
		} else if (newMode == BINARY)
		{
			removeExistingPanes();

			add(binaryViewer);
			// from hybrid to binary.
			if (mode == HYBRID)
			{
				String text = hybridTextArea.getText();
				binaryViewer.setBytes(stringToBytes(text));
			}
			if (mode == TEXT)
			{
				byte[] bytes = textTextArea.getTextAreaBytes();
				binaryViewer.setBytes(bytes);
			}
			if (mode == GRID)
			{
				String text = gridPanel.getText();
				binaryViewer.setBytes(stringToBytes(text));
			}
			binaryViewer.requestFocus();
		} else
		{
			removeExistingPanes();

			add(textTextArea);
			if (mode == HYBRID)
			{
				String text = hybridTextArea.getText();
				// Hybrid chars go back to bytes, which the text view decodes with its current
				// encoding.
				byte[] bytes = stringToBytes(text);
				String enc = getCurrentEncoding();
				textTextArea.setBytes(bytes, enc, false);
			}
			if (mode == BINARY)
			{
				byte[] bytes = binaryViewer.getBytes();
				String enc = getCurrentEncoding();
				textTextArea.setBytes(bytes, enc, false);
			}
			if (mode == GRID)
			{
				String text = gridPanel.getText();
				textTextArea.setText(text);
			}
			
			textTextArea.requestFocus();
		}

		mode = newMode;
		// The visible child was replaced, so the menu checks and the layout are refreshed.
		checkModeMenus();
		invalidate();
		revalidate();
		repaint();
	}

	/**
	 * Removes every view, not just the current one; Container.remove ignores a component that is
	 * not a child. Exactly one view is a child once the caller adds the next.
	 */
	private void removeExistingPanes()
	{
		remove(gridPanel);
		remove(binaryViewer);
		remove(hybridTextArea);
		remove(textTextArea);
	}

	private void checkModeMenus()
	{
		gridAction.setChecked(mode == GRID);
		textAction.setChecked(mode == TEXT);
		hybridAction.setChecked(mode == HYBRID);
		binAction.setChecked(mode == BINARY);
	}

	private String getCurrentEncoding()
	{
		return textTextArea.getCurrentEncoding();
	}

	public int getFirstLine()
	{
		// Returns 0 in BINARY and GRID; setFirstLine likewise does nothing in those modes.
		if (mode == HYBRID)
		{
			return hybridTextArea.getFirstLine();
		} else if (mode == TEXT)
		{
			return textTextArea.getFirstLine();
		} else
		{
			return 0;
		}
	}

	public void setFirstLine(int firstLine)
	{
		if (mode == HYBRID)
		{
			hybridTextArea.setFirstLine(firstLine);
		}
		if (mode == TEXT)
		{
			textTextArea.setFirstLine(firstLine);
		}
	}
}
