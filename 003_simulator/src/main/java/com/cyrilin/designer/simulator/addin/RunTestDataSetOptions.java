/*
 * Holds the settings for running a test data set: where to read input files and which ones, where
 * to save outputs and errors, when to stop, how many cases to run and in what order, and how
 * verbose to be. Nothing in this class acts on the values. Every field keeps its Java default
 * (false, 0 or null) until set, except the two file patterns.
 */
package com.cyrilin.designer.simulator.addin;

public class RunTestDataSetOptions {

    String runFromDirectory;
    boolean includeSubDirectories;
    String datFilePattern;
    boolean saveOutput;
    String outputDirectory;
    boolean stopOnError;
    boolean saveError;
    String errorDirectory;
    boolean executeAllTestCases;
    /**
     * This class does not link this value to executeAllTestCases or check it for negative values.
     */
    int maximumTestCasesToBeExecuted;
    /**
     * Both order flags can be true at once, since nothing here makes them exclusive.
     */
    boolean executeInRandomOrder;
    boolean executeInFileOrder;
    boolean verbose;
    /**
     * Default output file name pattern with ${name}, ${channelName} and ${ext} placeholders, which
     * this class stores as text and never expands.
     */
    String outputFilePattern = "${name}.${channelName}.${ext}";
    /**
     * Default error file name pattern, which has a fixed "err" part where the output pattern has
     * the channel name.
     */
    String errorFilePattern = "${name}.err.${ext}";


    public String getRunFromDirectory() {
        return runFromDirectory;
    }

    public void setRunFromDirectory(String runFromDirectory) {
        this.runFromDirectory = runFromDirectory;
    }


    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isIncludeSubDirectories() {
        return includeSubDirectories;
    }

    public void setIncludeSubDirectories(boolean includeSubDirectories) {
        this.includeSubDirectories = includeSubDirectories;
    }

    public String getOutputFilePattern() {
        return outputFilePattern;
    }

    public void setOutputFilePattern(String outputFilePattern) {
        this.outputFilePattern = outputFilePattern;
    }

    public String getErrorFilePattern() {
        return errorFilePattern;
    }

    public void setErrorFilePattern(String errorFilePattern) {
        this.errorFilePattern = errorFilePattern;
    }

    public String getDatFilePattern() {
        return datFilePattern;
    }

    public void setDatFilePattern(String datFilePattern) {
        this.datFilePattern = datFilePattern;
    }

    public boolean isSaveOutput() {
        return saveOutput;
    }

    public void setSaveOutput(boolean saveOutput) {
        this.saveOutput = saveOutput;
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    public void setOutputDirectory(String outputDirectory) {
        // Trims its argument, so "  out/ " is stored as "out/" and a null argument throws
        // NullPointerException. The run directory and the patterns are stored untrimmed.
        this.outputDirectory = outputDirectory.trim();
    }

    public boolean isStopOnError() {
        return stopOnError;
    }

    public void setStopOnError(boolean stopOnError) {
        this.stopOnError = stopOnError;
    }

    public boolean isSaveError() {
        return saveError;
    }

    public void setSaveError(boolean saveError) {
        this.saveError = saveError;
    }

    public String getErrorDirectory() {
        return errorDirectory;
    }

    public void setErrorDirectory(String errorDirectory) {
        // Trims the same way as setOutputDirectory and fails the same way on null.
        this.errorDirectory = errorDirectory.trim();
    }

    public boolean isExecuteAllTestCases() {
        return executeAllTestCases;
    }

    public void setExecuteAllTestCases(boolean executeAllTestCases) {
        this.executeAllTestCases = executeAllTestCases;
    }

    public int getMaximumTestCasesToBeExecuted() {
        return maximumTestCasesToBeExecuted;
    }

    public void setMaximumTestCasesToBeExecuted(int maximumTestCasesToBeExecuted) {
        this.maximumTestCasesToBeExecuted = maximumTestCasesToBeExecuted;
    }

    public boolean isExecuteInRandomOrder() {
        return executeInRandomOrder;
    }

    public void setExecuteInRandomOrder(boolean executeInRandomOrder) {
        this.executeInRandomOrder = executeInRandomOrder;
    }

    public boolean isExecuteInFileOrder() {
        return executeInFileOrder;
    }

    public void setExecuteInFileOrder(boolean executeInFileOrder) {
        this.executeInFileOrder = executeInFileOrder;
    }
}
