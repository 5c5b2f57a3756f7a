/*
 * Defines the transport for DataPackage traffic. A caller opens a connection with a Context and
 * registers a Listener for connect success, failure, disconnect and each received package. It then
 * sends with sendData and closes when done.
 */
package com.tencent.tvgameaddin.comm;

import android.content.Context;

/**
 * 通讯层接口
 * 
 */
public interface ICommunication {
	/**
	 * 开启通讯
	 */
	public void openConnection(Context context);

	/**
	 * 关闭通讯
	 */
	public void closeConnection();

	/**
	 * 传输数据
	 * 
	 * @param dataPackage
	 */
	public void sendData(DataPackage dataPackage);

	/**
	 * 设置通讯监听对象
	 */
	public void setConnectionListener(Listener ls);

	public interface Listener {
		/**
		 * 连接成功
		 */
		public void onConnectSuccess();

		/**
		 * 连接失败
		 */
		public void onConnectFail();

		/**
		 * 连接断开
		 */
		public void onDisConnect();

		/**
		 * 接收到数据
		 */
		public void onReceive(DataPackage dataPackage);
	}
}
