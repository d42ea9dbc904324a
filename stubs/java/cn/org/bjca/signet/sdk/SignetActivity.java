// Stand-in for the BJCA e-signature SDK (cn.org.bjca.signet): the SDK's own screen. It activates a certificate user,
// recovers one, takes a handwritten signature (drawn on a pad, or a picture the user picks) and signs data with the
// user's key, then returns the outcome to the caller as an activity result (read by MessageControler).
package cn.org.bjca.signet.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

public class SignetActivity extends Activity {
    static final int REQUEST_CODE = 0x5e7;
    static final String EXTRA_OP = "signet_op";
    static final String EXTRA_APP_ID = "signet_app_id";
    static final String EXTRA_ARG = "signet_arg";
    static final String EXTRA_DATA = "signet_data";
    static final String EXTRA_STATUS = "signet_status";
    static final String EXTRA_MSSP_ID = "signet_mssp_id";
    static final String EXTRA_SIGNATURE = "signet_signature";

    static final String OP_REGISTER = "register";
    static final String OP_FIND_BACK_USER = "findBackUser";
    static final String OP_SET_HAND_WRITING = "setHandWriting";
    static final String OP_PICTURE_HAND_WRITING = "pictureHandWriting";
    static final String OP_SIGN_DATA = "signData";

    static final String STATUS_OK = "0000";
    static final String STATUS_CANCELLED = "0001";
    static final String STATUS_NO_USER = "0002";
    static final String STATUS_BAD_REQUEST = "0003";
    static final String STATUS_FAILED = "0009";

    private static final int PICK_IMAGE = 1;

    private UserStore store;
    private String op;
    private String msspId;
    private HandwritingPad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        op = getIntent().getStringExtra(EXTRA_OP);
        store = new UserStore(this, getIntent().getStringExtra(EXTRA_APP_ID));
        String arg = getIntent().getStringExtra(EXTRA_ARG);
        // leaving the screen without finishing the operation answers "cancelled"
        setResult(RESULT_CANCELED, result(STATUS_CANCELLED, null));
        if (savedInstanceState != null) {
            // recreated: a picked picture still arrives in onActivityResult
            msspId = arg;
            if (OP_SET_HAND_WRITING.equals(op)) {
                showPad();
            }
            return;
        }
        switch (op) {
            case OP_REGISTER:
                register(arg);
                break;
            case OP_FIND_BACK_USER:
                findBackUser();
                break;
            case OP_SIGN_DATA:
                signData(arg, getIntent().getStringExtra(EXTRA_DATA));
                break;
            case OP_SET_HAND_WRITING:
            case OP_PICTURE_HAND_WRITING:
                msspId = arg;
                if (!store.hasKey(msspId)) {
                    done(STATUS_NO_USER, msspId, null);
                } else if (OP_SET_HAND_WRITING.equals(op)) {
                    showPad();
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
                }
                break;
            default:
                done(STATUS_BAD_REQUEST, null, null);
                break;
        }
    }

    private void register(String json) {
        String authCode;
        try {
            JSONObject request = new JSONObject(json);
            authCode = request.optString("data");
            if (!"ActiveUser".equals(request.optString("operType")) || authCode.trim().isEmpty()) {
                done(STATUS_BAD_REQUEST, null, null);
                return;
            }
            done(STATUS_OK, store.create(authCode), null);
        } catch (JSONException | RuntimeException e) {
            done(STATUS_BAD_REQUEST, null, null);
        } catch (GeneralSecurityException e) {
            done(STATUS_FAILED, null, null);
        }
    }

    private void findBackUser() {
        String found = store.latest();
        if (found == null) {
            done(STATUS_NO_USER, null, null);
            return;
        }
        try {
            store.reissue(found);
            done(STATUS_OK, found, null);
        } catch (GeneralSecurityException | JSONException e) {
            done(STATUS_FAILED, found, null);
        }
    }

    private void signData(String user, String data) {
        if (!store.hasKey(user)) {
            done(STATUS_NO_USER, user, null);
        } else if (data == null) {
            done(STATUS_BAD_REQUEST, user, null);
        } else {
            try {
                done(STATUS_OK, user, store.sign(user, data));
            } catch (GeneralSecurityException e) {
                done(STATUS_FAILED, user, null);
            }
        }
    }

    private void showPad() {
        pad = new HandwritingPad(this);
        Button clear = new Button(this);
        clear.setText("重写");
        clear.setOnClickListener(v -> pad.clear());
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            if (!pad.isEmpty()) {
                saveHandwriting(pad.toBitmap());
            }
        });
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(clear, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pad, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            done(STATUS_CANCELLED, msspId, null);
            return;
        }
        Bitmap picture = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            picture = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            // unreadable picture: answered below
        }
        if (picture == null) {
            done(STATUS_FAILED, msspId, null);
        } else {
            saveHandwriting(picture);
        }
    }

    private void saveHandwriting(Bitmap bitmap) {
        File file = store.handwritingFile(msspId);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            done(STATUS_OK, msspId, null);
        } catch (IOException e) {
            done(STATUS_FAILED, msspId, null);
        }
    }

    private Intent result(String status, String user) {
        Intent data = new Intent();
        data.putExtra(EXTRA_OP, op);
        data.putExtra(EXTRA_STATUS, status);
        data.putExtra(EXTRA_MSSP_ID, user);
        return data;
    }

    private void done(String status, String user, String signature) {
        Intent data = result(status, user);
        if (signature != null) {
            data.putExtra(EXTRA_SIGNATURE, signature);
        }
        setResult(STATUS_OK.equals(status) ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    /** The pad the user writes the signature on. */
    private static class HandwritingPad extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean empty = true;

        HandwritingPad(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    empty = false;
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        Bitmap toBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                    Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
