/*
 * Keeps a list of file conversions keyed by an index, lets callers start them all together, and
 * stops them all at once or by index. reset must run before addConvert, because the list is only
 * created there. The query, start and stop methods instead treat a missing list as empty.
 */
package com.mm.buss.commonmodule.convert;

import com.lorreno.opensdk.LCOpenSDK_Convert;
import com.lorreno.opensdk.LCOpenSDK_ConvertListener;

import java.util.ArrayList;
import java.util.List;

public class ConvertManager{
    private List<ConvertEntry> tasks;
    
    public void reset(){
        if(tasks == null){
            tasks = new ArrayList<ConvertEntry>();
        }else{
            tasks.clear();
        }
    }

    /**
     * Each call adds a new entry without checking for an existing index, so the same index can
     * appear more than once.
     */
    public void addConvert(LCOpenSDK_ConvertListener listener, String inputPath, String outputPath, int index){
        ConvertEntry entry = new ConvertEntry();
        LCOpenSDK_Convert convert = new LCOpenSDK_Convert();
        convert.setIndex(index);
        convert.setListener(listener);
        entry.setConvert(convert);
        entry.setInputPath(inputPath);
        entry.setOutputPath(outputPath);
        entry.setMode(1);
        tasks.add(entry);
    }

    public boolean hasIndex(int index){
        if(tasks != null && tasks.size() > 0){
            for(int i = 0; i < tasks.size(); ++i){
                if(tasks.get(i).getConvert().getIndex() == index){
                    return true;
                }
            }
        }
        return false;
    }

    public void startAll(){
        if(tasks != null && tasks.size() > 0){
            for(int i = 0; i < tasks.size(); ++i){
                ConvertEntry entry = tasks.get(i);
                entry.getConvert().startConvert(entry.getInputPath(), entry.getOutputPath(), entry.getMode());
            }
        }
    }

    public void stopAll(){
        if(tasks != null && tasks.size() > 0){
            for(int i = 0; i < tasks.size(); ++i){
                tasks.get(i).getConvert().stopConvert();
            }
        }
    }

    /**
     * Unlike hasIndex, which returns at the first match, this keeps scanning and stops every entry
     * with the given index.
     */
    public void stopByIndex(int index){
        if(tasks != null && tasks.size() > 0){
            for(int i = 0; i < tasks.size(); ++i){
                if(tasks.get(i).getConvert().getIndex() == index){
                    tasks.get(i).getConvert().stopConvert();
                }
            }
        }
    }
}
