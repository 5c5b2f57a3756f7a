package com.tencent.msdk.api;

/** 广告回调 */
public class ADRet {
	/** 控件tag */
	public String viewTag = "";
	/** 广告场景值 */
	public eADType scene;
	
	/**
	 * 构造函数
	 * @param viewTag 控件tag
	 * @param scene 广告场景值
	 */
	public ADRet(String viewTag, int scene) {
		this.viewTag = viewTag;
		// The int scene value is mapped through eADType.getEnum.
		this.scene = eADType.getEnum(scene);
	}
	
	/**
	 * 构造函数
	 * @param viewTag 控件tag
	 * @param scene 广告场景值
	 */
	public ADRet(String viewTag, eADType scene) {
		this.viewTag = viewTag;
		this.scene = scene;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		String ret = "viewTag: " + this.viewTag + ";";
		
		// Scene must be non-null here, since val() is called on it.
		ret += "scene: " + this.scene.val() + ";";
		
		return ret;
	}

}
