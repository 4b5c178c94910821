/*
 * Shows simulator output in a bottom tab strip, with one read-only EditorPanel tab for each named
 * channel. A Default channel is created first and stays at tab 0. Output arrives by channel name
 * through setOutput, which does one of three things: reuses a live channel, revives one parked in
 * cacheChannels by Close All, or makes a new tab. outputChannels and the tabbed pane are kept in
 * the same order, so a tab index also serves as a list index for getChannel(int), saveOutput and
 * the context menu. ChannelInfo saves the caret and scroll position before each clear or rewrite
 * and restores it after each rewrite, so the user keeps their place across redeploys.
 */
package com.cyrilin.designer.simulator;

import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.FileSelector;
import com.tplus.transform.swing.JOptionPaneExt;
import com.tplus.transform.swing.SmartTabbedPane;
import com.tplus.transform.swing.SwingUtils;
import com.tplus.transform.swing.help.HelpManager;
import com.tplus.transform.swing.text.EncodingSupport;
import com.tplus.transform.swing.text.TextEditComponent;
import com.tplus.transform.util.HomeUtils;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;

/**
 * UI for Simulator's Output panel. Output can be sent to multiple channels, each channel
 * as a separate tab.
 */

class OutputPanel extends JPanel {

  static private final String SAVE_OUTPUT = "Save Output File";

  String DEFAULT        = "Default";
  /**
   * Starting directory for the save dialog. After each successful save it holds the full path of
   * the file just written, and setFilePath can replace it.
   */
  String outputFileSavePath = HomeUtils.getHome("designer");
  
  // All channel information, including text area, is stored in outputChannel
  List outputChannels = new ArrayList();
  // Starting with #2, tabs could be removed using "Close All" option. Existing tabs
  // are retained but kept in cacheChannels.
  List cacheChannels = new ArrayList();
  /**
   * Text area of the Default channel, kept from the constructor.
   */
  TextEditComponent defaultOutputTextArea;
  SmartTabbedPane outputTabbedPane = SmartTabbedPane.createSmall(JTabbedPane.BOTTOM, false);

  OutputPanel() {
    super();
    setLayout(new GridLayout(1, 1));
  	HelpManager.setHelpIdString(this, "Output Pane");
    add( outputTabbedPane );
  	// Must run before any other channel is added, so that Default sits at index 0; the close
  	// actions rely on that to leave it in place.
  	ChannelInfo info = addOutputChannel(DEFAULT, DEFAULT);
    defaultOutputTextArea = info.textArea;
    ((JComponent) defaultOutputTextArea).setBorder(new EmptyBorder(0, 0, 0, 0));
    addTabbedPaneContextMenuListener();
  }

  public void onDeploy() {
    clearAllOutput();
  }

  public void setFilePath(String filePath) {
    this.outputFileSavePath = filePath;
  }

  /**
   * Saves the text of the selected tab. If the text area lacks EncodingSupport, the dialog starts
   * in binary mode with no encoding. The encoding and mode picked in the dialog then decide how
   * TextComponentHelper turns the text into bytes. Nothing is written if the dialog is cancelled
   * or the byte array comes back null.
   */
  public void saveOutput() {
    int tabIndex = outputTabbedPane.getSelectedIndex();
    ChannelInfo info = getChannel(tabIndex);
    TextEditComponent textArea = info.textArea;
    
    // Determine the current settings.
    String encoding = null;
    boolean binary = true;
    if (textArea instanceof EncodingSupport) {
      EncodingSupport encodingSupport = (EncodingSupport) textArea;
      encoding = encodingSupport.getEncoding();
      binary = encodingSupport.isBinary();
    }
    // Let the user choose the output file.
    FileSelector fileChooser = FileSelector.getFileSelector();
    fileChooser.setHelpId("Output Pane");
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.setMultiSelectionEnabled(false);
    fileChooser.setCurrentDirectory(new File(outputFileSavePath));
    fileChooser.setDialogTitle(SAVE_OUTPUT);
    EncodingPanel encodingPanel = new EncodingPanel(encoding, binary ? EncodingPanel.BINARY : EncodingPanel.TEXT);
    encodingPanel.setHideAuto(true);
    if (fileChooser.showSaveDialog(encodingPanel, this) == JFileChooser.APPROVE_OPTION) {
      String pathName = fileChooser.getSelectedFile().getAbsolutePath();
      // Remembered so that the next save dialog opens at the last saved file.
      outputFileSavePath = pathName;
      binary = encodingPanel.isBinary();
      encoding = encodingPanel.getEncoding();
      byte[] dataArray = TextComponentHelper.extractAsBytes(textArea, encoding, binary);
      if (dataArray != null) {
        SimulatorFrame.writeDataToFile(this, pathName, dataArray);
      }
    }
  }
  
