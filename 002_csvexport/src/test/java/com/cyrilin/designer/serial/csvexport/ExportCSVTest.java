/*
 * Runs ExportCSV.main on the example cartridge, one element kind per test, and compares the whole
 * CSV text with the expected lines. Each test points designer.home at a private copy of the config
 * folder, so report settings saved by the settings test land there; tearDown restores the
 * property. Other tests drive the settings dialog on a separate thread, check the -1 result and
 * stderr messages for elements that cannot be exported, and start the command-line launcher in a
 * separate JVM.
 */
package com.cyrilin.designer.serial.csvexport;

import static com.tplus.transform.design.app.DesignerDriver.call;
import static com.tplus.transform.design.app.DesignerDriver.dialog;
import static com.tplus.transform.design.app.DesignerDriver.find;
import static com.tplus.transform.design.app.DesignerDriver.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tplus.transform.design.app.ConsoleDesigner;
import com.tplus.transform.design.app.DesignerDriver;

import java.awt.Dialog;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The CSV export's jobs, run through ExportCSV.main on the example cartridge. */
public class ExportCSVTest {
  /**
   * The designer home given to the test JVM; setUp replaces it and tearDown puts it back.
   */
  static final String HOME = System.getProperty("designer.home");
  /**
   * Absolute, because it is passed as an argument both to main and to the launched process.
   */
  static final String CAR = new File("../stubs/example/workspace/example.car").getAbsolutePath();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  File home;

  /** Every test gets its own designer home, a copy of the checkout's config folder. */
  @Before
  public void setUp() throws Exception {
    home = tmp.newFolder("home");
    DesignerDriver.copy(new File(HOME, "config"), new File(home, "config"));
    // ExportCSV reads, and the settings dialog writes, report settings under this home's config
    // folder.
    System.setProperty("designer.home", home.getPath());
  }

  @After
  public void tearDown() throws Exception {
    System.setProperty("designer.home", HOME);
    DesignerDriver.closeWindows();
  }

  String export(String element) throws Throwable {
    File out = new File(tmp.getRoot(), element + ".csv");
    // main returns 0 on success. Its arguments are the cartridge, the element name and the output
    // file, which is named after the element in the temporary root.
    assertEquals(0, new ExportCSV().main(new String[] {CAR, element, out.getPath()}));
    return new String(Files.readAllBytes(out.toPath()), "UTF-8");
  }

  static String lines(String... lines) {
    // Every line, the last included, ends with "\n"; for example lines("a", "b") gives "a\nb\n".
    return String.join("\n", lines) + "\n";
  }

  @Test
  public void internalMessage() throws Throwable {
    // Each kind of message has its own columns; here Length comes before M/O.
    assertEquals(lines("Field Name,Depth,Type,Length,M/O,Cardinality,Description",
        "id,1,Integer,10,M,1,Customer number",
        "name,1,String,40,M,1,\"Name, as printed on invoices\"",
        "address,1,Section,,O,0..1,Postal address",
        "street,2,String,60,O,0..1,",
        "city,2,String,30,M,1,",
        "since,1,Date,,O,0..1,Date of the first order"), export("Customer"));
  }

  @Test
  public void xmlMessage() throws Throwable {
    assertEquals(lines("Field Name,Depth,Type,M/O,Length,Enumeration,Cardinality,Description",
        "order,1,Section,M,,,1,The order",
        "number,2,String,M,8,,1,\"Order number, unique per customer\"",
        "customer,2,String,M,,,1,",
        "status,2,String,O,,\"NEW,PAID,SHIPPED\",0..1,Where the order is",
        "item,2,Section,M,,,1..n,",
        "product,3,String,M,,,1,",
        "quantity,3,Integer,M,,,1,\"Count, at least 1\""), export("OrderXML"));
  }

  @Test
  public void asciiDelimitedMessageListsHeaderDataAndTrailer() throws Throwable {
    assertEquals(lines("Field Name,Depth,Type,M/O,Cardinality,Description",
        "fileDate,1,Date,M,1,Date the file was made",
        "number,1,String,M,1,",
        "customer,1,String,M,1,\"Customer name, \"\"as printed\"\"\"",
        "amount,1,Decimal,O,0..1,\"Total, in euros\"",
        "count,1,Integer,M,1,Number of orders"), export("OrderCSV"));
  }

  @Test
  public void universalMessage() throws Throwable {
    assertEquals(lines("Field Name,Depth,Type,M/O,Cardinality,Description",
        "number,1,String,M,1,",
        "lines,1,Section,O,0..n,Order lines",
        "product,2,String,M,1,",
        "paid,2,Boolean,O,0..1,"), export("OrderRecord"));
  }

  @Test
  public void asciiFixedMessage() throws Throwable {
    assertEquals(lines("Field Name,Depth,Type,Length,M/O,Cardinality,Description",
        "recordType,1,String,2,M,1,Always OH",
        "number,1,String,8,M,1,",
        "customer,1,String,40,O,0..1,\"Name, left aligned\"",
        "amount,1,Decimal,12,O,0..1,"), export("OrderFixed"));
  }

