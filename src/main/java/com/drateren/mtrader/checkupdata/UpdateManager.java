/*
 * Checks a server for a newer build of the app, downloads it to external storage and hands it to
 * the system package installer. checkUpdate fetches and parses version.xml on a background thread
 * and posts a message code to mHandler, which runs the UI steps: toasts, the notice dialog,
 * download progress and finally installApk. State is shared across threads through fields:
 * mHashMap holds the parsed keys, length is set by FileDownload for FileSave, mSavePath is set
 * before FileSave and read again by installApk, and progress is written by the download loop and
 * read by the handler.
 */
package com.drateren.mtrader.checkupdata;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.customwidget.CustomDialog;
import com.drateren.mtrader.listener.ExitApplication;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 检查、下载并安装软件更新
 */
public class UpdateManager {

	/* 下载中 */
	private static final int DOWNLOAD = 1;

	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;

	/* 检查结束 */
	private static final int CHECK_FINISH= 3;

	/* 已经是最新版 */
	private static final int CHECK_UPDATE_NO= 4;

	/* 更新失败 */
	private static final int UPDATE_FAIL= 5;
	
	/* 记录进度条数量 */
	private int progress;

	/* 是否取消更新 */
	private boolean cancelUpdate;
	
	/* 显示下载进度 */
	private TextView update_download;
	private Context mContext;

	private Dialog mDownloadDialog;
	/**
	 * Parsed version.xml; the keys read are message, forceupdate, version, url and name. It is
	 * filled on the check thread and read later by the download thread and installApk.
	 */
	HashMap<String, String> mHashMap;
	/* 下载保存路径 */
	private String mSavePath;

    /**
     * Content length from the latest FileDownload call, -1 when the server does not send one; the
     * download thread passes it to FileSave right after its own FileDownload.
     */
    private int length;

    /**
     * Only the check-started, no-update and failure toasts depend on this; the update dialog is
     * shown either way.
     */
    private boolean showToast = false;//是否显示收到的提示信息
    
    //接收到的提示信息
    private String msg = "";
    private String forceupdate = "";
    /**
     * Set by showNoticeDialog and read by the cancel button, which exits the app when it is true.
     */
    private boolean isforceupdate = false;
	public UpdateManager(Context context, boolean isShow) {
		this.mContext = context;
		this.showToast = isShow;
	}
	
