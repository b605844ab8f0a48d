/*
 * Builds a screen where the user picks trading log files from the log directory and sends them by
 * mail with a phone number, a problem description and device details. onCreate reads and sorts the
 * directory listing into files before init builds the list adapter from that same array, so list
 * positions match array indexes. The upload click checks the inputs, gathers the checked
 * positions, maps them back to file paths and hands everything to SendMailTask. onResume
 * re-applies theme colours, and several handlers hide the soft keyboard before leaving or after
 * sending.
 */
package com.drateren.mtrader.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.BaseActivity;
import com.drateren.mtrader.adapter.TraderLogUploadAdapter;
import com.drateren.mtrader.customwidget.SendMailTask;
import com.drateren.mtrader.listener.ExitApplication;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 交易日志采集上传
 */
public class TraderLogUpLoadActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llayout_logup_root;
    private RelativeLayout rlayout_logup_head;
    private ImageView     iv_logup_back;

    private LinearLayout llayout_logup_phone_number;
    private TextView     tv_logup_phone_number;
    private EditText     et_logup_phone_number;

    private TextView     tv_logup_remark;
    private LinearLayout llayout_logup_remark;
    private EditText     et_logup_remark;

    private TextView     tv_logup_date_selection;
    private LinearLayout llayout_logup_date_selection;
    private ListView     lv_logup_data_selection;

    private Button bt_logup_upload;

    /**
     * Log directory entries, directories first and then by name; a checked list position is used
     * directly as an index into this array.
     */
    private File[] files;

    /**
     * Built in init from files, so its rows follow the sorted order of files.
     */
    private TraderLogUploadAdapter logUploadAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trader_log_upload);
        ExitApplication.getInstance().addActivity(this);
        // Must run before init, because init passes files to the adapter; reversing the two calls
        // would give the adapter a null array.
        getLogFilesList();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the colours are applied again each time the activity comes back
        // to the front.
        setViewsColor();
    }

    @Override
    protected void onDestroy() {
        // Undoes the addActivity registration made in onCreate.
        ExitApplication.getInstance().removeActivity();
        super.onDestroy();
    }

    private void init() {
        llayout_logup_root = (LinearLayout) findViewById(R.id.llayout_logup_root);
        rlayout_logup_head = (RelativeLayout) findViewById(R.id.rlayout_logup_head);
        iv_logup_back = (ImageView) findViewById(R.id.iv_logup_back);

        llayout_logup_phone_number = (LinearLayout) findViewById(R.id.llayout_logup_phone_number);
        tv_logup_phone_number      = (TextView) findViewById(R.id.tv_logup_phone_number);
        et_logup_phone_number      = (EditText) findViewById(R.id.et_logup_phone_number);

        tv_logup_remark      = (TextView) findViewById(R.id.tv_logup_remark);
        llayout_logup_remark = (LinearLayout) findViewById(R.id.llayout_logup_remark);
        et_logup_remark      = (EditText) findViewById(R.id.et_logup_remark);

        tv_logup_date_selection      = (TextView) findViewById(R.id.tv_logup_date_selection);
        llayout_logup_date_selection = (LinearLayout) findViewById(R.id.llayout_logup_date_selection);
        lv_logup_data_selection      = (ListView) findViewById(R.id.lv_logup_data_selection);

        bt_logup_upload = (Button) findViewById(R.id.bt_logup_upload);


        logUploadAdapter = new TraderLogUploadAdapter(this, files);
        lv_logup_data_selection.setAdapter(logUploadAdapter);
        lv_logup_data_selection.setDividerHeight(0);

        bt_logup_upload.setOnClickListener(this);
        iv_logup_back.setOnClickListener(this);
        llayout_logup_root.setOnTouchListener(new View.OnTouchListener() {
            // 触摸空白处时收起软键盘
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) TraderLogUpLoadActivity.this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
                boolean isOpen = imm.isActive();
                if (isOpen) {
                    ((InputMethodManager) TraderLogUpLoadActivity.this.getSystemService(
                        INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        TraderLogUpLoadActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the touch unconsumed, so hiding the keyboard does not
                // stop other views from handling the same event.
                return false;
            }
        });

    }

    //获取日志文件
    private void getLogFilesList() {
        // With no log path set, the list is left empty and no toast is shown; the no_log toast is
        // only reached on the other branch.
        if (Global.TARDERLOGFILEPATH == null) {
            files = new File[0];
        } else {
            File root = new File(Global.TARDERLOGFILEPATH);
            // listFiles returns null when the path is not a readable directory, and the next check
            // turns that into an empty array.
            files = root.listFiles();
            if (files == null) {
                files = new File[0];
            }

            // 先排序，文件夹在前  该列表型的任何改变都将被立即在这些文件中反应
            List fileList = Arrays.asList(files);
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Example: entries b.log, directory x and a.log sort to x, a.log, b.log; two
                    // directories or two files fall through to name order.
                    if (o1.isDirectory() && o2.isFile()) {
                        return -1;
                    } else if (o1.isFile() && o2.isDirectory()) {
                        return 1;
                    } else {
                        return o1.getName().compareTo(o2.getName());
                    }
                }
            });
            if (files == null || files.length == 0) {
                ToastUtil.showShort(StringUtils.getString(R.string.no_log));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_logup_upload) { //执行上传
            try {
                String telNo = et_logup_phone_number.getText().toString().trim();
                String remark = et_logup_remark.getText().toString().trim();

                // Checks run in this order and stop at the first failure: empty phone, invalid
                // phone, empty remark, then no file selected. Each failure shows its own toast.
                if (Utils.isEmpty(telNo)) {
                    ToastUtil.showShort(StringUtils.getString(R.string.please_leave_phone_no));
                    return;
                }
                if (!Utils.checkMobile(telNo)) {
                    ToastUtil.showShort(StringUtils.getString(R.string.please_check_phone_no));
                    return;
                }
                if (Utils.isEmpty(remark)) {
                    ToastUtil.showLong(StringUtils.getString(R.string.please_brief_discribe_problem));
                    return;
                }

                String deviceInfo = collectDeviceInfo(this);

                String subject = Global.userAccount + " 交易日志上传";
                // The body is HTML: fields are separated by <br/>, and the device details sit
                // inside a blockquote.
                String message = "示例公司客户电话:" + telNo + "<br/>" + "问题描述:" + remark + "<br/>" + "设备信息:<blockquote>" + deviceInfo + "</blockquote>";

                // 获取你想要发送的文件路径和名字
                SparseBooleanArray selectIds = lv_logup_data_selection.getCheckedItemPositions();
                int checkedCount = 0;
                for (int i = 0; i < selectIds.size(); i++) {
                    if (selectIds.valueAt(i)) {
                        checkedCount++;
                    }
                }
                // Example: entries {0:true, 2:false, 3:true} give checkedCount 2; this guard stops
                // the upload when nothing is checked.
                if (checkedCount < 1) {
                    ToastUtil.showLong(StringUtils.getString(R.string.please_choose_log));
                    return;
                }

                // Sized to the checked count, so the loop below fills it exactly. With the example
                // above, it ends up holding the absolute paths of files[0] and files[3].
                String[] fileName = new String[checkedCount];
                int n = 0;

                for (int i = 0; i < selectIds.size(); i++) {
                    // A position whose checked value is false is skipped, so fileName holds only
                    // the checked entries.
                    if (selectIds.valueAt(i)) {
                        File uploadFile = files[selectIds.keyAt(i)];
                        fileName[n++] = uploadFile.getAbsolutePath();
                    }
                }

                // Takes recipients, a cc address, subject, HTML body, attachment paths, sender
                // credentials and this activity as context, then runs as an asynchronous task.
                SendMailTask mailTask = new SendMailTask("recipient1@mail.example, recipient2@mail.example, recipient3@mail.example, recipient4@mail.example", "cc@mail.example", subject, message, fileName, "logsender@mail.example", "YOUR_MAIL_PASSWORD", this);
                mailTask.execute(0);

                //收起键盘
                //获取InputMethodManager，隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isOpen = imm.isActive();
                if (isOpen) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(iv_logup_back.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            } catch (Exception e) {
                // Any exception while reading input, building the message or starting the task
                // ends here as a generic upload_error toast.
                ToastUtil.showLong(StringUtils.getString(R.string.upload_error));
            }
        }

        if(v.getId() ==  R.id.iv_logup_back){
            try {
                //获取InputMethodManager，隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isOpen = imm.isActive();
                if (isOpen) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(iv_logup_back.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }catch (Exception e){}
            finish();
        }
    }


    // 获取设备信息，获取软件信息 PackageManager PackageInfo
    private String collectDeviceInfo(Context ctx) {
        StringBuffer sb = new StringBuffer();
        try {
            PackageManager pm = ctx.getPackageManager();
            // Only the version name and version code are read from this PackageInfo.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing version name is written as the text "null" instead of failing.
                String versionName = (pi.versionName == null ? "null" : pi.versionName);
                String versionCode = pi.versionCode + "";
                sb.append("版本号 V" + versionName + "<br/>");
                sb.append("版本代码 " + versionCode + "<br/>");
            }

            // android.os.Build类
            Field[] fields = Build.class.getDeclaredFields();

            // 遍历Field对象，并调用get(null)来获取变量值
            for (Field field : fields) {
                // Fields are static, so get(null) reads them without an instance; setAccessible
                // lets declared fields that are not public be read too.
                field.setAccessible(true);
                sb.append(field.getName() + "=" + field.get(null).toString() + "<br/>");
            }
        } catch (Exception e) {
            // Any exception discards everything collected so far and returns this fixed prefix
            // plus the exception message, so the mail still carries a device section.
            return "无法获取设备信息. " + e.getMessage();
        }
        return sb.toString();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }

    }

    @Override
    protected void onStop() {
        try {
            //获取InputMethodManager，隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

        }

        super.onStop();
    }

    private void setViewsColor() {
        // Views are assigned in init, so a null root means the views are not bound yet and no
        // colours can be applied.
        if (llayout_logup_root == null)
            return;

        // Each colour and drawable is looked up by name through ThemeChangeUtil, always with the
        // same true flag.
        llayout_logup_root.setBackgroundColor(ThemeChangeUtil.getColor("base_logup_bg_color", true));
        rlayout_logup_head.setBackgroundColor(ThemeChangeUtil.getColor("actionbar", true));


        llayout_logup_phone_number.setBackgroundDrawable(ThemeChangeUtil.getDrawable("rectangle_stroke", true));
        tv_logup_phone_number.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        et_logup_phone_number.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        llayout_logup_remark.setBackgroundDrawable(ThemeChangeUtil.getDrawable("rectangle_stroke", true));
        tv_logup_remark.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        et_logup_remark.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        llayout_logup_date_selection.setBackgroundDrawable(ThemeChangeUtil.getDrawable("rectangle_stroke", true));
        tv_logup_date_selection.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        bt_logup_upload.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        bt_logup_upload.setBackgroundDrawable(ThemeChangeUtil.getDrawable("rectangle_stroke", true));
    }
}
