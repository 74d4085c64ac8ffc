package com.mirotix.ynmessager.module.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.event.BatchTodoItem;

import java.util.List;

public class TodoPopAdapter extends BaseAdapter {
    Context mContext;
    private List<BatchTodoItem>
            mList;
    private LayoutInflater inflater;

    TodoPopAdapter(Context context, List<BatchTodoItem>
            mList) {
        this.mContext = context;
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Only the list reference is swapped here; the caller must call notifyDataSetChanged for the
     * view to redraw.
     */
    public void setData(List<BatchTodoItem> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // This evaluates to mList.size() in every case, and a null list throws here.
        return mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay fixed for an item across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        BatchTodoItem item = mList.get(position);
        // New rows inflate the layout and cache the TextView in a ViewHolder stored as the tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.todo_pop_view, parent, false);
            holder.todo_pop_text = (TextView) convertView.findViewById(R.id.todo_pop_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String task = "" + item.getTodonum();
        holder.todo_pop_text.setText(String.format("%s(%s)", item.getName(), task));
        return convertView;
    }

    private final class ViewHolder {
        TextView todo_pop_text;
    }

}
