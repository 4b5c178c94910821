/*
 * Adds four SQL tools to the designer's Tools > SQL Tools menu, but only when the application is
 * not running in command-line mode. Each menu action opens a modal dialog or wizard on the main
 * frame and shows any exception in a detail error pane. Schema Generator, Execute SQL and SQL
 * Console read the saved connection list from the user's designer config directory and write it
 * back afterwards: Schema Generator once its run returns, the other two only on OK. SQL Generator
 * and Execute SQL accept several file names separated by semicolons and handle them in order.
 */
package com.cyrilin.designer.sqladdin;

import com.tplus.transform.design.Cartridge;
import com.tplus.transform.design.app.ext.IAddin;
import com.tplus.transform.design.app.ext.IApplication;
import com.tplus.transform.design.app.ext.IExplorerWindow;
import com.tplus.transform.design.app.ext.IMainWindow;
import com.tplus.transform.swing.DetailMessagePane;
import com.tplus.transform.swing.ExtendedAction;
import com.tplus.transform.swing.JVDialog;
import com.tplus.transform.util.HomeUtils;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.log.Log;
import com.tplus.transform.util.log.LogFactory;
import com.tplus.transform.util.sql.connection.ConnectionInfo;
import com.tplus.transform.util.sql.connection.ConnectionInfoList;
import com.tplus.transform.util.sql.connection.ExecSQL;
import com.tplus.transform.util.sql.schema.Schema;
import com.tplus.transform.util.sql.schema.SchemaSQL;
import com.tplus.transform.util.sql.schema.SchemaXML;
import com.tplus.transform.util.sql.ui.ConnectionInfoPanel;
import com.tplus.transform.util.sql.ui.ExecuteSQLWizard;
import com.tplus.transform.util.sql.ui.SQLConsoleController;
import com.tplus.transform.util.sql.ui.Schema2SQLPanel;
import com.tplus.transform.util.sql.ui.SchemaFilesPanel;
import com.tplus.transform.util.sql.ui.SchemaGenerator;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

public class SQLAddin implements IAddin {
	protected static Log log = LogFactory.getLog("com.cyrilin.designer.sql");

	/**
	 * Set by init before initUI builds the menu, so every menu action can reach the main window
	 * and config through it.
	 */
	IApplication app;

	/**
	 * Always returns true; in command-line mode no menu actions are registered.
	 */
	public boolean init( IApplication app ) {
		this.app = app;
		if( !app.isCommandLineMode() ) {
			initUI( app );
		}
		return true;
	}

	public void exit( IApplication app ) {
	}

	private void initUI( IApplication app ) {
		SQLAddinUI ui = new SQLAddinUI();
		ui.addMenu( app.getMainWindow() );
	}

	/**
	 * Non-static inner class, so its actions read the enclosing add-in's app field.
	 */
	class SQLAddinUI {

		public void addMenu( IMainWindow mainWindow ) {
			String toolsMenu = "Tools";
			String sqlToolsMenu = "SQL Tools";
			// The separator goes into Tools before the four actions, which all land in the SQL
			// Tools submenu.
			mainWindow.addSeparator( toolsMenu );
			// The initializer block sets the help id to the same string the matching dialog later
			// uses, so help from the menu and from the dialog agree.
			mainWindow.addMainMenu( new ExtendedAction( "Schema Generator", null ) {
				{
					setHelpId( "Schema Generator" );
					setDescription( "Convert table structure from database to SQL schema" );
				}
				public void actionPerformed( ActionEvent ae ) {
					schemaGenerator();
				}
			}, toolsMenu, sqlToolsMenu );

			mainWindow.addMainMenu( new ExtendedAction( "SQL Generator", null ) {
				{
					setHelpId( "SQL Generator" );
					setDescription( "Convert SQL schema in XML format to SQL script for a dialect" );
				}
				public void actionPerformed( ActionEvent ae ) {
					sqlGenerator();
				}
			}, toolsMenu, sqlToolsMenu );

			mainWindow.addMainMenu( new ExtendedAction( "Execute SQL", null ) {
				{
					setHelpId( "Execute SQL" );
					setDescription( "Execute SQL script stored in file (XML/SQL) by connecting to database" );
				}
				public void actionPerformed( ActionEvent ae ) {
					executeSQL();
				}
			}, toolsMenu, sqlToolsMenu );

			mainWindow.addMainMenu( new ExtendedAction( "SQL Console", null ) {
				{
					setHelpId( "SQL Console" );
					setDescription( "Execute SQL statements interactively" );
				}
				public void actionPerformed( ActionEvent ae ) {
					sqlConsole();
				}
			}, toolsMenu, sqlToolsMenu );
		}

