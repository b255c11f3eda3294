/*
 * Lists help topics by title. Tapping a row treats the topic's url field as HTML: root-relative
 * image sources are prefixed with HttpHelper.STATIC_FILE_URL, the markup is wrapped in a div with
 * a 40px font size, and the result is handed with the title to
 * WebViewActivity.startActivityWithH5Text. setUseHelpBeanList replaces the list and refreshes
 * every row.
 */
package com.bratanix.snmapapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.UseHelpBean;
import com.bratanix.snmapapp.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UseHelpAdapter extends RecyclerView.Adapter<UseHelpAdapter.ViewHolder> {

    private Activity mActivity;

    private List<UseHelpBean> mUseHelpBeanList = new ArrayList<>();

    public UseHelpAdapter(Activity activity) {
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_use_help, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UseHelpBean useHelpBean = mUseHelpBeanList.get(position);
        holder.tvTitle.setText(useHelpBean.title);

        // The last row uses INVISIBLE rather than GONE, so the divider's space is kept and the
        // last row stays as tall as the others.
        if (position != (mUseHelpBeanList.size() - 1)) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sources written exactly as <img src="/ are rewritten; for example <img
                // src="/a.png"> becomes <img src=" followed by STATIC_FILE_URL and /a.png">, while
                // absolute or single-quoted sources pass through unchanged.
                String html = useHelpBean.url.replace("<img src=\"/", String.format(Locale.TRADITIONAL_CHINESE, "<img src=\"%s/", com.bratanix.snmapapp.net.HttpHelper.STATIC_FILE_URL));
                html = "<div style=\"font-size:40px\">" + html + "</div>";
                WebViewActivity.startActivityWithH5Text(mActivity,  useHelpBean.title, html);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The null check covers a caller passing null to setUseHelpBeanList.
        return mUseHelpBeanList != null ? mUseHelpBeanList.size() : 0;
    }

    public void setUseHelpBeanList(List<UseHelpBean> useHelpBeanList) {
        this.mUseHelpBeanList = useHelpBeanList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private View divider;

        private ViewHolder(@NonNull View view) {
            super(view);
            this.tvTitle = view.findViewById(R.id.tv_title);
            this.divider = view.findViewById(R.id.divider);
        }
    }
}
