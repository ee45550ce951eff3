/*
 * Binds payment records to rows that show the nickname, the creation time, the fee and a sign
 * marker. addRecords appends another page to the existing items instead of replacing them.
 */
package com.calridex.country.driver.module.bus.adapter;

import android.content.Context;

import com.calridex.country.driver.api.model.PaymentRecord;
import com.calridex.country.driver.widget.ItemViewHolder;
import com.calridex.country.driver.widget.SimpleRecyclerAdapter;
import com.calridex.driver.standard.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ExtensionRecordAdapter extends SimpleRecyclerAdapter<PaymentRecord> {

    private SimpleDateFormat dateFormat;

    public ExtensionRecordAdapter(Context context) {
        super(context, R.layout.item_extension_record);
        // Pattern "yyyy-MM-dd HH:mm" in the default locale and time zone; one formatter is shared
        // by all rows.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    public void addRecords(List<PaymentRecord> records) {
        items.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(ItemViewHolder holder, PaymentRecord record, int position) {
        holder.setText(R.id.name, record.getNickName());
        // createTime is parsed as epoch milliseconds, so it must be a numeric string.
        holder.setText(R.id.date, dateFormat.format(Long.valueOf(record.getCreateTime())));
        DecimalFormat df = new DecimalFormat("0.00");
        // The fee is stored in hundredths: a fee of "1250" is shown as "¥\r12.50".
        holder.setText(R.id.award, "¥\r" + df.format(Double.valueOf(record.getFee()) / 100));
        // Type 2 shows the sign marker. Every other type hides it, which also resets recycled
        // rows.
        if (2 == record.getType()) {
            holder.setVisible(R.id.sign,true);
        }else {
            holder.setVisible(R.id.sign,false);
        }
    }

}
