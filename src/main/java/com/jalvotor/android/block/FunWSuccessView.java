/*
 * Builds an overlay showing a withdrawal amount with a success title, a note and a confirm button;
 * clicking the button removes the view from its parent. The texts are picked by the SDK language:
 * Indonesian, Portuguese, Russian, Korean, or English for any other code.
 */
package com.jalvotor.android.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FunWSuccessView extends FrameLayout {
    public FunWSuccessView(Context context, String amount) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.fun_w_success, this);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_amount = contentView.findViewById(R.id.tv_amount);
        TextView tv_des = contentView.findViewById(R.id.tv_des);
        Button bt_confirm = contentView.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(v -> {
            // The parent may already be gone if the view was detached, hence the null check.
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        });

        // equals is called on this value, so getLanguage must not return null.
        String language = FunSdk.getLanguage();

        // The amount string is shown exactly as passed in, with no formatting.
        tv_amount.setText(amount);

        if (language.equals("id")) {
            tv_title.setText("Penarikan berhasil");
            tv_des.setText("Permintaan pembayaran telah dimulai dan diharapkan tiba di akun Anda dalam waktu 1 hingga 7 hari, silakan periksa kembali!");
            bt_confirm.setText("mengonfirmasi");
        } else if (language.equals("pt")) {
            tv_title.setText("Retirada com sucesso");
            tv_des.setText("Um pedido de pagamento foi iniciado e deverá chegar à sua conta dentro de 1 a 7 dias, preste atenção para verificá-lo!");
            bt_confirm.setText("confirme");
        } else if (language.equals("ru")) {
            tv_title.setText("Вывод средств успешно");
            tv_des.setText("Ваш запрос на платеж был инициирован и должен поступить на ваш счет в течение 1–7 дней. Пожалуйста, проверьте!");
            bt_confirm.setText("подтверждать");
        } else if (language.equals("ko")) {
            tv_title.setText("성공적으로 출금됨");
            tv_des.setText("결제 신청이 시작되었으며 1~7일 이내에 귀하의 계정에 도착할 것으로 예상됩니다. 꼭 확인해주세요!");
            bt_confirm.setText("알다");
        } else {
            tv_title.setText("Withdraw successfully");
            tv_des.setText("A payment application has been initiated and is expected to arrive in your account within 1 to 7 days, please pay attention to check it!");
            bt_confirm.setText("Confirm");
        }
    }
}
