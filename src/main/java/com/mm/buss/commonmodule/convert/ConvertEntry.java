/*
 * Holds one pending conversion: the converter instance plus the input path, output path and mode
 * that ConvertManager.startAll passes to startConvert.
 */
package com.mm.buss.commonmodule.convert;

import com.lorreno.opensdk.LCOpenSDK_Convert;

public class ConvertEntry{
    private LCOpenSDK_Convert convert;
    private String inputPath;
    private String outputPath;
    /**
     * ConvertManager.addConvert always sets this to 1; otherwise it keeps Java's default of 0.
     */
    private int mode;
    
    public LCOpenSDK_Convert getConvert() {
        return convert;
    }
    
    public void setConvert(LCOpenSDK_Convert convert) {
        this.convert = convert;
    }
    
    public String getInputPath() {
        return inputPath;
    }
    
    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }
    
    public String getOutputPath() {
        return outputPath;
    }
    
    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }
    
    public int getMode() {
        return mode;
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    
}
