/*
 * Builds a list of test inputs and runs them one by one through a TestExecutor as a task,
 * reporting progress and pass/fail to a MessageListener. addTestCases fills the list from a
 * directory walk. run calls execute, which drives executeTestCase for each case, and processResult
 * saves error and output bytes under directories mirroring each input's relative location. The
 * error and executed counters are never reset, so they accumulate over repeated runs.
 */
package com.cyrilin.designer.simulator.addin.test;

import com.tplus.transform.util.AbstractTask;
import com.tplus.transform.util.IOUtil;
import com.tplus.transform.util.MessageListener;
import com.tplus.transform.util.StringUtils;
import com.tplus.transform.util.io.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TestSuite extends AbstractTask
{
	static String lineSeparator = IOUtil.LINE_SEPARATOR;
	String outputDir;
	String errorDir;
	boolean verbose;
	boolean saveError;
	boolean saveOutput;
	boolean stopOnError;
	/**
	 * ${name}, ${channelName} and ${ext} are filled from prepareFileNameProps, so each channel of
	 * one input gets its own file.
	 */
	String outputFilePattern = "${name}.${channelName}.${ext}";
	/**
	 * Error files pass an empty channelName, so this pattern leaves it out.
	 */
	String errorFilePattern = "${name}.err.${ext}";
	MessageListener messageListener;
	private int errors;
	TestExecutor testExecutor;
	private int  nExecuted;

	public TestSuite(MessageListener messageListener)
	{
		this.messageListener = messageListener;
	}

	public void addTestCase(TestInput testInput)
	{
		testCases.add(testInput);
	}
	public int getTestCasesCount()
	{
		return testCases.size();
	}
	public int getExecutedCount()
	{
		return nExecuted;
	}
	public int getErrorCount()
	{
		return errors;
	}
	public String getOutputDir()
	{
		return outputDir;
	}
	public void setOutputDir(String outputDir)
	{
		this.outputDir = outputDir;
	}
	public String getErrorDir()
	{
		return errorDir;
	}
	public void setErrorDir(String errorDir)
	{
		this.errorDir = errorDir;
	}
	public String getOutputFilePattern()
	{
		return outputFilePattern;
	}
	public void setOutputFilePattern(String outputFilePattern)
	{
		this.outputFilePattern = outputFilePattern;
	}
	public String getErrorFilePattern()
	{
		return errorFilePattern;
	}
	public void setErrorFilePattern(String errorFilePattern)
	{
		this.errorFilePattern = errorFilePattern;
	}
	public boolean isVerbose()
	{
		return verbose;
	}
	public void setVerbose(boolean verbose)
	{
		this.verbose = verbose;
	}
	public boolean isSaveError()
	{
		return saveError;
	}
	public void setSaveError(boolean saveError)
	{
		this.saveError = saveError;
	}
	public boolean isSaveOutput()
	{
		return saveOutput;
	}
	public void setSaveOutput(boolean saveOutput)
	{
		this.saveOutput = saveOutput;
	}
	public boolean isStopOnError()
	{
		return stopOnError;
	}
	public void setStopOnError(boolean stopOnError)
	{
		this.stopOnError = stopOnError;
	}
	public void setTestExecutor(TestExecutor testExecutor)
	{
		this.testExecutor = testExecutor;
	}
	/**
	 * Adds at most maxTests files, in listing or random order. Each becomes a FileTestInput whose
	 * base is inDir's canonical path, so processResult can rebuild its relative location.
	 */
	public void addTestCases(File inDir, FilenameFilter filter, int maxTests, boolean randomTest)throws FileNotFoundException, IOException, TestException
	{
		this.messageListener.onStatus("Preparing test cases"+lineSeparator);
		Iterator inFilesIterator;
		String basePath = inDir.getCanonicalPath();

		if (randomTest)
		{
			inFilesIterator = new FilteredRandomDirIterator(inDir,filter);

		}

		else
		{
			inFilesIterator = new FilteredDirIterator(inDir,filter);
		}
		// hasNext must precede every next, since the walkers advance only inside hasNext; a
		// maxTests of 0 or less adds nothing.
		for (int i = 0; inFilesIterator.hasNext()&& i < maxTests; i++)
		{
			File file = (File) inFilesIterator.next();

				TestInput testInput =new FileTestInput(file.getPath(),basePath);
				addTestCase(testInput);


		}
	}
	/**
	 * Returns false when stopped or when stopOnError ends the run early; otherwise it returns true
	 * only if every case passed.
	 */
	private boolean execute() throws TestException,IOException
	{
		boolean toRet = true;
		int nTestCases = testCases.size();
		for (int i = 0; i < nTestCases; i++)
		{

			if (isStop())
			{
				messageListener.onStatus("Test execution stopped. "+i+" of "+testCases.size()+" test cases executed"+lineSeparator);
				return false;
			}

			TestInput  testCase = (TestInput) testCases.get(i);

			// For i = 3 of 10 cases, the completion message reads "4 of 10, n error(s)", where n
			// is the number of errors counted so far.
			this.taskDisplayer.setCompletionStatus(nTestCases, i);
			this.taskDisplayer.setProgressMessage("Executing " + IOUtil.getCompressedFileName(testCase.getName(),60));
			this.taskDisplayer.setCompletionMessage((i + 1) + " of " + nTestCases + ", " + errors + " error(s)");

			TestOutputs result = executeTestCase(testCase, testExecutor);
			nExecuted++;
			boolean success  =result.isSuccess();

			if (!success)
			{
				errors++;
				if (stopOnError)
				{
					// In verbose mode executeTestCase has already printed the FAILED line, hence
					// the check below. The error bytes are decoded with the platform charset.
					String errorMessage = new String(result.getErrorOutput().getValue());
					messageListener.onStatus("Error running test data file (stopping on first error)."+lineSeparator);
					if (!verbose)
					{

						messageListener.onError("[FAILED] " + testCase.getName()+lineSeparator);


					}

					messageListener.onError(errorMessage+"");
					return false;
				}
			}
			toRet &= success;



		}
		return toRet;
	}
	/**
	 * Saves the case's files through processResult before reporting pass or fail. It is
	 * synchronized on the suite, so calls to this method run one at a time.
	 */
	synchronized TestOutputs executeTestCase(TestInput testCase, TestExecutor testExecutor)throws TestException,IOException
	{
		TestOutputs result = testExecutor.execute(testCase);

		boolean success  =result.getErrorOutput() == null;
		processResult(testCase, result, saveError, saveOutput, stopOnError);
		if (verbose)
		{
			if (success)
			{

				messageListener.onMessage("[PASSED] " + testCase.getName()+lineSeparator);

			}
			else
			{
				messageListener.onError("[FAILED] " + testCase.getName()+lineSeparator);
			}
			Thread.yield();
		}

		return result;
	}
	/**
	 * Writes the error bytes only when saveError is on and the case failed. Each non-empty output
	 * channel is written when saveOutput is on, even for failed cases. Directories are created as
	 * needed.
	 */
	void processResult(TestInput testCase, TestOutputs result, boolean saveError, boolean saveOutput, boolean exitOnError)throws IOException,TestException
	{
		String relativePath =testCase.getRelativeLocation();

		TestOutput errorOutput = result.getErrorOutput();
		if(errorOutput!=null)
		{
			byte[] error =errorOutput.getValue();
			if (saveError)
			{
				File destErrDir = new File(errorDir, relativePath).getCanonicalFile();
				if (!destErrDir.exists())
				{
					FileUtil.mkdirs(destErrDir);
				}

				String baseName = IOUtil.getBaseName(testCase.getName());
				String ext = StringUtils.rightStr(IOUtil.getExtension(testCase.getName()), ".");

				Map props = prepareFileNameProps("", baseName, ext);

				String synthName = StringUtils.replacePropertyInString(errorFilePattern, props);

				File errFile = new File(destErrDir, synthName);
				IOUtil.write(errFile, error);

			}
		}
		if (saveOutput)
		{

			List outputs = result.getOutputs();
			for (int i = 0; i < outputs.size(); i++)
			{
				TestOutput output = (TestOutput) outputs.get(i);

				String channelName = output.getName();
				byte[] bytes = output.getValue();
			   // Null or empty outputs are skipped, so silent channels leave no empty files or
			   // folders.
			   if (bytes != null && bytes.length >0)
			   {
				   File destOutDir = new File(outputDir, relativePath).getCanonicalFile();
					if (!destOutDir.exists())
					{
						FileUtil.mkdirs(destOutDir);
					}

				String baseName = IOUtil.getBaseName(testCase.getName());
				String ext = StringUtils.rightStr(IOUtil.getExtension(testCase.getName()), ".");

			   	Map props = prepareFileNameProps(channelName, baseName, ext);

			   	String synthName = StringUtils.replacePropertyInString(outputFilePattern, props);

				File outFile = new File(destOutDir, synthName);
				IOUtil.write(outFile, bytes);
			   }

			}
		}

	}
	private Map prepareFileNameProps(String channelName, String baseName, String ext)
	{
		Map props = new HashMap();
		props.put("name", baseName);
		props.put("ext", ext);
		props.put("channelName", channelName);
		return props;
	}

	/**
	 * execute reads the size once at the start, so cases added during a run are not executed.
	 */
	List testCases = new ArrayList();

	/**
	 * The result of execute is dropped; failures surface through getErrorCount and listener
	 * messages, exceptions included.
	 */
	@Override
	public Object run()
	{
		try
		{
			execute();
		}
		catch (TestException | IOException e)
		{
			// An exception ends the run here, and later cases are not executed.
			messageListener.onError("Error running test data files: " + e + lineSeparator);
		}
		return null;
	}
}