		/**
		 * Rebuilt on each call as <designer user config dir>/database/data-sources.xml; read and
		 * save use the same path.
		 */
		String getDataSourceFileName() {
			String userConfigDir = HomeUtils.getUserConfig( "designer" );
			String dataSourceFileName = new File( userConfigDir, "database/data-sources.xml" ).getPath();
			return dataSourceFileName;
		}

		private void schemaGenerator() {
			try {
				// The list is read fresh on every use. If run throws, the save is skipped and the
				// outer catch shows the error.
				ConnectionInfoList connList = ConnectionInfoList.read( getDataSourceFileName() );
				SchemaGenerator schemaGen = new SchemaGenerator( connList, null );
				schemaGen.run( getFrame() );
				ConnectionInfoList.save( connList, getDataSourceFileName() );
			} catch( Exception ex ) {
				DetailMessagePane.showDetailErrorMessage( getFrame(), ex );
			}
		}

		private void sqlGenerator() {
			try {
				Schema2SQLPanel panel = new Schema2SQLPanel();
				JVDialog dialog = new JVDialog( getFrame(), "Schema2SQL", true, panel );
				dialog.setHelpId( "SQL Generator" );
				dialog.setVisible( true );
				// On cancel nothing is read or written.
				if( dialog.isOK() ) {
					String dialect = panel.getDialect();
					String schemaFileName = panel.getInputFileName();
					String outFileName = panel.getOutputFileName();

					// For example, "a.xml;b.xml" yields two schemas whose SQL is written one after
					// the other into the same output file.
					String[] names = StringUtils.split( schemaFileName, ";" );
					SchemaSQL schemaSQL = null;

					PrintWriter pw = null;
					try {
						// The output file is opened, and truncated, before any schema is read. If
						// a later schema fails, the finally block still closes the file with the
						// earlier schemas' SQL in it, and the outer catch reports the failure.
						pw = new PrintWriter( new FileWriter( outFileName ) );

						for( int i = 0; i < names.length; i++ ) {
							String name = names[i];
							Schema schema = new SchemaXML().read( name );
							schemaSQL = new SchemaSQL();
							schemaSQL.write( schema, pw, dialect, true );
						}
					} finally {
						if( pw != null )
							pw.close();
					}
				}
			} catch( Exception ex ) {
				DetailMessagePane.showDetailErrorMessage( getFrame(), ex );
			}
		}

		private Frame getFrame() {
			IMainWindow mainWindow = app.getMainWindow();
			return mainWindow.getFrameWindow();
		}

		Cartridge getActiveCartridge() {
			IMainWindow mainWindow = app.getMainWindow();
			IExplorerWindow explorerWindow = mainWindow.getExplorerWindow();
			// Returns null when the explorer selection has no Cartridge ancestor; the callers
			// below check for this.
			return (Cartridge)explorerWindow.getSelectedElementAncestor( Cartridge.class );
		}

		String getActiveCartridgeDir() {
			Cartridge cartridge = getActiveCartridge();
			String dir = null;
			if( cartridge != null ) {
				dir = cartridge.getCartridgeDirectory();
			}
			return dir;
		}

