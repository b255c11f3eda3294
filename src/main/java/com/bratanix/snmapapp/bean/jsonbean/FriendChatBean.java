/*
 * Holds a chat history with a friend as a list of messages, each with its time, text and sender
 * ID, all kept as strings.
 */
package com.bratanix.snmapapp.bean.jsonbean;

import java.util.List;

/**
 * 与好友的聊天记录
 */
public class FriendChatBean {

	public List<ChatBean> chatList;

	public static class ChatBean {
		public String time;       //聊天时间
		public String content;    //聊天内容
		public String userId;     //发送人ID

		public ChatBean(String time, String content, String userId) {
			this.time = time;
			this.content = content;
			this.userId = userId;
		}
	}
}
