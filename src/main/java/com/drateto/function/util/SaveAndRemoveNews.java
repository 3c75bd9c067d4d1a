/*
 * Keeps saved news as five parallel comma-separated strings in DBUtility, one each for IDs,
 * topics, sources, dates and types. Each item also gets a file, named by its ID, that holds its
 * full text. saveNews appends to every list and writes the file; removeNews drops the same index
 * from every list and deletes the file, so an item is matched across the five lists by its
 * position. addReadNewsID keeps a separate list of read IDs under its own key.
 */
package com.drateto.function.util;

import android.app.Activity;
import android.util.Log;

import com.drateto.function.object.DBKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DBUtility;

import java.util.ArrayList;
import java.util.Arrays;

public class SaveAndRemoveNews {
	
	/**
	 * Separators written between source, date and body inside each detail file.
	 */
	private final static String DATEtag = "x02"; 
	private final static String ABSTRACTtag = "x01";
	
	/**
	 * Replaces ASCII commas with full-width ones so that a value never splits into two entries;
	 * null passes through.
	 */
	private static String listField(String value) {
		return value == null ? null : value.replace(",", "\uFF0C");
	}
	
	public static void saveNews(Activity activity, String ID, String Topic, String Source, String Date, String newsContent, String Type){
		String NewsId = DBUtility.loadData(activity, DBKey.COLLECTION_NEWSID);
		String NewsContent = DBUtility.loadData(activity, DBKey.COLLECTION_CONTENT);
		String NewsSource = DBUtility.loadData(activity, DBKey.COLLECTION_SOURCE);
		String NewsDate = DBUtility.loadData(activity, DBKey.COLLECTION_DATE);
		String NewsType = DBUtility.loadData(activity, DBKey.COLLECTION_TYPE);
		
		// Appending needs all five lists; if any one is missing, all five restart with only this
		// item. For example, stored IDs "7,9" plus ID 12 give "7,9,12", and topic "a,b" is stored
		// as "a，b".
		if(NewsId != null && NewsContent != null && NewsSource != null && NewsDate != null && NewsType != null){
			// Commas inside list fields are stored as full-width commas so the indexes stay aligned.
			NewsId = NewsId + "," + ID;
			NewsContent = NewsContent + "," + listField(Topic);
			NewsSource = NewsSource + "," + listField(Source);
			NewsDate = NewsDate + "," + listField(Date);
			NewsType = NewsType + "," + listField(Type);
		}else{
			NewsId = ID;
			NewsContent = listField(Topic);
			NewsSource = listField(Source);
			NewsDate = listField(Date);
			NewsType = listField(Type);
		}
		
		// A failed save is only logged; the detail file below is still written.
		try{
			DBUtility.saveData(activity, DBKey.COLLECTION_NEWSID, NewsId);
			DBUtility.saveData(activity, DBKey.COLLECTION_CONTENT, NewsContent);
			DBUtility.saveData(activity, DBKey.COLLECTION_SOURCE, NewsSource);
			DBUtility.saveData(activity, DBKey.COLLECTION_DATE, NewsDate);
			DBUtility.saveData(activity, DBKey.COLLECTION_TYPE, NewsType);
		}catch (Exception e) {
			Log.w("Dana", "saveNews Error" + e.toString());
		}

		// The file holds source, date and body joined by the two tags, e.g. "S", "D" and "B" give
		// "Sx02Dx01B".
		String mNewDetail = Source + DATEtag + Date + ABSTRACTtag + newsContent;
		CommonUtility.saveFile(activity, ID, CommonUtility.readBytes(mNewDetail));
	}
	
	public static void addReadNewsID(Activity activity, String NewsId){
		
		String read_NewsId = DBUtility.loadData(activity, DBKey.READ_NEWSID);
		
		// Appends only when the stored string does not already contain the ID text; save errors
		// are discarded.
		if(read_NewsId != null){
			if(read_NewsId.contains(NewsId)){
				
			}else{
				read_NewsId = read_NewsId + "," + NewsId;
			}
		}else{
			read_NewsId = NewsId;
		}
		
		try{
			DBUtility.saveData(activity, DBKey.READ_NEWSID, read_NewsId);
		}catch (Exception e) {}
	}
	
