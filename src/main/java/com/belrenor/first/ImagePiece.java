package com.belrenor.first;

import android.graphics.Bitmap;

/**
 * 切割后的图片块
 */
public class ImagePiece
{
	/**
	 * y_x 横纵坐标，需要图片显示的坐标
	 */
	public int showIndex = 0;
	/**
	 * 原始所在的索引
	 */
	public int index = 0;
	/**
	 * 当前的bitmap
	 */
	public Bitmap bitmap = null;
}
