/*
 * Command-line tool that exports one element of a cartridge to a CSV file, or, with -settings,
 * lets the user edit and save the CSV report settings. main opens the cartridge, turns the element
 * into a type string, looks up the CSV class for that type in csvClassMap and creates it by
 * reflection. Before writing, initCSVConfiguration builds defaults from every mapped class and
 * lays the saved settings file over them. The new instance then receives the entry named by its
 * getReportName.
 */
package com.cyrilin.designer.serial.csvexport;

import com.tplus.transform.design.ExternalMessage;
import com.tplus.transform.design.InternalMessage;
import com.tplus.transform.design.MessageMapping;
import com.tplus.transform.design.ServiceElement;
import com.tplus.transform.design.composer.CartridgeSerializationContextImpl;
import com.tplus.transform.design.config.ReportConfiguration;
import com.tplus.transform.design.ui.ConsoleCartridge;
import com.tplus.transform.design.ui.config.ReportConfigurationPanel;
import com.tplus.transform.util.HomeUtils;
import com.cyrilin.util.html.PageContext;
import com.cyrilin.util.html.StandAlonePageContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ExportCSV extends ConsoleCartridge
{
	PrintStream out = System.out;

	public int main(String args[]) throws Throwable
	{
		// "-settings" counts only when it is the sole argument; it opens the settings dialog and
		// exits with 0 without touching a cartridge.
		if (args.length == 1)
		{
			if (args[0].equals("-settings"))
			{
				onCSVSettings();
				System.exit(0);
			}
		}
		// Any other call needs a cartridge, an element name and an output file; extra arguments
		// are ignored, and too few arguments print the syntax and exit with -1.
		if(args.length < 3)
		{
			showSyntax();
			System.exit(-1);
		}

		String carName = args[0];
		String elementName = args[1];
		String outputFileName = args[2];
		boolean opened = openCartridge(carName);
		if(opened)
		{
			ServiceElement element = getCartridge().getServiceElement(elementName);
			String elementType = null;
			if(element instanceof ExternalMessage)
			{
				// An external message uses its standard as the key, so that string must match a
				// csvClassMap key such as "XML" or "ASCII Fixed"; internal messages and mappings
				// use fixed keys.
				elementType = ((ExternalMessage)element).getStandard();
			}
			else if(element instanceof InternalMessage)
			{
				elementType = "Internal";
			}
			else if(element instanceof MessageMapping)
			{
				elementType = "Message Mapping";
			}
			// If getServiceElement yields null, no instanceof test matches, elementType stays null
			// and -1 is returned.
			if(elementType == null || getCSVClassName(elementType) == null)
			{
				System.err.println("Unsupport type " + element);
				return -1;
			}



			String elementCSVClassName = getCSVClassName(elementType);

			Class cls = Class.forName(elementCSVClassName);
			// Settings are loaded before the instance is made, so the report configuration lookup
			// below finds the built data.
			initCSVConfiguration();

			ElementCSV elementCSV = (ElementCSV)cls.newInstance();

			ReportConfiguration reportConfiguration = csvReportConfiguration.getReportConfiguration(elementCSV.getReportName());
			elementCSV.setReportConfiguration(reportConfiguration);


			CartridgeSerializationContextImpl context =  createSerializationContext();


			// try-with-resources closes the writer on success or failure, which also flushes the
			// buffered CSV output to the file.
			try (PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(outputFileName))))
			{
				PageContext pageContext = new StandAlonePageContext(printWriter);
				elementCSV.write(element, pageContext, context);
			}
		}

		return opened ? 0 : -1;
	}

	private String getCSVClassName(String elementType)
	{
		return (String) csvClassMap.get(elementType);
	}
	/**
	 * Keys are the element type strings produced in main and values are fully qualified ElementCSV
	 * class names; the map also decides which report defaults initCSVConfiguration builds.
	 */
	static Map csvClassMap = new HashMap();
	static
	{
		csvClassMap.put("Internal", "com.cyrilin.designer.serial.csvexport.InternalFormatCSV");
		csvClassMap.put("Message Mapping", "com.cyrilin.designer.serial.csvexport.MappingRulesCSV");

		csvClassMap.put("XML", "com.cyrilin.designer.serial.csvexport.XMLFieldsFormatCSV");
		csvClassMap.put("ASCII Delimited", "com.cyrilin.designer.serial.csvexport.ASCIIDelimitedFieldsFormatCSV");
		csvClassMap.put("Universal", "com.cyrilin.designer.serial.csvexport.UniversalFieldsFormatCSV");
		csvClassMap.put("ASCII Fixed", "com.cyrilin.designer.serial.csvexport.ASCIIFixedFieldsFormatCSV");

	}

	private void showSyntax()
	{
		out.println("Syntax :");
		out.println("  exportcsv cartridge format filename");
		out.println("  exportcsv -settings");
		out.println("Examples :");
		out.println(" exportcsv MyCar.car MyFormat mymessage.csv");
	}

	private CSVReportConfiguration csvReportConfiguration;

	/**
	 * Runs once per instance, and each mapped class is instantiated to contribute its default
	 * report. A class that fails to load or instantiate is printed and skipped, so it gets no
	 * defaults. The saved file is applied last, so its values override the defaults.
	 */
	private void initCSVConfiguration()
	{
		if(csvReportConfiguration == null)
		{
			csvReportConfiguration = new CSVReportConfiguration();
			Set entrySet = csvClassMap.entrySet();
			Iterator it = entrySet.iterator();
			while (it.hasNext())
			{
				Map.Entry mapEntry = (Map.Entry) it.next();
				String className = (String) mapEntry.getValue();
				ElementCSV csv;
				try
				{
					csv = (ElementCSV) Class.forName(className).newInstance();
					csvReportConfiguration.add(csv.computeReportConfiguration());
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				catch (InstantiationException e)
				{
					e.printStackTrace();
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				}
			}
			//apply the saved configuration
			read(csvReportConfiguration);
		}
	}

	void onCSVSettings()
	{
		initCSVConfiguration();

		ReportConfigurationPanel panel = new ReportConfigurationPanel();
		panel.setConfig(csvReportConfiguration.getReportConfigurations());
		// Settings are written only when showDialog returns true; otherwise nothing is saved.
		if(panel.showDialog(null, "Configure CSV Reports"))
		{
			save(csvReportConfiguration);
		}

	}

	void read(CSVReportConfiguration configuration)
	{
		String fileName = getConfigFileName();
		if(!new File(fileName).exists())
			return;
		try
		{
			// The file is read into a separate object and only then applied, so a read or parse
			// error is printed and leaves the defaults untouched; with no file the defaults stand.
			CSVReportConfiguration another = new CSVReportConfiguration();
			another.read(fileName);
			configuration.apply(another);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
	}

	private String getConfigFileName()
	{
		File config = new File(HomeUtils.getConfig("designer"), "report/settings/csvreports.xml"); 
		return config.getAbsolutePath();
	}

	void save(CSVReportConfiguration _reportCfg)
	{
		if (_reportCfg == null)
			return;
		try
		{
			String fileName = getConfigFileName();
			_reportCfg.save(fileName);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
