/*
 * Builds the popup content for one stock, using the id, name and subtype read from the config
 * Bundle. It has a watch-list button, a voice button and a share label. The watch list is kept in
 * three comma-joined preference strings for names, codes and subtypes, which stay aligned by entry
 * position. The voice list is a separate comma-joined string of ids. Each button's label reflects
 * current membership when the view is built and flips after each click, which also calls the
 * static finish listener if one is set.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drateto.finance.R;
import com.drateto.function.object.IFunction;
import com.drateto.variable.utility.CommonUtility;

import java.util.ArrayList;

public class StockMoreOptionView extends View{

	private IFunction function;
	private View layout_2;
	private Bundle config;
	private Activity activity;
	private String recoderName;
	private String recoderID;
	private String recoderSubType;
	
	private TextView btnCustom;
	private TextView btnSound;
	private TextView btnShare;
	
	/**
	 * Index 0 is the label shown while the stock is absent from the list and index 1 while it is
	 * present; SOUND uses the same order.
	 */
	private final String[] CUSTOM = {"新增自选", "删除自选"} ;
	private final String[] SOUND = {"开启语音", "关闭语音"};
	/**
	 * Static, so every instance shares one listener, and setting it again replaces it for all of
	 * them.
	 */
	private static setEastMoreOpeViewListener eastMoreOptionViewListener;
	public static void setEastMoreOpeViewListener(setEastMoreOpeViewListener listener){
		eastMoreOptionViewListener = listener;
	}
	public interface setEastMoreOpeViewListener{
		public void onFinish();
	}
	
	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException here. The
	 * layout is built before the constructor returns.
	 */
	public StockMoreOptionView(Context context_, Bundle config_, IFunction function_) {
		super(context_);
		activity = (Activity)context_;
		config = config_;
		function = function_;
		
		recoderID = config.getString("id");
		recoderName = config.getString("name");
		recoderSubType = config.getString("subtype");
		
		createView();
	}
	
	public View getView(){
		return layout_2;
	}
	
	private void createView(){
		layout_2 = activity.getLayoutInflater().inflate(R.layout.popwindow_east_stock_more_layout, null);
		btnCustom = (TextView) layout_2.findViewById(R.id.custom);
		String customlist = CommonUtility.getSharedPreferences(activity).getString("CUSTOM_LIST_CODE", "");
		// The joined string is wrapped in commas so that only a whole entry counts as present.
		if (("," + customlist + ",").contains("," + recoderID + ","))
			btnCustom.setText(CUSTOM[1]);
		else
			btnCustom.setText(CUSTOM[0]);
		btnCustom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String namelist = CommonUtility.getSharedPreferences(activity).getString("CUSTOM_LIST_NAME", "");
				String idlist = CommonUtility.getSharedPreferences(activity).getString("CUSTOM_LIST_CODE", "");
				String subtypelist = CommonUtility.getSharedPreferences(activity).getString("CUSTOM_LIST_SUBTYPE", "");;
				
				// A whole-entry match, so the removal below runs only when an entry matches
				// exactly.
				int index = ("," + idlist + ",").indexOf("," + recoderID + ",");
				
				// Removal rebuilds all three lists, dropping the entry at the matched position
				// from each so that names and subtypes stay aligned with codes.
				if (index >= 0) {
					ArrayList<String> namerecord = new ArrayList<>();
					ArrayList<String> coderecord = new ArrayList<>();
					ArrayList<String> subtyperecord = new ArrayList<>();

					int checkindex = 0;
					int icount = 0;
					// icount advances only on kept entries, so checkindex ends as the number of
					// kept entries before the match; for "A,B,C" with id B, codes keep A and C and
					// checkindex is 1.
					for (String buff : idlist.split(",")) {
						if (buff.equals(recoderID)) {
							checkindex = icount;
						} else {
							coderecord.add(buff);
							icount++;
						}
					}

					icount = 0;
					// Subtypes and names are split on their own, skipping the entry at checkindex,
					// so all three strings must hold the same number of entries in the same order.
					for (String buff : subtypelist.split(",")) {
						if (icount == checkindex)
							icount++;
						else {
							subtyperecord.add(buff);
							icount++;
						}
					}

					icount = 0;
					for (String buff : namelist.split(",")) {
						if (icount == checkindex)
							icount++;
						else {
							namerecord.add(buff);
							icount++;
						}
					}

					namelist = "";
					idlist = "";
					subtypelist = "";
					// Rejoins the kept entries with commas, looping over the name count and
					// reading codes and subtypes at the same index.
					for (int n = 0; n < namerecord.size(); n++) {
						if (n > 0) {
							namelist += ",";
							idlist += ",";
							subtypelist += ",";
						}
						namelist += namerecord.get(n);
						idlist += coderecord.get(n);
						subtypelist += subtyperecord.get(n);
					}

					CommonUtility.getSharedPreferences(activity).edit().putString("CUSTOM_LIST_NAME", namelist).commit();
					CommonUtility.getSharedPreferences(activity).edit().putString("CUSTOM_LIST_CODE", idlist).commit();
					CommonUtility.getSharedPreferences(activity).edit().putString("CUSTOM_LIST_SUBTYPE", subtypelist).commit();
					btnCustom.setText(CUSTOM[0]);	
				} else {
					// Only the name list decides whether a comma is needed; a new stock is
					// appended to the end of all three lists.
					if (!namelist.equals("")) {
						namelist += ",";
						idlist += ",";
						subtypelist += ",";
					}
					namelist += recoderName;
					idlist += recoderID;
					subtypelist += recoderSubType;
					CommonUtility.getSharedPreferences(activity).edit().putString("CUSTOM_LIST_NAME", namelist).commit();
					CommonUtility.getSharedPreferences(activity).edit().putString("CUSTOM_LIST_CODE", idlist).commit();
					CommonUtility.getSharedPreferences(activity).edit().putString("CUSTOM_LIST_SUBTYPE", subtypelist).commit();
					btnCustom.setText(CUSTOM[1]);
				}
				if( eastMoreOptionViewListener != null)
					eastMoreOptionViewListener.onFinish();
			}
		});
		
		btnSound = (TextView) layout_2.findViewById(R.id.sound);
		String Checkplayid_list = CommonUtility.getSharedPreferences(activity).getString("CUSTOM_LIST_SOUND", "");
		// The same whole-entry check as the watch list uses, applied to the voice id list.
		if (("," + Checkplayid_list + ",").contains("," + recoderID + ","))
			btnSound.setText(SOUND[1]);
		else
			btnSound.setText(SOUND[0]);

		btnSound.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String Voice_id_list = CommonUtility.getSharedPreferences(activity).getString("CUSTOM_LIST_SOUND", "");
				// Because a comma is prepended, the match index equals the id's start offset in
				// the unwrapped list; for "A,B,C" and id B it is 2.
				int index_voice = ("," + Voice_id_list + ",").indexOf("," + recoderID + ",");
				if (index_voice >= 0) {
					// When the id is first, the list is cleared if it holds only the id, with or
					// without one trailing comma; otherwise the id and its following comma are
					// cut, so "B,C" becomes "C".
					if (index_voice == 0) {
						if (Voice_id_list.length() == recoderID.length() + 1
								|| recoderID.length() == Voice_id_list.length()) {
							Voice_id_list = "";
						} else {
							Voice_id_list = Voice_id_list.substring(recoderID.length()
									+ index_voice + 1, Voice_id_list.length());
						}

					} else {
						// For a later entry, the id and its following comma are cut when that
						// comma exists, so "A,B,C" becomes "A," plus "C", giving "A,C"; otherwise
						// only the text before the id is kept.
						if (Voice_id_list.length() < (recoderID.length() + index_voice + 1)) {
							Voice_id_list = Voice_id_list.substring(0,
									index_voice);
						} else {
							Voice_id_list = Voice_id_list.substring(0,
									index_voice)
									+ Voice_id_list.substring(recoderID.length()
											+ index_voice + 1,
											Voice_id_list.length());
						}

					}
					btnSound.setText(SOUND[0]);
					CommonUtility.getSharedPreferences(activity).edit().putString("CUSTOM_LIST_SOUND", Voice_id_list).commit();
				} else if (index_voice == -1) {
					// A new id goes to the front of the voice list, while the watch list appends.
					if (Voice_id_list.equals("")) {
						Voice_id_list = recoderID;
					} else {
						Voice_id_list = recoderID + "," + Voice_id_list;
					}
					btnSound.setText(SOUND[1]);
					CommonUtility.getSharedPreferences(activity).edit().putString("CUSTOM_LIST_SOUND", Voice_id_list).commit();
				}
				String temp = CommonUtility.getSharedPreferences(activity).getString("CUSTOM_LIST_SOUND", "");
				if( eastMoreOptionViewListener != null)
					eastMoreOptionViewListener.onFinish();
			}
		});
		
		btnShare = (TextView) layout_2.findViewById(R.id.share);
		btnShare.setText("分享");
	}
}
