/*
 * Wraps the app's local SQLite store in one helper: every instance shares a single lazily created
 * InstitutionsDB, and each method gets a database from it, runs one insert, update, delete or
 * query, and closes it before returning. Institution rows are cleared, inserted, updated by code
 * and read back filtered on their notEnabled value. For the message centre, userMessage holds
 * messages per sender and login, userMessageId holds the set of sender ids, and updateTime holds a
 * stored time; selectUserMessageById joins the first two to give one row per sender. Contacts go
 * to userPhone and logged-in user names to userLoginInfo, and every query copies its rows into
 * beans, counts or flags before the cursor is closed.
 */
package cn.callazo.app.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.callazo.app.DB.InstitutionsDB;
import cn.callazo.app.bean.ContactBean;
import cn.callazo.app.bean.InstitutionBean;
import cn.callazo.app.bean.UserMessageBean;
import cn.callazo.app.bean.UserMessageIdBean;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {

	/**
	 * Shared by all DBHelper instances; the first Context that reaches getInstance creates it, and
	 * later Contexts are ignored.
	 */
	private static InstitutionsDB institutionsDB=null;
	/**
	 * Lazy creation: the InstitutionsDB is built on the first call only, and later calls return
	 * that same object.
	 */
	public static InstitutionsDB getInstance(Context context){
		if (institutionsDB==null) {
			institutionsDB=new InstitutionsDB(context);
		}
		return institutionsDB;
	}
	/**
	 * Assigning the static field here is redundant but harmless, since getInstance already stored
	 * the same object.
	 */
	public DBHelper(Context context){
		institutionsDB=getInstance(context);
	}
	
	
	/* 清除机构数据 */
	
	public void clearInstData(){
        SQLiteDatabase db = institutionsDB.getWritableDatabase();
        // A null where clause deletes every row, so the institution table is emptied but its
        // schema stays.
        db.delete("institution",null,null);
        db.close();
	  }
	
	/* 插入数据 */
	
	public void insertInstData(InstitutionBean institutionBean){
        SQLiteDatabase db = institutionsDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        
        // Keys must match the institution column names exactly; the same names are read back in
        // selectAllData.
        values.put("instCode", institutionBean.getInstCode());
        values.put("instName", institutionBean.getInstName());
        values.put("instAddr", institutionBean.getInstAddr());
        values.put("instLongitude", institutionBean.getInstLongitude());
        values.put("instLatitude", institutionBean.getInstLatitude());
        values.put("notEnabled", institutionBean.getNotEnabled());
        
        db.insert("institution", null, values);
        db.close();
	  }
	
	/*** 更新数据 **/
	
	public void updateData(InstitutionBean institutionBean,
			String instCode){
		
		// The set list also rewrites instCode, so a row can be renamed: a bean with code "B"
		// passed with instCode "A" turns row A into row B.
		SQLiteDatabase db = institutionsDB.getWritableDatabase();
		String sql = "update institution "
                + "set instCode=?,"
                + "instName=?,"
                + "instAddr=?,"
                + "instLongitude=?,"
                + "instLatitude=?,"
                + "notEnabled=?"
                + " where instCode=?";
        db.execSQL(sql, new Object[]{institutionBean.getInstCode(),
                institutionBean.getInstName(),
                institutionBean.getInstAddr(),
                institutionBean.getInstLongitude(),
                institutionBean.getInstLatitude(),
                institutionBean.getNotEnabled(),
                instCode});
        db.close();
	}
	
	/*** 查询数据  **/
	
	public boolean selectData(String instCode){
		
		// Existence check only: moveToFirst succeeds when at least one row has this instCode, and
		// no columns are read.
		boolean flag=false;
        SQLiteDatabase db = institutionsDB.getReadableDatabase();
        Cursor cursor = db.rawQuery("select instCode from "
                + "institution where instCode=?",
                new String[] {instCode}
                );
        if(cursor.moveToFirst()){
        	flag=true;
        }
        cursor.close();
        db.close();
        return flag;
	}
	
	
	/***查询所有数据*/
	
	public ArrayList<InstitutionBean> selectAllData(){
		   SQLiteDatabase db = institutionsDB.getReadableDatabase();
		   ArrayList<InstitutionBean> list=new ArrayList<InstitutionBean>();
		   // Only rows whose notEnabled equals this fixed value are returned; it is passed as a
		   // bound argument, not joined into the SQL.
		   String StopTagPrefix="N8701"; 
		   Cursor cursor=db.rawQuery("select * from institution where notEnabled=?", new String[] {StopTagPrefix});
  while (cursor.moveToNext()) {
	    String instCode = cursor.getString(cursor.getColumnIndex("instCode"));
	    String instName = cursor.getString(cursor.getColumnIndex("instName"));
	    String instAddr = cursor.getString(cursor.getColumnIndex("instAddr"));
	    String instLongitude = cursor.getString(cursor.getColumnIndex("instLongitude"));
	    String instLatitude = cursor.getString(cursor.getColumnIndex("instLatitude"));
	    String notEnabled= cursor.getString(cursor.getColumnIndex("notEnabled"));
	    // The seventh constructor argument is not a column of the query and is always passed as an
	    // empty string.
	    InstitutionBean institutionBean=new InstitutionBean(instCode,instName,instAddr,instLongitude,instLatitude,notEnabled,"");
	    list.add(institutionBean);
		}
        cursor.close();
        db.close();
        return list;
	}
	
	
	
	
	/**消息中心**/
	
	
	/* 清除userMessageId数据 */
	
	public void deleteData(){
			
	        // Deletes every userMessageId row; the message rows in userMessage are left in place.
	        SQLiteDatabase db = institutionsDB.getReadableDatabase();
	        String delete_sql = "delete from userMessageId" ;
	        db.execSQL(delete_sql);
	        db.close();
	  }
	
	
	
	/* 插入数据 */
	
	public void insertTime(String time){
        SQLiteDatabase db = institutionsDB.getReadableDatabase();
        ContentValues values = new ContentValues();
        
        values.put("updateTime",time);
        
        // Adds a row each call; seleteTime returns whichever row its cursor reaches last.
        db.insert("updateTime", null, values);
        db.close();
	  }
	
	/*** 更新数据 **/
	
	public void updateTime(String time){
		
		SQLiteDatabase db = institutionsDB.getReadableDatabase();
		// With no where clause this rewrites every updateTime row, and on an empty table it
		// changes nothing, so a row must first come from insertTime.
		String sql = "update updateTime set updateTime=?" ;
        db.execSQL(sql, new Object[]{time});
        db.close();
	}
	
	/* 更新用户消息*/
	
		public void updateUserMessage(String userId,String messageTime){
				
			SQLiteDatabase db = institutionsDB.getReadableDatabase();
			// Binding null in SQL clears isRead to SQL NULL for every message matching both userId
			// and messageTime.
			String sql = "update userMessage set isRead=null where userId=?" + " and messageTime=?";
	        db.execSQL(sql, new Object[]{userId, messageTime});
	        db.close();
		}
		
		/* 更新用户消息状态*/
		
		public void updateUserMessageStatus(String _id){
				
			SQLiteDatabase db = institutionsDB.getReadableDatabase();
			// Example: "3, 7,9" splits into "3", " 7", "9"; each is trimmed and bound to its own
			// "?", giving "in (?,?,?)" with args 3, 7, 9. An empty string yields one empty
			// argument.
			String[] ids = _id.split(",");
			StringBuilder placeholders = new StringBuilder();
			Object[] args = new Object[ids.length];
			for (int i = 0; i < ids.length; i++) {
				if (i > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
				args[i] = ids[i].trim();
			}
			// Unlike updateUserMessage, this stores the four-letter text 'null' in isRead, not SQL
			// NULL, so readers see different values for the two cases.
			String sql = "update userMessage set isRead='null' where _id in ("+placeholders+")";
	        db.execSQL(sql, args);
	        db.close();
		}
	
	/*查询*/
	
	public String seleteTime(){
		
		String onlyTime="";
    	SQLiteDatabase db = institutionsDB.getReadableDatabase();
    	Cursor c= db.rawQuery("select * from updateTime", new String[] {});
    	// Each row overwrites onlyTime, so the last row read wins; an empty table leaves the ""
    	// set above.
    	while(c.moveToNext()){
    		onlyTime=c.getString(c.getColumnIndex("updateTime"));
    	}
    	db.close();
    	c.close();
    	return onlyTime;
    }
	
	
	
	/*存储用户信息*/
	
	 public void intsertUserInfo(String userName){
    	 SQLiteDatabase db=institutionsDB.getWritableDatabase();
    	 ContentValues contentValues=new ContentValues();
    	 contentValues.put("userName", userName);
    	 // Adds a row per call without checking for an existing name; selectLoginUser only asks
    	 // whether any match exists.
    	 db.insert("userLoginInfo", null, contentValues);
    	 db.close();
     }
	 
	 /*查询用户信息*/
	 
	 public boolean selectLoginUser(String userName){
			 boolean flag=false;
			 SQLiteDatabase db=institutionsDB.getReadableDatabase();
			 // Flag becomes true if at least one row matches; the loop keeps running but changes
			 // nothing more.
			 Cursor cursor=db.rawQuery("select * from userLoginInfo where userName=?", new String[]{userName});
			 while(cursor.moveToNext()){
				 flag=true;
			 }
			 db.close();
			 cursor.close();
			 return flag;
		 }

	/**插入用户联系人**/
	
	 public void insertUserPhone(List<ContactBean> contactBaen){

		 SQLiteDatabase  db=institutionsDB.getWritableDatabase();
		 // One ContentValues is reused, but all six keys are put again for each contact, so
		 // nothing carries over from the previous row.
		 ContentValues   contentValues =new ContentValues();
		 for (int i = 0; i < contactBaen.size(); i++) {
			 contentValues.put("contactName", contactBaen.get(i).getContactName());
			 contentValues.put("company",     contactBaen.get(i).getCompany());
			 contentValues.put("mobilePhone", contactBaen.get(i).getMobilePhone());
			 contentValues.put("homePhone",   contactBaen.get(i).getHomePhone());
			 contentValues.put("companyPhone",contactBaen.get(i).getCompanyPhone());
			 contentValues.put("email",       contactBaen.get(i).getEmail());
		    db.insert("userPhone",null, contentValues);
		 }
		 db.close();
		
	 }
	 
	 /**插入用户消息记录**/
	 public void insertUserMessage(List<UserMessageBean> messageList,final String loginId){
		
		 SQLiteDatabase    db=institutionsDB.getWritableDatabase();
		 ContentValues     contentValues =new ContentValues();
		 for (int i = 0; i < messageList.size(); i++) {
			 contentValues.put("headId",   messageList.get(i).getHeadId());
			 contentValues.put("userName", messageList.get(i).getUserName());
			 contentValues.put("level",    messageList.get(i).getLevel());
			 contentValues.put("messageTime",messageList.get(i).getMessageTime());
			 contentValues.put("message",    messageList.get(i).getMessage());
			 contentValues.put("isRead",     messageList.get(i).getIsRead());
			 contentValues.put("userId",     messageList.get(i).getUserId());
			 // loginId comes from the parameter, not the bean, so every row of this batch is
			 // stamped with the same login.
			 contentValues.put("loginId",    loginId);
		    db.insert("userMessage",null, contentValues);
		 }
		 db.close();
	 }
	 
	 

	    /** userMessage插入UserId***/
	 	public void insertUserMessageUserId(List<UserMessageIdBean> messageIdList){
	    	 SQLiteDatabase db=institutionsDB.getWritableDatabase();
	            // REPLACE relies on the table's constraints: whether a repeated userId replaces
	            // its old row or adds a new one depends on how userMessageId was created.
	            String sql = "replace into userMessageId (userId)" + " values"+" (?)";
	    	 for (int i = 0; i < messageIdList.size(); i++) {
			 db.execSQL(sql, new String[]{messageIdList.get(i).getUserId()});
		   
		   }
	    	
	    	db.close();
	    	
	     }
	 	
	 	
		public boolean isSelectUserMessageUserId(String userId) {
			boolean flag=false;
			  // 获取只读数据库对象
	        SQLiteDatabase db = institutionsDB.getReadableDatabase();
	        Cursor cursor = db.rawQuery("select userId from userMessageId where userId=?", new String[]{userId});
	       // Inverted sense: the result is true only when no row has this userId, meaning the id
	       // is not yet stored.
	       if(cursor.getCount()<=0){
	    	    	flag=true;
			    }
	        db.close();
	        cursor.close();
			return flag;
		}
	    
	    
	 
	 
	 /**查詢用戶信息**/
	 
	 public List<ContactBean> selectUserPhone(){

		   SQLiteDatabase  db=institutionsDB.getReadableDatabase();
		   // Reads all stored contacts with no filter or order; an empty table gives an empty
		   // list.
		   Cursor         cursor =db.rawQuery("select * from userPhone",new String[]{});
		   List<ContactBean> contactList=new ArrayList<ContactBean>();
		   while(cursor.moveToNext()){
			   String contactName =cursor.getString(cursor.getColumnIndex("contactName"));
			   String company     =cursor.getString(cursor.getColumnIndex("company")); 
			   String mobilePhone =cursor.getString(cursor.getColumnIndex("mobilePhone"));
			   String homePhone   =cursor.getString(cursor.getColumnIndex("homePhone"));
			   String companyPhone=cursor.getString(cursor.getColumnIndex("companyPhone"));
			   String email       =cursor.getString(cursor.getColumnIndex("email"));
			   ContactBean contactBean =new ContactBean(contactName,company,mobilePhone,homePhone,companyPhone,email);
			   contactList.add(contactBean);
		   }
		   db.close();
		   cursor.close();
		   return contactList;
	 }
	 
	 
	 
	 
	 /**查詢來自userId的消息**/

	 public List<UserMessageBean> selectUserMessage(String serachuserId ,final String loginId){

		 SQLiteDatabase db=institutionsDB.getReadableDatabase();
		 // Both filters must match, so a sender's messages stored under another loginId are not
		 // returned.
		 Cursor cursor =db.rawQuery("select * from userMessage where userId=? and loginId=?",new String[]{serachuserId,loginId});
		 List<UserMessageBean> umtList=new ArrayList<UserMessageBean>();
		 while(cursor.moveToNext()){
			 String headId =cursor.getString(cursor.getColumnIndex("headId"));
			 // The row's _id is passed on so callers can later mark it read through
			 // updateUserMessageStatus.
			 String id =cursor.getString(cursor.getColumnIndex("_id")); 
			 String userName =cursor.getString(cursor.getColumnIndex("userName"));
			 String level   =cursor.getString(cursor.getColumnIndex("level"));
			 String messageTime=cursor.getString(cursor.getColumnIndex("messageTime"));
			 String message =cursor.getString(cursor.getColumnIndex("message"));
			 String isRead  =cursor.getString(cursor.getColumnIndex("isRead"));
			 String userId  =cursor.getString(cursor.getColumnIndex("userId"));
			 String loginId_i =cursor.getString(cursor.getColumnIndex("loginId"));
			 UserMessageBean uMessageBean=new UserMessageBean(userId,headId,userName,level,messageTime,message,isRead,loginId_i,id);
			 umtList.add(uMessageBean);
		 }
		 db.close();
		 cursor.close();
		   return umtList;
	 } 
	 
	 
	 /**查詢用戶userMessageId**/
	 
	 public List<UserMessageIdBean> selectUserMessageId(){

		 SQLiteDatabase db=institutionsDB.getReadableDatabase();
		 // Only userId and isRead are selected, which are the two values UserMessageIdBean takes.
		 Cursor cursor =db.rawQuery("select userId,isRead " + " from userMessageId",new String[]{});
		 List<UserMessageIdBean> umtList=new ArrayList<UserMessageIdBean>();
		 while(cursor.moveToNext()){
			 String userId  =cursor.getString(cursor.getColumnIndex("userId"));
			 String isRead  =cursor.getString(cursor.getColumnIndex("isRead"));
			 UserMessageIdBean uMessageidBean=new UserMessageIdBean(userId,isRead);
			 umtList.add(uMessageidBean);
		 }
		 db.close();
		 cursor.close();
		   return umtList;
	 } 
	 
	 
	 
	 
	 /**userID**/
	 public   List<UserMessageBean> selectUserMessageById(String loginId){

		 SQLiteDatabase db=institutionsDB.getReadableDatabase();
		 // Grouping by um.userId gives one row per sender. Columns that are not aggregated come
		 // from one row of the group, and the sort uses that row's messageTime. The select has two
		 // columns named _id and two named userId; a lookup by name gives the last one, umId._id, so
		 // the message row's um._id is read by its position (column 0).
		 String sql_select="select um._id,um.loginId,um.userId,umId._id,umId.userId,um.headId,um.userName,um.level,um.messageTime as time ,um.message,um.isRead "
		 		+ "from userMessage as um,userMessageId as umId "
		 		+ "where umId.userId=um.userId and um.loginId=? "
		 		+ "group by um.userId "
		 		+ "order by um.messageTime desc";
		 		

		 Cursor cursor =db.rawQuery(sql_select,new String[]{loginId});
		 List<UserMessageBean> umtList=new ArrayList<UserMessageBean>();
		 while(cursor.moveToNext()){
			 String headId =cursor.getString(cursor.getColumnIndex("headId"));
			 String userName =cursor.getString(cursor.getColumnIndex("userName"));
			 String level   =cursor.getString(cursor.getColumnIndex("level"));
			 // The message time is read through its alias "time", the only name the select gives
			 // that column.
			 String messageTime=cursor.getString(cursor.getColumnIndex("time"));
			 String message =cursor.getString(cursor.getColumnIndex("message"));
			 String isRead  =cursor.getString(cursor.getColumnIndex("isRead"));
			 // A name lookup returns the last userId column, umId.userId, which equals um.userId
			 // through the join condition, so the value is the same.
			 String userId  =cursor.getString(cursor.getColumnIndex("userId"));
			 String id  =cursor.getString(0);
			 String loginId_new  =cursor.getString(cursor.getColumnIndex("loginId"));
			 
			 UserMessageBean uMessageBean=new UserMessageBean(userId,headId,userName,level,messageTime,message,isRead,loginId_new,id);
			umtList.add(uMessageBean);
		 }
		 db.close();
		 cursor.close();
		   return umtList;
	 } 
	 
	 /**获取用户Id的消息条数**/
	 
	 public int getCount(final String userId){
		   // Counts a sender's messages across every loginId, since there is no loginId filter,
		   // unlike selectUserMessage.
		   String sql="select userId from userMessage where userId= ?";
		   SQLiteDatabase db=institutionsDB.getReadableDatabase();
		   Cursor c=db.rawQuery(sql,new String[]{userId});
		 int length= c.getCount();
		 c.close();
		 db.close();
		 return length;
	 }
	 
	 /**获取userMessageId的条数**/
	 
	 public int getCountId(){
	       // getCount on the cursor is the number of rows in userMessageId; no row data is read.
	       String sql="select userId from userMessageId ";
		   SQLiteDatabase db=institutionsDB.getReadableDatabase();
		   Cursor c=db.rawQuery(sql,new String[]{});
		 int length= c.getCount();
		 c.close();
		 db.close();
		 return length;
	 }
	 
	 
	 /**
	  * Runs caller-supplied SQL and arguments; the result must contain columns named headId,
	  * userName, level, messageTime, message, isRead, userId, loginId and _id, because a missing
	  * name gives index -1, which getString cannot read.
	  */
	 public   List<UserMessageBean> selectData(String sql,String[] data){
           List<UserMessageBean> um=new ArrayList<UserMessageBean>();
		 SQLiteDatabase db=institutionsDB.getReadableDatabase();
		 Cursor cursor =db.rawQuery(sql,data);

		 while(cursor.moveToNext()){
			 String headId =cursor.getString(cursor.getColumnIndex("headId"));
			 String userName =cursor.getString(cursor.getColumnIndex("userName"));
			 String level   =cursor.getString(cursor.getColumnIndex("level"));
			 String messageTime=cursor.getString(cursor.getColumnIndex("messageTime"));
			 String message =cursor.getString(cursor.getColumnIndex("message"));
			 String isRead  =cursor.getString(cursor.getColumnIndex("isRead"));
			 String userId  =cursor.getString(cursor.getColumnIndex("userId"));
			 String loginId  =cursor.getString(cursor.getColumnIndex("loginId"));
			 String id  =cursor.getString(cursor.getColumnIndex("_id"));
			 
			 UserMessageBean uMessageBean=new UserMessageBean(userId,headId,userName,level,messageTime,message,isRead,loginId,id);
			um.add(uMessageBean);
		 }
		 cursor.close();
		 db.close();
	     return um;
	 
	 }
}
