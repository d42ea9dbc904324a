/*
 * Shows a complaint form, checks it, uploads the chosen photos one file per task and then submits
 * the form as JSON. On creation it binds the views, fills in user details from preferences, and
 * loads category rows in the background; the distinct big and small names from those rows drive
 * two linked spinners. Photos come from the gallery or camera through onActivityResult. Each one
 * is recorded in the parallel filePaths, selectedFiles and filePathList collections and shown as a
 * thumbnail whose view id is its filePaths index. On submit, each UploadTask uploads one file and
 * posts a file record, and once the number of saved files reaches the attachment count the form is
 * reset and formJson is sent.
 */
package com.bt.ycehome.ui.modules.complaint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.fragment.TouchBlockFragment;
import com.bt.ycehome.ui.components.file.FileNameUtils;
import com.bt.ycehome.ui.components.file.FileUploader;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.cg.CategoryModel;
import com.bt.ycehome.ui.model.cg.RModel;
import com.bt.ycehome.ui.model.cg.ResultModel;
import com.bt.ycehome.ui.service.ComplaintService;
import com.bt.ycehome.ui.util.AttachAdapter;
import com.bt.ycehome.ui.util.DeviceInfo;
import com.bt.ycehome.ui.util.ImageUtils;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Complaint entry page hosted by a ComplaintHomeTab activity, which sendComplaint casts
 * getActivity() to after a successful submission.
 */
public class ComplaintFragment extends TouchBlockFragment {

    /**
     * Taken from getContext() in onCreateView; every dialog, adapter, toast and content resolver
     * call here uses it, so none of them work before the view is created.
     */
    private Context context ;
    //字符串拼接json对象
    JSONObject formJson = new JSONObject();
    private Button submitButton ;
    private LinearLayout attachmentLayout ;

    //表单控件定义
    private EditText nameEdit;//姓名
    private RadioGroup genderGroup ;//性别
    private Spinner bigCategorySpinner ;
    private Spinner smallCategorySpinner ;
    private EditText reasonEdit ;//其他诉求
    private EditText addressEdit ;//地址
    private TextView locationView ;//定位
    private EditText telEdit ;
    private RadioGroup callbackGroup ;
    private ArrayAdapter<String> bigCategoryAdapter ;
    private ArrayAdapter<String> smallCategoryAdapter ;
    private ImageView  addAttachmentButton ;
    private TextView attachmentSummary ;

    //照片信息
    private String[] filePaths = new String[10];//照片路径
    /**
     * Count of used filePaths slots; the next thumbnail gets id fileCount-1 after addFilePath
     * increments it, so ids run 0, 1, 2 and index filePaths directly.
     */
    private int fileCount = 0 ;//照片数量
    private AttachAdapter attachmentAdapter ;//附件弹出窗口适配器
    /**
     * Source image for addAttachment: set to the camera output path before the camera launches, or
     * to the resolved gallery path in onActivityResult.
     */
    private String currentFilePath ;//用于获取照片的临时路径

    /**
     * Rows from the category request; null until it answers, and read only by spinner code that is
     * set up after a non-empty response.
     */
    private List<CategoryModel> categories ;
    //报送类型
    private String selectedBigCategory = "" ;
    /**
     * Current spinner choices; submitComplaint rejects the form while either one is still empty,
     * which is the case until the category request succeeds.
     */
    private String selectedSmallCategory = "" ;

    //经纬度
    private String latitude = "0.0" ;
    /**
     * Kept as strings because they are copied straight from the map result extras into formJson;
     * they stay "0.0" when no location was picked.
     */
    private String longitude = "0.0" ;

    private ComplaintService complaintApi;
    /**
     * Static and set by submitComplaint just before uploads start; UploadTask reads userId as the
     * upload owner and filePathPrefix to build each stored file_path.
     */
    private static String filePathPrefix ;
    private static String userId ;
    /**
     * Whole megabytes computed by updateAttachmentSummary and compared against the 50 limit in
     * submitComplaint.
     */
    private double totalSizeMb ;
    /**
     * Telephone of the last submitted form, handed to ComplaintHomeTab after a successful send.
     */
    private String lastUserId = "" ;

    /**
     * Files to upload; submitComplaint pairs index i here with filePaths[i], which lines up when
     * both were appended together by addAttachment or addPickedAttachment.
     */
    private List<File> selectedFiles = new ArrayList<File>();//保存已选择的附件
    private List<String> filePathList = new ArrayList<String>();//保存已选择的附件路径
    /**
     * Number of files whose upload succeeded in the current submission; it also serves as
     * file_index in each file record and triggers sendComplaint once it equals
     * selectedFiles.size().
     */
    private int uploadIndex = 0 ;
    private ProgressDialog progressDialog;//上传文件的进度条
    /**
     * Set true when uploads start; saveFileInfo only sends the form while it is set.
     */
    private boolean submitting = false ;

