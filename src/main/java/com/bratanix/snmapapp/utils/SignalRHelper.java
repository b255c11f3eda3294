/*
 * Keeps one SignalR hub connection for the signed-in user and routes its pushes to a single
 * listener. initSignalR starts the connection on a single-thread pool and registers a String
 * handler for each of nine target suffixes under the method name user id plus suffix;
 * removeSignalRConnection unregisters the same names on logout and destoryHubConnection stops the
 * connection. The user id must be stored before registering or removing, and the listener must be
 * set before any push arrives, since handlers call it without a null check. The helper is a lazily
 * created singleton.
 */
package com.bratanix.snmapapp.utils;

import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;

public class SignalRHelper {

    private static SignalRHelper sSignalRHelper;

    /**
     * Each suffix is appended to the user id to form a hub method name, e.g. user id 42 with
     * "_score" listens for "42_score".
     */
    public final static String SIGNAL_R_TARGET_SCAN_LOGIN = "_SMDL";
    public final static String SIGNAL_R_TARGET_FRIEND_APPLICATION = "_friendapplication";
    public final static String SIGNAL_R_TARGET_PASS_FRIEND_APPLICATION = "_friendapplication_reply";
    public final static String SIGNAL_R_TARGET_FRIEND_LOCATION_SHARE = "_positionshare";
    public final static String SIGNAL_R_TARGET_TEAMWORK_INVITE = "_teamwork_invite";
    public final static String SIGNAL_R_TARGET_TEAMWORK_REMOVE = "_teamwork_remove";
    public final static String SIGNAL_R_TARGET_PROJECT_DELETE = "_project_delete";
    public final static String SIGNAL_R_TARGET_PROJECT_STOP = "_project_stop";
    public final static String SIGNAL_R_TARGET_SCORE_MANAGE = "_score";

    /**
     * Built once with the singleton, so the URL is read when getInstance first creates it;
     * stopping and starting again reuses this same connection object.
     */
    private HubConnection sHubConnection = HubConnectionBuilder.create(com.bratanix.snmapapp.net.HttpHelper.SIGNAL_R_URL).build();
    private OnSignalRGetMessageListener sOnSignalRGetMessageListener;

    public static SignalRHelper getInstance() {
        return SignalRInnerClass.getInstance();
    }

    static class SignalRInnerClass {
        public static SignalRHelper getInstance() {
            if (sSignalRHelper == null) {
                sSignalRHelper = new SignalRHelper();
            }

            return sSignalRHelper;
        }
    }

