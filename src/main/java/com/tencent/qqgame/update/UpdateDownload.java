package com.tencent.qqgame.update;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.qqgame.xq.tv.ActivityMain;
import com.tencent.tvaddin.util.HttpHelper;

import java.io.File;
import java.io.IOException;

public class UpdateDownload {
	private final String TAG = UpdateDownload.class.getSimpleName();
	
	//下载apk需要的空间，单位是字节
	private static final long downloadNeedSpace = 175 * 1024 * 1024;	
	//安装完成后检测的包名
	private static final String HLDDZ_PACKAGE_NAME = "com.tencent.qqgame.xq.tv";
	
	private Context myContext;
	//下载地址
	private String downloadUrl;
	//apk名字
	private String apkName;
	//apk下载存储路径
	private String downloadPath;
	//apk存储全路径
	private String apkSavePath;
	private ProgressDialog progressDialog = null;
	
	private static final int MSG_SHOW_PROGRESS_DIALOG = 100001;
	private static final int MSG_CLOSE_DIALOG = 100002;
	
	Handler myHandler = new Handler() {  
		public void handleMessage(Message msg) {
		    switch (msg.what) {
		    case MSG_SHOW_PROGRESS_DIALOG:
		    {
		    	showDownloadProgress(msg.arg1);
				break;
		    }
		    default:{}
		    	
		    }
			super.handleMessage(msg);
		}
	};
	
	Runnable networkTask = new Runnable() {
		@Override
		public void run() {
			HttpHelper.downloadFile(myContext, downloadUrl, apkSavePath, new HttpHelper.DownloadNotify(){

				@Override
				public void onGetFileSize(int fileSize) {
									
				}

				@Override
				public void onUpdateProgress(float fPercent) {
					Log.d(TAG, "startDownload onUpdateProgress progress=" + fPercent);
					Message msg = myHandler.obtainMessage(MSG_SHOW_PROGRESS_DIALOG);
					msg.what = MSG_SHOW_PROGRESS_DIALOG;
					msg.arg1 = (int) (fPercent * 100);
					myHandler.sendMessage(msg);
				}
			});
		}
	};
	
	public UpdateDownload(Context con, String url){
		myContext = con;
		downloadUrl = url; 
		
		//根据url获取apk的名字
		int index = downloadUrl.lastIndexOf("/");

		apkName = downloadUrl.substring(index + 1);
	}
	
	
	public void startDownload() {
		downloadPath = FilePathHelper.getInstance().getDownloadFilePath(downloadNeedSpace);
		
		if (downloadPath != null){
			apkSavePath = downloadPath + apkName;
			
			Log.d(TAG, "startDownload apkSavePath=" + apkSavePath);
			
			//检查文件是否已经存在，存在的话删除，重新下载！
			final File file = new File(apkSavePath);
			if (file.exists()) file.delete();
			
			new Thread(networkTask).start();
			
			//先显示ProgressDialog
			showDownloadProgress(0);
		}else {
			Toast.makeText(myContext, "存储空间不足，下载失败，请释放更多存储空间。", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showDownloadProgress(int progress) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(myContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(100);
			progressDialog.setTitle("更新升级下载中");
			progressDialog.setCancelable(false);
			progressDialog.setButton("取消下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog = null;
					HttpHelper.cancelDownloadFile();
					
					if(ActivityMain.isMustUpdate){
						ActivityMain.instance.runOnGLThread(new Runnable(){
							public void run(){
								ActivityMain.instance.mustUpdateCancle();
							}
						});
					}	
				}
				
			});
		}
		
		progressDialog.setProgress(progress);
		if (progress >= 100) {
			progressDialog.hide();
			install();
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	public void install() {
		Log.d(TAG, "install apkSavePath=" + apkSavePath);
		
		File apkfile = new File(apkSavePath);
		if (!apkfile.exists()) {
			Toast.makeText(myContext, "安装文件不存在，请检查是否已经删除。", Toast.LENGTH_SHORT).show();
			return;
		}
		
        int chmodExec = 0;
        if(apkSavePath.startsWith("/data/data")) {
            try {
            	Process p = Runtime.getRuntime().exec(new String[] { "chmod", "644", apkSavePath });
                chmodExec = p.waitFor();
 
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
 
        if (chmodExec == 0){
        	Log.d(TAG,"modify file authority successfully or has authorith, filePath is " + apkSavePath);
 
            setReceiver(true);
            
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        	myContext.startActivity(intent);
        }else {
			Toast.makeText(myContext, "安装文件无法获取运行权限，请检查安装文件的权限。", Toast.LENGTH_SHORT).show();
			return;
        }
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            //安装包被安装
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {                        
                String packageName = intent.getDataString();

                if ( null != packageName && packageName.contains("package:")) {
                	packageName = packageName.substring("package:".length());
 
                	if (packageName.equals(HLDDZ_PACKAGE_NAME)) {
                		//标记成功更新
                		ActivityMain.instance.updateSuccess = true;
                		//自动删除apk安装包
                		File apkDir = new File(downloadPath);
                		if (apkDir.exists()){
                			if (apkDir.isDirectory()){
                				File []fileList = apkDir.listFiles();
                				
    							if (fileList != null) {
    								for (int i = 0; i < fileList.length; i++) {
    									File file = fileList[i];
                	    				if (file.exists() && file.isFile()){
                	    					//删除
                	    					file.delete();
                	    				}
    								}
    							}
                			}else {
                				apkDir.delete();
                			}
                		}
                		
            			setReceiver(false);
            			
                		Log.i(TAG, "HLDDZ Package install complete!");
                	}
                }
            }
        }
   };
   private IntentFilter filter = null;
   
   private void setReceiver(boolean bOpen) {
       if (bOpen) {
           if (filter == null) {
               filter = new IntentFilter();
               filter.addAction(Intent.ACTION_PACKAGE_ADDED);   
               filter.addDataScheme("package");
               
               myContext.registerReceiver(broadcastReceiver, filter);
           }
       } else {
           if (filter != null) {
        	   myContext.unregisterReceiver(broadcastReceiver);
        	   filter = null;
           }
       }
   };
}