  /**
   * Returns the named channel's data as its EditorPanel holds it, or null if no live channel has
   * that name. Channels parked in the cache are not searched.
   */
  public Object getOutput(String channelName) {
    ChannelInfo info = getChannel(channelName);
    if (info != null) {
      EditorPanel textArea = info.getTextArea();
      return textArea.getData();
    }
    return null;
    }

  public String getOutputText() {
    int tabIndex = outputTabbedPane.getSelectedIndex();
    ChannelInfo info = getChannel(tabIndex);
    TextEditComponent textArea = info.textArea;
    return textArea.getText();
  }

  /**
   * The selected tab index is used directly as an index into outputChannels, which works because
   * both are kept in the same order.
   */
  public String getActiveOutputChannel() {
    int tabIndex = outputTabbedPane.getSelectedIndex();
    ChannelInfo info = getChannel(tabIndex);    
    return info.name;    
  }

  /**
   * Finds the tab by comparing its title, which is the display name, with the channel name. Every
   * channel added in this class uses its name as its display name. An unknown name leaves the
   * selection unchanged.
   */
  public void setActiveOutputChannel(String channel) {
    ChannelInfo info = getChannel(channel);
    if (info != null) {
      for (int i = 0; i < outputTabbedPane.getTabCount(); i++) {
        String title = outputTabbedPane.getTitleAt(i);
        if (title.equals(channel)) {
          outputTabbedPane.setSelectedIndex(i);
          break;
        }
      }
    }
  }

