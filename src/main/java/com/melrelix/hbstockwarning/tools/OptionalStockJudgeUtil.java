/*
 * Keeps one shared list of watched stock keys (code plus market), each paired with a follow id,
 * and answers membership and follow-id queries against it. All lookups compare keys
 * case-insensitively by lowercasing both sides. addOptionCodeMarket keeps at most one entry per
 * key, as long as every entry arrives through it. The lookup and edit methods reach the list
 * through getOptionList, which creates it on first use; setOptionCodeMarketList replaces it as a
 * whole.
 */
package com.melrelix.hbstockwarning.tools;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.Strings;

/**
 * 自选股判断工具
 * 
 */
public class OptionalStockJudgeUtil {

	public static final String TAG = "OptionalStockJudgeUtil"; 
	
	private static OptionalStockJudgeUtil mOptionalStockUtil;
	private List<OptionJudgeBean> mOptionalCodeMarketList;
	
	public static class OptionJudgeBean{
		String mCodeMarket; // 股票代码+市场类别
		int mFollowId;
		
		public OptionJudgeBean() {}
		
		public OptionJudgeBean(String codeMarket, int followId){
			// Lowercasing here lets lookups match regardless of the caller's case, since the
			// lookups lowercase their argument too.
			mCodeMarket = Strings.toLowerCase(codeMarket);
			mFollowId = followId;
		}
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same one afterwards; the null
	 * check has no locking.
	 */
	public static OptionalStockJudgeUtil getInstance(){
		if(mOptionalStockUtil == null){
			mOptionalStockUtil = new OptionalStockJudgeUtil();
		}
		return mOptionalStockUtil;
	}
	
	private OptionalStockJudgeUtil(){
		
	}
	
	/**
	 * Stores the given list itself rather than a copy, so later adds and removes change the
	 * caller's list. Passing null makes the next getOptionList call start a fresh empty list.
	 */
	public void setOptionCodeMarketList(List<OptionJudgeBean> optionalList){
		mOptionalCodeMarketList = optionalList;
	}
	
	public List<OptionJudgeBean> getOptionList(){
		if(mOptionalCodeMarketList == null){
			mOptionalCodeMarketList = new ArrayList<OptionalStockJudgeUtil.OptionJudgeBean>();
		}
		return mOptionalCodeMarketList;
	}
	
	public void clearList(){
		getOptionList().clear();
	}
	
	public void addOptionCodeMarket(OptionJudgeBean cm){
		// An existing entry with the same key is removed by key before the new one is added.
		if(isStockFocused(cm.mCodeMarket)){
			removeOptionCodeMarket(cm.mCodeMarket);
		}
		getOptionList().add(cm);
	}
	
	public void removeOptionCodeMarket(String codeMarket){
		if(codeMarket!=null){
			OptionJudgeBean oj = null;
			for(OptionJudgeBean bean : getOptionList()){
				// Both sides are lowercased, so the argument's case does not matter.
				if(Strings.toLowerCase(bean.mCodeMarket).equals(Strings.toLowerCase(codeMarket))){
					oj = bean;
					break;
				}
			}
			if(oj!=null){
				getOptionList().remove(oj);
			}
		}
	}
	
	public boolean isStockFocused(String codeMarket){
		if (codeMarket != null && getOptionList()!=null) {
			int length = getOptionList().size();
			// The bound is checked again against the current size on each step, so the loop stops
			// early if the list shrinks while it runs.
			for (int i = 0; i < length && i < getOptionList().size(); i++) {
				OptionJudgeBean cm = getOptionList().get(i);
				if(cm != null && cm.mCodeMarket != null && Strings.toLowerCase(cm.mCodeMarket).equals(Strings.toLowerCase(codeMarket))){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the follow id of the first entry whose key matches case-insensitively, or 0 when the
	 * key is null or absent; for example, after adding ("Abc", 7), getFollowId("ABC") gives 7.
	 */
	public int getFollowId(String codeMarket){
		int followId = 0;
		if(codeMarket!=null){
			OptionJudgeBean oj = null;
			for(OptionJudgeBean bean : getOptionList()){
				if(Strings.toLowerCase(bean.mCodeMarket).equals(Strings.toLowerCase(codeMarket))){
					oj = bean;
					break;
				}
			}
			if(oj!=null){
				 followId = oj.mFollowId;
			}
		}
		return followId;
	}
}
