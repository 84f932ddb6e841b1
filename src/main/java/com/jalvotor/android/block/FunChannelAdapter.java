/*
 * Shows payment channel names in a RecyclerView, each row as a logo on a background that marks the
 * selected row. The caller passes the list and sets the selected index with setChannelPosition,
 * and a tap on a row reports its adapter index to the registered OnItemClickListener. The adapter
 * never changes the selection itself: the highlight moves only after a caller sets a new index and
 * the rows are rebound.
 */
package com.jalvotor.android.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FunChannelAdapter extends RecyclerView.Adapter<FunChannelAdapter.FunWayHolder> {
    private final Context context;
    private List<String> list;
    /**
     * Selected row index, 0 by default so the first row starts highlighted; it shares its name
     * with onBindViewHolder's parameter, hence this.position there.
     */
    private int position;
    private OnItemClickListener listener;

    public FunChannelAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only stores the index; rows repaint once the caller issues a notify call.
     */
    public void setChannelPosition(int position) {
        this.position = position;
    }

    @NonNull
    @Override
    public FunWayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fun_item_way, parent, false);
        return new FunWayHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FunWayHolder holder, int position) {
        String channel = list.get(position);
        // Names must match exactly, including case and the escaped characters in some entries; a
        // name not listed here sets no image.
        if (channel.equals("OVO")) {
            holder.ivChannel.setImageResource(R.mipmap.fun_pay_ovo);
        } else if (channel.equals("DANA")) {
            holder.ivChannel.setImageResource(R.mipmap.fun_pay_dana);
        } else if (channel.equals("PIX")) {
            holder.ivChannel.setImageResource(R.mipmap.fun_pay_pix);
        } else if (channel.equals("MercadoPago")) {
            holder.ivChannel.setImageResource(R.mipmap.fun_pay_mercado_pago);
        } else if (channel.equals("YooMoney")) {
            holder.ivChannel.setImageResource(R.mipmap.fun_pay_yoo);
        } else if (channel.equals("QIWI\u00a0Wallet")) {
            holder.ivChannel.setImageResource(R.mipmap.fun_pay_qiwi);
        } else if (channel.equals("Venmo")) {
            holder.ivChannel.setImageResource(R.mipmap.fun_pay_venmo);
        } else if (channel.equals("Zelle")) {
            holder.ivChannel.setImageResource(R.mipmap.fun_pay_zelle);
        } else if (channel.equals("PayPal")) {
            holder.ivChannel.setImageResource(R.mipmap.fun_pay_paypal);
        } else if (channel.equals("Ualá")) {
            holder.ivChannel.setImageResource(R.mipmap.fun_pay_uala);
        } else if (channel.equals("Naranja\u00a0X")) {
            holder.ivChannel.setImageResource(R.mipmap.fun_pay_naranjax);
        } else if (channel.equals("Revolut")) {
            holder.ivChannel.setImageResource(R.mipmap.fun_pay_revolut);
        } else if (channel.equals("LINE\u00a0Pay")) {
            holder.ivChannel.setImageResource(R.mipmap.fun_pay_line);
        } else if (channel.equals("KakaoPay")) {
            holder.ivChannel.setImageResource(R.mipmap.fun_pay_kakao);
        } else if (channel.equals("Naver\u00a0Pay")) {
            holder.ivChannel.setImageResource(R.mipmap.fun_pay_naver);
        } else if (channel.equals("Toss")) {
            holder.ivChannel.setImageResource(R.mipmap.fun_pay_toss);
        }
        // For example, with a selected index of 2, only the row bound at position 2 gets the
        // selected background and every other row gets the unselected one.
        holder.bg.setBackgroundResource(this.position == position ? R.mipmap.fun_channel_s : R.mipmap.fun_channel_u);

        // The lambda captures the position from bind time and passes it unchanged to the listener.
        holder.itemView.setOnClickListener(v -> {
            // With no listener registered a tap does nothing.
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter index of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the background layout and logo view once per holder so binding avoids repeated
     * findViewById calls.
     */
    public static class FunWayHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout bg;
        private final ImageView ivChannel;

        public FunWayHolder(@NonNull View itemView) {
            super(itemView);
            bg = itemView.findViewById(R.id.bg);
            ivChannel = itemView.findViewById(R.id.iv_channel);
        }
    }
}
