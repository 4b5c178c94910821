/*
 * Turns a design element's list of fields into one CSV table named "Summary" and defines the
 * report settings that can change it. Subclasses supply the columns through getSummaryColumns and
 * the rows through write. The write path calls prepareSummaryTable, which creates the table,
 * starts it and adds the columns; renderTable then applies any saved configuration and ends the
 * table. The same column list seeds the default configuration via computeReportConfiguration, and
 * the shared table name links saved settings to the table.
 */
package com.cyrilin.designer.serial.csvexport;

import com.tplus.transform.design.Cartridge;
import com.tplus.transform.design.IDesignElement;
import com.tplus.transform.design.app.ConsoleDesigner;
import com.tplus.transform.design.composer.VolanteComposer;
import com.tplus.transform.design.config.ReportConfiguration;
import com.tplus.transform.design.config.ReportTableConfiguration;
import com.tplus.transform.design.serial.SerialException;
import com.tplus.transform.design.serial.SerializationContext;
import com.tplus.transform.design.serial.html.DesignElementHTML;
import com.tplus.transform.util.StringUtils;
import com.cyrilin.util.html.HTMLTable;
import com.cyrilin.util.html.PageContext;
import com.cyrilin.util.html.StandAlonePageContext;
import com.cyrilin.util.html.TableColumn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @see com.cyrilin.designer.serial.csvexport.FieldsFormatCSV
 * @see com.cyrilin.designer.serial.csvexport.InternalFormatCSV
 */
public abstract class DataFormatCSV extends ElementCSV
{	public void renderTable(HTMLTable table) throws IOException
	{
		// Runs before doEndTag, so the saved settings are in place when the table started in
		// prepareSummaryTable is ended; with no configuration set, the table keeps its defaults.
		applyConfiguration(table);
		table.doEndTag();

	}

	HTMLTable prepareSummaryTable(IDesignElement _data, PageContext pageContext, List _allFields)
	{
		HTMLTable table = createSummaryTable(_data, pageContext, _allFields);

		table.setName(SUMMARY_TABLE);

    	((StandAlonePageContext.DefaultRequest)pageContext.getRequest()).setParameter("exportType", "1");

		// The page context's request must be a StandAlonePageContext.DefaultRequest for the
		// exportType cast to succeed; ExportCSV builds its context from StandAlonePageContext.
		table.setExport("");

		table.doStartTag();

		List columns = prepareSummaryColumns(_data);
		addSummaryColumns(table, columns);
		table.setProperty("export.decorated","true");
		table.setProperty("export.csv.include_header", "true"); 
		return table;
	}

	protected List prepareSummaryColumns(IDesignElement _data)
	{
		List columns = new ArrayList();
		getSummaryColumns(_data, columns);
		return columns;
	}

	/**
	 * Implementations append TableColumn objects in display order; _data is null when this is
	 * called from prepareSummaryTableConfiguration, so they must not depend on it.
	 */
	protected abstract void getSummaryColumns(IDesignElement _data, List columns);

	public static void addSummaryColumns(HTMLTable _table, List columns)
	{
		for (int i = 0; i < columns.size(); i++)
		{
			TableColumn column = (TableColumn) columns.get(i);
			_table.addColumn(column);
		}
	}

	/**
	 * @param _data an internal message or external message or a mapping
	 * @param pageContext JspWriter is not used. It is good enough to be the "Writer"
	 * @param _allFields the rows of the table
	 */
	public static HTMLTable createSummaryTable(IDesignElement _data, PageContext pageContext, List _allFields)
	{
		// The element's class loader is given to the table only when _data is present; with null
		// _data no loader is set.
		HTMLTable table = new HTMLTable();
		if (_data != null)
		{
			table.setContextClassLoader(_data.getClass().getClassLoader());
		}
		table.setPageContext(pageContext);
		table.setList(_allFields);
		table.setName(SUMMARY_TABLE);
		return table;
	}

	private static final String SUMMARY_TABLE = "Summary";

	void write(IDesignElement _data, List _allFields, PageContext pageContext, final String prefix, SerializationContext context) throws SerialException, IOException
	{
		// Rendering the prepared table is the whole write; prefix and context are not used here.
		renderTable(prepareSummaryTable(_data, pageContext, _allFields));
	}

	/**
	 * Sets two system properties that control how and where the designer loads, then opens a
	 * cartridge at a fixed path through a newly created composer.
	 */
	static Cartridge loadCartridge() throws Exception
	{
		System.setProperty("designer.load", "CLASSPATH");
		System.setProperty("designer.home", "E:\\Volante3.1");
		VolanteComposer composer = (VolanteComposer) ConsoleDesigner.createComposer();
		Cartridge cartridge = composer.openCartridge("E:\\Volante3.1\\Cartridges\\Mapping\\ExternalToInternalMapping\\ExternalToInternalMappingX.car");
		return cartridge;
	}

	/**
	 * The report is named by getReportName and holds one table configuration keyed "Summary", the
	 * same name applyConfiguration reads from the table.
	 */
	public ReportConfiguration computeReportConfiguration()
	{
		ReportConfiguration reportConfiguration = new ReportConfiguration(getReportName());

		ReportTableConfiguration tableConfiguration = prepareSummaryTableConfiguration();
		reportConfiguration.addItem(tableConfiguration);

		return reportConfiguration;
	}

	/**
	 * Derived from the simple class name. For example, "com.cyrilin...ASCIIFixedFieldsFormatCSV"
	 * becomes "ASCIIFixedFieldsFormatCSV" before leftStr with "CSV" is applied. Saved settings are
	 * keyed by this name, so renaming a class changes the key.
	 */
	public String getReportName()
	{
		String className = getClass().getName();
		int n = className.lastIndexOf('.');
		if (n != -1)
		{
			className = className.substring(n + 1);
		}
		return StringUtils.leftStr(className, "CSV");
	}

	public ReportTableConfiguration prepareSummaryTableConfiguration()
	{
		List columns = prepareSummaryColumns(null);
		return DesignElementHTML.toTableConfiguration(SUMMARY_TABLE, columns);
	}

}