  /**
   * Builds a fresh popup on each popup-trigger click. Add Output Channel is always present. With
   * more than one channel, Close All is added too, plus a Close item for the clicked tab when that
   * tab is not tab 0.
   */
  void addTabbedPaneContextMenuListener() {
    outputTabbedPane.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent me) {
        if (SwingUtils.isPopupTrigger(me)) {
          JPopupMenu menu = new JPopupMenu();
          ExtendedAction addChannelAction = new ExtendedAction("Add Output Channel", null) {
            public void actionPerformed(ActionEvent e) {
              OutputPanel.this.addNewOutputChannel();
            }
          };
          addChannelAction.setHelpId("Adding Output Channels");                    
          JMenuItem addChannelMenuItem = addChannelAction.createMenuItem();
          menu.add(addChannelMenuItem);
          if ( OutputPanel.this.getChannelCount() > 1) {
            // More than one tab is present so add the close menu items.
            menu.addSeparator();
            
            JMenuItem closeChannelMenuItem = new JMenuItem("Close All");
            closeChannelMenuItem.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                OutputPanel.this.closeAllOutputChannels();
              }
            });
            menu.add(closeChannelMenuItem);
            // getTabIndex turns the click point into a tab index. Only indexes above 0 get a Close
            // item, so the Default tab cannot be closed from here.
            int tabIndex = outputTabbedPane.getTabIndex(me.getX(), me.getY());
            // make sure not to delete the Default tab
            if (tabIndex > 0) {
              // Captured as final so the listener removes this exact ChannelInfo, even if the tabs
              // have shifted before it runs.
              final ChannelInfo info = getChannel(tabIndex);
              if (info != null) {
                JMenuItem removeChannelMenuItem = new JMenuItem("Close " + info.displayName);
                removeChannelMenuItem.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                    // remove the tab later, after the menu action has completed
                    SwingUtilities.invokeLater(new Runnable() {
                      public void run() {
                        OutputPanel.this.removeChannel(info);
                      }
                    });
                  }
                });
                menu.add(removeChannelMenuItem);
              }
            }
          }
          menu.show(OutputPanel.this.outputTabbedPane, me.getX(), me.getY());
        }                
      }
    });
  }
  
  /**
   * Only the Default channel is cleared; other channels keep their text.
   */
  public void clearOutput() {
    // Clear the info in the default output channel.
    getChannel(DEFAULT).clear();
  }

  public void clearAllOutput() {
    // Clear the info in all channels
    for (int i = 0; i < outputChannels.size(); i++) {
      ChannelInfo info = (ChannelInfo)outputChannels.get(i);
      info.clear();
    }
  }
  
  void setDefaultOutput(String output) {
    // Show the info in the default output channel.
    getChannel(DEFAULT).setOutputText(output);
  }
  
  String[] getOutputChannels() {
    String[] names = new String[outputChannels.size()];
    for (int i = 0; i < outputChannels.size(); i++) {
      ChannelInfo info = (ChannelInfo)outputChannels.get(i);
      names[i] = info.name;
    }
    return names;
  }
  
  /**
   * Creates the channel if needed, then writes a String as text or a byte[] as bytes. Any other
   * type, or null, leaves the channel's content unchanged, although the channel is still created.
   */
  void setOutput(String channelName, Object output) {

    ChannelInfo info = getOrCreateChannel(channelName);
    if (output instanceof String)
      info.setOutputText((String) output);

    if (output instanceof byte[])
      info.setOutputBytes((byte[]) output);

  }

  /**
   * Looks first among the live channels and then in cacheChannels. A cached channel is moved back
   * with its old text area and saved position and is appended as the last tab. A new tab is made
   * only if both searches miss.
   */
  private ChannelInfo getOrCreateChannel(String channelName) {
    ChannelInfo info = getChannel(channelName);
    
    if (info == null) {
      // Channel does not exist. Look in the cache.
      info = getChannel(channelName, cacheChannels);
      if (info != null) {
        cacheChannels.remove(info);
        addOutputChannel(info);
      }
      else {
        // Create a new channel.
        info = addOutputChannel(channelName, channelName);
      }
    }
    return info;
  }

  void setOutput(String channelName, String output) {
    ChannelInfo info = getOrCreateChannel(channelName);
    info.setOutputText(output);
  }  

  void setOutput(String channelName, byte[] output) {
    ChannelInfo info = getOrCreateChannel(channelName);
    info.setOutputBytes(output);
  }  
  
  /**
   * Ties a channel name to its tab's text area and to the position saved across rewrites.
   */
  class ChannelInfo {
    // The unique name of the channel
    String name;
    // What is shown on the UI as part of the channel tab
    String displayName;
    private EditorPanel textArea;
    // Remember the last set location. This will be used to restore the location
    // when we redeploy
    int oldTopLine;
    /**
     * Line and column of the selection start, as captured by rememberLocation.
     */
    int oldLine;
    int oldCol;  
    
    ChannelInfo(String name, String displayName, EditorPanel textArea) {
      this.name = name;
      this.displayName = displayName;
      this.textArea = textArea;
    }

    public EditorPanel getTextArea() {
      return textArea;
    }

    public String getDisplayName() {
      return displayName;
    }

    /**
     * The position is saved before clearing but not restored, so the next setOutputText or
     * setOutputBytes can put the caret back on the new content.
     */
    void clear() {
      rememberLocation();
      textArea.clear();
    }

    void setOutputText(String output) {
      // Remembering must come before the write, because the old caret and scroll values are lost
      // once the text is replaced.
      rememberLocation();
      textArea.setText(output);
      resetLocation();
    }

    void setOutputBytes(byte[] output) {
      rememberLocation();
      textArea.setBytes(output, null, false);
      resetLocation();
    }

  private void resetLocation() {
    try {
      int newPos = 0;

      if (oldCol > 0 || oldLine > 0) {

        int newLineStart = textArea.getLineStartOffset(oldLine);
        if (newLineStart == -1) { // means end of document
          newPos = textArea.getDocument().getLength();
        } else {
          int length = textArea.getLineLength(oldLine);

          newPos = newLineStart + Math.min(oldCol, length);
        }
      }
      // The caret is placed first and the saved first visible line is applied after it.
      if (textArea.getLineCount() > oldTopLine) {
        // reset the current position
        textArea.select(newPos, newPos);
        // then reset the location of the window
        textArea.setFirstLine(oldTopLine);
      }
    } catch (BadLocationException e) {
      // nop
    }
  }
    
    private void rememberLocation() {
      try {
        int oldTopLine = textArea.getFirstLine();
  
        if (oldTopLine == 0) { // TODO see if we need to check for 0
          return;
        }
        this.oldTopLine = oldTopLine;
  
        int selectionStart = textArea.getSelectionStart();
        int startLine = textArea.getLineOfOffset(selectionStart);
        int startCol = selectionStart - textArea.getLineStartOffset(startLine);
        if (startCol > 0 || startLine > 0) {
          oldLine = startLine;
          oldCol = startCol;
        }
      } catch (BadLocationException e) {
        // nop
      }
    }

  }
  
  int getChannelCount() {
    return outputChannels.size();
  }
  
  /**
   * Any index at or beyond the list size gives null.
   */
  ChannelInfo getChannel(int index) {
    if (index < outputChannels.size()) {
      return (ChannelInfo)outputChannels.get(index);
    }
    return null;
  }
  
  ChannelInfo getChannel(String name) {
    return getChannel(name, outputChannels);
  }
  
  /**
   * Linear search by exact name that returns the first match. It is static so it can search either
   * outputChannels or cacheChannels.
   */
  static ChannelInfo getChannel(String name, List outputChannels) {
    for (int i = 0; i < outputChannels.size(); i++) {
      ChannelInfo info = (ChannelInfo)outputChannels.get(i);
      if (info.name.equals(name)) {
        return info;
      }
    }

    return null;
  }

  /**
   * Asks for a name and adds a channel using it as both name and display name. Cancel returns null
   * and adds nothing. If the name is already used, addOutputChannel returns null, switchToChannel
   * matches nothing, and the selection stays where it was.
   */
  void addNewOutputChannel() {
    String name = JOptionPaneExt.showInputDialog(this, "Channel Name", "New Channel", "Adding Output Channels", JOptionPane.QUESTION_MESSAGE);
    if (name != null) {
      ChannelInfo info = addOutputChannel(name, name);
      switchToChannel(info);
    }   
  }

  /**
   * cacheChannels is emptied first, so it holds only the channels closed by this call. Channels
   * closed one at a time through removeChannel are not cached and get a fresh tab if written to
   * again.
   */
  void closeAllOutputChannels() {
    // remove all tabs expect for the default tab
    cacheChannels.clear();
    // Walks backwards and stops before index 0. Removing index i then never shifts the entries
    // still to be visited, and Default stays.
    for (int i = outputChannels.size()-1; i > 0; i--) {
      ChannelInfo info = (ChannelInfo)outputChannels.get(i);
      outputTabbedPane.remove(i);
      outputChannels.remove(i);
      cacheChannels.add(info);
    }   
  }

  /**
   * Matches by identity and removes the same index from both the tab pane and the list, keeping
   * the two aligned.
   */
  void removeChannel(ChannelInfo toRemove) {
    for (int i = 0; i < outputChannels.size(); i++) {
      ChannelInfo info = (ChannelInfo)outputChannels.get(i);
      if (toRemove == info) {
        outputTabbedPane.remove(i);
        outputChannels.remove(i);
        break;
      }
    }         
  }
  
  void switchToChannel(ChannelInfo switchTo) {
    for (int i = 0; i < outputChannels.size(); i++) {
      ChannelInfo info = (ChannelInfo)outputChannels.get(i);
      if (switchTo == info) {
        outputTabbedPane.setSelectedIndex(i);
        break;
      }
    }         
  }

  /**
   * Returns null and adds nothing if a live channel already has this name. Cached channels are not
   * checked here.
   */
  ChannelInfo addOutputChannel(String name, String displayName) {
    if (getChannel(name) == null) {
      EditorPanel textArea = new EditorPanel();
      initTextArea(textArea);
      ChannelInfo info = new ChannelInfo(name, displayName, textArea);
      addOutputChannel(info);
      return info;
    }
    return null;
  }
  
  /**
   * The list and tab pane are appended together, so list index i always matches tab index i.
   */
  private void addOutputChannel(ChannelInfo info) {
    outputChannels.add(info);
    outputTabbedPane.add(info.getDisplayName(), info.getTextArea());
  }

  /**
   * Output tabs are read-only.
   */
  void initTextArea(EditorPanel outputTextArea) {
    outputTextArea.setEditable(false); 	
  }
}
