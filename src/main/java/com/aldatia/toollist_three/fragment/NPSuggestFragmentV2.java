/*
 * onCreateView builds the form in code, sized from the bannerWidth and bannerHeight arguments,
 * then asks ToolListHttpClient for CSQuestionType. That reply fills the spinner, whose selection
 * sets questionType. addPicture checks the permission and opens the gallery, and onActivityResult
 * keeps an NPImageData with the file path and shows a thumbnail with a delete icon. send copies
 * the fields into the statics, re-encodes each picture and issues CSUploadPicture, and a success
 * reply runs clearForm. The statics are shared by all instances and outlive the fragment.
 */
package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldatia.toollist_three.data.NPImageData;
import com.aldatia.toollist_three.tool.NPGenderList;
import com.aldatia.toollist_three.tool.NPSuggestPermissionUtil;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The tool list's customer-service tab (bookmark "9sCs"): a feedback form with a question type
 * (the service's CSQuestionType list), a contact e-mail, the text and up to three pictures from
 * the gallery, sent with CSUploadPicture. Reading the gallery first asks for the storage
 * permission through NPSuggestPermissionUtil. The form's values wait in the public statics below
 * for the client to send; a sent form is cleared.
 */
public class NPSuggestFragmentV2 extends Fragment {
    private static final String TAG = "NPSuggestFragmentV2";
    private static final int REQUEST_PICK_PICTURE = 600;
    private static final int MAX_PICTURES = 3;

    /**
     * questionType changes only through the spinner and questionEmail only in send. clearForm
     * resets neither, so both carry over to the next message.
     */
    public static String questionType = "";
    public static String questionEmail = "";
    public static String questionContent = "";
    /** The pictures as base64 JPEG, at most 1024 pixels on the long side. */
    public static List<String> questionPictures = new ArrayList<String>();

    private Activity mAct;
    private ToolListHttpClient toollistHttpclient;
    private Spinner typeSpinner;
    private EditText emailEt, contentEt;
    private LinearLayout pictureLayout;
    /**
     * Pictures in the order shown. Its size enforces MAX_PICTURES, and deleting an entry frees a
     * slot.
     */
    private final List<NPImageData> pictures = new ArrayList<NPImageData>();
    /**
     * For example, a banner height of 600 gives 120 px thumbnails and 40 px delete icons.
     */
    private int thumbSide;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAct = getActivity();
        // Without arguments the sizes read 0 and the title "", and the Math.max guards keep
        // thumbSide and pad at 1 px.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int bannerWidth = args.getInt("bannerWidth");
        int bannerHeight = args.getInt("bannerHeight");
        thumbSide = Math.max(bannerHeight / 5, 1);
        // For example, a width of 1080 gives 27 px of padding.
        int pad = Math.max(bannerWidth / 40, 1);

        LinearLayout form = new LinearLayout(mAct);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(pad, pad, pad, pad);
        form.addView(label(args.getString("9sCs", ""), 20));

        typeSpinner = new Spinner(mAct);
        form.addView(typeSpinner);

        emailEt = new EditText(mAct);
        emailEt.setHint(NPToolUtils.getStringFromXml(mAct, "suggest_email_hint"));
        emailEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        form.addView(emailEt);

        contentEt = new EditText(mAct);
        contentEt.setHint(NPToolUtils.getStringFromXml(mAct, "suggest_content_hint"));
        contentEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentEt.setMinLines(4);
        contentEt.setGravity(Gravity.TOP | Gravity.START);
        form.addView(contentEt);

        pictureLayout = new LinearLayout(mAct);
        pictureLayout.setOrientation(LinearLayout.HORIZONTAL);
        form.addView(pictureLayout);

        LinearLayout buttons = new LinearLayout(mAct);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(button("suggest_add_picture", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPicture();
            }
        }));
        buttons.addView(button("suggest_send", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        }));
        form.addView(buttons);

        ScrollView scroll = new ScrollView(mAct);
        scroll.setBackgroundColor(Color.parseColor("#F4F4F4"));
        // The scroll view takes exactly the banner's size, and the form scrolls inside it.
        scroll.setLayoutParams(new ViewGroup.LayoutParams(bannerWidth, bannerHeight));
        scroll.addView(form);

        // The listener must be in place before the request, or the question-type reply would have
        // nowhere to go.
        createCustomerServiceHttpClient();
        toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.CSQuestionType, -1, "");
        return scroll;
    }

    private void createCustomerServiceHttpClient() {
        // The client is reused if the view is rebuilt, but the listener is replaced each time so
        // that replies reach the current views.
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setCustomerServiceHttpListener(new ToolListHttpClient.OnCustomerServiceHttpListener() {
            @Override
            public void onEvent(int code, String msg, String data, int commandType) {
                // Replies that arrive after the fragment is detached are dropped, because Toasts
                // and the spinner need a live Activity.
                if (mAct == null || !isAdded()) {
                    return;
                }
                // For either command, a code other than 1 is shown as "(code) msg" and the form is
                // kept, so the player can resend.
                if (code != 1) {
                    Toast.makeText(mAct, "(" + code + ") " + msg, Toast.LENGTH_LONG).show();
                } else if (commandType == ToolListCommandType.CSQuestionType.getIntValue()) {
                    processQuestionTypeJsonData(data);
                } else if (commandType == ToolListCommandType.CSUploadPicture.getIntValue()) {
                    Toast.makeText(mAct, NPToolUtils.getStringFromXml(mAct, "suggest_send_success"), Toast.LENGTH_LONG).show();
                    clearForm();
                }
            }
        });
    }

    /**
     * The reply's Data is a list of {TypeID, TypeName}; the spinner shows the names.
     */
    private void processQuestionTypeJsonData(String json) {
        List<NPGenderList> types = new ArrayList<NPGenderList>();
        try {
            // Android's org.json getString returns an array value as its JSON text, so Data parses
            // whether it is a nested array or a string that holds one.
            JSONArray list = new JSONArray(new JSONObject(json).getString("Data"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject type = list.getJSONObject(i);
                types.add(new NPGenderList(type.getString("TypeID"), type.getString("TypeName")));
            }
        } catch (Exception e) {
            // A bad entry stops the loop but keeps the types read so far. Even an empty list is
            // set on the spinner, which leaves questionType unchanged.
            Log.i(TAG, "CSQuestionType : " + e);
        }
        ArrayAdapter<NPGenderList> adapter = new ArrayAdapter<NPGenderList>(mAct,
                NPToolUtils.getIDFromLayout(mAct, "np_memberinfo_spinner_item"), types);
        adapter.setDropDownViewResource(NPToolUtils.getIDFromLayout(mAct, "np_drop_down_item"));
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the key (TypeID), not the name shown.
                questionType = ((NPGenderList) typeSpinner.getSelectedItem()).getKey();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void addPicture() {
        // A fourth pick is ignored without any message.
        if (pictures.size() >= MAX_PICTURES) {
            return;
        }
        // checkSelfPermission exists only from API 23, hence the > 22 test. Older releases go
        // straight to the picker.
        if (Build.VERSION.SDK_INT > 22 && mAct.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer to this request comes back to onRequestPermissionsResult under
            // NPSuggestPermissionUtil.REQUEST_CODE_ASK_PERMISSIONS.
            new NPSuggestPermissionUtil(mAct, this).showPrePermissionDialog(
                    NPToolUtils.getStringFromXml(mAct, "suggest_permission_content"));
            return;
        }
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                REQUEST_PICK_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == NPSuggestPermissionUtil.REQUEST_CODE_ASK_PERMISSIONS) {
            // A grant retries the pick. A denial, or an empty result array, opens the app's
            // settings screen instead.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addPicture();
            } else {
                NPSuggestPermissionUtil.startAppSettings(mAct);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick, another request code or a missing Intent leaves the form as it was.
        if (requestCode != REQUEST_PICK_PICTURE || resultCode != Activity.RESULT_OK || intent == null) {
            return;
        }
        Uri uri = intent.getData();
        // The path is kept instead of the Uri because both the thumbnail and the upload decode
        // from the file. A Uri that yields no path is skipped.
        String path = uri == null ? null : NPSuggestPermissionUtil.getPathFromUri(mAct, uri);
        Bitmap thumb = path == null ? null : decode(path, thumbSide);
        if (thumb == null) {
            Log.i(TAG, "picture not readable : " + uri);
            return;
        }
        final RelativeLayout frame = new RelativeLayout(mAct);
        ImageView picture = new ImageView(mAct);
        picture.setImageBitmap(thumb);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(picture, new RelativeLayout.LayoutParams(thumbSide, thumbSide));
        ImageView delete = new ImageView(mAct);
        delete.setImageResource(NPToolUtils.getIDFromDrawable(mAct, "mail_icon_delete_9p"));
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(thumbSide / 3, thumbSide / 3);
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        frame.addView(delete, deleteParams);
        // Keeps the frame and its parent together, so both the delete icon and clearForm can
        // remove the thumbnail.
        final NPImageData imageData = new NPImageData(path, frame, delete, pictureLayout);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageData.getParentLayout().removeView(imageData.getImageRLayout());
                pictures.remove(imageData);
            }
        });
        // Nothing stops the same file from being picked twice; it then appears and uploads twice.
        pictures.add(imageData);
        pictureLayout.addView(frame);
    }

    private void send() {
        questionEmail = emailEt.getText().toString().trim();
        questionContent = contentEt.getText().toString().trim();
        // The e-mail is neither required nor checked. An empty questionType, for example after the
        // type list failed to load, blocks sending just as empty text does.
        if (questionType.length() == 0 || questionContent.length() == 0) {
            Toast.makeText(mAct, NPToolUtils.getStringFromXml(mAct, "member_info_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        // A new list on each send, so pictures from an earlier send cannot linger. A file that no
        // longer decodes is dropped without notice.
        questionPictures = new ArrayList<String>();
        for (NPImageData picture : pictures) {
            Bitmap bitmap = decode(picture.getPath(), 1024);
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                // NO_WRAP gives one line of base64 with no line breaks.
                questionPictures.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            }
        }
        toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.CSUploadPicture, -1, "");
    }

    /**
     * Runs only after a successful upload. The e-mail field and the selected type are left for the
     * next message.
     */
    private void clearForm() {
        contentEt.setText("");
        for (NPImageData picture : pictures) {
            picture.getParentLayout().removeView(picture.getImageRLayout());
        }
        pictures.clear();
        questionContent = "";
        questionPictures = new ArrayList<String>();
    }

    /**
     * First pass reads only the image bounds. The second decodes with the sample size
     * NPSuggestPermissionUtil computes for a side-by-side target, and returns null if the file
     * cannot be decoded.
     */
    private static Bitmap decode(String path, int side) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = NPSuggestPermissionUtil.calculateInSampleSize(options, side, side);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private TextView label(String s, int sp) {
        TextView tv = new TextView(mAct);
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(Color.DKGRAY);
        return tv;
    }

    private Button button(String label, View.OnClickListener onClick) {
        Button b = new Button(mAct);
        // The label is a string resource name, resolved at run time through NPToolUtils.
        b.setText(NPToolUtils.getStringFromXml(mAct, label));
        b.setOnClickListener(onClick);
        return b;
    }
}
