// Stand-in for the designer's class AbstractFileDropListener: takes files dropped on a
// component and hands each path to onFileDropped.
package com.tplus.transform.swing;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

public abstract class AbstractFileDropListener implements DropTargetListener {
  public abstract void onFileDropped(String fileName, DropTargetDropEvent dtde);

  public void dragEnter(DropTargetDragEvent dtde) {
    dragOver(dtde);
  }

  public void dragOver(DropTargetDragEvent dtde) {
    if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
      dtde.acceptDrag(DnDConstants.ACTION_COPY);
    } else {
      dtde.rejectDrag();
    }
  }

  public void dropActionChanged(DropTargetDragEvent dtde) {
  }

  public void dragExit(DropTargetEvent dte) {
  }

  public void drop(DropTargetDropEvent dtde) {
    if (!dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
      dtde.rejectDrop();
      return;
    }
    dtde.acceptDrop(DnDConstants.ACTION_COPY);
    try {
      List files = (List) dtde.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
      for (Object file : files) {
        onFileDropped(((File) file).getAbsolutePath(), dtde);
      }
      dtde.dropComplete(true);
    } catch (Exception e) {
      dtde.dropComplete(false);
      DetailMessagePane.showDetailErrorMessage(dtde.getDropTargetContext().getComponent(),
          "Cannot open the dropped files", e);
    }
  }
}
