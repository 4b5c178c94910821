/*
 * Holds the settings for generating a test data set: the target directory, the test data count and
 * the generation seed. GenerateTestDataSetPanel fills and reads these settings.
 */
package com.cyrilin.designer.simulator.addin;

public class GenerateTestDataSetOptions {
    String generateDirectoryName;
    int testDataCount;
    /**
     * Stays 0, as testDataCount does, until a setter runs.
     */
    long generationSeed;

    public String getGenerateDirectoryName() {
        return generateDirectoryName;
    }

    public void setGenerateDirectoryName(String generateDirectoryName) {
        this.generateDirectoryName = generateDirectoryName;
    }

    public int getTestDataCount() {
        return testDataCount;
    }

    public void setTestDataCount(int testDataCount) {
        this.testDataCount = testDataCount;
    }

    public long getGenerationSeed() {
        return generationSeed;
    }

    public void setGenerationSeed(long generationSeed) {
        this.generationSeed = generationSeed;
    }
}