  @Test
  public void messageMapping() throws Throwable {
    // Destinations with no source show N/A; two sources are joined with a comma and quoted as one
    // field.
    assertEquals(lines("Dest Field Name,Dest Field Depth,Source Fields,Mapping Rule,Comments",
        "id,1,OrderXML.order.number,OrderXML.order.number,",
        "name,1,OrderXML.order.customer,OrderXML.order.customer.toUpperCase(),"
            + "\"Names are kept in capitals, as printed\"",
        "address,1,N/A,,",
        "street,2,N/A,,",
        "city,2,\"OrderXML.order.customer,OrderXML.order.status\","
            + "OrderXML.order.customer + ' ' + OrderXML.order.status,",
        "since,1,N/A,,"), export("OrderToCustomer"));
  }

  @Test
  public void savedSettingsHideReorderAndRetitleTheNextExport() throws Throwable {
    // onCSVSettings blocks until the dialog closes, so it runs on its own thread while this one
    // drives the dialog.
    Thread settings = new Thread(() -> new ExportCSV().onCSVSettings());
    settings.start();
    Dialog dialog = dialog("Configure CSV Reports");
    call(() -> {
      // For InternalFormat the column rows are Field Name, Depth, Type, Length, M/O, Cardinality
      // and Description. Row 0 is retitled "Name", row 1 (Depth) is hidden, and row 6
      // (Description) is selected, so Move Up puts it before Cardinality.
      find(dialog, JComboBox.class).setSelectedItem("InternalFormat");
      JTable columns = find(dialog, JTable.class);
      columns.setValueAt("Name", 0, 1);
      columns.setValueAt(false, 1, 2);
      columns.setRowSelectionInterval(6, 6);
      return null;
    });
    press(dialog, "Move Up");
    press(dialog, "OK");
    // The timed join plus the isAlive check turn a dialog that never closes into a failure instead
    // of a hang.
    settings.join(60000);
    assertFalse(settings.isAlive());
    assertTrue(new File(home, "config/report/settings/csvreports.xml").exists());
    // 79 characters are the 45 of the new header and its newline plus the 34 of the first row and
    // its newline.
    assertEquals(lines("Name,Type,Length,M/O,Description,Cardinality",
        "id,Integer,10,M,Customer number,1"), export("Customer").substring(0, 79));
    // the other reports keep their columns
    assertTrue(export("OrderFixed").startsWith("Field Name,Depth,Type,Length,M/O,"));
  }

  @Test
  public void unsupportedElements() throws Throwable {
    File car = tmp.newFile("swift.car");
    // A SWIFT external message, a kind the exporter does not handle.
    Files.write(car.toPath(), ("<cartridge name='T'><message name='MT103' type='external' "
        + "standard='SWIFT'><data><field name='a'/></data></message></cartridge>").getBytes());
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    PrintStream stderr = System.err;
    // The exporter's error lines are captured; autoflush makes each println reach the buffer at
    // once.
    System.setErr(new PrintStream(err, true));
    try {
      String out = new File(tmp.getRoot(), "out.csv").getPath();
      // An element missing from the cartridge and an unsupported one both give -1 and write no
      // file.
      assertEquals(-1, new ExportCSV().main(new String[] {CAR, "NoSuchElement", out}));
      assertEquals(-1, new ExportCSV().main(new String[] {car.getPath(), "MT103", out}));
      assertFalse(new File(out).exists());
    } finally {
      System.setErr(stderr);
    }
    // The missing element gives the type text "null", while MT103 is named; line separators are
    // normalised so the check passes on any platform.
    assertEquals(lines("Unsupport type null", "Unsupport type MT103"),
        err.toString().replace(System.lineSeparator(), "\n"));
  }

  /** The exportcsv command as bin/exportcsv starts it, in a process of its own. */
  @Test
  public void consoleLauncherExitsWithTheResult() throws Exception {
    File out = new File(tmp.getRoot(), "launched.csv");
    // ConsoleDesigner gets the exporter's class name and its arguments. The output file is left
    // out on purpose, so the first run prints the usage.
    ProcessBuilder command = new ProcessBuilder(
        new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Ddesigner.home=" + home, "-Ddesigner.user.home=" + tmp.newFolder("user"),
        "-cp", System.getProperty("java.class.path"), ConsoleDesigner.class.getName(),
        ExportCSV.class.getName(), CAR, "OrderRecord").redirectErrorStream(true);
    Process usage = command.start();
    // All output is read before waitFor, so the child cannot stall on a full pipe.
    String text = new String(usage.getInputStream().readAllBytes());
    // An exit status of -1 reads back as 255 where statuses are taken modulo 256.
    assertEquals(255, usage.waitFor());
    assertEquals(lines("Syntax :", "  exportcsv cartridge format filename",
        "  exportcsv -settings", "Examples :", " exportcsv MyCar.car MyFormat mymessage.csv"),
        text.replace(System.lineSeparator(), "\n"));

    // Adding the file name gives the three arguments the exporter needs, so the same command now
    // succeeds.
    command.command().add(out.getPath());
    Process export = command.start();
    // The output is drained for the same reason as above.
    export.getInputStream().readAllBytes();
    assertEquals(0, export.waitFor());
    assertTrue(new String(Files.readAllBytes(out.toPath())).startsWith("Field Name,"));
  }
}
