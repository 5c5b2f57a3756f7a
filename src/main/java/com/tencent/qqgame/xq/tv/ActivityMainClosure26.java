package com.tencent.qqgame.xq.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

class ActivityMainClosure26 implements Runnable
{

	public void run()
	{

		if (ActivityMain.instance.mExitDlg != null)
		{
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(
				ActivityMain.instance);
		builder.setTitle("退出");
		builder.setMessage("是否要退出天天象棋");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				ActivityMain.instance.mExitDlg = null;
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{

				Toast.makeText(ActivityMain.instance, "退出", Toast.LENGTH_LONG)
						.show();

				dialog.dismiss();
				ActivityMain.instance.mExitDlg = null;

				ActivityMain.ActivityMainEnd();

			}
		});
		ActivityMain.instance.mExitDlg = builder.create();
		// 设置不可取消
		ActivityMain.instance.mExitDlg.setCancelable(false);

		// 设置监听
		ActivityMain.instance.mExitDlg
				.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event)
					{
						boolean isKeyDown = false;

						switch (keyCode)
						{
						// 搜索键被消费
						case KeyEvent.KEYCODE_SEARCH:
							isKeyDown = true;
							break;
						case KeyEvent.KEYCODE_BACK: // 设置返回键
							if (event.getAction() == KeyEvent.ACTION_DOWN)
							{

								dialog.dismiss();
								ActivityMain.instance.mExitDlg = null;
							}
							isKeyDown = true;
							break;
						default:
							isKeyDown = false;
							break;
						}
						return isKeyDown;
					}
				});

		ActivityMain.instance.mExitDlg.show();

	}

}
