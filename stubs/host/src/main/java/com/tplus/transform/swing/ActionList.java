// Stand-in for the designer's class ActionList: actions a component adds to its context menu.
package com.tplus.transform.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class ActionList {
  private final List<Action> actions = new ArrayList<Action>();

  public void addAction(Action action) {
    actions.add(action);
  }

  public List<Action> getActions() {
    return actions;
  }
}