	public static void removeNews(Activity activity, String ID) {
		String NewsId = DBUtility.loadData(activity, DBKey.COLLECTION_NEWSID);
		// Each stored list is split on commas, which is why list values have their commas replaced
		// on save.
		ArrayList<String> Newslist = new ArrayList<String>(Arrays.asList(NewsId.split(",")));
		
		String NewsContent = DBUtility.loadData(activity, DBKey.COLLECTION_CONTENT);
		ArrayList<String> mNewsContent = new ArrayList<String>(Arrays.asList(NewsContent.split(",")));
		
		String NewsSource = DBUtility.loadData(activity, DBKey.COLLECTION_SOURCE);
		ArrayList<String> mNewsSource = new ArrayList<String>(Arrays.asList(NewsSource.split(",")));
		
		String NewsDate = DBUtility.loadData(activity, DBKey.COLLECTION_DATE);
		ArrayList<String> mNewsDate = new ArrayList<String>(Arrays.asList(NewsDate.split(",")));
		
		String NewsType = DBUtility.loadData(activity, DBKey.COLLECTION_TYPE);
		ArrayList<String> mNewsType = new ArrayList<String>(Arrays.asList(NewsType.split(",")));
		
		// Removes the matching index from all five lists together to keep them aligned, e.g. IDs
		// "3,5,8" with ID 5 become "3,8".
		for(int i = 0; i < Newslist.size(); i++){
			if(ID.equals(Newslist.get(i))){
				Newslist.remove(i);
				mNewsContent.remove(i);
				mNewsSource.remove(i);
				mNewsDate.remove(i);
				mNewsType.remove(i);
			}
		}

		StringBuilder sb = new StringBuilder();
		StringBuilder sb_content = new StringBuilder();
		StringBuilder sb_source = new StringBuilder();
		StringBuilder sb_date = new StringBuilder();
		StringBuilder sb_type = new StringBuilder();
		
		for (int j = 0; j < Newslist.size(); j++) {
			sb.append(Newslist.get(j)).append(",");
			sb_content.append(mNewsContent.get(j)).append(",");
			sb_source.append(mNewsSource.get(j)).append(",");
			sb_date.append(mNewsDate.get(j)).append(",");
			sb_type.append(mNewsType.get(j)).append(",");
		}

		// The trailing comma is trimmed from each builder. If nothing remains, the five keys are
		// deleted instead of being saved as empty strings.
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
			sb_content.setLength(sb_content.length() - 1);
			sb_source.setLength(sb_source.length() - 1);
			sb_date.setLength(sb_date.length() - 1);
			sb_type.setLength(sb_type.length() - 1);
			
			DBUtility.saveData(activity, DBKey.COLLECTION_NEWSID, sb.toString());
			DBUtility.saveData(activity, DBKey.COLLECTION_CONTENT, sb_content.toString());
			DBUtility.saveData(activity, DBKey.COLLECTION_SOURCE, sb_source.toString());
			DBUtility.saveData(activity, DBKey.COLLECTION_DATE, sb_date.toString());
			DBUtility.saveData(activity, DBKey.COLLECTION_TYPE, sb_type.toString());
		} else {
			DBUtility.deleteData(activity, DBKey.COLLECTION_NEWSID);
			DBUtility.deleteData(activity, DBKey.COLLECTION_CONTENT);
			DBUtility.deleteData(activity, DBKey.COLLECTION_SOURCE);
			DBUtility.deleteData(activity, DBKey.COLLECTION_DATE);
			DBUtility.deleteData(activity, DBKey.COLLECTION_TYPE);
		}
		
		// After the lists are updated, the item's detail file is removed if one exists under its
		// ID.
		if(CommonUtility.existFile(activity, ID)){
			CommonUtility.deleteFile(activity, ID);
		}
	}
	
}
