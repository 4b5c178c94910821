package com.cyrilin.designer.serial.csvexport;

import com.tplus.transform.design.IDesignElement;
import com.tplus.transform.design.config.ReportConfiguration;
import com.tplus.transform.design.config.ReportTableConfiguration;
import com.tplus.transform.design.serial.SerialException;
import com.tplus.transform.design.serial.SerializationContext;
import com.tplus.transform.design.serial.html.DesignElementHTML;
import com.cyrilin.util.html.HTMLTable;
import com.cyrilin.util.html.PageContext;

import java.io.IOException;

/**
 * Base of all CSV exporters. ExportCSV creates them by class name through newInstance, so each
 * needs a public no-argument constructor.
 */
public abstract class ElementCSV
{
	/**
	 * @param _data the element to export
	 * @param pageContext receives the output
	 * @param context Cartridge (project) and other things. May be null
	 */
	public abstract void write(IDesignElement _data, PageContext pageContext, SerializationContext context) throws IOException, SerialException;

	/**
	 * compute the default report configuration, as opposed to getReportConfiguration()
	 */
	public abstract ReportConfiguration computeReportConfiguration();

	/**
	 * get the report name
	 */
	public abstract String getReportName();


	/**
	 * Null until set. While it is null, applyConfiguration leaves tables unchanged.
	 */
	public ReportConfiguration getReportConfiguration()
	{
		return reportConfiguration;
	}

	public void setReportConfiguration(ReportConfiguration reportConfiguration)
	{
		this.reportConfiguration = reportConfiguration;
	}

	ReportConfiguration reportConfiguration;

	/**
	 *
	 * get the configuration for the table and apply it to given table
	 * @param table
	 */
	protected void applyConfiguration(HTMLTable table)
	{
		ReportConfiguration reportConfiguration = getReportConfiguration();
		if (reportConfiguration != null)
		{
			// The table's name is the lookup key, so the table must be named before this is
			// called.
			Object item = reportConfiguration.getItem(table.getName());
			DesignElementHTML.applyTableConfiguration(table, (ReportTableConfiguration) item);
		}
	}
}