    /**
     * 初始化SignalR，监听消息，注意要判空。SIGNAL_R_TARGET_SCAN_LOGIN为固定值
     */
    public void initSignalR() {
        // start is called on a background thread and any exception it throws is only printed;
        // handler registration below goes on without waiting for it.
        ThreadManager.getSinglePool().execute(() -> {
            try {
                //连接signal
                sHubConnection.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        createSignalRConnection();
    }


    /**
     * 绑定Target值
     * 注意SIGNAL_R_TARGET_SCAN_LOGIN为固定值
     */
    public void createSignalRConnection() {
        createSignalRConnection(SIGNAL_R_TARGET_SCAN_LOGIN);
        createSignalRConnection(SIGNAL_R_TARGET_FRIEND_APPLICATION);
        createSignalRConnection(SIGNAL_R_TARGET_PASS_FRIEND_APPLICATION);
        createSignalRConnection(SIGNAL_R_TARGET_FRIEND_LOCATION_SHARE);
        createSignalRConnection(SIGNAL_R_TARGET_TEAMWORK_INVITE);
        createSignalRConnection(SIGNAL_R_TARGET_TEAMWORK_REMOVE);
        createSignalRConnection(SIGNAL_R_TARGET_PROJECT_DELETE);
        createSignalRConnection(SIGNAL_R_TARGET_PROJECT_STOP);
        createSignalRConnection(SIGNAL_R_TARGET_SCORE_MANAGE);
    }

    private void createSignalRConnection(String target) {
        String userId = SpUtil.getUserId();
        // With no stored user id nothing is registered for this target until this runs again with
        // an id.
        if (!StringUtil.isEmpty(userId)) {
            // The payload is delivered as a String, matching the listener's String parameters.
            sHubConnection.on(userId + target, (message) -> {
                // The id is read again when a push arrives, so pushes that come after the stored
                // id is cleared are dropped.
                if (!StringUtil.isEmpty(SpUtil.getUserId())) {
                    // Every target except scan login and score management first calls
                    // onGetMessage, then its own callback.
                    if (target.equals(SIGNAL_R_TARGET_SCAN_LOGIN)) {
                        /** 扫码登录 */
                        sOnSignalRGetMessageListener.onScanLoginGetMessage(message);
                    } else if (target.equals(SIGNAL_R_TARGET_FRIEND_APPLICATION)) {
                        /** 好友申请 */
                        sOnSignalRGetMessageListener.onGetMessage();
                        sOnSignalRGetMessageListener.onFriendApplicationGetMessage(message);
                    } else if (target.equals(SIGNAL_R_TARGET_PASS_FRIEND_APPLICATION)) {
                        /** 好友通过申请 */
                        sOnSignalRGetMessageListener.onGetMessage();
                        sOnSignalRGetMessageListener.onPassFriendApplicationGetMessage(message);
                    } else if (target.equals(SIGNAL_R_TARGET_FRIEND_LOCATION_SHARE)) {
                        /** 好友位置分享正在查看 */
                        sOnSignalRGetMessageListener.onGetMessage();
                        sOnSignalRGetMessageListener.onFriendLocationShareGetMessage(message);
                    } else if (target.equals(SIGNAL_R_TARGET_TEAMWORK_INVITE)) {
                        /** 推送接收到协助 */
                        sOnSignalRGetMessageListener.onGetMessage();
                        sOnSignalRGetMessageListener.onTeamworkInviteGetMessage(message);
                    } else if (target.equals(SIGNAL_R_TARGET_TEAMWORK_REMOVE)) {
                        /** 推送取消协助 */
                        sOnSignalRGetMessageListener.onGetMessage();
                        sOnSignalRGetMessageListener.onTeamworkRemoveGetMessage(message);
                    } else if (target.equals(SIGNAL_R_TARGET_PROJECT_DELETE)) {
                        /** 推送删除项目 */
                        sOnSignalRGetMessageListener.onGetMessage();
                        sOnSignalRGetMessageListener.onProjectDeleteGetMessage(message);
                    } else if (target.equals(SIGNAL_R_TARGET_PROJECT_STOP)) {
                        /** 推送停用项目 */
                        sOnSignalRGetMessageListener.onGetMessage();
                        sOnSignalRGetMessageListener.onProjectStopGetMessage(message);
                    } else if (target.equals(SIGNAL_R_TARGET_SCORE_MANAGE)) {
                        /** 推送分数管理 */
                        sOnSignalRGetMessageListener.onScoreManageGetMessage(message);
                    }
                }
            }, String.class);
        }
    }

    /**
     * 退出时移除登录的Hub
     */
    public void removeSignalRConnection() {
        removeSignalRConnection(SIGNAL_R_TARGET_SCAN_LOGIN);
        removeSignalRConnection(SIGNAL_R_TARGET_FRIEND_APPLICATION);
        removeSignalRConnection(SIGNAL_R_TARGET_PASS_FRIEND_APPLICATION);
        removeSignalRConnection(SIGNAL_R_TARGET_FRIEND_LOCATION_SHARE);
        removeSignalRConnection(SIGNAL_R_TARGET_TEAMWORK_INVITE);
        removeSignalRConnection(SIGNAL_R_TARGET_TEAMWORK_REMOVE);
        removeSignalRConnection(SIGNAL_R_TARGET_PROJECT_DELETE);
        removeSignalRConnection(SIGNAL_R_TARGET_PROJECT_STOP);
        removeSignalRConnection(SIGNAL_R_TARGET_SCORE_MANAGE);
    }

    private void removeSignalRConnection(String target) {
        // Uses the id stored now, so this must run before logout clears it; otherwise the handlers
        // stay registered.
        String userId = SpUtil.getUserId();
        if (!StringUtil.isEmpty(userId)) {
            sHubConnection.remove(userId + target);
        }
    }

    public void destoryHubConnection() {
        // The connection object and the singleton are kept, so a later initSignalR starts this
        // same connection again.
        sHubConnection.stop();
    }

    public void setOnSignalRGetMessageListener(OnSignalRGetMessageListener onSignalRGetMessageListener) {
        // Replaces any earlier listener; only one receives pushes.
        this.sOnSignalRGetMessageListener = onSignalRGetMessageListener;
    }

    public interface OnSignalRGetMessageListener {
        /**
         * Signals that a push other than scan login or score management arrived, before its
         * specific callback.
         */
        void onGetMessage();

        void onScanLoginGetMessage(String message);

        void onFriendApplicationGetMessage(String message);

        void onPassFriendApplicationGetMessage(String message);

        void onFriendLocationShareGetMessage(String message);

        void onTeamworkInviteGetMessage(String message);

        void onTeamworkRemoveGetMessage(String message);

        void onProjectDeleteGetMessage(String message);

        void onProjectStopGetMessage(String message);

        void onScoreManageGetMessage(String message);
    }
}