		/**
		 * Falls back to "" when no cartridge is selected, the "Java/EJB" source map is missing, or
		 * its "sql" list is empty. Otherwise it uses the first listed file.
		 */
		String getCurrentSQLFileName() {
			String defFileName = "";
			if( getActiveCartridge() != null ) {
				Map sourceInfo = getActiveCartridge().getCartridgeInfo().getSourceFiles( "Java/EJB" );
				if( sourceInfo != null ) {
					List source = (List)sourceInfo.get( "sql" );
					if( source != null && source.size() > 0 )
						defFileName = (String)source.get( 0 );
				}
			}
			return defFileName;
		}

		public void executeSQL() {
			try {
				ConnectionInfoList connList = ConnectionInfoList.read( getDataSourceFileName() );
				Frame frame = getFrame();
				ExecuteSQLWizard wizard = new ExecuteSQLWizard( frame, "Execute SQL", true );
				wizard.setHelpId( "Execute SQL" );
				SchemaFilesPanel schemaPanel = wizard.getSchemaFilesPanel();
				schemaPanel.setAllowMultiple( true );

				String defFileName = getCurrentSQLFileName();
				// The default folder is null when no cartridge is selected.
				schemaPanel.setDefaultFolder( getActiveCartridgeDir() );
				schemaPanel.setInputFile( defFileName );
				wizard.setLocationRelativeTo( frame );
				wizard.getConnectionInfoPanel().setConnectionInfo( connList, null );
				wizard.showDialog();
				if( wizard.isOK() ) {
					// Saved before any file runs, so connection edits persist even if execution
					// later fails.
					ConnectionInfoList.save( connList, getDataSourceFileName() );
					ConnectionInfo connInfo = wizard.getConnectionInfoPanel().getConnectionInfo();
					String inputFileName = schemaPanel.getFileName();
					// A null file name means nothing was chosen, so execution is skipped.
					if( inputFileName != null ) {
						ExecSQL ese = new ExecSQL( connInfo );
						IMainWindow mainWindow = app.getMainWindow();

						// Opens the message window first so the output tab receiving ExecSQL's
						// normal and error output is visible.
						mainWindow.showMessageWindow( true );
						PrintWriter out = mainWindow.getOutputTab().getAsWriter();
						PrintWriter err = mainWindow.getOutputTab().getErrorWriter();
						ese.setOutputStream( out );
						ese.setErrorStream( err );

						String[] names = StringUtils.split( inputFileName, ";" );
						try {
							for( int i = 0; i < names.length; i++ ) {
								String name = names[i];
								// The suffix test is case-sensitive and has no dot: "x.xml" runs
								// as a schema, while "x.XML" runs as a plain SQL file.
								if( name.endsWith( "xml" ) )
									ese.executeSchemaFile( name );
								else
									ese.executeSQLFile( name );
							}
						} finally {
							// The finally block reports the error total across all files and calls
							// exit even when a file throws; the exception still reaches the outer
							// catch.
							if( ese.getErrorCount() == 0 )
								mainWindow.setStatusText( "Executed without errors." );
							else
								mainWindow.setStatusText( ese.getErrorCount() + " error(s)." );
							ese.exit();
						}
					}
				}
			} catch( Exception ex ) {
				DetailMessagePane.showDetailErrorMessage( getFrame(), ex );
			}
		}

		public void sqlConsole() {
			try {
				ConnectionInfoList connList = ConnectionInfoList.read( getDataSourceFileName() );
				Frame frame = getFrame();
				ConnectionInfoPanel infoPanel = new ConnectionInfoPanel();
				infoPanel.setConnectionInfo( connList, null );
				JVDialog dialog = new JVDialog( frame, "Connection Information", true, infoPanel );
				dialog.setHelpId( "SQL Console" );
				dialog.setVisible( true );
				if( dialog.isOK() ) {
					ConnectionInfoList.save( connList, getDataSourceFileName() );
					// The console opens with the connection chosen in the panel and the
					// application's config.
					SQLConsoleController.show( infoPanel.getConnectionInfo(), app.getConfig(), getFrame() );
				}
			} catch( Exception ex ) {
				DetailMessagePane.showDetailErrorMessage( getFrame(), ex );
			}
		}
	}
}
