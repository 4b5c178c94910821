// Stand-in for the designer's class DockablePanel: named windows of which one at a time is shown
// under a title bar (the first one added at the start); each has an action that shows it, or
// hides the panel when it is the one shown.
package com.tplus.transform.swing;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class DockablePanel extends JPanel {
  private final CardLayout cards = new CardLayout();
  private final JPanel content = new JPanel(cards);
  private final JLabel title = new JLabel();
  private final Map<String, Component> components = new LinkedHashMap<String, Component>();
  private final Map<String, ExtendedAction> actions = new LinkedHashMap<String, ExtendedAction>();
  private String shown;

  /** The orientation of the title bar is not used here. */
  public DockablePanel(String name, int orientation) {
    super(new BorderLayout());
    JPanel header = new JPanel(new BorderLayout());
    header.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 1));
    JButton close = new JButton("\u00d7");
    close.setToolTipText("Close");
    close.setMargin(new java.awt.Insets(0, 4, 0, 4));
    close.setFocusable(false);
    close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setComponentVisible(shown, false);
      }
    });
    header.add(title, BorderLayout.CENTER);
    header.add(close, BorderLayout.EAST);
    add(header, BorderLayout.NORTH);
    add(content, BorderLayout.CENTER);
  }

  public void addComponent(final String name, String accelerator, Component component) {
    content.add(component, name);
    components.put(name, component);
    ExtendedAction action = new ExtendedAction(name, (String) null) {
      public void actionPerformed(ActionEvent e) {
        setComponentVisible(name, !(isVisible() && name.equals(shown)));
      }
    };
    if (accelerator != null) {
      action.setAccelerator(accelerator);
    }
    actions.put(name, action);
    if (shown == null) {
      shown = name;
      title.setText(name);
    }
  }

  public void setComponentWidth(String name, int width) {
    Component c = components.get(name);
    c.setPreferredSize(new Dimension(width, c.getPreferredSize().height));
  }

  public ExtendedAction getComponentAction(String name) {
    return actions.get(name);
  }

  public ExtendedAction[] getComponentActions() {
    return actions.values().toArray(new ExtendedAction[0]);
  }

  /** Shows the named window, or hides the panel when that window is the one shown. */
  public void setComponentVisible(String name, boolean visible) {
    if (visible) {
      shown = name;
      title.setText(name);
      cards.show(content, name);
      setVisible(true);
      if (getParent() instanceof JSplitPane) {
        giveRoom((JSplitPane) getParent());
      }
      Component c = components.get(name);
      (c instanceof DockableComponent ? ((DockableComponent) c).getPrimaryComponent() : c)
          .requestFocusInWindow();
    } else if (name.equals(shown)) {
      setVisible(false);
    }
    if (getParent() != null) {
      getParent().validate();
    }
  }

  /** A panel hidden before the split was laid out has no room: it gets its preferred size. */
  private void giveRoom(JSplitPane split) {
    boolean horizontal = split.getOrientation() == JSplitPane.HORIZONTAL_SPLIT;
    if ((horizontal ? getWidth() : getHeight()) == 0) {
      int size = horizontal ? getPreferredSize().width : getPreferredSize().height;
      split.setDividerLocation(split.getLeftComponent() == this ? size
          : (horizontal ? split.getWidth() : split.getHeight()) - size - split.getDividerSize());
    }
  }
}
