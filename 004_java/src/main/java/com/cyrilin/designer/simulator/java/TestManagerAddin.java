/*
 * Add-in whose init keeps the application reference and reports, through the application's check
 * for the test-manager feature, whether it may load; a failed check is logged and returns false,
 * and exit does nothing.
 */
package com.cyrilin.designer.simulator.java;

import com.tplus.transform.design.app.ext.IAddin;
import com.tplus.transform.design.app.ext.IApplication;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;

public class TestManagerAddin implements IAddin
{
	private IApplication app;
	protected static Log log = LogFactory.getLog(TestManagerAddin.class);

	public boolean init(IApplication app)
	{
		this.app = app;

		if (!app.check("volante.composer.test-manager"))
		{
			log.debug("Test Manager  not licensed");
			return false;
		}
		log.debug("Test Manager licensed");
		return true;
	}

	public void exit(IApplication app)
	{
	}
}
