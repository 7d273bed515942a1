/*
 * Cuts a bitmap into a piece by piece grid of sub-bitmaps, returned row by row, each carrying its
 * row-major index in the whole picture.
 */
package com.belrenor.first;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片切割帮助类
 */
public class ImageSplitter
{
	private static final String TAG = "MVPT-ImageSplitter";

	/**
	 * 将bitmap切割成piece*piece块，返回一个ImagePiece集合
	 */
	public static List<ImagePiece> split(Bitmap bitmap, int piece)
	{
		List<ImagePiece> pieces = new ArrayList<>(piece * piece);

		// Integer division drops leftover edge pixels; for example, a 1000-pixel width in 3 pieces
		// gives 333-pixel pieces and loses 1 pixel.
		int width = bitmap.getWidth() / piece;
		int height = bitmap.getHeight() / piece;
		Log.e(TAG, "bitmap Width = " + width + " , height = " + height);

		// 遍历每一块
		for (int i = 0; i < piece; i++)
		{
			for (int j = 0; j < piece; j++)
			{
				ImagePiece imagePiece = new ImagePiece();
				// 存储原始所在的索引
				imagePiece.index = i * piece + j;

				// Column j gives the x offset and row i the y offset, so index i * piece + j
				// matches the list order.
				int x = j * width;
				int y = i * height;
				// x,y,width,height
				imagePiece.bitmap = Bitmap.createBitmap(bitmap, x, y, width,
						height);

				pieces.add(imagePiece);
			}
		}

		return pieces;
	}
}
