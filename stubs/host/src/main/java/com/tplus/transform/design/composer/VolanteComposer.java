// Stand-in for the designer's composer: opens cartridge files (<cartridge name="...">) and project
// files (<project name="..."> with <cartridge file="..."/> entries relative to the project).
package com.tplus.transform.design.composer;

import com.tplus.transform.design.Cartridge;
import com.tplus.transform.design.Entity;
import com.tplus.transform.design.VolanteProject;
import com.tplus.transform.util.xml.XMLUtils;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VolanteComposer {
  /** A cartridge or a project, as the file's root element says. */
  public Entity open(String path) throws Exception {
    Element root = XMLUtils.createDocument(path).getDocumentElement();
    if (root.getNodeName().equals("project")) {
      VolanteProject project = new VolanteProject(root.getAttribute("name"), path);
      NodeList list = root.getElementsByTagName("cartridge");
      for (int i = 0; i < list.getLength(); i++) {
        File file = new File(new File(path).getAbsoluteFile().getParentFile(),
            ((Element) list.item(i)).getAttribute("file"));
        project.getCartridges().add(openCartridge(file.getPath()));
      }
      return project;
    }
    return openCartridge(path);
  }

  public Cartridge openCartridge(String path) throws Exception {
    Element root = XMLUtils.createDocument(path).getDocumentElement();
    if (!root.getNodeName().equals("cartridge")) {
      throw new IllegalArgumentException(path + " is not a cartridge file");
    }
    return new Cartridge(root.getAttribute("name"), path);
  }
}