    //处理click事件
    private View.OnClickListener clickListener  = new View.OnClickListener() {
        // Thumbnails are told apart from the fixed widgets by the ImageView text in their
        // toString() and by not being the add button; their id indexes filePaths, so the viewer
        // gets that photo's path.
        @Override
        public void onClick(View view) {
            //点击照片
            if(view.toString().indexOf("ImageView") >0 && view.getId()!= R.id.smt_complaint_attachment_add)
            {
                Intent intent = new Intent(context, ComplaintImageView.class);
                intent.putExtra("file_path",filePaths[view.getId()]);
                intent.putExtra("operatorType","complaint");
                startActivity(intent);
            }
            switch (view.getId())//得到被点击的item的id
            {
               case  R.id.smt_complaint_textview_location: { //获取地理位置
                   Intent intent= new Intent(context, GdMapActivity.class);
                   // Request code 1 makes onActivityResult read the address, lat and lon extras
                   // back from the map.
                   startActivityForResult(intent,1);
                   break ;
               }
                case  R.id.smt_complaint_edittext_send_otherreason: { //其他诉求
                    // The reason field is not focusable, so a tap lands here and the text is
                    // edited in a dialog instead of inline.
                    showEditDialog("填写报送事由",reasonEdit) ;
                break;
               }

                case  R.id.smt_complaint_attachment_add: {//编辑附件
                     AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                     alertBuilder.setIcon(R.drawable.ic_dialog_attach);
                     alertBuilder.setTitle(R.string.attach_title);
                     // The adapter is built once and reused, so later dialogs show the same
                     // options.
                     if (attachmentAdapter == null)
                     {
                         attachmentAdapter = new AttachAdapter(context, 0);
                     }
                     DialogInterface.OnClickListener adapterListener = new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which)
                         {
                             // The adapter maps the tapped row to an option code, which
                             // launchImageSource turns into a gallery or camera intent.
                             launchImageSource(attachmentAdapter.getOptionCode(which));
                         }
                     };
                     alertBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {

                         }
                     });
                     alertBuilder.setAdapter(attachmentAdapter, adapterListener);
                     final AlertDialog dialog = alertBuilder.create();
                     dialog.show();
                     break;
                  }
                case R.id.smt_complaint_button_submit: {//提交
                     // Only logged-in users may submit; others get a warning, and nothing is
                     // checked or uploaded.
                     if(!isLoggedIn())
                     {
                         Toasty.warning(context,"").show();
                         break ;
                     }
                    submitComplaint();
                     break ;
                 }

            }
        }
    };

    //照像或者相册获取图片
    private void launchImageSource(int optionCode) //pick image
    {
        // Code 100 opens the gallery and 101 the camera; any other code does nothing.
        switch (optionCode)
        {
            case 100:/// 从相册中获取照片
            {
                Intent photoPickerIntent ;

                photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.addCategory(photoPickerIntent.CATEGORY_OPENABLE); //只返回可打开的内容
                photoPickerIntent.setType("image/*");
                // The request code records which result path to use: 99 resolves the document URI
                // through getFilePathFromUri, and 100 reads the DATA column directly.
                startActivityForResult(photoPickerIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT?99:100);//99用于4.4及以上版本
                break;
            }
            case 101: //照相

            {
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // Camera shots go to a temp subfolder; finishPhotoPick later writes the half-size
                // copy that is actually attached into the parent folder.
                File file = new File(AppPaths.complaintPhotoDir + "temp");
                if (!file.exists())
                {
                    file.mkdirs();
                }
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssms", Locale.CHINA);
                String fileName = formatter.format(new Date()) + ".jpg";
                // Saved before launch because the camera returns no path; the 101 result goes
                // through finishPhotoPick to addAttachment, which decodes this path.
                currentFilePath = AppPaths.complaintPhotoDir+"temp/" +fileName;
                File fileSave = new File(currentFilePath);
                if (Build.VERSION.SDK_INT < 24)
                {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(fileSave));
                    cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
                            1);
                }
                else
                {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA,
                            fileSave.getAbsolutePath());
                    Uri uri = context.getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    contentValues);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            uri);
                }
                startActivityForResult(cameraIntent, 101);
            }
        }
    }

    //编辑对话框函数
    private void showEditDialog(final String title, final EditText target)
    {
        // Edits happen in a separate multiline field prefilled with the target's text and with the
        // cursor at the end; the target changes only when the positive button is pressed, so
        // cancelling leaves it as it was.
        final EditText input = new EditText(context);
        input.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  // 宽度
        input.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 高度
        input.setMinHeight(400);
        input.setGravity(Gravity.TOP | Gravity.START);
        input.setSingleLine(false);
        input.setText(target.getText().toString());
        input.setSelection(target.getText().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setView(input).setNegativeButton(
            "", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                target.setText(input.getText().toString());
                target.setSelection(input.getText().length());
                //拼接表单json值
                List jsonString = new ArrayList();
                HashMap<String,String> jsonMap =new HashMap<>();
                String jsonKey = "";
                if ("填写详细地址".equals(title)) {
                    jsonKey = "txtAddress";
                    jsonMap.put("name",jsonKey);
                    jsonMap.put("value", input.getText().toString());
                }else if ("".equals(title)) {
                    jsonKey = "txtContent";
                    jsonMap.put("name",jsonKey);
                    jsonMap.put("value", input.getText().toString());
                }
                jsonString.add(jsonMap);

            }
        });
        builder.show();
    }

    //获取真实路径
    public static String getFilePathFromUri(Context context, Uri uri) {
        String filePath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                //DocumentProvider粗略判断
                if (isExternalStorageDocument(uri)) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    // A document id of primary:DCIM/a.jpg gives the external storage root plus
                    // /DCIM/a.jpg; ids on other volumes leave the result null.
                    String[] parts = docId.split(":");
                    String type = parts[0];
                    if ("primary".equalsIgnoreCase(type)) {
                        filePath = Environment.getExternalStorageDirectory() + "/" + parts[1];
                    }
                } else if (isDownloadsDocument(uri)) {
                    String id = DocumentsContract.getDocumentId(uri);
                    // raw: ids carry the path itself after the four-character prefix; all-digit
                    // ids are looked up as rows of the public downloads provider.
                    if (id.startsWith("raw:")) {
                        filePath = id.substring(4);
                    } else if (TextUtils.isDigitsOnly(id)) {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                        filePath = getDataColumn(context, contentUri, null, null);
                    }
                } else if (isMediaDocument(uri)) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    // Ids look like image:42; the type picks the MediaStore table, and the part
                    // after the colon is passed as the selection argument.
                    String[] parts = docId.split(":");
                    String type = parts[0];
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    filePath = getDataColumn( context,contentUri, "", new String[]{parts[1]});
                }
            } else {
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    //人为从MediaStore retrieve
                    if (isGooglePhotosUri(uri)) {
                        // For Google Photos content the last path segment is returned as it is,
                        // without querying the provider.
                        filePath = uri.getLastPathSegment();
                    } else {
                        filePath = getDataColumn( context, uri, null, null);
                    }
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {//直接返回
                    filePath = uri.getPath();
                }
            }
        }
        return filePath;
    }



    /*_______________________________________*/
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Reads the DATA column of the first matching row, or returns null when the cursor is null
        // or empty; the finally block closes the cursor even when the query or the read throws.
        String path = null;
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(projection[0]);
                path = cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }


    /**
     * Authority checks that getFilePathFromUri uses to pick a decoding rule.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }


    //根据大类名返回对应小类数组
    private String[] getSmallCategories(String bigCategoryName)
    {
        // Collects the small names of rows whose big name matches case-insensitively, without
        // duplicates and in first-seen order; for rows (A,x), (A,y), (a,x), (B,z), a lookup of A
        // gives [x, y]. A null name gives an empty array.
        ArrayList<String> smallCategories = new ArrayList<String>();
        if(bigCategoryName != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (bigCategoryName.equalsIgnoreCase(categories.get(i).getReportBigName())) {
                    if (!smallCategories.contains(categories.get(i).getReportSmallName()))
                        smallCategories.add(categories.get(i).getReportSmallName());
                }
            }
        }
        if(smallCategories.size() == 0)
            return new String[]{};
        return smallCategories.toArray(new String[]{});
    }

    //投诉提交
    private void submitComplaint()
    {
        //生成投诉单号uuid
        String uuid = UUID.randomUUID().toString().toUpperCase(Locale.CHINA);
        // The uuid made above ties the form to its files: it is both formJson's uuid and the
        // file_belong_uuid of every file record this submission posts.
        String name  = nameEdit.getText().toString().trim();//姓名
        String gender = "" ;//性别
        String reason = reasonEdit.getText().toString().trim() ;//其他诉求
        String address  = addressEdit.getText().toString().trim() ;//地址
        String telephone = telEdit.getText().toString().trim() ;
        // Gender is optional; with no radio checked it is sent as an empty string.
        if(genderGroup.getCheckedRadioButtonId()!=-1) {//判断是否选中
            RadioButton genderRadioButton = rootView.findViewById(genderGroup.getCheckedRadioButtonId());
            gender = genderRadioButton.getText().toString();//获得性别
        }
        // With nothing checked the id is -1 and the lookup yields no view, which the null check
        // turns into an empty callback.
        RadioButton callbackRadioButton = rootView.findViewById(callbackGroup.getCheckedRadioButtonId());
        String callback = "" ;
        if (callbackRadioButton != null)
          callback = callbackRadioButton.getText().toString();
        String errorMsg ="";
        //必填项验证
        if(name.equals(""))//判断姓名是否为空
        {
            errorMsg = "请填写您的姓名";
            nameEdit.requestFocus();
        }
        else if("".equalsIgnoreCase(selectedBigCategory) ||selectedBigCategory.equals(""))
        {
            errorMsg = "请选择报送大类";
            bigCategorySpinner.requestFocus();
        }
        else if("".equalsIgnoreCase(selectedSmallCategory)|| selectedSmallCategory.equals(""))
        {
            errorMsg = "请选择报送小类";
            smallCategorySpinner.requestFocus();
        }
        else if(address.equals(""))
        {
            errorMsg = "请填写具体地址";
            addressEdit.requestFocus();
        }
        else {
            // A phone number is required only when the callback choice reads 接受; after that, a
            // total over 50 MB is refused and at least one attachment is required.
            if( callback.equals("接受") && telephone.equals("")) {
                errorMsg = "请填写手机号码!";
                telEdit.requestFocus();
            }
            else if(totalSizeMb  > 50)
                errorMsg = "附件超出50M";
            else if(selectedFiles!=null && selectedFiles.size()>0) {

            }
            else
            {
                errorMsg = "请添加附件";
            }
        }
        // These are set before the error check, so even a rejected form updates the statics; the
        // uploads read them later.
        filePathPrefix ="YCEHOME/COMPLAINT/" + telephone + "/" ;
        userId = telephone ;
        //错误提示
        if(!errorMsg.equals(""))
        {
            Toasty.warning(context,errorMsg).show();
        }
        else
        {
            //上传文件
            progressDialog.show(); //开始上载
            submitting = true ;
            // Restarting at 0 makes the completion check in saveFileInfo count only this
            // submission's files.
            uploadIndex = 0 ;
            // One task per file, each given the complaint uuid, the File and its filePaths entry
            // as the path to upload.
            for (int i = 0;i<selectedFiles.size();i++) {
                Object[] objects = new  Object[] {uuid, selectedFiles.get(i),filePaths[i]};
                new UploadTask().execute(objects);
            }
            //拼接表单数据，文件上传完毕后提交
            try {

                // formJson is filled after the tasks start, yet it is complete before
                // sendComplaint can run: onPostExecute is posted to the main thread, which is
                // still busy in this method.
                formJson.put("uuid",uuid);
                formJson.put("user_id",telephone);
                lastUserId = telephone ;
                formJson.put("name",name);
                formJson.put("gender",gender);
                formJson.put("reportbigname",selectedBigCategory);
                formJson.put("reportsmallname",selectedSmallCategory);
                formJson.put("send_reason",reason);
                formJson.put("lon",longitude);
                formJson.put("lat",latitude);
                formJson.put("address",address);
                formJson.put("telephone",telephone);
                formJson.put("callback",callback);
                // 获取当前网络类型
                formJson.put("network", NetworkUtils.getNetworkType().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    private void sendComplaint()
    {
        // Posts the filled formJson with f set to 1; it is called only from saveFileInfo, after
        // the last file record of a submission is handled.
        Map<String, Object> params = new HashMap<>();
        params.put("f",1);//1：提交投诉
        params.put("p",formJson);
        Call<ResultModel> call = complaintApi.submitComplaint(params);
        call.enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                // A missing body or a result of "0" counts as failure; anything else is success.
                if(response.body() == null || response.body().getResult().equals("0"))
                {
                    Toasty.warning(context,"报送失败，请尝试重新提交").show();
                }
                else
                {
                    Toasty.success(context,"报送成功，请随时关注您的报送情况").show();
                    // The callback can arrive after the fragment has left its activity, so nothing
                    // more happens when there is none; otherwise the host stores the user, is
                    // flagged to refresh and shows page 2.
                    if (getActivity() == null)
                        return;
                    ((ComplaintHomeTab) getActivity()).complaintUserId  = lastUserId;
                    ((ComplaintHomeTab) getActivity()).needRefresh = true;
                    ((ComplaintHomeTab) getActivity()).viewPager.setCurrentItem(2);
                }
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                Toasty.warning(context,context.getString(R.string.operatorError)).show();
            }
        });
    }

    /** Puts the path in the next filePaths slot, growing the array when it is full. */
    private void addFilePath(String path) {
        // Starting from 10 slots, the 11th path copies the array to 20; earlier entries keep their
        // indexes, so thumbnail ids stay valid.
        if (fileCount == filePaths.length)
            filePaths = Arrays.copyOf(filePaths, fileCount * 2);
        filePaths[fileCount] = path;
        fileCount++;
    }

    //回复附件结束（包括用户在图库选择，或照相）
    public void finishPhotoPick()
    {
        // Names the attached copy after the current time with a _temp.jpg suffix in the photo
        // folder, creating the folder if needed, then lets addAttachment decode currentFilePath
        // into it.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssms", Locale.CHINA);
        String fileName = formatter.format(new Date()) + "_temp.jpg";
        File file = new File(AppPaths.complaintPhotoDir);
        if (!file.exists())
        {
            file.mkdirs();
        }
        fileName = AppPaths.complaintPhotoDir+fileName;
        addAttachment(fileName);
    }

    //添加得到的图片
    public void addPickedAttachment(String sourcePath) {
        // Attaches an existing image path, such as the fileNewPath argument passed through
        // newInstance.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssms", Locale.CHINA);
        String fileName = formatter.format(new Date()) + "_temp.jpg";
        File file = new File(AppPaths.complaintPhotoDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        fileName = AppPaths.complaintPhotoDir + fileName;
        Bitmap source = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 halves each side, so a 4000x3000 image decodes as 2000x1500, a quarter of
        // the pixels.
        options.inSampleSize = 2; // 1/2
        try {
             source = BitmapFactory.decodeFile(sourcePath,options);

             // A failure here is only printed; the path is still added below, possibly with a null
             // thumbnail.
             source = ImageUtils.saveBitmap(source,fileName);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike addAttachment, the lists record sourcePath itself; the half-size copy at fileName
        // is written, but only its bitmap is used, as the thumbnail.
        addFilePath(sourcePath);
        selectedFiles.add(new File(sourcePath));
        //图片路径保存到列表中
        filePathList.add(sourcePath) ;
        ImageView newView = new ImageView(context);
        LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(60, 80);
        iParams.setMargins(0, 0, 10, 0);
        newView.setLayoutParams(iParams);
        // The thumbnail id equals this photo's filePaths index, which the click listener uses to
        // open it.
        newView.setId(fileCount-1);

        newView.setImageBitmap(source);
        newView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        newView.setOnClickListener(clickListener);
        // Inserted at position 0, so the newest thumbnail is shown first.
        attachmentLayout.addView(newView,0);
        //修改统计信息
        updateAttachmentSummary();
    }

    //更新附件的总大小,总数量（直接展示）
    public void updateAttachmentSummary()
    {
        // Sums the byte lengths of all selected files; dividing by 1024*1024 in long arithmetic
        // drops the remainder, so 1,572,864 bytes shows as 1.0.
        long totalFileSize = 0 ;//附件总大小
        for(File selectedFile:selectedFiles)
        {
            totalFileSize = totalFileSize + selectedFile.length();
        }
        totalSizeMb = totalFileSize/(1024*1024);
        attachmentSummary.setText(""+selectedFiles.size()+"个文件，共记"+totalSizeMb+"");

    }
    /*添加附件*/
    public void addAttachment(String fileName)
    {
        // Decodes the camera or gallery file at currentFilePath at half size, writes it to
        // fileName through ImageUtils.saveBitmap and attaches that new file, so the upload sends
        // the smaller copy; the returned bitmap becomes the thumbnail.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2; // 1/2
        Bitmap source = BitmapFactory.decodeFile(currentFilePath,options);

        //图片调整压缩一半
        Bitmap target = ImageUtils.saveBitmap(source, fileName);
        addFilePath(fileName);
        selectedFiles.add(new File(fileName));
        //添加到列表中，拼json用
        filePathList.add(fileName) ;
        ImageView newView = new ImageView(context);
        LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(60, 80);
        iParams.setMargins(0, 0, 10, 0);
        newView.setLayoutParams(iParams);
        newView.setId(fileCount-1);

        newView.setImageBitmap(target);
        newView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        newView.setOnClickListener(clickListener);
        attachmentLayout.addView(newView,0);
        //修改统计信息
        updateAttachmentSummary();
    }
    //回调方法,从Activity中得到数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed activities end here, so a cancelled camera or picker adds nothing.
        if(resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode)
        {

            case 1:
                // Location result from the map: the address fills the address field, and lat and
                // lon are kept for formJson.
                Bundle locationBundle = data.getExtras();
                if (locationBundle != null) {
                    String address = locationBundle.getString("address");//地址
                    latitude = locationBundle.getString("lat");
                    longitude = locationBundle.getString("lon");
                    addressEdit.setText(address);
                }
                break;
            case 100: {
                if (data != null) {
                    Uri imageuri = data.getData();

                    // Gallery result below KitKat: the DATA column of the returned URI is read
                    // directly as the path.
                    Cursor cursor = context.getContentResolver().query(imageuri,null,null,null,null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        currentFilePath = cursor.getString(columnIndex);
                    }
                    if (cursor != null)
                        cursor.close();
                }
                finishPhotoPick();//添加图片
                break;
            }
            /*4.4及以上版本*/
            case 99: {
                if (data != null) {
                    Uri imageuri = data.getData();
                    currentFilePath =  getFilePathFromUri(context,imageuri);
                }
                finishPhotoPick();//添加图片
                break;
            }
           case 101:
            {
                // The camera wrote to currentFilePath, which was set before launch, so no result
                // data is needed.
                finishPhotoPick();//添加图片后
                break;
            }
            case 102:
            {
                if (data != null) {
                    Uri imageuri = data.getData();

                    Cursor cursor = context.getContentResolver().query(imageuri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        currentFilePath = cursor.getString(columnIndex);
                    }
                    if (cursor != null)
                        cursor.close();
                }
                // Cases 102 and 104 add the file to selectedFiles and the size total only; no
                // thumbnail, filePaths entry or compressed copy is made.
                selectedFiles.add(new File(currentFilePath));
                updateAttachmentSummary();
                break;
            }
            case 104:
            {
                if (data != null) {
                    Uri imageuri = data.getData();

                    Cursor cursor = context.getContentResolver().query(imageuri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        currentFilePath = cursor.getString(columnIndex);
                    }
                    if (cursor != null)
                        cursor.close();
                }
                selectedFiles.add(new File(currentFilePath));
                updateAttachmentSummary();
                break;
            }

        }
    }


    //重置初始值
    private void resetForm()
    {
        // Clears what belongs to one complaint; name, telephone, callback choice and category
        // selections stay as they are for the next report.
        genderGroup.check(-1);
        reasonEdit.setText("");
        addressEdit.setText("");
        attachmentLayout.removeAllViews();
        attachmentSummary.setText("请确保附件大小在50M之内。");
        selectedFiles.clear();
        //重置拍照信息
        filePaths = new String[10];//照片路径
        fileCount = 0 ;//照片数量
        //重置上传附件信息
        uploadIndex = 0 ;

        //清空临时文件路径
        currentFilePath = null ;

        latitude = "0.0" ;
        longitude = "0.0" ;
    }

    private void fillUserInfo(){

        // Logged-in users get the name, gender and phone stored under xm, xb and tel in the shared
        // preference area.
        if(isLoggedIn())
        {
            String name = MyApplication.sharePreArea.getValue("xm","");
            String gender = MyApplication.sharePreArea.getValue("xb","");
            String telePhone = MyApplication.sharePreArea.getValue("tel","");
            //设置选中效果
            nameEdit.setText(name);
            // Any stored gender other than 男 checks the second radio button.
            genderGroup.check(gender.equals("男")?((RadioButton) rootView.findViewById(R.id.smt_complaint_radio_mr)).getId() :((RadioButton) rootView.findViewById(R.id.smt_complaint_radio_mrs)).getId());
            telEdit.setText(telePhone);

        }
        else
        {
            nameEdit.setText("");
            // Without a login the name is cleared and the phone field is prefilled with the
            // device's own number.
            telEdit.setText(DeviceInfo.getInstance(context).getPhoneNumber());
        }
    }
    //已登录
    private boolean isLoggedIn() {
        // Login state is the boolean under PrefKeys.isLoggedKey in the setForm preferences, false
        // when absent.
        SharedPreferences prefs =  context.getSharedPreferences("setForm",Context.MODE_PRIVATE);
        if(prefs.getBoolean(PrefKeys.isLoggedKey, false))
            return true;
        else
            return false;
    }
    private View rootView ;
    /**
     * Needs rootView inflated first; it also wires clickListener to the reason field, the location
     * text, the add button and the submit button.
     */
    protected void bindViews() {
        nameEdit = rootView.findViewById(R.id.smt_complaint_edittext_name);//姓名
        genderGroup = rootView.findViewById(R.id.smt_complaint_radiogroup_gender);//性别
        bigCategorySpinner = rootView.findViewById(R.id.smt_complaint_spinner_bigcategory);
        smallCategorySpinner = rootView.findViewById(R.id.smt_complaint_spinner_smallcategory);
        reasonEdit = rootView.findViewById(R.id.smt_complaint_edittext_send_otherreason);//其他诉求
        // Not focusable, so a tap reaches clickListener, which edits the text in a dialog instead
        // of inline.
        reasonEdit.setFocusable(false);
        reasonEdit.setOnClickListener(clickListener);
        addressEdit = rootView.findViewById(R.id.smt_complaint_edittext_address);//地址
        locationView = rootView.findViewById(R.id.smt_complaint_textview_location);//定位
        locationView.setOnClickListener(clickListener);
        attachmentLayout = rootView.findViewById(R.id.smt_complaint_attachment_layout);//附件
        telEdit = rootView.findViewById(R.id.smt_complaint_edittext_contact_tel);
        callbackGroup = rootView.findViewById(R.id.smt_complaint_radiogroup_callback);
        addAttachmentButton = rootView.findViewById(R.id.smt_complaint_attachment_add);
        addAttachmentButton.setOnClickListener(clickListener);
        submitButton = rootView.findViewById(R.id.smt_complaint_button_submit);
        submitButton.setOnClickListener(clickListener);
        attachmentSummary = rootView.findViewById(R.id.smt_complaint_attachment_text);//附件
    }

    /**
     * Indeterminate spinner that back or an outside touch cannot cancel; only saveFileInfo
     * dismisses it, when the last file is saved or an upload fails.
     */
    private ProgressDialog initProgressDialog()
    {
        ProgressDialog dialog = new ProgressDialog(context);
// 设置进度条风格，风格为圆形，旋转的
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
// 设置ProgressDialog 提示信息
        dialog.setMessage("正在上传文件...");
        return dialog;
    }
    /**
     * 创建投诉页面实例
     */
    public static ComplaintFragment newInstance(String newFileName){
        // The fileNewPath argument, when non-empty, is attached through addPickedAttachment as
        // soon as the view is created.
        ComplaintFragment fragment = new ComplaintFragment();
        Bundle args = new Bundle();
        args.putString("fileNewPath", newFileName);//得到新建拍照的文件名等信息
        fragment.setArguments(args);
        return fragment ;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: bindViews needs rootView, fillUserInfo needs the bound views, and the
        // upload dialog and service must exist before any submission.
        rootView =  inflater.inflate(R.layout.smt_complaint_activity, container, false);
        context = getContext();
        bindViews();
        fillUserInfo();
        progressDialog = initProgressDialog() ;
        complaintApi = RetrofitClient.createMainService(ComplaintService.class);
        //请求获取投诉栏目数据
        Map<String, Object> params = new HashMap<>();
        // f 11 asks for the category rows; the answer is parsed as a list of CategoryModel.
        params.put("f",11);//服务类型常量
        params.put("p","");//服务参数
        Call<List<CategoryModel>> call = complaintApi.getComplaintCategories(params);
        call.enqueue(new Callback<List<CategoryModel>>() {
            @Override
            public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {
                categories = response.body();
                // An empty or missing list leaves both spinners without adapters and both
                // selections empty, so submission stays blocked.
                if(categories!=null &&categories.size()>0) {
                    final String[] bigCategories = getBigCategories();

                    //设置默认值
                    selectedBigCategory = bigCategories[0];
                    bigCategoryAdapter = new ArrayAdapter<String>(
                            context, android.R.layout.simple_spinner_item, bigCategories);
                    bigCategoryAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    //将adapter加入到spinner选择器中去
                    bigCategorySpinner.setAdapter(bigCategoryAdapter);

                    //定义spinner选择器的标题
                    bigCategorySpinner.setPrompt("");
                    //定义改变监听器
                    bigCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            //获取当前选中的大类
                            selectedBigCategory = bigCategoryAdapter.getItem(position);
                            //设置小类别对应值
                            String[] smallCategories = getSmallCategories(selectedBigCategory);
                            smallCategoryAdapter = new ArrayAdapter<String>(
                                    context, android.R.layout.simple_spinner_item, smallCategories);
                            smallCategoryAdapter
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            //将adapter加入到spinner选择器中去
                            smallCategorySpinner.setAdapter(smallCategoryAdapter);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    //设置默认大类对应的小类别
                    String[] smallCategories = getSmallCategories(bigCategories[0]);
                    // Index 0 exists because the first big name came from a row that matches
                    // itself, so its small list has at least one entry.
                    selectedSmallCategory = smallCategories[0];
                    smallCategoryAdapter = new ArrayAdapter<String>(
                                context, android.R.layout.simple_spinner_item, smallCategories);
                    smallCategoryAdapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    smallCategorySpinner.setAdapter(smallCategoryAdapter);
                    smallCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                //获取当前选中的小类
                                selectedSmallCategory = smallCategoryAdapter.getItem(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                    });
                }
            }
            @Override
            public void onFailure(Call<List<CategoryModel>> call, Throwable t) {
                Toasty.warning(context,context.getString(R.string.operatorError)).show();
            }
        });

        // A path handed in through newInstance is attached at once, before any category data
        // arrives.
        if ( getArguments() != null)//判断是否从其他地方传递数据
        {
            String filePath = getArguments().getString("fileNewPath");
            if(filePath != null && !filePath.equals(""))//判断是否从拍照添加照片 传递过来
            addPickedAttachment(filePath);
        }
        return rootView ;
    }

    private String[] getBigCategories() //从categories中得到所有大类名
    {
        // Distinct big names in first-seen order, compared with exact case; the first one becomes
        // the default selection.
        ArrayList<String> bigCategories = new ArrayList<String>();
        for (int i = 0;i<categories.size();i++){
          if (!bigCategories.contains(categories.get(i).getReportBigName()))
              bigCategories.add(categories.get(i).getReportBigName());
        }
        return bigCategories.toArray(new String[]{});
    }

    /**
     * doInBackground uploads one file on a worker thread; onPostExecute, on the main thread,
     * records it on the server and decides whether the whole form can be sent.
     */
    class UploadTask extends AsyncTask{
        private  File file;
        private String complaintUuid ;//投诉单号UUID
        private String uploadTime ;//正在上传的系统时间
        /**
         * Stores the file remotely for userId under the upload time plus its extension; returns
         * that time when FileUploader reports success and an empty string otherwise.
         */
        protected String uploadFile(Object... params)
        {
            complaintUuid = (String) params[0] ;
            file = (File) params[1];
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssms", Locale.CHINA);
            uploadTime = formatter.format(new Date());
            String path = (String) params[2] ;
            //上传服务器成功后，再上传json数据到数据库
            boolean uploadStatus =  FileUploader.upload(userId,uploadTime+"."+FileNameUtils.getExtension(file),path);
            if(uploadStatus)
            {
                return uploadTime ;
            }
            return "";
        }
        protected void saveFileInfo(String newFileName)//保存文件成功后信息到数据库
        {
            if(newFileName != "")
            {
                SimpleDateFormat formatter =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                JSONObject fileJson = new JSONObject();
                try {
                    fileJson.put("file_uuid", UUID.randomUUID().toString().toUpperCase(Locale.CHINA));
                    fileJson.put("file_belong","complaint");
                    fileJson.put("file_belong_uuid", complaintUuid);//投诉ID
                    // file_index is the count of files saved before this one, so the first saved
                    // file gets 0.
                    fileJson.put("file_index", uploadIndex);
                    fileJson.put("file_name", FileNameUtils.removeExtension(file.getName()));
                    fileJson.put("file_extension", FileNameUtils.getExtension(file));
                    fileJson.put("file_size", file.length());
                    // For telephone 555 and a jpg, file_path is YCEHOME/COMPLAINT/555/ followed by
                    // the upload time and .jpg, the same name that uploadFile sent.
                    fileJson.put("file_path", filePathPrefix +newFileName +"."+ FileNameUtils.getExtension(file));//服务器保存的路径
                    fileJson.put("file_upload_date",formatter.format(new Date()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Map<String, Object> params = new HashMap<>();
                params.put("f",2);//2：提交文件
                params.put("p",fileJson);
                // The response is ignored; only a transport failure shows a toast, and either way
                // the counter below still advances.
                Call<RModel> call = complaintApi.getComplaintReply(params);
                call.enqueue(new Callback<RModel>() {
                    @Override
                    public void onResponse(Call<RModel> call, Response<RModel> response) {
                    }

                    @Override
                    public void onFailure(Call<RModel> call, Throwable t) {
                        Toasty.warning(context,context.getString(R.string.operatorError)).show();
                    }
                });
                uploadIndex ++;
                // resetForm runs before sendComplaint; it clears the attachments but not formJson,
                // so the sent form still holds the submitted values.
                if((uploadIndex == selectedFiles.size()) && submitting)//上传完毕
                {
                    progressDialog.dismiss();
                    //重置整个表单内容
                    resetForm();//重置投诉内容
                    sendComplaint();//发送投诉
                }
            }
            else//上载失败
            {
                // A failed upload does not advance uploadIndex, so the count never reaches the
                // file total and this submission's form is not sent.
                progressDialog.dismiss();
                Toasty.warning(context,context.getString(R.string.operatorError)).show();
            }
            super.onPostExecute(newFileName);

        }

        @Override
        protected Object doInBackground(Object[] objects)
        {
            return  uploadFile(objects);
        }

        @Override
        protected void onPostExecute(Object o)
        {
            saveFileInfo((String)o);
        }
    }
}
