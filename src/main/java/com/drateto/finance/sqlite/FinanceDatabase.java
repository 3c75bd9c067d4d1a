/*
 * An SQLiteOpenHelper for one database file with two tables: per-stock TTS records and custom-list
 * group records. Each table object is built with this helper and the database name and version,
 * and the framework's create and upgrade calls are passed to both in the same order. The public
 * methods are thin wrappers. Each checks that its table exists and that open() succeeds, then
 * hands the table a selection with ? placeholders, a record or a list. When that check fails,
 * queries return null and writes return false. findTable looks a table up by name and opens it
 * before returning it.
 */
package com.drateto.finance.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateto.finance.sqlite.record.CustomListGroupRecordV2;
import com.drateto.finance.sqlite.record.STKTTSRecord;
import com.drateto.finance.sqlite.table.CustomlistTableV2;
import com.drateto.finance.sqlite.table.SQLiteTable;
import com.drateto.finance.sqlite.table.StockTTSTable;

import java.util.ArrayList;

public class FinanceDatabase extends SQLiteOpenHelper {

	/**
	 * The file name passed to the helper and to both tables.
	 */
	public static final String	DATABASE_NAME		= "china.financedb";
	/**
	 * Passed to the helper and both tables; raising it makes SQLiteOpenHelper call onUpgrade with
	 * the stored and new versions.
	 */
	public static final int		DATABASE_VERSION	= 1;

	private final StockTTSTable mStockTTSTable;
	private final CustomlistTableV2 mCustomListTableV2;

	public FinanceDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Both tables are assigned new objects here and the fields are final, so after
		// construction neither is null.
		mStockTTSTable = new StockTTSTable(this, DATABASE_NAME, DATABASE_VERSION);
		mCustomListTableV2 = new CustomlistTableV2(this, DATABASE_NAME, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The framework calls this only when the database file does not yet exist; the TTS table
		// is created before the custom-list table.
		if (mStockTTSTable != null)mStockTTSTable.onCreate(db);
		if(mCustomListTableV2 != null) mCustomListTableV2.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables get the same version pair and decide their own migration steps.
		if (mStockTTSTable != null)mStockTTSTable.onUpgrade(db, oldVersion, newVersion);
		if(mCustomListTableV2 != null)mCustomListTableV2.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * 根据pid, groupId查询到的所有tts个股
	 * 
	 * @param pid groupId
	 * @return The list of all tts.
	 */
	public ArrayList<STKTTSRecord> findSTKTTSByGroup(String pid, String groupId){
		// A null return means the table could not be opened, which callers can tell apart from
		// whatever the table returns for no matching rows.
		ArrayList<STKTTSRecord> result = null;
		if (mStockTTSTable != null && mStockTTSTable.open()) {
			// Placeholders are filled in order from selectionArgs: first pid, then groupId.
			String selection = "pid = ? AND groupId = ?";
			String[] selectionArgs = {pid, groupId};
			result = mStockTTSTable.query(selection, selectionArgs);
		}
		return result;
	}

	/**
	 * 根据pid查询到的所有tts个股
	 * 
	 * @param pid
	 * @return The list of all tts.
	 */
	public ArrayList<STKTTSRecord> findSTKTTSByPId(String pid){
		ArrayList<STKTTSRecord> result = null;
		if (mStockTTSTable != null && mStockTTSTable.open()) {
			// Matches on pid alone, so rows from every group of that pid are returned.
			String selection = "pid = ?";
			String[] selectionArgs = {pid};
			result = mStockTTSTable.query(selection, selectionArgs);
		}
		return result;
	}

	/**
	 * 根据productId, groupId批量保存tts个股
	 * 
	 * @param stkList 同步产品的tts 标记 list
	 * @return 保存成功返回true，否则返回false
	 */
	public boolean saveSTKTTSByGroup(String productId, String groupId, ArrayList<STKTTSRecord> stkList){
		boolean result = false;
		if (mStockTTSTable != null && mStockTTSTable.open()) {
			// The product and group ids go to the table with the list; how they scope the write is
			// decided by insertMultipleByGroup.
			result = mStockTTSTable.insertMultipleByGroup(productId, groupId, stkList);
		}
		return result;
	}

	/**
	 * 保存或者更新tts个股
	 * 
	 * @param value
	 * @return 
	 */
	public boolean saveOrUpdateSTKTTS(STKTTSRecord value){
		boolean result = false;
		if (mStockTTSTable != null && mStockTTSTable.open()) {
			// Whether an existing row is replaced or a new one added rests on the table's insert.
			result = mStockTTSTable.insert(value);
		}
		return result;
	}

	/**
	 * 批量处理保存或更新资料(Transaction)
	 */
	public boolean saveOrUpdateSTKTTSByTransaction(ArrayList<STKTTSRecord> stkList){
		boolean result = false;
		if (mStockTTSTable != null && mStockTTSTable.open()) {
			// The whole list goes to the table in one call; its return value becomes this method's
			// result.
			result = mStockTTSTable.insertMultiple(stkList);
		}
		return result;
	}

	/**
	 * 删除指定个股
	 *
	 */
	public boolean delete(STKTTSRecord value){
		boolean result = false;
		if (mStockTTSTable != null && mStockTTSTable.open()) {
			// Which row is matched depends on the fields of value that the table's delete uses.
			result = mStockTTSTable.delete(value);
		}
		return result;
	}
	
	/**
	 * 取得全部的customlist group 详细资料
	 * @return
	 */
	public ArrayList<CustomListGroupRecordV2> findCustomListByAllV2() {
		ArrayList<CustomListGroupRecordV2> result = null;
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			// A null selection gives no WHERE clause, so every row is returned; the null group and
			// order arguments leave rows unsorted.
			String selection = null;
			result = mCustomListTableV2.query(selection, null, null, null);
		}
		return result;
	}
	
