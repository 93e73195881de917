/*
 * Binds each ChartIndicatorSetting in the given list to a row with its name, its parameter summary
 * and a ChartIndicatorDetailsPanel built for that setting. The adapter keeps the caller's list
 * object itself. The panel changes setting.indexSetValue whenever it saves, and the callback
 * passed to it copies the new summary into the row. Tapping a row shows or hides its panel.
 */
package io.bhex.app.kline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevio.kline.model.ChartIndicatorSetting;

import java.util.List;

import io.bhex.app.R;
import io.bhex.app.kline.ui.ChartIndicatorDetailsPanel;

/**
 * The rows of the indicator settings: name and parameter summary; a tap opens or closes the
 * indicator's parameter panel.
 */
public class IndicatorListAdapter extends RecyclerView.Adapter<IndicatorListAdapter.Holder> {
    private final Context mContext;
    private final List<ChartIndicatorSetting> mList;

    public IndicatorListAdapter(Context context, List<ChartIndicatorSetting> list) {
        mContext = context;
        mList = list;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;
        final ChartIndicatorDetailsPanel panel;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.indicator_name);
            value = view.findViewById(R.id.indicator_value);
            panel = view.findViewById(R.id.indicator_panel);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_indicator_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ChartIndicatorSetting setting = mList.get(position);
        holder.name.setText(setting.indexName);
        holder.value.setText(setting.indexSetValue);
        // The callback runs after the panel's save has replaced indexSetValue, so it reads the
        // fresh summary.
        holder.panel.setIndicator(setting, () -> holder.value.setText(setting.indexSetValue));
        // The open or closed state lives on the panel view, not on the setting.
        holder.itemView.setOnClickListener(v -> holder.panel.setVisibility(holder.panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
