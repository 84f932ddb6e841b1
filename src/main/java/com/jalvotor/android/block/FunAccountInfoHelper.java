/*
 * Builds full-screen overlays for entering, confirming and reviewing a payment account. Each
 * overlay is added to the main activity's content frame and removed again by its own close or
 * action button. The entry form (FunAccountInfo) picks the current country's channel list out of
 * Base64-encoded JSON, lets the user choose a channel and one contact field, validates the input
 * and hands the values to showAccountConfirm. The confirm panel (FunAccountConfirm) then either
 * stores those values through FunData's setters or, in the review mode opened by
 * showAccountConfirmInfo, reopens the entry form. Views are built inside runOnUiThread, and the
 * on-screen labels are picked from hard-coded strings by FunSdk.getLanguage(), with English as the
 * fallback.
 */
package com.jalvotor.android.block;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Static entry points that get the main activity from FunVideoHelper and post the overlays onto
 * it.
 */
public class FunAccountInfoHelper {
    /**
     * Opens the entry form on top of the current screen, so the user can choose a channel and
     * enter account details.
     */
    public static void showAccountInfo() {
        Activity activity = FunVideoHelper.getInstance().getMainActivity();
        // Returns early when there is no main activity or it is finishing or destroyed, so no view
        // is attached to an activity that is going away.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Building views and calling addView must happen on the UI thread, and callers may be on
        // another thread; runOnUiThread runs the block at once when the caller is already on the
        // UI thread.
        activity.runOnUiThread(() -> {
            FunAccountInfo accountInfo = new FunAccountInfo(activity);
            // A country with no channels leaves the form empty, and it is not shown.
            if (accountInfo.getChildCount() == 0) {
                return;
            }
            // android.R.id.content is the activity's root FrameLayout, so the MATCH_PARENT overlay
            // covers the whole content area and sits above the children added before it.
            FrameLayout contentView = activity.findViewById(android.R.id.content);
            contentView.addView(accountInfo, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    /**
     * Opens the confirm panel in confirm mode with the values the entry form has just collected,
     * and its action button saves them. FunAccountInfo's submit handler calls this and removes
     * itself right after.
     */
    public static void showAccountConfirm(String channel, String name, String keyId, String email, String phoneNumber) {
        Activity activity = FunVideoHelper.getInstance().getMainActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(() -> {
            // The true argument selects confirm mode, in which the action button writes all five
            // values to FunData.
            FunAccountConfirm accountConfirm = new FunAccountConfirm(activity, true, channel, name, keyId, email, phoneNumber);
            FrameLayout contentView = activity.findViewById(android.R.id.content);
            contentView.addView(accountConfirm, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    /**
     * Shows the saved account for review, or the blank entry form when no channel has been saved
     * yet (null or empty).
     */
    public static void showAccountConfirmInfo() {
        Activity activity = FunVideoHelper.getInstance().getMainActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The channel is read on the calling thread because it decides which overlay opens; the
        // other fields are read only once the confirm panel is being built.
        String channel = FunData.getAccountChannel(activity);
        if (TextUtils.isEmpty(channel)) {
            FunAccountInfoHelper.showAccountInfo();
            return;
        }
        activity.runOnUiThread(() -> {
            String name = FunData.getAccountName(activity);
            String keyId = FunData.getAccountKeyid(activity);
            String email = FunData.getAccountEmail(activity);
            String phoneNumber = FunData.getAccountPhone(activity);
            // Passing isConfirm false makes the action button reopen the entry form instead of
            // saving, because these values already come from storage.
            FunAccountConfirm accountConfirm = new FunAccountConfirm(activity, false, channel, name, keyId, email, phoneNumber);
            FrameLayout contentView = activity.findViewById(android.R.id.content);
            contentView.addView(accountConfirm, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    /**
     * Confirm and review panel that shows the channel logo and whichever of the four fields are
     * non-empty; its single action button does different things depending on isConfirm.
     */
    public static class FunAccountConfirm extends FrameLayout {
        /**
         * This constructor inflates nothing and leaves an empty frame; the helper methods above
         * use only the full constructor below.
         */
        public FunAccountConfirm(Context context) {
            super(context);
        }

        /**
         * Sets up the panel in one pass: localised labels, the close and action listeners, the
         * detail rows and the logo. The listeners capture the constructor arguments, so the values
         * saved later are exactly the ones passed in here.
         */
        public FunAccountConfirm(Context context, boolean isConfirm, String channel, String name, String keyId, String email, String phoneNumber) {
            super(context);
            // Inflating with this frame as the root attaches the layout as its child, so lookups
            // work through either view.
            View view = LayoutInflater.from(context).inflate(R.layout.fun_account_confirm, this);
            TextView titleView = view.findViewById(R.id.tv_title);
            TextView featureView = view.findViewById(R.id.tv_feature);

            // Only the title and the action label are localised here; any language code that is
            // not listed falls through to English.
            String languageCode = FunSdk.getLanguage();
            if (languageCode.equals("id")) {
                titleView.setText("Informasi");
                if (isConfirm) {
                    featureView.setText("Mengonfirmasi");
                } else {
                    featureView.setText("Merevisi");
                }
            } else if (languageCode.equals("pt")) {
                titleView.setText("Informação");
                if (isConfirm) {
                    featureView.setText("Confirme");
                } else {
                    featureView.setText("Revisão");
                }
            } else if (languageCode.equals("es")) {
                titleView.setText("Información");
                if (isConfirm) {
                    featureView.setText("Confirmar");
                } else {
                    featureView.setText("Revisar");
                }
            } else if (languageCode.equals("ru")) {
                titleView.setText("информация");
                if (isConfirm) {
                    featureView.setText("подтверждать");
                } else {
                    featureView.setText("Исправлять");
                }
            } else if (languageCode.equals("ja")) {
                titleView.setText("情報");
                if (isConfirm) {
                    featureView.setText("確認する");
                } else {
                    featureView.setText("改訂");
                }
            } else if (languageCode.equals("ko")) {
                titleView.setText("정보");
                if (isConfirm) {
                    featureView.setText("확인하다");
                } else {
                    featureView.setText("개정하다");
                }
            } else if (languageCode.equals("de")) {
                titleView.setText("Information");
                if (isConfirm) {
                    featureView.setText("Bestätigen");
                } else {
                    featureView.setText("Überarbeiten");
                }
            } else if (languageCode.equals("fr")) {
                titleView.setText("Information");
                if (isConfirm) {
                    featureView.setText("Confirmer");
                } else {
                    featureView.setText("Réviser");
                }
            } else {
                // Fallback for any language code not matched above.
                titleView.setText("Information");
                if (isConfirm) {
                    featureView.setText("Confirm");
                } else {
                    featureView.setText("Revise");
                }
            }

            // Closing removes the panel from its parent and hides the soft keyboard. The parent's
            // window token is used because this view is already detached at that point.
            view.findViewById(R.id.iv_close).setOnClickListener(v -> {
                ViewGroup parentView = (ViewGroup) getParent();
                if (parentView != null) {
                    parentView.removeView(FunAccountConfirm.this);

                    InputMethodManager imManager = (InputMethodManager) parentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imManager.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
                }
            });

            // In confirm mode all five values are written to FunData, including empty ones, so
            // they replace any earlier account. In review mode nothing is written; instead a new
            // entry form is added, and it appears at once because this handler already runs on the
            // UI thread.
            featureView.setOnClickListener(v -> {
                if (isConfirm) {
                    FunData.setAccountChannel(context, channel);
                    FunData.setAccountName(context, name);
                    FunData.setAccountKeyid(context, keyId);
                    FunData.setAccountEmail(context, email);
                    FunData.setAccountPhone(context, phoneNumber);
                } else {
                    // Review mode opens a new blank entry form rather than editing in place, so
                    // the stored values stay as they are until the user confirms again.
                    FunAccountInfoHelper.showAccountInfo();
                }
                // The panel then removes itself in both modes, the same way the close button does.
                ViewGroup parentView = (ViewGroup) getParent();
                if (parentView != null) {
                    parentView.removeView(FunAccountConfirm.this);

                    InputMethodManager imManager = (InputMethodManager) parentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imManager.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
                }
            });

            // Row views for the values; a row stays visible only when its value is non-empty.
            ImageView channelImageView = view.findViewById(R.id.iv_channel);
            TextView nameView = view.findViewById(R.id.tv_name);
            TextView emailView = view.findViewById(R.id.tv_email);
            TextView keyIdView = view.findViewById(R.id.tv_keyid);
            TextView phoneNumberView = view.findViewById(R.id.tv_phone);

            // Empty values are hidden rather than shown blank. The entry form fills at most the
            // name plus one contact field, so at most two of these four rows show after a submit.
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            } else {
                nameView.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(keyId)) {
                keyIdView.setText(keyId);
            } else {
                keyIdView.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(email)) {
                emailView.setText(email);
            } else {
                emailView.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneNumberView.setText(phoneNumber);
            } else {
                phoneNumberView.setVisibility(GONE);
            }

            if (channel.equals("OVO")) {
                channelImageView.setImageResource(R.mipmap.fun_pay_ovo);
            } else if (channel.equals("DANA")) {
                channelImageView.setImageResource(R.mipmap.fun_pay_dana);
            } else if (channel.equals("PIX")) {
                channelImageView.setImageResource(R.mipmap.fun_pay_pix);
            } else if (channel.equals("MercadoPago")) {
                channelImageView.setImageResource(R.mipmap.fun_pay_mercado_pago);
            } else if (channel.equals("YooMoney")) {
                channelImageView.setImageResource(R.mipmap.fun_pay_yoo);
            } else if (channel.equals("QIWI\u00a0Wallet")) {
                channelImageView.setImageResource(R.mipmap.fun_pay_qiwi);
            } else if (channel.equals("Venmo")) {
                channelImageView.setImageResource(R.mipmap.fun_pay_venmo);
            } else if (channel.equals("Zelle")) {
                channelImageView.setImageResource(R.mipmap.fun_pay_zelle);
            } else if (channel.equals("PayPal")) {
                channelImageView.setImageResource(R.mipmap.fun_pay_paypal);
            } else if (channel.equals("Ualá")) {
                channelImageView.setImageResource(R.mipmap.fun_pay_uala);
            } else if (channel.equals("Naranja\u00a0X")) {
                channelImageView.setImageResource(R.mipmap.fun_pay_naranjax);
            } else if (channel.equals("Revolut")) {
                channelImageView.setImageResource(R.mipmap.fun_pay_revolut);
            } else if (channel.equals("LINE\u00a0Pay")) {
                channelImageView.setImageResource(R.mipmap.fun_pay_line);
            } else if (channel.equals("KakaoPay")) {
                channelImageView.setImageResource(R.mipmap.fun_pay_kakao);
            } else if (channel.equals("Naver\u00a0Pay")) {
                channelImageView.setImageResource(R.mipmap.fun_pay_naver);
            } else if (channel.equals("Toss")) {
                channelImageView.setImageResource(R.mipmap.fun_pay_toss);
            }
        }
    }

    /**
     * Entry form with a grid of the country's channels, a radio group that chooses one contact
     * field, the input fields and a submit button. Everything is built in the constructor, and no
     * layout is inflated when the country is missing from the channel list.
     */
    public static class FunAccountInfo extends FrameLayout {
        /**
         * Base64 of a JSON array that Gson parses into FunChannelBean items; each item holds a
         * country code in GUO and that country's channel names in channle.
         */
        private static final String CHANNEL = "W3siR1VPIjoiSUQiLCJjaGFubmxlIjpbIk9WTyIsIkRBTkEiXX0seyJHVU8iOiJCUiIsImNoYW5ubGUiOlsiUElYIiwiTWVyY2Fkb1BhZ28iXX0seyJHVU8iOiJSVSIsImNoYW5ubGUiOlsiWW9vTW9uZXkiLCJRSVdJwqBXYWxsZXQiXX0seyJHVU8iOiJVUyIsImNoYW5ubGUiOlsiVmVubW8iLCJaZWxsZSIsIlBheVBhbCJdfSx7IkdVTyI6IkNBIiwiY2hhbm5sZSI6WyJWZW5tbyIsIlplbGxlIiwiUGF5UGFsIl19LHsiR1VPIjoiQVUiLCJjaGFubmxlIjpbIlZlbm1vIiwiWmVsbGUiLCJQYXlQYWwiXX0seyJHVU8iOiJNWCIsImNoYW5ubGUiOlsiTWVyY2Fkb1BhZ28iLCJVYWzDoSIsIk5hcmFuamHCoFgiXX0seyJHVU8iOiJBUiIsImNoYW5ubGUiOlsiUGF5UGFsIl19LHsiR1VPIjoiR0IiLCJjaGFubmxlIjpbIlBheVBhbCIsIlJldm9sdXQiXX0seyJHVU8iOiJKUCIsImNoYW5ubGUiOlsiTElORcKgUGF5IiwiUGF5UGF5Il19LHsiR1VPIjoiS1IiLCJjaGFubmxlIjpbIktha2FvUGF5IiwiTmF2ZXLCoFBheSIsIlRvc3MiXX0seyJHVU8iOiJERSIsImNoYW5ubGUiOlsiUGF5UGFsIl19LHsiR1VPIjoiRlIiLCJjaGFubmxlIjpbIlBheVBhbCJdfV0=";
        /**
         * Base64 of a JSON array that Gson parses into FunInfoBean items; each item names a
         * channel and lists, in message, the keys that checkWay turns into visible radio options.
         */
        private static final String INFO = "W3siY2hhbm5lbCI6Ik9WTyIsIm1lc3NhZ2UiOlsicGhvbmVudW1iZXIiLCJuYW1lMDIiXX0seyJjaGFubmVsIjoiREFOQSIsIm1lc3NhZ2UiOlsicGhvbmVudW1iZXIiLCJuYW1lMDIiXX0seyJjaGFubmVsIjoiUElYIiwibWVzc2FnZSI6WyJwaG9uZW51bWJlciIsImVtYWlsIiwibmFtZTAyIl19LHsiY2hhbm5lbCI6Ik1lcmNhZG9QYWdvIiwibWVzc2FnZSI6WyJwaG9uZW51bWJlciIsImVtYWlsIiwibmFtZTAxIl19LHsiY2hhbm5lbCI6Illvb01vbmV5IiwibWVzc2FnZSI6WyJwaG9uZW51bWJlciIsImVtYWlsIiwia2V5aWQiLCJuYW1lMDIiXX0seyJjaGFubmVsIjoiUUlXScKgV2FsbGV0IiwibWVzc2FnZSI6WyJwaG9uZW51bWJlciIsIm5hbWUwMiJdfSx7ImNoYW5uZWwiOiJMSU5FwqBQYXkiLCJtZXNzYWdlIjpbInBob25lbnVtYmVyIiwia2V5aWQiLCJuYW1lMDIiXX0seyJjaGFubmVsIjoiVmVubW8iLCJtZXNzYWdlIjpbInBob25lbnVtYmVyIiwiZW1haWwiLCJuYW1lMDEiXX0seyJjaGFubmVsIjoiWmVsbGUiLCJtZXNzYWdlIjpbInBob25lbnVtYmVyIiwiZW1haWwiLCJuYW1lMDEiXX0seyJjaGFubmVsIjoiUGF5UGFsIiwibWVzc2FnZSI6WyJlbWFpbCIsIm5hbWUwMSJdfSx7ImNoYW5uZWwiOiJSZXZvbHV0IiwibWVzc2FnZSI6WyJwaG9uZW51bWJlciIsImtleWlkIiwibmFtZTAyIl19LHsiY2hhbm5lbCI6IlBheVBheSIsIm1lc3NhZ2UiOlsicGhvbmVudW1iZXIiLCJrZXlpZCIsIm5hbWUwMiJdfSx7ImNoYW5uZWwiOiJLYWthb1BheSIsIm1lc3NhZ2UiOlsicGhvbmVudW1iZXIiLCJrZXlpZCIsIm5hbWUwMiJdfSx7ImNoYW5uZWwiOiJOYXZlcsKgUGF5IiwibWVzc2FnZSI6WyJwaG9uZW51bWJlciIsImtleWlkIiwibmFtZTAyIl19LHsiY2hhbm5lbCI6IlRvc3MiLCJtZXNzYWdlIjpbInBob25lbnVtYmVyIiwibmFtZTAyIl19LHsiY2hhbm5lbCI6IlVhbMOhIiwibWVzc2FnZSI6WyJwaG9uZW51bWJlciIsIm5hbWUwMiJdfSx7ImNoYW5uZWwiOiJOYXJhbmphwqBYIiwibWVzc2FnZSI6WyJwaG9uZW51bWJlciIsIm5hbWUwMiJdfV0=";
        /**
         * Index of the selected channel within the current country's channel list. It starts at 0,
         * so the first channel counts as selected before any tap, and both checkWay and the submit
         * handler read it.
         */
        private int channelPosition;

        /**
         * The only constructor builds the whole form at once, so the form is already complete, or
         * still empty, when showAccountInfo checks its child count.
         */
        public FunAccountInfo(Context context) {
            super(context);
            initView(context);
        }

        /**
         * Order matters here: the channel list and the info list must exist before the first
         * checkWay call, and the radio listener is installed only after that call.
         */
        public void initView(Context context) {
            Gson gson = new Gson();
            Type channelListType = new TypeToken<List<FunChannelBean>>() {
            }.getType();
            // The decoded bytes become a String through the platform default charset (UTF-8 on
            // Android) before Gson parses them.
            List<FunChannelBean> funChannelBeans = gson.fromJson(new String(Base64.decode(CHANNEL, Base64.DEFAULT)), channelListType);

            // The SDK country code selects which entry of the channel list drives the form.
            String countryCode = FunSdk.getCountryCode();
            FunChannelBean selectChannel = null;
            // Linear search in which the first entry whose GUO equals the country code wins; the
            // comparison is case-sensitive.
            for (int i = 0; i < funChannelBeans.size(); i++) {
                if (countryCode.equals(funChannelBeans.get(i).GUO)) {
                    selectChannel = funChannelBeans.get(i);
                    break;
                }
            }
            // With no entry for this country, returning before inflation leaves the frame with no
            // children, which is the condition showAccountInfo checks before attaching it.
            if (selectChannel == null) {
                ViewGroup parentView = (ViewGroup) getParent();
                if (parentView != null) {
                    parentView.removeView(FunAccountInfo.this);

                    InputMethodManager imManager = (InputMethodManager) parentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imManager.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
                }
                return;
            }

            // Only reached for a supported country, so a form that has children always has the
            // full layout.
            View view = LayoutInflater.from(context).inflate(R.layout.fun_account_info, this);
            TextView titleView = view.findViewById(R.id.tv_title);
            TextView channelView = view.findViewById(R.id.tv_channel);
            TextView wayView = view.findViewById(R.id.tv_way);
            TextView infoView = view.findViewById(R.id.tv_info);
            TextView nameTipMsgView = view.findViewById(R.id.tv_name);
            TextView emailTipMsgView = view.findViewById(R.id.tv_email);
            TextView phoneTipMsgView = view.findViewById(R.id.tv_phone);
            RadioGroup wayRadioGroup = view.findViewById(R.id.rg_way);
            RadioButton phoneButton = view.findViewById(R.id.rb_way1);
            RadioButton emailButton = view.findViewById(R.id.rb_way2);
            RadioButton keyIdButton = view.findViewById(R.id.rb_way3);
            TextView submitView = view.findViewById(R.id.tv_submit);

            // Sets the static labels in the SDK language, or English for any other code. The name
            // label set here is replaced by checkName during the first checkWay call.
            String languageCode = FunSdk.getLanguage();
            if (languageCode.equals("id")) {
                titleView.setText("Masukkan informasi");
                channelView.setText("Silakan pilih saluran pembayaran yang paling sering Anda gunakan");
                wayView.setText("Silakan pilih metode penarikan");
                infoView.setText("Masukkan informasi spesifik");
                nameTipMsgView.setText("Nama");
                emailTipMsgView.setText("Surat(E-mail)");
                phoneTipMsgView.setText("Nomor telepon");
                phoneButton.setText("Nomor telepon");
                emailButton.setText("Surat(E-mail)");
                submitView.setText("Mengonfirmasi");
            } else if (languageCode.equals("pt")) {
                titleView.setText("Insira informações");
                channelView.setText("Selecione seu canal de pagamento mais usado");
                wayView.setText("Selecione um método de saque");
                infoView.setText("Insira informações específicas");
                nameTipMsgView.setText("Nome");
                emailTipMsgView.setText("E-mail");
                phoneTipMsgView.setText("Número de telefone");
                phoneButton.setText("Número de telefone");
                emailButton.setText("E-mail");
                submitView.setText("Confirmar");
            } else if (languageCode.equals("es")) {
                titleView.setText("Introduce la información");
                channelView.setText("Elige tu canal de pago más común");
                wayView.setText("Por favor seleccione un método de retiro");
                infoView.setText("Ingrese información específica");
                nameTipMsgView.setText("Nombre");
                emailTipMsgView.setText("E-mail");
                phoneTipMsgView.setText("Número de telefone");
                phoneButton.setText("Número de teléfono");
                emailButton.setText("E-mail");
                submitView.setText("Confirmar");
            } else if (languageCode.equals("ru")) {
                titleView.setText("Введите информацию");
                channelView.setText("Пожалуйста, выберите наиболее часто используемый канал оплаты.");
                wayView.setText("Пожалуйста, выберите способ вывода средств");
                infoView.setText("Введите конкретную информацию");
                nameTipMsgView.setText("Имя");
                emailTipMsgView.setText("Почта(E-mail)");
                phoneTipMsgView.setText("номер телефона");
                phoneButton.setText("номер телефона");
                emailButton.setText("Почта(E-mail)");
                submitView.setText("подтверждать");
            } else if (languageCode.equals("ja")) {
                titleView.setText("情報を入力してください");
                channelView.setText("最もよく使用される支払いチャネルを選択してください");
                wayView.setText("出金方法を選択してください");
                infoView.setText("具体的な情報を入力してください");
                nameTipMsgView.setText("名前");
                emailTipMsgView.setText("郵便(E-mail)");
                phoneTipMsgView.setText("電話番号");
                phoneButton.setText("電話番号");
                emailButton.setText("郵便(E-mail)");
                submitView.setText("提出する");
            } else if (languageCode.equals("ko")) {
                titleView.setText("정보를 입력하세요");
                channelView.setText("가장 일반적으로 사용되는 결제 채널을 선택하세요.");
                wayView.setText("출금방법을 선택해주세요");
                infoView.setText("특정 정보를 입력하세요");
                nameTipMsgView.setText("이름");
                emailTipMsgView.setText("우편(E-mail)");
                phoneTipMsgView.setText("전화 번호");
                phoneButton.setText("전화 번호");
                emailButton.setText("우편(E-mail)");
                submitView.setText("제출하다");
            } else if (languageCode.equals("de")) {
                titleView.setText("Information eingeben");
                channelView.setText("Bitte wählen Sie Ihren am häufigsten verwendeten Zahlungskanal aus");
                wayView.setText("Bitte wählen Sie eine Auszahlungsmethode");
                infoView.setText("Geben Sie spezifische Informationen ein");
                nameTipMsgView.setText("Name");
                emailTipMsgView.setText("Post(E-mail)");
                phoneTipMsgView.setText("Telefonnummer");
                phoneButton.setText("Telefonnummer");
                emailButton.setText("Post(E-mail)");
                submitView.setText("Einreichen");
            } else if (languageCode.equals("fr")) {
                titleView.setText("Entrez les informations");
                channelView.setText("Veuillez sélectionner votre canal de paiement le plus couramment utilisé");
                wayView.setText("Veuillez sélectionner une méthode de retrait");
                infoView.setText("Entrez des informations spécifiques");
                nameTipMsgView.setText("Nom");
                emailTipMsgView.setText("Mail");
                phoneTipMsgView.setText("Numéro de téléphone");
                phoneButton.setText("Numéro de téléphone");
                emailButton.setText("Mail");
                submitView.setText("Soumettre");
            } else {
                // English fallback for any language code not matched above.
                titleView.setText("Enter information");
                channelView.setText("Please select your most commonly used payment channel");
                wayView.setText("Please select a withdrawal method");
                infoView.setText("Enter specific information");
                nameTipMsgView.setText("Name");
                emailTipMsgView.setText("E-mail");
                phoneTipMsgView.setText("Phone number");
                phoneButton.setText("Phone number");
                emailButton.setText("E-mail");
                submitView.setText("Submit");
            }

            // Input views for the four values. Each contact field sits in its own LinearLayout,
            // which checkInfo shows or hides as a whole.
            EditText nameView = view.findViewById(R.id.et_name);
            LinearLayout emailLayout = view.findViewById(R.id.ll_email);
            EditText emailView = view.findViewById(R.id.et_email);
            LinearLayout keyIdLayout = view.findViewById(R.id.ll_keyID);
            EditText keyIdView = view.findViewById(R.id.et_keyID);
            LinearLayout phoneLayout = view.findViewById(R.id.ll_phone);
            TextView areaCodeView = view.findViewById(R.id.tv_phone_start);
            EditText phoneView = view.findViewById(R.id.et_phone);

            // Dialling prefix shown before the phone field; the submit handler later prepends it
            // to the number.
            areaCodeView.setText(getAreaCode());

            // Close works like the confirm panel's close: remove this frame, then hide the
            // keyboard using the parent's window token.
            view.findViewById(R.id.iv_close).setOnClickListener(v -> {
                ViewGroup parentView = (ViewGroup) getParent();
                if (parentView != null) {
                    parentView.removeView(FunAccountInfo.this);

                    InputMethodManager imManager = (InputMethodManager) parentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imManager.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
                }
            });

            // selectChannel is non-null here because a country matched. The order of this list
            // defines the positions the adapter reports and the index that channelPosition holds.
            List<String> channels = selectChannel.channle;

            RecyclerView channelListView = view.findViewById(R.id.rv_withdraw_channel);
            // Three channels per row.
            channelListView.setLayoutManager(new GridLayoutManager(context, 3));
            FunChannelAdapter channelAdapter = new FunChannelAdapter(context, channels);
            channelListView.setAdapter(channelAdapter);

            Type infoListType = new TypeToken<List<FunInfoBean>>() {
            }.getType();
            // Parsed once per form and shared by the first checkWay call and every later channel
            // tap.
            List<FunInfoBean> funInfoBeans = gson.fromJson(new String(Base64.decode(INFO, Base64.DEFAULT)), infoListType);

            // Sets the field options for channel 0 before the radio listener exists, which is why
            // checkWay calls checkInfo itself.
            checkWay(channels, funInfoBeans, phoneButton, emailButton, keyIdButton, emailLayout, keyIdLayout, phoneLayout, nameTipMsgView);

            // On a tap the position is stored first because checkWay reads channelPosition. The
            // adapter then gets the same position and rebinds all its items.
            channelAdapter.setOnItemClickListener(position -> {
                channelPosition = position;
                checkWay(channels, funInfoBeans, phoneButton, emailButton, keyIdButton, emailLayout, keyIdLayout, phoneLayout, nameTipMsgView);

                channelAdapter.setChannelPosition(position);
                channelAdapter.notifyDataSetChanged();
            });

            // Manual switching between the visible options shows the matching field; the three
            // button ids map to checkInfo codes 1, 2 and 3.
            wayRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                if (checkedId == R.id.rb_way1) {
                    checkInfo(1, emailLayout, keyIdLayout, phoneLayout);
                } else if (checkedId == R.id.rb_way2) {
                    checkInfo(2, emailLayout, keyIdLayout, phoneLayout);
                } else if (checkedId == R.id.rb_way3) {
                    checkInfo(3, emailLayout, keyIdLayout, phoneLayout);
                }
            });

            // Collects only what the screen shows: the name for the channels that require it, plus
            // the single contact field whose layout is visible; everything else is sent as an
            // empty string. Each check shows an English toast and stops at the first failure,
            // leaving the form open for correction.
            submitView.setOnClickListener(v -> {
                // channelPosition is either still 0 or a position reported by this list's adapter.
                String channel = channels.get(channelPosition);

                String name = "";
                String email = "";
                String keyId = "";
                String phoneNumber = "";
                // Same channel set that checkName treats as name-required. For any other channel,
                // whatever was typed into the name box is discarded.
                if (channel.equals("MercadoPago")
                        || channel.equals("Venmo")
                        || channel.equals("Zelle")
                        || channel.equals("PayPal")
                        || channel.equals("Monzo")
                ) {
                    name = nameView.getText().toString();
                    // The name must be 2 to 25 characters long, counted in UTF-16 chars and
                    // without trimming, so "Al" passes and "A" fails.
                    if (name.length() < 2 || name.length() > 25) {
                        Toast.makeText(context, "Please recheck your name", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // checkInfo sets this visibility, and it decides which contact field counts, so a
                // value typed into a field that was later hidden by switching options is ignored.
                if (emailLayout.getVisibility() == VISIBLE) {
                    email = emailView.getText().toString();
                    // Only the length is checked, 6 to 100 characters; the address format is not
                    // checked.
                    if (email.length() < 6 || email.length() > 100) {
                        Toast.makeText(context, "Please recheck your email address", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // The key ID field is read only while its layout is visible.
                if (keyIdLayout.getVisibility() == VISIBLE) {
                    keyId = keyIdView.getText().toString();
                    // The key ID must be 1 to 36 characters long.
                    if (keyId.isEmpty() || keyId.length() > 36) {
                        Toast.makeText(context, "Please recheck your ID", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // The phone field is read only while its layout is visible.
                if (phoneLayout.getVisibility() == VISIBLE) {
                    phoneNumber = phoneView.getText().toString();
                    // The number as typed must be 7 to 12 characters long; the prefix is added
                    // only after this check.
                    if (phoneNumber.length() < 7 || phoneNumber.length() > 12) {
                        Toast.makeText(context, "Please recheck your mobile number", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Stored with the prefix and a space, e.g. "8123456789" in country ID becomes
                    // "+62 8123456789", and the confirm panel shows this combined string.
                    phoneNumber = areaCodeView.getText().toString() + " " + phoneNumber;
                }

                // The confirm panel is added immediately, because this runs on the UI thread,
                // before this form removes itself below.
                FunAccountInfoHelper.showAccountConfirm(channel, name, keyId, email, phoneNumber);

                // The form removes itself and hides the keyboard only after a successful submit.
                ViewGroup parentView = (ViewGroup) getParent();
                if (parentView != null) {
                    parentView.removeView(FunAccountInfo.this);

                    InputMethodManager imManager = (InputMethodManager) parentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imManager.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
                }
            });
        }

        /**
         * Reconfigures the radio options and the visible field for the channel at channelPosition.
         * The views are passed in because the form keeps no fields for them beyond initView's
         * locals.
         */
        private void checkWay(List<String> channels, List<FunInfoBean> infoBeans, RadioButton phoneButton, RadioButton emailButton, RadioButton keyIdButton, LinearLayout emailLayout, LinearLayout keyIdLayout, LinearLayout phoneLayout, TextView nameTipMsgView) {
            // Throws if channelPosition is outside the list, so it must come from this same
            // channel list.
            String channel = channels.get(channelPosition);
            // The name label is updated first, so its "not required" note follows the channel even
            // when no info entry matches below.
            checkName(channel, nameTipMsgView);
            // Scans every entry without breaking, so when several match the channel the last one
            // decides. When none matches, the buttons and the field keep their previous state.
            for (int i = 0; i < infoBeans.size(); i++) {
                if (infoBeans.get(i).channel.equals(channel)) {
                    List<String> message = infoBeans.get(i).message;
                    // All three options are hidden before the listed ones are shown, so options
                    // from the previously selected channel do not linger.
                    phoneButton.setVisibility(GONE);
                    emailButton.setVisibility(GONE);
                    keyIdButton.setVisibility(GONE);
                    // Keys other than phonenumber, email and keyid are ignored.
                    for (int j = 0; j < message.size(); j++) {
                        if (message.get(j).equals("phonenumber")) {
                            phoneButton.setVisibility(VISIBLE);
                        } else if (message.get(j).equals("email")) {
                            emailButton.setVisibility(VISIBLE);
                        } else if (message.get(j).equals("keyid")) {
                            keyIdButton.setVisibility(VISIBLE);
                        }
                    }
                    // Picks the first visible option in the fixed order phone, email, key ID and
                    // shows its field directly. setChecked fires no change event when that button
                    // is already checked, and on the first call the group has no listener yet.
                    if (phoneButton.getVisibility() == VISIBLE) {
                        // Checking a button in the RadioGroup unchecks the option chosen for the
                        // previous channel.
                        phoneButton.setChecked(true);
                        checkInfo(1, emailLayout, keyIdLayout, phoneLayout);
                    } else if (emailButton.getVisibility() == VISIBLE) {
                        emailButton.setChecked(true);
                        checkInfo(2, emailLayout, keyIdLayout, phoneLayout);
                    } else if (keyIdButton.getVisibility() == VISIBLE) {
                        keyIdButton.setChecked(true);
                        checkInfo(3, emailLayout, keyIdLayout, phoneLayout);
                    }
                }
            }
        }

        /**
         * Sets the name label and appends a localised "not required" note unless the channel is
         * one whose name the submit handler validates.
         */
        private void checkName(String channel, TextView nameTipMsgView) {
            String languageCode = FunSdk.getLanguage();

            // This starting value is always overwritten by the branch below.
            boolean isNameRequired = true;
            if (channel.equals("MercadoPago")
                    || channel.equals("Venmo")
                    || channel.equals("Zelle")
                    || channel.equals("PayPal")
                    || channel.equals("Monzo")
            ) {
                isNameRequired = true;
            } else {
                isNameRequired = false;
            }
            // Any language code not listed gets the English text.
            if (languageCode.equals("id")) {
                nameTipMsgView.setText("Nama" + (isNameRequired ? "" : "(Tidak perlu)"));
            } else if (languageCode.equals("pt")) {
                nameTipMsgView.setText("Nome" + (isNameRequired ? "" : "(Desnecessário)"));
            } else if (languageCode.equals("es")) {
                nameTipMsgView.setText("Nombre" + (isNameRequired ? "" : "(No requerido)"));
            } else if (languageCode.equals("ru")) {
                nameTipMsgView.setText("Имя" + (isNameRequired ? "" : "(Не требуется)"));
            } else if (languageCode.equals("ja")) {
                nameTipMsgView.setText("名前" + (isNameRequired ? "" : "(不要)"));
            } else if (languageCode.equals("ko")) {
                nameTipMsgView.setText("이름" + (isNameRequired ? "" : "(아무것도 입력할 필요가 없습니다.)"));
            } else if (languageCode.equals("de")) {
                nameTipMsgView.setText("Name" + (isNameRequired ? "" : "(Kein Ausfüllen nötig)"));
            } else if (languageCode.equals("fr")) {
                nameTipMsgView.setText("Nom" + (isNameRequired ? "" : "(Pas besoin de remplir)"));
            } else {
                nameTipMsgView.setText("Name" + (isNameRequired ? "" : "(Not required)"));
            }
        }

        // position: 1 = phone, 2 = email, 3 = key ID
        private void checkInfo(int position, LinearLayout emailLayout, LinearLayout keyIdLayout, LinearLayout phoneLayout) {
            // Hides all three first, so that exactly one field, or none for any other code, ends
            // up visible; the submit handler relies on visibility to decide what to read and
            // validate.
            phoneLayout.setVisibility(GONE);
            emailLayout.setVisibility(GONE);
            keyIdLayout.setVisibility(GONE);
            // 1 shows the phone field, 2 the email field and 3 the key ID field.
            if (position == 1) {
                phoneLayout.setVisibility(VISIBLE);
            } else if (position == 2) {
                emailLayout.setVisibility(VISIBLE);
            } else if (position == 3) {
                keyIdLayout.setVisibility(VISIBLE);
            }
        }

        /**
         * Maps the SDK country code to the dialling prefix shown beside the phone field.
         */
        private String getAreaCode() {
            String countryCode = FunSdk.getCountryCode();
            // Exact, case-sensitive match on the country code string.
            switch (countryCode) {
                case "ID":
                    return "+62";
                case "BR":
                    return "+55";
                case "AU":
                    return "+61";
                case "FR":
                    return "+33";
                case "KR":
                    return "+82";
                case "JP":
                    return "+81";
                case "MX":
                    return "+52";
                case "DE":
                    return "+49";
                case "RU":
                    return "+7";
                case "GB":
                    return "+44";
                case "AR":
                    return "+54";
                // Any other country code gets "+1".
                default:
                    return "+1";
            }
        }
    }
}