	/**
	 * 根据产品ID和使用者ID查询
	 * @param productID
	 * @param UserID
	 */
	public ArrayList<CustomListGroupRecordV2> findCustomListByProductAndUserIdV2(String productID, String UserID)
	{
		ArrayList<CustomListGroupRecordV2> result = null;		
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			String selection = "product_id = ? AND user_id = ?";
			String [] selectionArgs = {productID, UserID};
			// Rows come sorted by product, user, group, then _id, so stocks within one group keep
			// their _id order.
			result = mCustomListTableV2.query(selection, selectionArgs, null, "product_id ASC, user_id ASC, group_id ASC, _id ASC");
		}
		return result;
	}
	
	/**
	 * 根据产品ID，USER ID和GroupId 查询
	 * @param productId
	 * @param userId
	 * @param GroupId
	 * @return
	 */
	public ArrayList<CustomListGroupRecordV2> findCustomListByGroupV2(String productId, String userId, String GroupId)
	{
		ArrayList<CustomListGroupRecordV2> result = null;		
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			// All three columns must match exactly.
			String selection = "product_id = ? AND user_id = ? AND group_id = ? ";
			String [] selectionArgs = {productId, userId, GroupId};
			result = mCustomListTableV2.query(selection, selectionArgs, null, null);
		}
		return result;
	}
	
	/**
	 * 根据产品ID，USER ID和stkcode 查询
	 * @param productId
	 * @param userId
	 * @param StkCode
	 * @return
	 */
	public ArrayList<CustomListGroupRecordV2> findCustomListByCodeV2(String productId, String userId, String StkCode)
	{
		ArrayList<CustomListGroupRecordV2> result = null;		
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			// Finds the stock across all of the user's groups, since group_id is not constrained.
			String selection = "product_id = ? AND user_id = ? AND stk_code = ? ";
			String [] selectionArgs = {productId, userId, StkCode};
			result = mCustomListTableV2.query(selection, selectionArgs, null, null);
		}
		return result;
	}
	
	/**
	 * 根据产品ID，USER ID， GroupId和stkcode 查询
	 * @param productId
	 * @param userId
	 * @param GroupID
	 * @param StkCode
	 * @return
	 */
	public ArrayList<CustomListGroupRecordV2> findCustomListByGroupAndCodeV2(String productId, String userId, String GroupID, String StkCode)
	{
		ArrayList<CustomListGroupRecordV2> result = null;		
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			// The two string parts form one selection with four placeholders, filled in order from
			// the four arguments.
			String selection = "product_id = ? AND user_id = ? AND group_id = ? AND "
					+"stk_code = ?";
			String [] selectionArgs = {productId, userId, GroupID, StkCode};
			result = mCustomListTableV2.query(selection, selectionArgs, null, null);
		}
		return result;
	}
	
	/**
	 * 根据产品ID，USER ID， GroupId和stkname 查询
	 * @param productId
	 * @param userId
	 * @param GroupID
	 * @param StkName
	 * @return
	 */
	public ArrayList<CustomListGroupRecordV2> findCustomListByGroupAndNameV2(String productId, String userId, String GroupID, String StkName)
	{
		ArrayList<CustomListGroupRecordV2> result = null;		
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			String selection = "product_id = ? AND user_id = ? AND group_id = ? AND "
					+"stk_name = ?";
			String [] selectionArgs = {productId, userId, GroupID, StkName};
			result = mCustomListTableV2.query(selection, selectionArgs, null, null);
		}
		return result;
	}
	
	/**
	 * 清除后批量新增个股信息 (Transaction)
	 * @param stkList
	 * @param UserID
	 * @param ProductID
	 * @return
	 */
	public boolean syncCustomListByTransactionV2(
        	ArrayList<CustomListGroupRecordV2> stkList,
        	String UserID,String ProductID)
    {     			
		// The table call takes the product id before the user id, the reverse of this method's
		// parameter order; the result is the table's own return value.
		return mCustomListTableV2.deleteBeforeInsertMultiple(stkList, ProductID, UserID);
    }
	
	/**
	 * 清除并新增个股信息，使用于同步之后的步骤
	 * @param value
	 * @return
	 */
	public boolean syncCustomListV2(CustomListGroupRecordV2 value)
	{
		boolean result = false;
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			// The delete-then-insert of one record is done inside the table's deleteBeforeInsert.
			result = mCustomListTableV2.deleteBeforeInsert(value);
		}
		return result;
	}
	
	/**
	 * 更新group name
	 * @param value
	 * @return
	 */
	public boolean saveOrUpdateCustomListNameV2(CustomListGroupRecordV2 value)
	{
		boolean result = false;
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			// Which columns are written is decided by the table's updateName, just as updateInfo
			// and updateTTS below choose their own columns.
			result = mCustomListTableV2.updateName(value);
		}
		return result;
	}
	
	/**
	 * 批量更新group name (Transaction)
	 */
	public boolean saveOrUpdateCustomListNameByTransactionV2(ArrayList<CustomListGroupRecordV2> value)
	{
		boolean result = false;
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			// The whole list is handed over in one call, so success is whatever updateNameMultiple
			// reports for the batch.
			result = mCustomListTableV2.updateNameMultiple(value);
		}
		return result;
	}
	
	/**
	 * 新增或更新个股信息
	 * @param value
	 * @return
	 */
	public boolean saveOrUpdateCustomListInfoV2(CustomListGroupRecordV2 value)
	{
		boolean result = false;
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			// Only the info columns chosen by updateInfo are written; the name and TTS have their
			// own methods.
			result = mCustomListTableV2.updateInfo(value);
		}
		return result;
	}
	
	/**
	 * 批量新增或更新个股信息
	 */
	public boolean saveOrUpdateCustomListInfoByTransactionV2(ArrayList<CustomListGroupRecordV2> stkList)
	{		
		boolean result = false;
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			result = mCustomListTableV2.updateInfoMultiple(stkList);
		}
		return result;
	}
	
	/**
	 * 新增或更新个股TTS信息
	 * @param value
	 * @return
	 */
	public boolean saveOrUpdateCustomListTTSV2(CustomListGroupRecordV2 value)
	{
		boolean result = false;
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			
			// Writes only the TTS columns chosen by updateTTS.
			result = mCustomListTableV2.updateTTS(value);
		}
		return result;
	}
	
	/**
	 * 批量新增或更新个股TTS信息 (transaction)
	 */
	public boolean saveOrUpdateCustomListTTSByTransactionV2(ArrayList<CustomListGroupRecordV2> stkList)
	{		
		boolean result = false;
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			
			result = mCustomListTableV2.updateTTSMultiple(stkList);
		}
		return result;
	}
	
	/**
	 * 新增或更新个股信息
	 * @param value
	 * @return
	 */
	public boolean saveOrUpdateCustomListV2(CustomListGroupRecordV2 value)
	{
		boolean result = false;
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			
			// Delegates to the table's insert; whether this inserts or updates is decided there.
			result = mCustomListTableV2.insert(value);
		}
		return result;
	}
	
	/**
	 * 批量新增或更新个股信息 (Transaction)
	 */
	public boolean saveOrUpdateCustomListByTransactionV2(ArrayList<CustomListGroupRecordV2> stkList)
	{		
		boolean result = false;
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {			
			result = mCustomListTableV2.insertMultiple(stkList);
		}
		return result;
	}
	
	/**
	 * 删除指定个股
	 * @param value
	 * @return
	 */
	public boolean deleteStkV2(CustomListGroupRecordV2 value)
	{
		boolean result = false;
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			// Removes the single record matched by the table's delete.
			result = mCustomListTableV2.delete(value);
		}
		return result;
	}
	
	/**
	 * 批量删除个股信息 (Transaction)
	 * @param value
	 * @return
	 */
	public boolean deleteStkByTransaction(ArrayList<CustomListGroupRecordV2> value)
	{
		boolean result = false;
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			// The batch delete runs inside deleteMultiple.
			result = mCustomListTableV2.deleteMultiple(value);
		}
		return result;
	}
	
	/**
	 * 根据products ID，UserID清除某个用户的全部个股资料
	 * @param productId
	 * @param userId
	 * @return
	 */
	public boolean deleteStkByProductIdAndUserIdV2(String productId, String userId)
	{
		boolean result = false;
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			// Clears every row for this product and user across all groups.
			result =  mCustomListTableV2.deleteStkByProductIdAndUserId(productId, userId);
		}
		return result;
	}
	
	/**
	 * 根据productid，userId和groupId清除编辑自选股所操作的群组的全部个股资料
	 * @param productId
	 * @param userId
	 * @param groupId
	 * @return
	 */
	public boolean deleteStkByGroupV2(String productId, String userId, String groupId)
	{
		boolean result = false;
		if (mCustomListTableV2 != null && mCustomListTableV2.open()) {
			// Narrower than the method above: only rows in the given group are removed.
			result =  mCustomListTableV2.deleteByGroupId(productId, userId, groupId);
		}
		return result;
	}

	public SQLiteTable findTable(String tableName) {
		SQLiteTable table = null;
		// The name is compared with each table's own name; an unknown name leaves table null and
		// opens nothing.
		if (tableName.equals(mStockTTSTable.getTableName())) {
			table = mStockTTSTable;
		}else if(tableName.equals(mCustomListTableV2.getTableName())){
			table = mCustomListTableV2;
		}

		// Opened before return so the caller can use it directly; the result of open() is not
		// checked here.
		if (table != null) table.open();
		return table;
	}
}
