/*
 * Holds a generic parameter set backed by an array of Item entries, each with a name, category,
 * options, a default and a current integer value. It copies, resets, edits and serializes those
 * values. format packs each value into 4 bytes in item order, and parse reads them back the same
 * way.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;
import com.drateto.finance.chart.tools.ChartMessageUtility;

import java.util.Properties;

public class NewParam extends Param{
	protected static Properties chartMessageProp = ChartMessageUtility.getMessageProperties(); 
	
	public NewParam(Item[] items){
		this.items = items;
	}
	
    public void copyFrom(Param param){
    	// Copies Item references, so both sets then share the same Item objects; param.items must
    	// be at least as long as items.
    	System.arraycopy(param.items, 0, items, 0, items.length);
	}

	public Param copy(){
		Param p = null;
		
		// The exact class gets a shallow clone of the array. Subclasses are built through their
		// no-argument constructor, which must fill items with an array at least this long.
		if(this.getClass() == NewParam.class){
			return new NewParam(items.clone());
		}
		
		try {
			p = (Param) this.getClass().newInstance();
			System.arraycopy(items, 0, p.items, 0, items.length);
		} catch (InstantiationException e) {
			// On a reflection failure the trace is printed and null is returned.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return p;
	}
		
	public byte[] format(){
		byte[] data = new byte[items.length * 4];
		for(int i = 0; i < items.length; i++){
			Utility.convertIntToByteArray(data, i * 4, items[i].value);
		}
		return data;
	}

	public int getCategory(int index){
		return items[index].category;
	}

	public boolean getDefaultSelect(int index){
		// Any nonzero default counts as selected.
		return items[index].defaultValue != 0;
	}

	public String getDefaultValue(int index){
		return String.valueOf(items[index].defaultValue);
	}

	public String getHint(int index){
		return null;
	}

	public String getName(int index){
		return items[index].name;
	}

	public String[] getOption(int index){
		return items[index].option;
	}

	public boolean getSelect(int index){
		return true;
	}

	public int getSize(){
		return items.length;
	}

	public String getValue(int index){
		return String.valueOf(items[index].value);
	}

	public boolean isSelectable(int index){
		return false;
	}

	public void parse(byte[] data){
		for(int i = 0; i < items.length; i++){
			items[i].value = Utility.convertByteArrayToInt(data, i * 4);
		}
	}

	public void reset(){
		for(int i = 0; i < items.length; i++){
			items[i].value = items[i].defaultValue;
		}
	}

	public void setSelect(int index, boolean selectFlag){}

	public boolean setValue(int index, String value){
		boolean result = false;
		try{
			int tmp = Integer.parseInt(value);
			// Only integers 1 to 300 are stored: "300" returns true, while "0" or "abc" return
			// false and leave the value unchanged.
			if(1 <= tmp && tmp <= 300)
			{ 
				items[index].value = tmp;
				result = true;
			}
		}catch(Exception e){}
		return result;
	}
}
