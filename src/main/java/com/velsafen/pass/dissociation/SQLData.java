/*
 * Static queries over the StonePassBean table that filter by key id, user id, group type or
 * recycle state through StonePassBean's find methods. The two sorted finders order favourites
 * first, then TOP_TIME_STAMP, then timestamp, each descending. getReachDatas takes one of those
 * sorted lists and filters it in memory by a search string.
 */
package com.velsafen.pass.dissociation;

import com.velsafen.pass.bean.ConnKey;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.bean.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 查找StonePassBean数据库
 * 
 *
 */
public class SQLData {
	
	/**
	 * 计算所有数据的总长度
	 * @return
	 */
	public static int getAllDataLength(){
		// Sums getDataLength over every record, in the bin or not; an empty table gives 0.
		Iterator<StonePassBean> iterator = StonePassBean.findAll(StonePassBean.class);
		int datalength = 0;
		while (iterator.hasNext()) {
			datalength += iterator.next().getDataLength();
		}
		return datalength;
	}

	/**
	 * 删除属于该key的密码信息
	 * @param tmpKey
	 */
	public static void deleteAll(ConnKey tmpKey) {
		// Removes every entry whose keyid equals the key's id, whatever its user or recycle state.
		StonePassBean.deleteAll(StonePassBean.class,"keyid=?", String.valueOf(tmpKey.getId()));
	}
	
	/**
	 * 根据用户找到其本地密码
	 * @param curUser
	 * @return
	 */
	public static List<StonePassBean> findByUser(User curUser) {
		// Matches on userid only, so entries in the recycle bin are included.
		return StonePassBean.find(StonePassBean.class, "userid=?", String.valueOf(curUser.getId()));
	}

	/**
	 * 搜索关键字搜索密码信息
	 * @param type  111:全部
	 * @param isRecycle  垃圾箱
	 * @param edStr
	 * @return  相关筛选后数据清单
	 */
	public static List<StonePassBean> getReachDatas(int type,boolean isRecycle,String edStr) {
		
		List<StonePassBean> listTemp;
		// 111 means all groups: it reads only entries outside the recycle bin and ignores
		// isRecycle.
		if(type==111){//全部
			listTemp=find();
		}else{//具体分组查询
			listTemp=find(type,isRecycle);
		}
		List<StonePassBean> stonePassBeans = new ArrayList<StonePassBean>();
		for (int i = 0; i < listTemp.size(); i++) {
			StonePassBean tmpstonePassBean = listTemp.get(i);
			// A record matches when any of nine fields contains edStr as a plain, case-sensitive
			// substring; an empty edStr matches every record.
			if (tmpstonePassBean.getTitle(true).contains(edStr) || // title
					tmpstonePassBean.getContent().contains(edStr) ||  //  内容
					tmpstonePassBean.getPw_userUrl().contains(edStr) ||  // 网址
					tmpstonePassBean.getContact_url(true).contains(edStr) || // 个人主页url
					tmpstonePassBean.getContact_birthday(true).contains(edStr) || // 生日
					tmpstonePassBean.getPw_userName(true).contains(edStr) ||  // 用户名
					tmpstonePassBean.getContact_email().contains(edStr) ||  // 邮箱
					tmpstonePassBean.getMemo(true).contains(edStr) ||  // 备注
					tmpstonePassBean.getContact_phone().contains(edStr) // 电话
					) {
				stonePassBeans.add(tmpstonePassBean);
			}
		}
		return stonePassBeans;
	}

	/**
	 * 个人分堆信息查询
	 * @param type 
	 * @param isRecycle 是否查询垃圾箱
	 * @return
	 */
	public static List<StonePassBean> find(int type,boolean isRecycle) {
		User curUser = User.getCurUser();
		// isRecycle picks which recycle constant is matched, so one call returns either bin
		// entries or normal entries of a type, never both.
		return StonePassBean.find(StonePassBean.class, "type=? and recycle=? order by favorite desc, TOP_TIME_STAMP desc, timestamp desc", 
				String.valueOf(type), isRecycle?StonePassBean.RECYCLE_DUSTBIN:StonePassBean.RECYCLE_NORMAL);
	}
	
	/**
	 * 查询所有不在垃圾箱中的密码信息并排序
	 * @return
	 */
	public static List<StonePassBean> find() {
		User curUser = User.getCurUser();
		return StonePassBean.find(StonePassBean.class, "recycle=? order by favorite desc, TOP_TIME_STAMP desc, timestamp desc",
				StonePassBean.RECYCLE_NORMAL);
	}
	
	/**
	 * 查找全部密码信息
	 * @return
	 */
	public static List<StonePassBean> findAll() {
		// A null where clause applies no filter, so every row comes back, binned or not.
		return StonePassBean.find(StonePassBean.class, null);
	}
	
	/**
	 * 查找全部密码信息
	 * @return
	 */
	public static List<StonePassBean> getSQLData() {

		List<StonePassBean> listTemp = new ArrayList<StonePassBean>();

		StonePassBean stonePassBean = StonePassBean.findById(StonePassBean.class, (long) 1);
		listTemp = StonePassBean.find(StonePassBean.class, null, null, null, null, null);
		return listTemp;
	}

	/**
	 * 根据id查询StonePassBean的type
	 * @param id
	 * @return
	 */
	public static int findType(long id) {
		StonePassBean stonePassBean = StonePassBean.findById(StonePassBean.class, id);
		return stonePassBean.getType();
	}

	/**
	 * 根据id恢复
	 * @param id
	 */
	public static void restoreById(long id) {
		StonePassBean stonePassBean = StonePassBean.findById(StonePassBean.class, id);
		stonePassBean.revert();
	}

	/**
	 * 查找属于该ConnKey的密码信息
	 * @param fromKey
	 * @return
	 */
	public static List<StonePassBean> findByKey(ConnKey fromKey) {
		// Uses the same keyid filter as deleteAll, so it lists exactly the entries deleteAll would
		// remove.
		return StonePassBean.find(StonePassBean.class, "keyid=?", String.valueOf(fromKey.getId()));
	}
}
