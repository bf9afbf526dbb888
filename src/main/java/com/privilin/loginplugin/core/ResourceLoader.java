/*
 * Opens files from the app's asset folder and decodes image assets stored under drawable/ into
 * Drawables. A single shared instance, created lazily, keeps the Context and its AssetManager.
 * openAsset returns an open stream, or null when the file cannot be opened, and getDrawable passes
 * that stream to the platform decoder.
 */
package com.privilin.loginplugin.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.privilin.lib.Utils.Logger;

import java.io.IOException;
import java.io.InputStream;

//提供加载资源功能的类
public class ResourceLoader {
	private Context context;
	private AssetManager assets;
	
	private static ResourceLoader instance = null;
	
	private ResourceLoader(Context context){
		this.context = context;
		this.assets = context.getAssets();
	}
	
	//单例模式
	public static ResourceLoader getInstance(Context context){
		// Double-checked creation means only the Context from the first call is stored, and later
		// callers' Context arguments are ignored.
		if(instance == null){
			synchronized (ResourceLoader.class) {
				if(instance == null){
					instance = new ResourceLoader(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 从Asset的drawable目录加载Drawable
	 * @param name
	 * @return
	 */
	public final Drawable getDrawable(String name){
		Drawable drawable;
		TypedValue value = new TypedValue();
		// The name is relative to drawable/, so getDrawable("logo.png") opens the asset
		// drawable/logo.png. The TypedValue passed in is blank.
		drawable = Drawable.createFromResourceStream(context.getResources(), value, openAsset("drawable/"+name), null);
		
		return drawable;
	}
	
	public final InputStream openAsset(String fileName){
		// Errors are logged and turned into a null result instead of an exception, so callers must
		// expect null.
		InputStream is = null;
		try {
			is = assets.open(fileName);
		} catch (IOException e) {
			Logger.error("获取Asset文件输入流错误:"+e);
		}
		return is;
	}
}
