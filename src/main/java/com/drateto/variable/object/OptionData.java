/*
 * Parcelable container for option quotes: a map of all options by code with a position-to-code
 * index, plus separate call and put maps, each with its own code-to-position index. Strike prices,
 * months, counts, the target item and the call and put code arrays are held only as plain fields.
 * writeToParcel writes just the six maps as size-prefixed blocks, and the Parcel constructor reads
 * them back in the same order. Insertion order survives the round trip, because entries are
 * written in iteration order and re-inserted in that order.
 */
package com.drateto.variable.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class OptionData implements Parcelable{
    private final String TAG = "OptionData";
    private final boolean DEBUG = false;
    /**
     * Parcelable requires this public static CREATOR; createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<OptionData> CREATOR = new Parcelable.Creator<OptionData>() {
        public OptionData createFromParcel(Parcel in) {
            return new OptionData(in);
        }

        public OptionData[] newArray(int size) {
            return new OptionData[size];
        }
    };

    private LinkedHashMap<String, STKItem> optionList = new LinkedHashMap<>();

    /**
     * Maps a position to an option code; getOptionCodeByPosition returns null for a position that
     * was never set.
     */
    private LinkedHashMap<Integer, String> optionPosition = new LinkedHashMap<>();

    private LinkedHashMap<String, STKItem> optionCallList = new LinkedHashMap<>();

    /**
     * Code-to-position index for calls; getCallPositionByCode reports -1 for an unknown code, and
     * optionPutPosition does the same for puts.
     */
    private LinkedHashMap<String, Integer> optionCallPosition = new LinkedHashMap<>();

    private LinkedHashMap<String, STKItem> optionPutList = new LinkedHashMap<>();

    private LinkedHashMap<String, Integer> optionPutPosition = new LinkedHashMap<>();

    /**
     * This field and every one below it is left out of the parcel, so a copy made through CREATOR
     * has null arrays, zero counts and a null month and target.
     */
    private String[] exercisePriceList;
    private int total;
    private int count;
    private String[] monthList;
    private String currentMonth;
    private STKItem target;
    private String[] mCallCodes;
    private String[] mPutCodes;


    public OptionData() {

    }

    /**
     * Reads six blocks, each an entry count followed by that many key-value pairs, in the exact
     * order writeToParcel wrote them; reordering either side misreads every later block.
     */
    public OptionData(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            // STKItem's class loader is passed so the item can be re-created, and entries are put
            // back in parcel order, so the LinkedHashMap keeps its original order.
            STKItem value = in.readParcelable(STKItem.class.getClassLoader());
            optionList.put(key, value);
        }
        size = in.readInt();
        for (int i = 0; i < size; i++) {
            int key = in.readInt();
            String value = in.readString();
            optionPosition.put(key, value);
        }
        size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            STKItem value = in.readParcelable(STKItem.class.getClassLoader());
            optionCallList.put(key, value);
        }
        size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            int value = in.readInt();
            optionCallPosition.put(key, value);
        }
        size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            STKItem value = in.readParcelable(STKItem.class.getClassLoader());
            optionPutList.put(key, value);
        }

        size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            int value = in.readInt();
            optionPutPosition.put(key, value);
        }
    }

    /**
     * Returns the live map, so changes made by the caller are seen here and are written on the
     * next parcel.
     */
    public LinkedHashMap<String, STKItem> getOptionList() {
        return optionList;
    }

    /**
     * Replaces the map outright; a null map makes writeToParcel throw when it reads the size.
     */
    public void setOptionList(LinkedHashMap<String, STKItem> optionList) {
        this.optionList = optionList;
    }

    public STKItem getOptionById(String stkCode) {
        return optionList.get(stkCode);
    }

    /**
     * An existing entry under the same code is replaced and keeps its original place in the
     * iteration order.
     */
    public void setOptionById(String stkCode, STKItem option) {
        optionList.put(stkCode, option);
    }

    public String getOptionCodeByPosition(int position) {
        return optionPosition.get(position);
    }

    /**
     * Setting a position twice overwrites the earlier code.
     */
    public void setOptionPosition(int position, String stkCode) {
        optionPosition.put(position, stkCode);
    }

    public String[] getExercisePriceList() {
        return exercisePriceList;
    }

    public void setExercisePriceList(String[] exercisePriceList) {
        this.exercisePriceList = exercisePriceList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String[] getMonthList() {
        return monthList;
    }

    public void setMonthList(String[] monthList) {
        this.monthList = monthList;
    }

    public String getCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(String currentMonth) {
        this.currentMonth = currentMonth;
    }

    public STKItem getTarget() {
        return target;
    }

    public void setTarget(STKItem target) {
        this.target = target;
    }

    public void setCallDataByCode(String stkCode , STKItem stkItem){
        optionCallList.put(stkCode, stkItem);
    }

    public STKItem getCallDataByCode(String stkCode){
        return optionCallList.get(stkCode);
    }

    public void setPutDataByCode(String stkCode , STKItem stkItem){
        optionPutList.put(stkCode, stkItem);
    }

    public STKItem getPutDataByCode(String stkCode){
        return optionPutList.get(stkCode);
    }

    public void setCallPositionByCode(String stkCode , int position){
        optionCallPosition.put(stkCode, position);
    }

    /**
     * The containsKey check avoids unboxing a null Integer; a stored position of -1 cannot be told
     * apart from an absent code.
     */
    public int getCallPositionByCode(String stkCode){
        return optionCallPosition.containsKey(stkCode) ? optionCallPosition.get(stkCode) : -1;
    }

    public void setPutPositionByCode(String stkCode , int position){
        optionPutPosition.put(stkCode, position);
    }

    public int getPutPositionByCode(String stkCode){
        return optionPutPosition.containsKey(stkCode) ? optionPutPosition.get(stkCode) : -1;
    }

    /**
     * Stores the caller's array reference as given, so later changes to that array show through
     * getCallCodes.
     */
    public void setCallCodes(String[] callCodes) {
        this.mCallCodes = callCodes;
    }

    public String[] getCallCodes() {
        return mCallCodes;
    }

    public void setPutCodes(String[] mPutCodes) {
        this.mPutCodes = mPutCodes;
    }

    public String[] getPutCodes() {
        return mPutCodes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int size = optionList.size();
        dest.writeInt(size);
        for (Map.Entry<String, STKItem> optionListEntry : optionList.entrySet()) {
            dest.writeString(optionListEntry.getKey());
            // flags are passed through to each STKItem's own writeToParcel.
            dest.writeParcelable(optionListEntry.getValue(), flags);
        }

        size = optionPosition.size();
        dest.writeInt(size);
        for (Map.Entry<Integer, String> optionPositionEntry : optionPosition.entrySet()) {
            // The Integer key is unboxed here, so a null key would throw.
            dest.writeInt(optionPositionEntry.getKey());
            dest.writeString(optionPositionEntry.getValue());
        }

        size = optionCallList.size();
        dest.writeInt(size);
        for (Map.Entry<String, STKItem> optionCallListEntry : optionCallList.entrySet()) {
            dest.writeString(optionCallListEntry.getKey());
            dest.writeParcelable(optionCallListEntry.getValue(), flags);
        }

        size = optionCallPosition.size();
        dest.writeInt(size);
        for (Map.Entry<String, Integer> optionCallPositionEntry : optionCallPosition.entrySet()) {
            dest.writeString(optionCallPositionEntry.getKey());
            dest.writeInt(optionCallPositionEntry.getValue());
        }

        size = optionPutList.size();
        dest.writeInt(size);
        for (Map.Entry<String, STKItem> optionPutListEntry : optionPutList.entrySet()) {
            dest.writeString(optionPutListEntry.getKey());
            dest.writeParcelable(optionPutListEntry.getValue(), flags);
        }

        size = optionPutPosition.size();
        dest.writeInt(size);
        for (Map.Entry<String, Integer> optionPutPositionEntry : optionPutPosition.entrySet()) {
            dest.writeString(optionPutPositionEntry.getKey());
            dest.writeInt(optionPutPositionEntry.getValue());
        }
    }
}