	/**
	 * A Handler built with no Looper binds to the thread that creates this manager, so messages
	 * posted from the worker threads run there, where the views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWNLOAD:
				// 设置进度条
				update_download.setText(StringUtils
						.getString(R.string.soft_downloaded) + progress + "%");
				break;
			case DOWNLOAD_FINISH:
				update_download.setText(StringUtils
						.getString(R.string.soft_download_complete));
				// 下载完成
				// 取消下载对话框显示
				if (mDownloadDialog != null) {
					mDownloadDialog.dismiss();
				}
				// Reached only after FileSave sees end of stream, so the APK file is complete when
				// installApk checks it.
				installApk();
				break;
			case CHECK_FINISH:
				showNoticeDialog();
				break;
			case CHECK_UPDATE_NO:
				if (showToast) {
					ToastUtil.showShort(R.string.soft_update_no);
				}
				break;
			case UPDATE_FAIL:
				if (showToast) {
					ToastUtil.showShort(StringUtils
							.getString(R.string.soft_update_failed));
				}
				break;
			default:
				break;
			
			}
		};
	};

	/**
	 * 检测软件更新
	 */
	public void checkUpdate() {
		//显示app当前版本号
		Global.Version = getVersionName(mContext);
		//如果是主动检查更新，则弹出提示框
		if(showToast){
			ToastUtil.showLong(R.string.soft_updating);
		}
		// The version file sits at a fixed path on the selected contract's server, built from its
		// ip and port, so Global.gSelectJGT must be set before a check.
		Global.updatetUrl = "http://"+Global.gSelectJGT.getContract_ip()+":"+Global.gSelectJGT.getContract_port()+"/ZDMobileDataService/version.xml";
		new Thread() {
			public void run() {
				InputStream in = null;
				try {
					// Any exception, including a failed connection, is printed and sends
					// UPDATE_FAIL, which shows a toast on a manual check.
					in = FileDownload(Global.updatetUrl);
					if (isUpdate(in)) {
						//返回有最新版本的状态标识
						mHandler.sendEmptyMessage(CHECK_FINISH);
					}else{
						mHandler.sendEmptyMessage(CHECK_UPDATE_NO);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(UPDATE_FAIL);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	}

	/**
	 * 判断是否可以更新
	 * @param in 下载的内容流
	 * @return
	 */
	private boolean isUpdate(InputStream in) {
		// 获取当前软件版本
		int versionCode = getVersionCode(mContext);
		// A parse failure leaves mHashMap at its previous value, which is null on the first check,
		// and then this returns false.
		ParseXmlService service = new ParseXmlService();
		try {
			mHashMap = service.parseXml(in);
			msg = mHashMap.get("message");
			forceupdate = mHashMap.get("forceupdate");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != mHashMap) {
			// A missing version key makes Integer.valueOf throw, which reaches the caller's catch
			// and becomes UPDATE_FAIL. Example: installed versionCode 12 and server 13 gives true;
			// 12 and 12 gives false.
			int serverCode = Integer.valueOf(mHashMap.get("version"));
			// 版本判断
			if (serverCode > versionCode) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取版本号
	 * @param context
	 * @return
	 */
	private int getVersionCode(Context context) {
		// Stays 0 if the package is not found, so any positive server version counts as newer.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取版本名
	 * @param context
	 * @return
	 */
	private String getVersionName(Context context) {
		String versionName = "";
		try {
			// 获取软件版本名，对应AndroidManifest.xml下android:versionName
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog() {
		CustomDialog customDialog = new CustomDialog(mContext);
		String cancelbtntext ;
		// Only the exact string "true" forces the update; an absent key leaves forceupdate null,
		// which counts as optional.
		if("true".equals(forceupdate)){
			isforceupdate = true;
			cancelbtntext = mContext.getResources().getString(R.string.soft_update_exit);
		}else{
			isforceupdate = false;
			cancelbtntext = mContext.getResources().getString(R.string.soft_update_later);
		}
		// The dialog is cancelable only when the update is optional; the replace turns literal
		// backslash-n sequences from the XML into real line breaks.
		final Dialog dialog = customDialog.createUpdateButtonDialog(mContext.getResources().getString(R.string.soft_update_title), msg.replace("\\n", "\n"), mContext.getResources().getString(R.string.soft_update_updatebtn), cancelbtntext, 3, false,(isforceupdate == true ? false : true));
		dialog.show();
		//确定更新按钮
		customDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.cancel();
				// The progress dialog must exist before the download thread starts, because
				// DOWNLOAD messages write into update_download.
				showDownloadDialog(StringUtils
						.getString(R.string.soft_connect_server));
				//开线程下载
				new Thread() {
					public void run() {
						try {
							//SD卡状态是否正常
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								String sdpath = Environment
										.getExternalStorageDirectory() + "/";
								// Files go to <external storage>/mtrader; installApk later
								// rebuilds the same path from this field.
								mSavePath = sdpath + "mtrader";
								InputStream is = FileDownload(mHashMap
										.get("url"));
								if (null == is) {
									mHandler.sendEmptyMessage(UPDATE_FAIL);
								}
								FileSave(mHashMap.get("name"), is, length);
							} else {
								mHandler.sendEmptyMessage(UPDATE_FAIL);
								if (mDownloadDialog != null) {
									mDownloadDialog.dismiss();
								}
							}
						} catch (Exception e) {
							mHandler.sendEmptyMessage(UPDATE_FAIL);
							//下载失败就把进度条取消掉
							if (mDownloadDialog != null) {
								mDownloadDialog.dismiss();
							}
						}
					};
				}.start();
			}
		});
		//取消按钮
		customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				if(isforceupdate){
					ExitApplication.getInstance().exit(mContext);
				}
			}
		});
	}

	/**
	 * 显示下载对话框
	 */
	private void showDownloadDialog(String msg) {
		CustomDialog customDialog = new CustomDialog(mContext);
		mDownloadDialog = customDialog.createLoadDialog(msg,  false);
		// The progress text view comes from the same CustomDialog that built mDownloadDialog, so
		// progress updates land inside that dialog.
		update_download = customDialog.getTextView();
		mDownloadDialog.show();

	}

	/**
	 * Opens an HTTP connection with 3-second connect and read timeouts and returns its body
	 * stream, which the caller must close. As a side effect it stores the content length in the
	 * length field.
	 */
	private InputStream FileDownload(String url_str)
			throws Exception {
		URL url = new URL(url_str);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(3000);
		conn.setConnectTimeout(3000);
		conn.connect();
		length = conn.getContentLength();
		return conn.getInputStream();

	}

	// 文件的本地保存
	private void FileSave(String filename, InputStream is, int length)
			throws Exception {
		try {
			File file = new File(mSavePath);
			if (!file.exists()) {
				file.mkdir();
			}
			// The file name comes from the server. Its canonical parent must equal the save
			// folder, so names like "../x.apk" or "sub/x.apk" are rejected before anything is
			// written.
			File apkFile = new File(mSavePath, filename);
			File parent = apkFile.getCanonicalFile().getParentFile();
			if (parent == null || !parent.equals(file.getCanonicalFile())) {
				throw new IOException("Invalid file name: " + filename);
			}
			FileOutputStream fos = new FileOutputStream(apkFile);
			try {
				int count = 0;
				byte[] buf = new byte[1024];
				// Reads 1 KB at a time. Example: count 512000 of length 1024000 gives progress 50.
				// When length is not positive, progress keeps its old value. DOWNLOAD is posted on
				// every pass; DOWNLOAD_FINISH only at end of stream, so a stop through
				// cancelUpdate never triggers install.
				do {
					int numread = is.read(buf);
					count += numread;
					if (length > 0) {
						progress = (int) (((float) count / length) * 100);
					}
					// 更新进度
					mHandler.sendEmptyMessage(DOWNLOAD);
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!cancelUpdate);
			} finally {
				fos.close();
			}
		} finally {
			// The input stream is closed even when the output file fails to open or the name is
			// rejected.
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, mHashMap.get("name"));
		// A missing file returns silently with no message.
		if (!apkfile.exists()) {
			return;
		}
		// A file whose package or signatures differ from this app is deleted and reported as
		// UPDATE_FAIL instead of being installed.
		if (!isSignedAsInstalledApp(apkfile)) {
			apkfile.delete();
			mHandler.sendEmptyMessage(UPDATE_FAIL);
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		// The process is killed right after the installer activity is started, so the running app
		// does not stay open during installation.
		mContext.startActivity(i);
		// 退出软件
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 校验APK包名与签名是否与当前应用一致
	 */
	private boolean isSignedAsInstalledApp(File apkfile) {
		PackageManager pm = mContext.getPackageManager();
		// Reads the downloaded archive's package name and signatures. An unreadable archive, one
		// without signatures or one with another package name fails at once.
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Compares the two signature lists as sets, so order and duplicates are ignored.
			// Example: installed {A} against archive {A, B} is false.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
}
