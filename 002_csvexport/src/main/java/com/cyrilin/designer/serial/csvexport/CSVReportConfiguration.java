/*
 * Adds nothing to ReportConfigurations; ExportCSV uses it to hold every CSV report's settings.
 */
package com.cyrilin.designer.serial.csvexport;

import com.tplus.transform.design.config.ReportConfigurations;

public class CSVReportConfiguration extends ReportConfigurations
{
}
