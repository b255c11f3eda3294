/*
 * Lists contacts in a swipe-to-refresh RecyclerView and lets the user add one, delete one or set
 * the first-choice contact. Each action only sends a request through HttpHelper and returns at
 * once. The reply comes back later as an EventBusMessageBean, and its flag picks the case in
 * getEventBusMessage, which updates the adapter, the no-data view and the first-choice phone
 * stored through SpUtil. mContactsBean carries the contact of the latest add, delete or
 * first-choice request from the dialog callbacks to those reply handlers, so it has to be set
 * before the request goes out.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.adapter.ContactsAdapter;
import com.bratanix.snmapapp.bean.normalbean.ContactsBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.pop.AddContactsPop;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人管理界面
 */

public class ContactsActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, ContactsAdapter.OnContactsChangeListener, AddContactsPop.AddContactsListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.ll_contacts)
    LinearLayout mLlContacts;
    @BindView(R.id.srl_contacts)
    SwipeRefreshLayout mSrlContacts;
    @BindView(R.id.rv_contacts)
    RecyclerView mRvContacts;
    @BindView(R.id.ll_no_data)
    LinearLayout mLlNoData;

    /**
     * Contact of the latest add, delete or first-choice request; the matching reply case in
     * getEventBusMessage reads it to know which row and which stored phone to change.
     */
    private ContactsBean mContactsBean;
    private ContactsAdapter mContactsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // Must run after setContentView so the bound views exist, and before initView and
        // initData, which use them.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        ToolbarUtil.setToolbar(this, getString(R.string.contacts), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        ToolbarUtil.setToolbarRightBtn(this, R.drawable.ic_add_contacts, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);

        mRvContacts.setLayoutManager(new LinearLayoutManager(this));
        mContactsAdapter = new ContactsAdapter();
        mContactsAdapter.setOnContactsChangeListener(this);
        mRvContacts.setAdapter(mContactsAdapter);

        mSrlContacts.setOnRefreshListener(this);
    }

    private void initData() {
        // The guard keeps the activity from being registered twice, which EventBus rejects;
        // onDestroy undoes the registration.
        if (!(EventBus.getDefault().isRegistered(this))) {
            EventBus.getDefault().register(this);
        }
        updateContactsData();
    }

    @Override
    public void onRefresh() {
        updateContactsData();
    }

    /**
     * Shows the spinner, then asks HttpHelper for the list; the spinner stops only when the
     * download-complete event arrives.
     */
    private void updateContactsData() {
        mSrlContacts.setRefreshing(true);
        HttpHelper.getInstance().downloadContactsRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread, so each case may touch views directly; flags not listed here are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
        Object result = eventBusMessageBean.getMessageObject();
        switch (eventBusMessageBean.getFlag()) {
            case "EVENT_BUS_DOWNLOAD_CONTACTS_COMPLETE":  // 获取联系人信息
                // The spinner stops for every reply, whether it holds a list or some other value.
                mSrlContacts.setRefreshing(false);
                if (result instanceof LinkedList) {
                    //noinspection unchecked
                    LinkedList<ContactsBean> temp = (LinkedList<ContactsBean>) result;
                    // For an empty list the adapter is left as it is and only the no-data view is
                    // shown.
                    if (temp.size() > 0) {
                        mContactsAdapter.setContactsBeanList(temp);
                        mLlNoData.setVisibility(View.GONE);
                    } else {
                        mLlNoData.setVisibility(View.VISIBLE);
                    }
                }
                ServiceUtil.showResponseToast(result);
                break;
            case "EVENT_BUS_ADD_CONTACTS_COMPLETE": // 添加联系人
                if (result instanceof String) {
                    String str = ((String) result);
                    // A success reply carries the new id after the prefix: when the reply begins
                    // with it, "success_17" gives "17" from substring(8), since "success_" is
                    // eight characters.
                    if (str.contains("success_")) {
                        ToastUtils.showShort("联系人添加成功");
                        String contactsId = str.substring(8);
                        // The id goes onto the contact captured by addContacts, and that object is
                        // then added to the list.
                        mContactsBean.contactsId = contactsId;
                        mContactsAdapter.addContactsBean(mContactsBean);
                        if (mContactsAdapter.getItemCount() > 0) {
                            mLlNoData.setVisibility(View.GONE);
                        }

                        // A contact added as first choice becomes the stored first-choice phone.
                        if (mContactsBean.isFirstChoice == 1) {
                            SpUtil.setString(
                                    SnMapApplication.getApplication(), "SP_FLAG_FIRST_CHOICE_CONTACTS_PHONE", mContactsBean.contactsPhone);
                        }
                    } else {
                        ToastUtils.showShort(str);
                    }
                }
                break;
            case "EVENT_BUS_DELETE_CONTACTS_COMPLETE": // 删除联系人
                // Only a Boolean reply counts as success; any other value goes only to
                // showResponseToast.
                if (result instanceof Boolean) {
                    ToastUtils.showShort("联系人删除成功");
                    mContactsAdapter.deleteContactsBean(mContactsBean);
                    if (mContactsAdapter.getItemCount() == 0) {
                        mLlNoData.setVisibility(View.VISIBLE);
                    }

                    // If the deleted contact was the first choice, the stored phone is cleared so
                    // it no longer points at a removed contact.
                    String firstChoiceContactsPhone = SpUtil.getFirstChoiceContactsPhone();
                    if (mContactsBean.contactsPhone.equals(firstChoiceContactsPhone)) {
                        SpUtil.setString(
                                SnMapApplication.getApplication(), "SP_FLAG_FIRST_CHOICE_CONTACTS_PHONE", "");
                    }
                }
                ServiceUtil.showResponseToast(result);
                break;
            case "EVENT_BUS_UPDATE_FIRST_CHOICE_CONTACTS_COMPLETE": // 修改首选联系人
                if (result instanceof Boolean) {
                    ToastUtils.showShort("首选联系人修改成功");
                    // The adapter's mark and the stored phone both move to mContactsBean, keeping
                    // the list and SpUtil in step.
                    mContactsAdapter.updateFirstChoiceContactsBean(mContactsBean);
                    SpUtil.setString(
                            SnMapApplication.getApplication(), "SP_FLAG_FIRST_CHOICE_CONTACTS_PHONE", mContactsBean.contactsPhone);
                }
                ServiceUtil.showResponseToast(result);
                break;
        }
    }

    @OnClick(R.id.iv_toolbar_right)
    public void onClick(View v) {
        // The id check matches the binding, which wires only iv_toolbar_right to this method.
        if (v.getId() == R.id.iv_toolbar_right) {
            // The pop reports back through onAddContacts, because this activity is passed in as
            // its listener.
            new AddContactsPop(this, this).showPopInViewCenter(mLlContacts);
        }
    }

    @Override
    public void onDeleteContacts(final ContactsBean contactsBean) {
        String tips = getString(R.string.delete_contacts_tips) + " " + contactsBean.contactsName + " ?";
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.tips).setMessage(tips);
        builder.setPositiveButton(R.string.define, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContactsBean = contactsBean;
                HttpHelper.getInstance().deleteContactsRequest(contactsBean);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onUpdateFirstChoiceContacts(final ContactsBean contactsBean) {
        String tips = getString(R.string.change_first_choice_tips_a) + " " + contactsBean.contactsName + " " + getString(R.string.change_first_choice_tips_b);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.tips).setMessage(tips);
        builder.setPositiveButton(R.string.define, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContactsBean = contactsBean;
                HttpHelper.getInstance().updateFirstChoiceContactsRequest(contactsBean);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onAddContacts(final ContactsBean contactsBean) {
        String firstChoiceContactsPhone = SpUtil.getFirstChoiceContactsPhone();
        // 如果已设置了首选联系人，并且添加的联系人是首选
        if (!StringUtil.isEmpty(firstChoiceContactsPhone) && contactsBean.isFirstChoice == 1) {
            // 展示一个弹框，确认是否替换首选联系人
            String tips = getString(R.string.change_first_choice_tips_a) + " " + contactsBean.contactsName + " " + getString(R.string.change_first_choice_tips_b);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.tips).setMessage(tips);
            builder.setPositiveButton(R.string.define, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    addContacts(contactsBean);
                }
            });
            builder.setNegativeButton(R.string.cancel_first_choice_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 把首选去掉
                    contactsBean.isFirstChoice = 0;
                    addContacts(contactsBean);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            addContacts(contactsBean);
        }
    }

    /**
     * This is the only path that sends an add request, and it sets mContactsBean to the contact
     * being added before the request goes out.
     */
    private void addContacts(ContactsBean contactsBean) {
        mContactsBean = contactsBean;
        HttpHelper.getInstance().addContactsRequest(contactsBean);
    }
}
