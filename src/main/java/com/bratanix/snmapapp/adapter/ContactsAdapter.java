/*
 * Shows contacts with name, phone and a radio that marks the preferred contact, where
 * isFirstChoice equal to 1 means preferred. Taps on the radio area and long presses on a row are
 * only forwarded to OnContactsChangeListener. The host then calls updateFirstChoiceContactsBean or
 * deleteContactsBean, which rebuild the list, matching contacts by phone. mFirstChoicePosition
 * remembers the preferred row so that addContactsBean can clear it when a new preferred contact is
 * put at the top.
 */
package com.bratanix.snmapapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.ContactsBean;

import java.util.LinkedList;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {
    private LinkedList<ContactsBean> mContactsBeanList = new LinkedList<>();
    private OnContactsChangeListener mOnContactsChangeListener;
    /**
     * -1 means no preferred row has been seen. It is only set while binding, so it reflects rows
     * that have been drawn, not the whole list.
     */
    private int mFirstChoicePosition = -1;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 记录首选联系人并设定首选联系人所在位置
        ContactsBean contactsBean = mContactsBeanList.get(position);
        // Only bound rows can update this. A preferred row that has not been drawn yet leaves the
        // old value in place.
        if (contactsBean.isFirstChoice == 1) mFirstChoicePosition = position;
        // 设置联系人姓名和绑定的联系电话
        holder.tvContactsName.setText(contactsBean.contactsName);
        holder.tvContactsPhone.setText(contactsBean.contactsPhone);
        // The radio is redrawn from the bean on each bind. A tap changes it only through the
        // listener and a later list update.
        holder.rbIsFirstChoice.setChecked(contactsBean.isFirstChoice == 1);
        holder.llIsFirstChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更新首选联系人标识
                mOnContactsChangeListener.onUpdateFirstChoiceContacts(contactsBean);
            }
        });
        if (position != mContactsBeanList.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        // item长按删除操作
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnContactsChangeListener.onDeleteContacts(contactsBean);
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mContactsBeanList != null ? mContactsBeanList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContactsName;
        private TextView tvContactsPhone;
        private RadioButton rbIsFirstChoice;
        private LinearLayout llIsFirstChoice;
        private View divider;

        private ViewHolder(View view) {
            super(view);
            tvContactsName = view.findViewById(R.id.tv_contacts_name);
            tvContactsPhone = view.findViewById(R.id.tv_contacts_phone);
            rbIsFirstChoice = view.findViewById(R.id.rb_is_first_choice);
            llIsFirstChoice = view.findViewById(R.id.ll_is_first_choice);
            divider = view.findViewById(R.id.divider);
        }
    }

    // 设置联系人信息列表
    public void setContactsBeanList(LinkedList<ContactsBean> contactsBeanList) {
        mContactsBeanList = contactsBeanList;
        notifyDataSetChanged();
    }

    // 添加新联系人信息bean,如果新联系人是首选联系人,那么就把之前的首选联系人取消
    public void addContactsBean(ContactsBean contactsBean) {
        // A preferred contact added to a non-empty list clears the old preferred row at the
        // remembered index and points the index at 0, where the new contact goes. With the
        // preferred row at 2, that row is set to 0 and the index becomes 0. On an empty list this
        // branch is skipped.
        if (mContactsBeanList.size() > 0 && contactsBean.isFirstChoice == 1) {
            // 取消上一个首选联系人
            if (mFirstChoicePosition >= 0 && mFirstChoicePosition < mContactsBeanList.size()) {
                ContactsBean contactsBean1 = mContactsBeanList.get(mFirstChoicePosition);
                contactsBean1.isFirstChoice = 0;
                // Writes back the same object whose field was just changed.
                mContactsBeanList.set(mFirstChoicePosition, contactsBean1);
            }
            mFirstChoicePosition = 0;
        } else if (mFirstChoicePosition >= 0) {
            // The new contact is inserted at index 0 below, so the remembered row moves down one.
            mFirstChoicePosition++;
        }
        // 新的联系人放在第一位
        mContactsBeanList.addFirst(contactsBean);
        notifyDataSetChanged();
    }

    // 删除联系人信息bean
    public void deleteContactsBean(ContactsBean contactsBean) {
        // Builds a new list without any contact whose phone equals the given one, so every
        // duplicate by phone is removed. Every listed contact must have a non-null contactsPhone.
        LinkedList<ContactsBean> contactsBeans = new LinkedList<>();
        for (ContactsBean contactsBean1 : mContactsBeanList) {
            if (!contactsBean1.contactsPhone.equals(contactsBean.contactsPhone)) {
                contactsBeans.add(contactsBean1);
            }
        }
        // 删除指定联系人后更新列表
        setContactsBeanList(contactsBeans);
    }

    // 更新首选联系人
    public void updateFirstChoiceContactsBean(ContactsBean contactsBean) {
        // The existing beans are changed in place: each one whose phone matches is set to 1 and
        // the rest to 0. mFirstChoicePosition is not set here; it is refreshed when the rows are
        // drawn again.
        LinkedList<ContactsBean> contactsBeans = new LinkedList<>();
        for (ContactsBean contactsBean1 : mContactsBeanList) {
            if (contactsBean1.contactsPhone.equals(contactsBean.contactsPhone)) {
                contactsBean1.isFirstChoice = 1;
            } else {
                contactsBean1.isFirstChoice = 0;
            }
            contactsBeans.add(contactsBean1);
        }
        // 更新一次首选联系人后重新更新列表
        setContactsBeanList(contactsBeans);
    }

    // 定义列表中关于联系人的修改监听器,包含首选联系人更改和联系人删除
    public interface OnContactsChangeListener {
        // 点击更新首选联系人
        void onUpdateFirstChoiceContacts(ContactsBean contactsBean);

        // 长按删除指定联系人
        void onDeleteContacts(ContactsBean contactsBean);
    }

    public void setOnContactsChangeListener(OnContactsChangeListener onContactsChangeListener) {
        mOnContactsChangeListener = onContactsChangeListener;
    }
}
