// Stand-in for the designer's class DataFormatInstanceUI: a form for one record of a message's
// format: a text field for each leaf field, its sections in titled groups (a repeated one once
// for each occurrence in the data given, at least once). Its data are records as
// XMLSimpleTableBuilder gives them: field name to text, to record, or to a list of those; empty
// fields are left out. OK asks for the mandatory fields and for values of the fields' types.
package com.tplus.transform.design.ui.format;

import com.tplus.transform.design.DataField;
import com.tplus.transform.design.DataFormat;
import com.tplus.transform.runtime.DesignerType;
import com.tplus.transform.swing.DialogPanel;
import com.tplus.transform.swing.JVDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class DataFormatInstanceUI extends DialogPanel {
  /** A field of the form and its occurrences: a JTextField each for a leaf, else a List. */
  private static class FieldEntry {
    final DataField field;
    final List<Object> occurrences = new ArrayList<Object>();

    FieldEntry(DataField field) {
      this.field = field;
    }
  }

  private final DataFormat format;
  private List<FieldEntry> entries;

  /** The message's format and its validation rules (the form checks the fields only). */
  public DataFormatInstanceUI(DataFormat format, Object validationRules) {
    super();
    setLayout(new BorderLayout());
    this.format = format;
    setData(new LinkedHashMap());
  }

  public void setData(Map record) {
    JPanel form = new JPanel(new MigLayout("insets 0", "[][grow,fill]"));
    entries = build(format.getFields(), record, form);
    removeAll();
    JScrollPane scroll = new JScrollPane(form);
    scroll.setPreferredSize(new Dimension(460, Math.min(520,
        form.getPreferredSize().height + 10)));
    add(scroll);
    revalidate();
  }

  private static List<FieldEntry> build(List<DataField> fields, Map record, JPanel panel) {
    List<FieldEntry> entries = new ArrayList<FieldEntry>();
    for (DataField field : fields) {
      FieldEntry entry = new FieldEntry(field);
      Object value = record == null ? null : record.get(field.getName());
      List values = value instanceof List ? (List) value : Collections.singletonList(value);
      for (int i = 0; i < values.size(); i++) {
        Object v = values.get(i);
        if (field.getFields().isEmpty()) {
          JTextField text = new JTextField(v == null || v instanceof Map ? "" : v.toString(), 24);
          text.setName(field.getName());
          text.setToolTipText(field.getType() + (field.getLength() > 0 ? "(" + field.getLength()
              + ")" : "") + (field.getDescription() != null ? ": " + field.getDescription() : ""));
          panel.add(new JLabel(field.getName() + (isMandatory(field) ? " *" : "")));
          panel.add(text, "wrap");
          entry.occurrences.add(text);
        } else {
          JPanel section = new JPanel(new MigLayout("insets 4", "[][grow,fill]"));
          section.setBorder(BorderFactory.createTitledBorder(field.getName()
              + (field.isRepeating() ? " [" + (i + 1) + "]" : "")));
          entry.occurrences.add(build(field.getFields(), v instanceof Map ? (Map) v : null,
              section));
          panel.add(section, "span, growx, wrap");
        }
      }
      entries.add(entry);
    }
    return entries;
  }

  public Map getData() {
    return data(entries);
  }

  private static Map data(List<FieldEntry> entries) {
    Map record = new LinkedHashMap();
    for (FieldEntry entry : entries) {
      List values = new ArrayList();
      for (Object occurrence : entry.occurrences) {
        Object value = occurrence instanceof JTextField
            ? ((JTextField) occurrence).getText().trim() : data((List<FieldEntry>) occurrence);
        if (value instanceof Map ? !((Map) value).isEmpty() : ((String) value).length() > 0) {
          values.add(value);
        }
      }
      if (!values.isEmpty()) {
        record.put(entry.field.getName(), entry.field.isRepeating() ? values : values.get(0));
      }
    }
    return record;
  }

  /** Shows the form in a modal dialog and returns it once closed. */
  public JVDialog showInDialog(Component owner, String title) {
    Window window = owner instanceof Window ? (Window) owner
        : SwingUtilities.getWindowAncestor(owner);
    JVDialog dialog = new JVDialog(window, title, true, this);
    dialog.setVisible(true);
    return dialog;
  }

  public boolean checkValid() throws IllegalStateException {
    check(format.getFields(), getData(), "");
    return true;
  }

  private static void check(List<DataField> fields, Map record, String prefix) {
    for (DataField field : fields) {
      Object value = record.get(field.getName());
      String path = prefix + field.getName();
      if (value == null) {
        if (isMandatory(field)) {
          throw new IllegalStateException("Enter the mandatory field " + path + ".");
        }
        continue;
      }
      for (Object v : value instanceof List ? (List) value : Collections.singletonList(value)) {
        if (v instanceof Map) {
          check(field.getFields(), (Map) v, path + ".");
        } else {
          try {
            DesignerType.valueOf(field.getType().getName()).parse((String) v);
          } catch (Exception e) {
            throw new IllegalStateException("The field " + path + " takes a "
                + field.getType() + ", not \"" + v + "\".");
          }
        }
      }
    }
  }

  public boolean save() {
    return true;
  }

  private static boolean isMandatory(DataField field) {
    return field.isMandatory() || field.getCardinality().startsWith("1");
  }
}
