/*
 * Holds two lists of friend applications, incomplete and complete, where each entry is a
 * CertifiedBean with the application's id, time, note, the other party, a numeric state and a
 * direction. The constructor stores both lists by reference, so later changes to either list show
 * through this object.
 */
package com.bratanix.snmapapp.bean.jsonbean;

import com.bratanix.snmapapp.bean.normalbean.FriendBean;

import java.util.LinkedList;

public class FriendApplyBean {

	//返回的json bean
	public LinkedList<CertifiedBean> incomplete;
	public LinkedList<CertifiedBean> complete;

	public FriendApplyBean(LinkedList<CertifiedBean> incomplete, LinkedList<CertifiedBean> complete) {
		this.incomplete = incomplete;
		this.complete = complete;
	}

	/**
	 * One application entry whose two int fields are meant to be compared with the constants
	 * declared at the end of the outer class.
	 */
	public static class CertifiedBean {
		public String applyId;
		public String applyTime;
		public String applyPostscript;
		public FriendBean friendBean;
		/**
		 * Compared with the CERTIFIED_STATE_OF_ constants, whose values are 0, 1, 2 and 4, so the
		 * numbers are not a contiguous 0 to 3 range.
		 */
		public int certifiedState;
		/**
		 * Compared with SEND_TYPE_OF_TO_OTHER (1) and SEND_TYPE_OF_TO_USER (0).
		 */
		public int sendType;

		@Override
		public String toString() {
			return "CertifiedBean{" +
					"applyId='" + applyId + '\'' +
					", applyTime='" + applyTime + '\'' +
					", applyPostscript='" + applyPostscript + '\'' +
					", friendBean=" + friendBean +
					", certifiedState=" + certifiedState +
					", sendType=" + sendType +
					'}';
		}
	}

	//未处理，但是需要处理，简言之，其他人通过某种方式下的并且自己能够处理的申请理由
	public static final int CERTIFIED_STATE_OF_NEED_DEAL = 4;

	//等待审核
	public static final int CERTIFIED_STATE_OF_WAIT = 0;
	//同意审核申请
	public static final int CERTIFIED_STATE_OF_AGREE = 1;
	//拒绝审核申请
	public static final int CERTIFIED_STATE_OF_REFUSE = 2;

	//发送给其他人
	public static final int SEND_TYPE_OF_TO_OTHER = 1;
	//发送给自己
	public static final int SEND_TYPE_OF_TO_USER = 0;

}
