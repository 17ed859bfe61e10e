/*
 * Collects a finger-drawn signature and a typed OTP, checks them on the device, and then reports
 * the order as delivered through CommunicationManager. Pressing the deliver button checks, in
 * order: a signature exists, the OTP is not empty, it equals the "orderOTP" extra, and the network
 * is available. Only then is the signature encoded and stored, and deliverOrder() reads it back
 * from SharedPrefManager into the request. The nested SignaturePad view keeps every stroke in one
 * Path and renders it to a white-background PNG when asked. A "Success" status restarts the order
 * list on a cleared task. Any other outcome stays on this screen.
 */
package com.lornelia.dsrapp.dsr.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.callbacks.SunstarECartAPICallBacks;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.dsr.services.CommunicationManager;
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.dsr.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The delivery step of an online order (extras "orderId", "orderOTP", "mobileNO",
 * "customerName"). The customer signs on the pad and tells the order's OTP; when the OTP matches,
 * the signature (a Base64 PNG, kept in SharedPrefManager until sent) is posted to
 * "Order_Deliver", which marks the order delivered. Then the order list is shown again.
 */
public class DigitalSignature extends AppCompatActivity {

    private DigitalSignature mContext;
    private SignaturePad mSignaturePad;
    private EditText edtOTP;
    /**
     * Both come from the launching intent. The OTP is checked only against this value and is not
     * verified by the device with any other source.
     */
    private String strIntentOrderId, strIntentOrderOTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_signature);
        mContext = DigitalSignature.this;

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Deliver Order");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // Restarts the order list on a cleared task rather than just finishing this screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent orderIntent = new Intent(mContext, OnlineOrderListActivity.class);
                orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(orderIntent);
            }
        });

        strIntentOrderId = getIntent().getStringExtra("orderId");
        strIntentOrderOTP = getIntent().getStringExtra("orderOTP");
        ((TextView) findViewById(R.id.tv_order_customer)).setText("Order " + strIntentOrderId + " - "
                + getIntent().getStringExtra("customerName") + " (" + getIntent().getStringExtra("mobileNO") + ")");

        // Built in code and added to the frame, so its size is whatever the frame gives it at
        // layout time.
        mSignaturePad = new SignaturePad(mContext);
        ((FrameLayout) findViewById(R.id.frame_signature)).addView(mSignaturePad);
        edtOTP = findViewById(R.id.edt_order_otp);
        // Clears any stored signature left from an earlier screen that never reached success, so
        // only this pad's image can be sent.
        SharedPrefManager.getmInstance(mContext).removeSignature();

        findViewById(R.id.btn_clear_signature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignaturePad.clear();
            }
        });
        findViewById(R.id.btn_deliver_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OTP is trimmed, and the comparison below is exact and case-sensitive. If the
                // "orderOTP" extra is missing, equals(null) is false, so every entered OTP is
                // reported as invalid.
                String otp = edtOTP.getText().toString().trim();
                if (!mSignaturePad.isSigned()) {
                    Toast.makeText(mContext, "Please take the customer's signature..", Toast.LENGTH_SHORT).show();
                } else if (otp.equals("")) {
                    Toast.makeText(mContext, "Enter OTP..", Toast.LENGTH_SHORT).show();
                } else if (!otp.equals(strIntentOrderOTP)) {
                    Toast.makeText(mContext, "Invalid OTP..", Toast.LENGTH_SHORT).show();
                } else if (Utility.isNetworkAvailable(mContext)) {
                    // Stored before the call because deliverOrder() reads the signature back from
                    // SharedPrefManager rather than taking it as a parameter.
                    SharedPrefManager.getmInstance(mContext).setDigitalSignature(mSignaturePad.toBase64());
                    deliverOrder(otp);
                } else {
                    MessageDialog.showNetworkConnectionDialog(mContext);
                }
            }
        });
    }

    private void deliverOrder(String otp) {
        // Form fields are the fixed account fields, plus the order id, the checked OTP and the
        // Base64 signature.
        Map<String, String> params = new HashMap<>();
        params.put("UserName", "admin");
        params.put("Password", "YOUR_PASSWORD");
        params.put("OrderID", strIntentOrderId);
        params.put("OTP", otp);
        params.put("Signature", SharedPrefManager.getmInstance(mContext).getDigitalSignature());
        // Its return value is discarded. It is called before the static webAPIStringResponse.
        CommunicationManager.getInstance(mContext);
        ProgressDialog.startProgressDialog(mContext);
        // The callback declares two onSuccessResponse overloads. Only the Object one does anything
        // here; the JSONArray one is left empty.
        CommunicationManager.webAPIStringResponse(new SunstarECartAPICallBacks() {
            @Override
            public void onSuccessResponse(JSONArray response) {
            }

            @Override
            public void onSuccessResponse(Object response) {
                Log.e("TAG", "DeliverOrderResponse: " + response);
                ProgressDialog.stopProgressDialog();
                try {
                    JSONArray jArray = new JSONArray(response.toString());
                    // Takes the Status of the last element. An empty array leaves "", which falls
                    // to the failure toast with an empty reason.
                    String status = "";
                    for (int n = 0; n < jArray.length(); n++) {
                        status = jArray.getJSONObject(n).getString("Status");
                    }
                    if (status.equalsIgnoreCase("Success")) {
                        // The stored signature is removed only on success. After a failure it
                        // stays until the next attempt overwrites it or the screen is opened
                        // again.
                        SharedPrefManager.getmInstance(mContext).removeSignature();
                        Toast.makeText(mContext, "Order Delivered Successfully..", Toast.LENGTH_SHORT).show();
                        Intent orderIntent = new Intent(mContext, OnlineOrderListActivity.class);
                        orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(orderIntent);
                    } else {
                        Toast.makeText(mContext, "Order not delivered: " + status, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(JSONObject jsonObject) {
                // Only closes the dialog and logs. The user sees no message.
                ProgressDialog.stopProgressDialog();
                Log.e("TAG", "DeliverOrderError: " + jsonObject);
            }
        }, params, "Order_Deliver");
    }

    /** A plain pad the customer signs on with a finger. */
    static class SignaturePad extends View {
        /**
         * One Path holds every stroke. Each ACTION_DOWN starts a new sub-path with moveTo, so
         * strokes are not joined to each other.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Becomes true only on a move, so a tap with no drag does not count as signing.
         */
        private boolean signed;

        SignaturePad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true below is what keeps the MOVE events of the same gesture coming to
            // this view. UP and other actions only trigger a redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
                signed = true;
            }
            invalidate();
            return true;
        }

        boolean isSigned() {
            return signed;
        }

        void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        String toBase64() {
            // createBitmap rejects a zero width or height. The max(1, ...) gives a 1x1 image if
            // the pad has not been laid out yet.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // An ARGB_8888 bitmap starts transparent, so it is painted white before the strokes
            // are drawn onto it.
            canvas.drawColor(Color.WHITE);
            draw(canvas);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, and the quality argument of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // NO_WRAP leaves out line breaks, so the whole image is one unbroken string for a
            // single form field.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }
}
