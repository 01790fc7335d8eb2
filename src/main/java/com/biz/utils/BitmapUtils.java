/*
 * Static Android bitmap helpers that decode images from files, streams, resources, assets and
 * content URIs with down-sampling, transform them (scale, crop, rotate, round corners, mask) and
 * encode them to bytes, files or a MediaStore row. Most decoders run a bounds-only probe to
 * compute inSampleSize from the image size, then decode, and several retry an OutOfMemoryError by
 * doubling the sample size. Transform methods that take a recycle flag recycle their input through
 * clear() when a different bitmap came back, and revise() chains scale, crop and round in that
 * order. The only shared mutable state is the static Paint, Rect and Canvas used under
 * createBitmapThumbnail's class lock and a weakly held mask bitmap; the refresh methods also keep
 * the last bitmap in an ImageView tag and recycle it on replacement.
 */
package com.biz.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.ImageView;

import com.biz.utils.module_log.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BitmapUtils {
	private static final String TAG = "BitmapUtil";

	/**
	 * Retry loops below run i from 0 to this value inclusive, so a decode or allocation is tried
	 * up to 21 times before the method gives up with null.
	 */
	private static final int DEFAULT_DECODE_MEMORY_RETRY_COUNT = 20;

	/**
	 * Encodes to JPEG in memory at the given 0-100 quality; JPEG carries no alpha channel, so any
	 * transparency in bm is lost. createSizeThumbnail and compressImage both go through here.
	 */
	public static byte[] bitmap2Bytes(final Bitmap bm, final int quality) {
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Averages 4-byte pixels laid out as R, G, B, A in that order; trailing bytes past a multiple
	 * of 4 are ignored, and data must hold at least one whole pixel because each sum is divided by
	 * len. The result packs blue into the top byte, then green, red, and alpha in the low byte.
	 * Example: the single pixel {10, 20, 30, 255} gives 0x1E140AFF.
	 */
	public static int getAvgColor(final byte[] data) {
		final int len = data.length / 4;
		long a = 0;
		long r = 0;
		long g = 0;
		long b = 0;
		for (int i = 0; i < len; i++) {
			// Masking with 0xFF reads each signed byte as 0-255, so a byte of -1 adds 255 rather
			// than subtracting one.
			r += data[i * 4 + 0] & 0xFF;
			g += data[i * 4 + 1] & 0xFF;
			b += data[i * 4 + 2] & 0xFF;
			a += data[i * 4 + 3] & 0xFF;
		}
		// Integer division truncates, so each average rounds down; the sums are longs, so totals
		// beyond int range stay exact.
		a = a / len;
		r = r / len;
		g = g / len;
		b = b / len;
		// Each mask keeps one channel in its own byte; the long is then cast to int, so a blue
		// average of 128 or more makes the returned int negative.
		final int ret = (int) (((b << 24) & 0xFF000000)
				| ((g << 16) & 0x00FF0000) | ((r << 8) & 0x0000FF00) | (a & 0x000000FF));
		return ret;
	}

	/**
	 * Reads every pixel as a packed ARGB int, averages each channel over w*h pixels and returns
	 * the same B-G-R-A packing as the byte-array overload, not ARGB. Example: an all opaque pure
	 * red bitmap (0xFFFF0000 per pixel) averages to a=255, r=255, g=0, b=0 and returns 0x0000FFFF.
	 * The pixel buffer costs 4 bytes per pixel.
	 */
	public static int getAvgColor(final Bitmap b) {
		final int w = b.getWidth();
		final int h = b.getHeight();
		final int[] pixels = new int[w * h];
		b.getPixels(pixels, 0, w, 0, 0, w, h);
		long a = 0;
		long r = 0;
		long g = 0;
		long bl = 0;
		for (int i = 0; i < pixels.length; i++) {
			// The unsigned shift >>> keeps an alpha of 255 positive; a signed shift would
			// sign-extend the top byte into a negative value.
			a += (pixels[i] & 0xff000000) >>> 24;
			r += (pixels[i] & 0x00ff0000) >>> 16;
			g += (pixels[i] & 0x0000ff00) >>> 8;
			bl += pixels[i] & 0x000000ff;
		}
		a = a / pixels.length;
		r = r / pixels.length;
		g = g / pixels.length;
		bl = bl / pixels.length;
		// ARGB
		LogUtils.v(TAG, "r:" + r + " g:" + g + " b:" + bl + " a:" + a);
		final int ret = (int) (((bl << 24) & 0xff000000)
				| ((g << 16) & 0x00ff0000) | ((r << 8) & 0x0000ff00) | (a & 0x000000ff));
		return ret;
	}

	/**
	 * Scales uniformly so the longer side becomes newWidth, whatever the orientation. Example:
	 * 1200x800 with newWidth 600 gives scale 0.5 and a 600x400 result; 800x1200 gives 400x600. The
	 * input is not recycled, and a newWidth above the longer side enlarges the image.
	 */
	public static Bitmap resizeBitmap(final Bitmap oldBitmap,
			final int newWidth) {
		final int width = oldBitmap.getWidth();
		final int height = oldBitmap.getHeight();
		final float scale = ((float) newWidth)
				/ ((float) (width > height ? width : height));
		final Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		final Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, width,
				height, matrix, true);
		return newBitmap;
	}

	/**
	 * Re-encodes the bitmap as JPEG at falling quality until the bytes fit sizeLimit: 100 first,
	 * then 80, 40, 20, 10 and 5. If quality 5 still exceeds the limit, that last encoding is
	 * returned anyway. Returns null for a null or recycled bitmap or a limit of 0; a negative
	 * limit can never be met, so the quality-5 bytes come back. Example: with a 50000 limit, if
	 * quality 100 gives 120000 bytes, 80 gives 70000 and 40 gives 40000, the quality-40 bytes are
	 * returned.
	 */
	public static byte[] createSizeThumbnail(final Bitmap imageBitmap,
			final int sizeLimit) {
		if (imageBitmap == null || imageBitmap.isRecycled() || sizeLimit == 0) {
			return null;
		}
		int time = 0;
		byte[] data = bitmap2Bytes(imageBitmap, 100);
		while (data.length > sizeLimit) {
			final BitmapFactory.Options op = new BitmapFactory.Options();
			switch (time) {
			case 0:
				data = bitmap2Bytes(imageBitmap, 80);
				op.inPreferredConfig = Bitmap.Config.RGB_565;
				break;
			case 1:
				data = bitmap2Bytes(imageBitmap, 40);
				op.inPreferredConfig = Bitmap.Config.RGB_565;
				break;
			case 2:
				data = bitmap2Bytes(imageBitmap, 20);
				op.inPreferredConfig = Bitmap.Config.RGB_565;
				break;
			case 3:
				data = bitmap2Bytes(imageBitmap, 10);
				op.inPreferredConfig = Bitmap.Config.RGB_565;
				break;
			case 4:
				data = bitmap2Bytes(imageBitmap, 5);
				op.inPreferredConfig = Bitmap.Config.RGB_565;
				break;
			// Reached on the sixth pass, after the quality-5 attempt was still too large.
			default:
				return data;
			}
			time++;
		}
		return data;
	}

	/**
	 * Scratch drawing objects shared by every createBitmapThumbnail call; that method is static
	 * synchronized, so calls lock on the class and never interleave their use of these four
	 * fields.
	 */
	private static final Paint sPaint = new Paint();

	private static final Rect sBounds = new Rect();

	private static final Rect sOldBounds = new Rect();

	private static Canvas sCanvas = new Canvas();

	/**
	 * 
	 * 裁减图片
	 * 
	 * @param oldBitmap
	 *            原始图片
	 * @param iconWidth
	 *            新图片的宽度
	 * @param iconHeight
	 *            新图片的高度
	 * @return imageBitmap 返回一个新的中心点坐标居中的图片
	 */
	public static synchronized Bitmap createBitmapThumbnail(
			final Bitmap oldBitmap, final int iconWidth, final int iconHeight) {

		// A null or recycled input comes straight back, so the result can itself be null or
		// recycled.
		if (oldBitmap == null || oldBitmap.isRecycled()) {
			return oldBitmap;
		}

		final int oldWidth = oldBitmap.getWidth();
		final int oldHeight = oldBitmap.getHeight();

		// A non-positive target in either dimension skips all work and returns the input
		// unchanged.
		if (iconWidth > 0 && iconHeight > 0) {
			// Source larger than the box in some dimension: the longer source side is set to the
			// box's matching side, the other follows the aspect ratio, and the result is centred
			// on a canvas of exactly iconWidth x iconHeight. Example: 400x200 into 100x100 gives
			// sx 2, w 100, h 50, left 0, top 25, so the image occupies rows 25 to 75 and the rest
			// stays transparent.
			if (iconWidth < oldWidth || iconHeight < oldHeight) {
				final float sx = (float) oldWidth / oldHeight;
				int w;
				int h;

				if (oldWidth > oldHeight) {
					w = iconWidth;
					h = (int) (iconWidth / sx);
				} else if (oldHeight > oldWidth) {
					h = iconHeight;
					w = (int) (iconHeight * sx);
				} else {
					h = iconHeight;
					w = iconWidth;
				}

				// The source's config is kept only when the scaled image fills the box exactly;
				// otherwise ARGB_8888 is used so the uncovered margins can be transparent.
				// getConfig can return null for some pixel formats, hence the fallback.
				Bitmap.Config config = w == iconWidth && h == iconHeight ? oldBitmap
						.getConfig() : Bitmap.Config.ARGB_8888;
				if (config == null) {
					config = Bitmap.Config.ARGB_8888;
				}
				try {
					Bitmap newBitmap = Bitmap.createBitmap(iconWidth, iconHeight,
							config);
					// The shared canvas is pointed at the new bitmap and keeps that reference
					// after return, until the next call retargets it.
					Canvas canvas = sCanvas;
					final Paint paint = sPaint;
					canvas.setBitmap(newBitmap);
					paint.setDither(false);
					paint.setFilterBitmap(true);
					final int left = (iconWidth - w) / 2;
					final int top = (iconHeight - h) / 2;
					sBounds.set(left, top, left + w, top + h);
					sOldBounds.set(0, 0, oldWidth, oldHeight);
					canvas.drawBitmap(oldBitmap, sOldBounds, sBounds, paint);

					return newBitmap;
				} catch (OutOfMemoryError e) {
					return null;
				} catch (Throwable err) {
					err.printStackTrace();
				}
			} else if (oldWidth < iconWidth || oldHeight < iconHeight) {
				try {
					Bitmap newBitmap = Bitmap.createBitmap(iconWidth, iconHeight,
							Bitmap.Config.ARGB_8888);
					Canvas canvas = sCanvas;
					final Paint paint = sPaint;
					canvas.setBitmap(newBitmap);
					paint.setDither(false);
					paint.setFilterBitmap(true);
					sBounds.set((0), 0, iconWidth, iconHeight);
					sOldBounds.set(0, 0, oldWidth, oldHeight);
					canvas.drawBitmap(oldBitmap, sOldBounds, sBounds, paint);
					return newBitmap;
				} catch (OutOfMemoryError e) {
					return null;
				} catch (Throwable err) {
					err.printStackTrace();
				}
			}
		}
		// Returned for invalid sizes, an exact-size source and non-OOM failures, so the result may
		// be the very same object as the input; recycling one then recycles the other.
		return oldBitmap;
	}

	/** 将图片写入文件，目录不存在时自动创建 */
	public static String writeToFile(Bitmap bitmap, String path) {
		// Writes a quality-100 JPEG through the five-argument overload and leaves the bitmap
		// alive.
		return writeToFile(bitmap, path, 100, false);
	}

	/**
	 * path and name are joined by plain concatenation, so path must already end with a separator.
	 */
	public static String writeToFile(Bitmap bitmap, String path, String name) {
		return writeToFile(bitmap, path + name);
	}

	/**
	 * JPEG at the caller's quality; isClearMemory recycles the bitmap only after a successful
	 * write.
	 */
	public static String writeToFile(Bitmap bitmap, String path, int quality,
			boolean isClearMemory) {
		return writeToFile(bitmap, path, quality,
				Bitmap.CompressFormat.JPEG, isClearMemory);
	}

	/**
	 * WebP at quality 75; the bitmap is not recycled.
	 */
	public static String writeToWebPFile(Bitmap bitmap, String path) {
		return writeToFile(bitmap, path, 75, Bitmap.CompressFormat.WEBP, false);
	}

	// 将bitmap存储为.PNG格式
	public static String writeToPngFile(Bitmap bitmap, String path) {
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		return writeToFile(bitmap, path, 100, Bitmap.CompressFormat.PNG, false);
	}

	/**
	 * Returns the path on success and null when the bitmap is unusable or an IOException occurs.
	 * An existing file at path is replaced. If createNewFile reports false, nothing is written but
	 * the path is still returned.
	 */
	public static String writeToFile(Bitmap bitmap, String path, int quality,
			Bitmap.CompressFormat format, boolean isClearMemory) {
		if (bitmap == null || bitmap.isRecycled()) {
			LogUtils.e(TAG, "bitmap == null || bitmap.isRecycled() , writeToFile error : "+path);
			return null;
		}
		try {
			File outputFile = null;
			// mkdirs on the full path creates every missing parent and also an empty directory
			// named after the file; the delete below removes that empty directory again so
			// createNewFile can make a regular file there.
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			outputFile = new File(path);
			if (outputFile.exists()) {
				outputFile.delete();
			}
			if (outputFile.createNewFile()) {
				FileOutputStream foutputStream = new FileOutputStream(
						outputFile);
				// compress writes the encoded bytes straight into the file stream; flush then
				// close finish the file before the path is handed back.
				bitmap.compress(format, quality, foutputStream);
				foutputStream.flush();
				foutputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Recycling comes after the write so the pixels are still readable while compress runs; on
		// an exception the method has already returned null and the bitmap stays alive.
		if (isClearMemory && bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return path;
	}

	/**
	 * Recycles the bitmap unless it is null or already recycled; it behaves the same as clear().
	 */
	public static void clean(Bitmap maxBitmap) {
		if (maxBitmap != null && !maxBitmap.isRecycled()) {
			maxBitmap.recycle();
		}
	}

	/* 文件过大时采样读图并重新压缩，写入缓存图片目录 */
	public static File compressImage(String pathName, final int MAX_SIZE)
			throws IOException, FileNotFoundException {
		// Sizes are compared in kilobytes: available() on the freshly opened stream is taken as
		// the byte length and divided by 1024. Files below MAX_SIZE KB are returned as is. Larger
		// ones decode with inSampleSize = ceil(sqrt(KB / MAX_SIZE)), since sampling by n cuts the
		// pixel count by n squared; 2000 KB against 300 gives sqrt(6.67) = 2.58, so 3. The decode
		// is resized so its longer side is 600, re-encoded as JPEG 70 and written under
		// AppDirUtils.getCatchImage() with the original file name, and that File is returned. I/O
		// failures are logged and rethrown.
		File file = new File(pathName);

		FileInputStream fis = null;
		int avaliableLength;
		try {
			fis = new FileInputStream(file);
			avaliableLength = fis.available() / 1024;
		} catch (Exception e) {
			LogUtils.e(TAG, e);
			throw e;
		} finally {
			if (fis != null)
				fis.close();
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		Bitmap bitmap = null;
		if (avaliableLength >= MAX_SIZE) {
			opt.inSampleSize = (int) Math.ceil(Math.sqrt((double) avaliableLength
					/ MAX_SIZE));
			bitmap = BitmapFactory.decodeFile(pathName, opt);
			if (bitmap != null && avaliableLength >= MAX_SIZE) {
				bitmap = BitmapUtils.resizeBitmap(bitmap, 600);
			}
			if (bitmap != null && (!bitmap.isRecycled())) {
				byte[] data = bitmap2Bytes(bitmap, 70);
				if (data.length > 0) {
					File out = new File(AppDirUtils.getCatchImage(),
							file.getName());
					if (out.exists()) {
						// A previous cache entry with the same name is removed before the new
						// bytes are written.
						FileUtils.deleteAllFilesSafely(out);
					}
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(out);
						fos.write(data);
					} catch (Exception e) {
						LogUtils.e(TAG, e);
						throw e;
					} finally {
						if (fos != null)
							fos.close();
					}
					return out;
				}
			}
		}
		// Reached for small files, failed decodes and empty encodings, so callers get the
		// untouched source file.
		return file;
	}

	/**
	 * Draws an opaque rounded rectangle on a fully transparent ARGB canvas, then draws the source
	 * with SRC_IN, which keeps source pixels only where that mask has alpha, so the corners come
	 * out transparent. The mask colour matters only for its alpha. The source is not recycled.
	 */
	public static Bitmap convertToRoundedCorner(Bitmap bmp, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, rect, rect, paint);

		return output;
	}

	/**
	 * The scale is the smaller of screenWidth/width and screenWidth/height, so the longer side
	 * becomes screenWidth; the rotation follows the scaling and createBitmap shifts the rotated
	 * content back into positive coordinates. Example: 2000x1000 with screenWidth 1080 and angle
	 * 90 gives scale 0.54, 1080x540, then 540x1080. Exceptions yield null; an OutOfMemoryError is
	 * an Error and is not caught here.
	 */
	public static Bitmap scaleAndRotate(Bitmap bitmap, float screenWidth,
			int angle) {
		if (bitmap == null || bitmap.isRecycled()) {
			return bitmap;
		}
		Bitmap res = null;
		final float scale = Math.min(screenWidth / bitmap.getWidth(),
				screenWidth / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		Matrix rotateMatrix = new Matrix();
		rotateMatrix.setRotate(angle);
		matrix.postConcat(rotateMatrix);
		try {
			res = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * method description: scaleAndRotate 缩放图片和旋转 设置 scale
	 * @param bitmap
	 * @param screenWidth
	 * @param angle
	 * @param is16multiple  是否要求scale 以16的倍数
	 * @return
	 */
	public static Bitmap scaleAndRotate(Bitmap bitmap, float screenWidth,
			int angle,boolean is16multiple) {
		// Like the three-argument version, but when is16multiple is set each scaled side is
		// rounded down to a multiple of 16 with >>4<<4 and gets its own axis scale, which slightly
		// changes the aspect ratio. Example: 1000x750 with screenWidth 500 gives scale 0.5, then
		// 500 becomes 496 and 375 becomes 368, so xscale 0.496 and yscale about 0.4907.
		if (bitmap == null || bitmap.isRecycled()) {
			return bitmap;
		}
		Bitmap res = null;
		float scale = Math.min(screenWidth / bitmap.getWidth(),
				screenWidth / bitmap.getHeight());
		float xscale = scale;
		float yscale = scale;
		if (is16multiple) {
			xscale = (float)(((int)(bitmap.getWidth()*scale)>>4)<<4)/bitmap.getWidth();
			yscale = (float)(((int)(bitmap.getHeight()*scale)>>4)<<4)/bitmap.getHeight();
			LogUtils.v(TAG, "bitmap w:"+bitmap.getWidth() +" h: "+bitmap.getHeight()+" scale: "+scale+"   xScale:"+xscale+" yScale:  "+yscale);
		}
		Matrix matrix = new Matrix();
		matrix.setScale(xscale, yscale);
		Matrix rotateMatrix = new Matrix();
		rotateMatrix.setRotate(angle);
		matrix.postConcat(rotateMatrix);
		try {
			res = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/** @param bitmapPath 图片路径 */
	public static Bitmap crop(String bitmapPath, int dstWidth, int dstHeight) {
		// Decodes the file sampled toward a 400-pixel longest side, scales it to cover dstWidth x
		// dstHeight, then cuts out the centre; the decoded and the scaled intermediates are both
		// recycled along the way. Returns null if the file cannot be decoded.
		final Bitmap bitmap = createBitmap(bitmapPath);
		final Bitmap scaledBitmap = scale(bitmap, dstWidth, dstHeight,
				ImageView.ScaleType.CENTER_CROP, true);
		return crop(scaledBitmap, dstWidth, dstHeight, true);
	}

	/**
	 * 裁剪图像
	 * 
	 * @param recycle
	 *            剪裁完成之后是否销毁原图
	 * @return */
	public static Bitmap scaleAndCrop(Bitmap bitmap, int dstWidth, int dstHeight, boolean recycle) {
		// Scaling uses CENTER_CROP so the result covers the target, and crop then trims the
		// overflow equally from both sides. The crop step always passes recycle=true for the
		// intermediate; when scale returns the input itself because the factor is exactly 1, the
		// caller's bitmap is recycled even if recycle was false.
		LogUtils.d(TAG, "scaleAndCrop()...");
		final Bitmap scaledBitmap = scale(bitmap, dstWidth, dstHeight,
				ImageView.ScaleType.CENTER_CROP, recycle);
		return crop(scaledBitmap, dstWidth, dstHeight, true);
	}

	/**
	 * 裁剪图像
	 * 
	 * @param recycle
	 *            剪裁完成之后是否销毁原图
	 * @return */
	public static Bitmap crop(Bitmap bitmap, int dstWidth, int dstHeight, boolean recycle) {
		// Cuts a dstWidth x dstHeight window from the centre, offset by half the excess on each
		// axis. Example: 300x200 to 200x200 gives dx 100, x 50, y 0. The source must be at least
		// as large as the target on both axes; otherwise Bitmap.createBitmap throws
		// IllegalArgumentException, which is not caught here. Out of memory yields null.
		LogUtils.d(TAG, "crop()...");
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		int dx = Math.max(0, bitmap.getWidth() - dstWidth);
		int dy = Math.max(0, bitmap.getHeight() - dstHeight);
		int x = dx / 2;
		int y = dy / 2;
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(bitmap, x, y, dstWidth,
					dstHeight);
		} catch (OutOfMemoryError e) {
			LogUtils.e("OutOfMemoryError", "OutOfMemoryError in crop() : "
					+ e.getMessage());
		}
		// createBitmap can return the source object itself when the window covers it entirely, so
		// the identity check stops the method from recycling its own result.
		if (recycle && bitmap != result) {
			clear(bitmap);
		}
		return result;
	}

	/**
	 * 裁剪图像
	 * 
	 * @param mFlipHorizontal
	 *            镜像
	 * @param recycle
	 *            剪裁完成之后是否销毁原图
	 * @return */
	public static Bitmap crop(Bitmap bitmap, int dx, int dy, int rotate,
			boolean mFlipHorizontal, boolean recycle) {
		// Trims dx pixels from both the left and right edges and dy from top and bottom, then
		// applies the rotation, optionally preceded by postScale(1, -1), which negates y and so
		// mirrors top to bottom. Example: a 400x300 source with dx 50 and dy 25 keeps the 300x250
		// region starting at (50, 25). Negative margins, or margins over half a side, make
		// createBitmap throw IllegalArgumentException, which is not caught.
		LogUtils.d(TAG, "crop()...cropX: " + dx + " cropY:" + dy + "  rotate:"
				+ rotate);
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		int width = bitmap.getWidth() - dx * 2;
		int height = bitmap.getHeight() - dy * 2;
		Bitmap result = null;
		try {
			Matrix rotateMatrix = new Matrix();
			rotateMatrix.setRotate(rotate);
			Matrix matrix = new Matrix();
			if (mFlipHorizontal) {
				matrix.postScale(1.0F, -1.0F);
				matrix.postConcat(rotateMatrix);
			} else {
				matrix = rotateMatrix;
			}
			result = Bitmap.createBitmap(bitmap, dx, dy, width, height,
					matrix, true);
		} catch (OutOfMemoryError e) {
			LogUtils.e("OutOfMemoryError", "OutOfMemoryError in crop() : "
					+ e.getMessage());
		}
		if (recycle && bitmap != result) {
			clear(bitmap);
		}
		return result;
	}

	/**
	 * 缩放图像
	 * 
	 * @param recycle
	 *            剪裁完成之后是否销毁原图
	 * @return */
	public static Bitmap scale(Bitmap bitmap, float dstWidth, float dstHeight,
			ImageView.ScaleType type, boolean recycle) {
		// CENTER_CROP picks the factor that covers the target: if the source is relatively wider
		// than the target, heights are matched, else widths; any other type picks the factor that
		// fits inside. Example: 400x200 to 100x100 gives 100/200 = 0.5 (200x100) for CENTER_CROP
		// and 100/400 = 0.25 (100x50) otherwise. A factor of exactly 1 returns the input untouched
		// and never recycles it. On failure the result is null, and with recycle set the input is
		// still recycled because null differs from it.
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		float sourceWidth = bitmap.getWidth();
		float sourceHeight = bitmap.getHeight();
		float scale;
		if (type == ImageView.ScaleType.CENTER_CROP ? sourceWidth / sourceHeight > dstWidth
				/ dstHeight
				: sourceWidth / sourceHeight < dstWidth / dstHeight) {
			scale = dstHeight / sourceHeight;
		} else {
			scale = dstWidth / sourceWidth;
		}
		LogUtils.v(TAG, "robin scale: " + scale + " sourceWidth: "
				+ sourceWidth + " sourceHeight: " + sourceHeight + " tarW: "
				+ dstWidth + " tarH: " + dstHeight);
		if (scale == 1) {
			return bitmap;
		} else {
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			Bitmap result = null;
			try {
				result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				LogUtils.d(TAG, "robin _scaled: width : " + result.getWidth()
						+ "scaled: height : " + result.getHeight());
			} catch (IllegalArgumentException e) {
				LogUtils.e("IllegalArgumentException",
						"IllegalArgumentException in scale(): " + e.getMessage());
			} catch (OutOfMemoryError e) {
				LogUtils.e("OutOfMemoryError",
						"OutOfMemoryError in scale(): " + e.getMessage());
			}
			if (recycle && bitmap != result) {
				clear(bitmap);
			}
			return result;
		}
	}

	/** 旋转 */
	public static Bitmap rotate(Bitmap bitmap, int angle, boolean recycle) {
		// Rotates about the origin; createBitmap sizes the output to the rotated bounds, so 90 or
		// 270 degrees swaps width and height and angles that are not multiples of 90 enlarge the
		// canvas. Failure returns null, and with recycle set the input is recycled even then.
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		Bitmap result = null;
		Matrix matrix = new Matrix();
		matrix.setRotate(angle);
		try {
			result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			LogUtils.d(TAG, "robin _rotate: width : " + result.getWidth()
					+ " height : " + result.getHeight());
		} catch (IllegalArgumentException e) {
			LogUtils.e("IllegalArgumentException",
					"IllegalArgumentException in scale(): " + e.getMessage());
		} catch (OutOfMemoryError e) {
			LogUtils.e("OutOfMemoryError",
					"OutOfMemoryError in scale(): " + e.getMessage());
		}
		if (recycle && bitmap != result) {
			clear(bitmap);
		}
		return result;
	}

	/**
	 * Default longest-side target in pixels for the createBitmap decoders, and the fallback when
	 * getBitmapOptions(String, int) gets a maxSize below 1.
	 */
	private static final int MAX_SIZE = 400;

	/**
	 * Two-pass pattern: inJustDecodeBounds fills outWidth/outHeight without allocating pixels,
	 * then the same options become a real decode request. inSampleSize is the longest side divided
	 * by maxSize with integer division; BitmapFactory treats values below 1 as 1 and rounds others
	 * down to a power of two. Example: 3000x2000 with maxSize 400 gives 7, which decodes at 4,
	 * i.e. 750x500. RGB_565 halves memory against ARGB_8888 but drops alpha.
	 */
	public static BitmapFactory.Options getBitmapOptions(final String filePath,
			final int maxSize) {

		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);

		final int w = opts.outWidth;
		final int h = opts.outHeight;

		// A maxSize below 1 falls back to MAX_SIZE, so the division never sees 0.
		opts.inSampleSize = Math.max(w, h) / (maxSize < 1 ? MAX_SIZE : maxSize);
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return opts;
	}

	/**
	 * Same calculation for a stream; the bounds probe consumes bytes, so the caller must rewind or
	 * reopen before the real decode, as createBitmap(InputStream) does with mark and reset. size
	 * must not be 0, since it is an int divisor.
	 */
	public static BitmapFactory.Options getBitmapOptions(
			final InputStream inputStream, final int size) {
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputStream, null, opts);
		final int w = opts.outWidth;
		final int h = opts.outHeight;
		opts.inSampleSize = Math.max(w, h) / size;
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return opts;
	}

	/**
	 * Same calculation for a resource id; size must be nonzero.
	 */
	public static BitmapFactory.Options getBitmapOptions(
			final Resources resources, final int resourceID, final int size) {
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resourceID, opts);
		final int w = opts.outWidth;
		final int h = opts.outHeight;
		opts.inSampleSize = Math.max(w, h) / size;
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return opts;
	}

	/**
	 * Same calculation for a content URI through its own descriptor from getFileDescriptor; a null
	 * context or uri gives null, and size must be nonzero.
	 */
	public static BitmapFactory.Options getBitmapOptions(final Context context,
			final Uri uri, final int size) {
		if (context == null || uri == null) {
			return null;
		}
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		final FileDescriptor fd = getFileDescriptor(context, uri);
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fd, null, opts);
		final int w = opts.outWidth;
		final int h = opts.outHeight;
		opts.inSampleSize = Math.max(w, h) / size;
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return opts;
	}

	/**
	 * Opens the URI read-only through the ContentResolver and returns the raw descriptor, or null
	 * for null arguments or a FileNotFoundException. Each call opens a new descriptor, so
	 * createBitmap(Context, Uri, int) opens two.
	 */
	public static FileDescriptor getFileDescriptor(final Context context,
			final Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		ParcelFileDescriptor fileDescriptor = null;
		try {
			final ContentResolver resolver = context.getContentResolver();
			fileDescriptor = resolver.openFileDescriptor(uri, "r");
			final FileDescriptor fd = fileDescriptor.getFileDescriptor();
			// Left open for the caller's decode, so the finally below does not close it.
			fileDescriptor = null;
			return fd;
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fileDescriptor != null) {
				try {
					fileDescriptor.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static Bitmap createBitmap(final String filePath) {
		// Decodes with the 400-pixel default target.
		return createBitmap(filePath, MAX_SIZE);
	}

	public static Bitmap createBitmap(final String filePath, final int maxsize) {
		// Returns null for an empty path or after every attempt ran out of memory. Each
		// OutOfMemoryError doubles inSampleSize before the next of up to 21 attempts, e.g. 2, 4,
		// 8, 16. A file BitmapFactory cannot decode yields null at once, without retrying.
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		BitmapFactory.Options opts = getBitmapOptions(filePath, maxsize);
		for (int i = 0; i <= DEFAULT_DECODE_MEMORY_RETRY_COUNT; i++) {
			try {
				return BitmapFactory.decodeFile(filePath, opts);
			} catch (OutOfMemoryError e) {
				LogUtils.e("OutOfMemoryError",
						"OOM in createBitmap : " + e.getMessage());
				clean(null);
				opts.inSampleSize *= 2;
			}
		}
		return null;
	}

	public static Bitmap createBitmap(final int width, final int height,
			final Bitmap.Config config) {
		// Non-positive sizes return null without trying; each retry repeats the same width, height
		// and config, up to 21 attempts, then null.
		if (width <= 0 || height <= 0) {
			return null;
		}
		for (int i = 0; i <= DEFAULT_DECODE_MEMORY_RETRY_COUNT; i++) {
			try {
				return Bitmap.createBitmap(width, height, config);
			} catch (OutOfMemoryError e) {
				LogUtils.e("OutOfMemoryError",
						"OOM in createBitmap : " + e.getMessage());
				clean(null);
			}
		}
		return null;
	}

	public static Bitmap createBitmap(final InputStream inputStream) {
		// A stream without mark support is wrapped in a BufferedInputStream and marked with an
		// unlimited read limit, so the bounds probe in getBitmapOptions can be rewound and the
		// stream decoded from the start; the buffer keeps every byte read since the mark. Returns
		// null if reset fails. OOM retries double inSampleSize with no attempt limit. The caller
		// keeps ownership of the stream and closes it.
		if (inputStream == null) {
			return null;
		}
		final InputStream markedStream = inputStream.markSupported() ? inputStream
				: new BufferedInputStream(inputStream);
		markedStream.mark(Integer.MAX_VALUE);
		final BitmapFactory.Options opts = getBitmapOptions(markedStream,
				MAX_SIZE);
		try {
			markedStream.reset();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		while (true) {
			try {
				return BitmapFactory.decodeStream(markedStream, null, opts);
			} catch (OutOfMemoryError e) {
				LogUtils.e("OutOfMemoryError",
						"OOM in createBitmap : " + e.getMessage());
				clean(null);
				opts.inSampleSize *= 2;
			}
		}
	}
	
	public static Bitmap createBitmap(final InputStream inputStream,Rect padding,BitmapFactory.Options opts) {
		// Decodes with the caller's options and padding rect; each OutOfMemoryError doubles
		// opts.inSampleSize in the caller's own object, so the change is visible after return.
		// There is no attempt limit.
		if (inputStream == null) {
			return null;
		}
		while (true) {
			try {
				return BitmapFactory.decodeStream(inputStream, padding, opts);
			} catch (OutOfMemoryError e) {
				LogUtils.e("OutOfMemoryError",
						"OOM in createBitmap : " + e.getMessage());
				clean(null);
				opts.inSampleSize *= 2;
			}
		}
	}

	public static Bitmap createOriginalBitmap(final Context context, final int id) {
		// Decodes a resource at its stored pixel size: sample 1, and inDensity equal to
		// inTargetDensity so no density scaling is applied. RGB_565 drops alpha. Out of memory
		// yields null.
		if (context == null) {
			return null;
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), id, options);
		options.inSampleSize = 1;
		options.inDensity = options.inTargetDensity = context.getResources()
				.getDisplayMetrics().densityDpi;
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap retBitmap = null;
		try {
			retBitmap = BitmapFactory.decodeResource(context.getResources(), id, options);
		} catch (OutOfMemoryError e) {
			LogUtils.e("OutOfMemoryError", "OOM in createBitmap : " + e.getMessage());
			options.inSampleSize *= 2;
		}
		return retBitmap;
	}

	public static Bitmap createBitmap(final Context context, final int resourceID) {
		// Samples the resource toward 400 pixels on its longest side; break ends the loop on the
		// first decode that does not throw, even if it returned null. Up to 21 attempts, doubling
		// inSampleSize after each OutOfMemoryError.
		if (context == null) {
			return null;
		}
		final BitmapFactory.Options opts = getBitmapOptions(context.getResources(), resourceID,
				MAX_SIZE);
		Bitmap retBitmap = null;
		for (int i = 0; i <= DEFAULT_DECODE_MEMORY_RETRY_COUNT; i++) {
			try {
				retBitmap = BitmapFactory.decodeResource(context.getResources(), resourceID, opts);
				break;
			} catch (OutOfMemoryError e) {
				LogUtils.e("OutOfMemoryError", "OOM in createBitmap : " + e.getMessage());
				clean(null);
				opts.inSampleSize *= 2;
			}
		}
		return retBitmap;
	}

	public static Bitmap createBitmap(final Context context, final Uri uri, final int size) {
		// One descriptor is opened here for decoding and another inside getBitmapOptions for the
		// probe. After the decode, a bitmap larger than the outWidth/outHeight left in opts is
		// rescaled to exactly those values and the larger one recycled; createScaledBitmap can
		// return the same object, so the identity check keeps the result alive. A null context,
		// uri, descriptor or options object gives null.
		if (context == null || uri == null) {
			return null;
		}
		final FileDescriptor fd = getFileDescriptor(context, uri);
		final BitmapFactory.Options opts = getBitmapOptions(context, uri, size);
		if (fd == null || opts == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null, opts);
		if (bitmap != null && (bitmap.getWidth() > opts.outWidth || bitmap.getHeight() > opts.outHeight)) {
			// 尝试调整大小
			Bitmap temp = Bitmap.createScaledBitmap(bitmap, opts.outWidth, opts.outHeight, true);
			if (temp != null && temp != bitmap) {
				clear(bitmap);
			}
			if (temp != null) {
				bitmap = temp;
			}
		}
		return bitmap;
	}

	/**
	 * 修订 Bitmap，处理结束之后销毁原图
	 * 
	 * @param width
	 *            匹配的宽度
	 * @param height
	 *            匹配的高度
	 * @param radius
	 *            圆角半径
	 * @param needCrop
	 *            是否需要裁剪
	 * @param needScale
	 *            是否需要缩放
	 * @return */
	public static Bitmap revise(Bitmap bitmap, int width, int height,
			int radius, boolean needCrop, boolean needScale) {
		// Delegates with recycle=true, so the input is recycled whenever a new bitmap replaces it.
		return revise(bitmap, width, height, radius, needCrop, needScale, true);
	}

	/**
	 * 修订 Bitmap
	 * 
	 * @param width
	 *            匹配的宽度
	 * @param height
	 *            匹配的高度
	 * @param radius
	 *            圆角半径
	 * @param needCrop
	 *            是否需要裁剪
	 * @param needScale
	 *            是否需要缩放
	 * @param recycle
	 *            处理结束之后，是否销毁原图
	 * @return */
	public static Bitmap revise(Bitmap bitmap, int width, int height,
			int radius, boolean needCrop, boolean needScale, boolean recycle) {
		// Java's && binds tighter than ||, so scaleAndCrop runs when both flags are set, or when
		// radius > 0 and either dimension is positive. Otherwise needScale alone fits the image
		// inside width x height, and needCrop alone cuts the centre. A positive radius then rounds
		// the result at width x height. Example: 200x200, radius 10, both flags false still
		// scale-crops to 200x200 and then rounds with radius 10. With no flags and no radius the
		// input comes back unchanged.
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		LogUtils.d(TAG, "revise to width : " + width + " height : " + height);
		if ((needCrop && needScale) || radius > 0 && (width > 0 || height > 0)) {
			bitmap = scaleAndCrop(bitmap, width, height, recycle);
		} else if (needScale) {
			bitmap = scale(bitmap, width, height, ImageView.ScaleType.CENTER_INSIDE,
					recycle);
		} else if (needCrop) {
			bitmap = crop(bitmap, width, height, recycle);
		}
		if (radius > 0) {
			return round(bitmap, width, height, radius, recycle);
		} else {
			return bitmap;
		}
	}

	/**
	 * 修订 Bitmap (圆角)
	 * 
	 * @param width
	 *            匹配的宽度
	 * @param height
	 *            匹配的高度
	 * @param radius
	 *            圆角半径
	 * @param recycle
	 *            处理结束之后，是否销毁原图
	 * @return */
	public static Bitmap round(Bitmap bitmap, int width, int height, int radius,
			boolean recycle) {
		// Returns the input as is when either size is 0, radius is not positive or the bitmap is
		// null. Otherwise the source's region (0, 0, width, height) is drawn one to one into a new
		// ARGB_8888 bitmap through a rounded-rectangle mask with SRC_IN, so corners become
		// transparent. With recycle set the input is always recycled, since the output is always a
		// new object. Out of memory yields null.
		if (width == 0 || height == 0 || radius <= 0 || bitmap == null) {
			return bitmap;
		}
		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			LogUtils.e("OutOfMemoryError", "OutOfMemoryError in ImageUtils.round(): "
					+ e.getMessage());
		}
		if (output == null) {
			return null;
		}
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, width, height);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, radius, radius, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		if (recycle) {
			clear(bitmap);
		}
		return output;
	}

	/**
	 * 从 filename 读入图片，并做对应处理
	 * 
	 * @param width
	 *            匹配的宽度
	 * @param height
	 *            匹配的高度
	 * @param radius
	 *            圆角半径
	 * @param needCrop
	 *            是否需要裁剪
	 * @param needScale
	 *            是否需要缩放
	 * @return */
	public static Bitmap revise(String filename, Context context, int width,
			int height, int radius, boolean needCrop, boolean needScale) {
		// Reads a file from the app's private files directory, sampled toward the larger requested
		// side, then revises it with recycling.
		Bitmap bitmap = createBitmap(context, filename, Math.max(width, height));
		return revise(bitmap, width, height, radius, needCrop, needScale);
	}

	public static Bitmap revise(String filename, int width, int height,
			int radius, boolean needCrop, boolean needScale) {
		// Same, but filename is a full path; a failed decode returns null before revise runs.
		Bitmap bitmap = createBitmap(filename, Math.max(width, height));
		LogUtils.d("ImageManager", "revise  bitmap : " + bitmap + " width : "
				+ width + " height : " + height);
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		return revise(bitmap, width, height, radius, needCrop, needScale); // 如果不需要处理图片，则直接返回原图
	}

	/** 获取蒙层图片（弱引用缓存） */
	private static WeakReference<Bitmap> mMashImage;

	/**
	 * While the weak reference still holds a bitmap, that cached mask is returned whatever mashRes
	 * is passed; otherwise the drawable is rendered to a new bitmap and cached weakly, so the
	 * garbage collector can drop it once no caller holds it. Any failure is swallowed and gives
	 * null.
	 */
	public static Bitmap getMashBitmap(Resources res, int mashRes) {
		if (mMashImage != null && mMashImage.get() != null) {
			return mMashImage.get();
		}
		Bitmap mash = null;
		try {
			Drawable dw = res
					.getDrawable(mashRes);
			mash = drawableToBitmap(dw);
			mMashImage = new WeakReference<Bitmap>(mash);
		} catch (Throwable e) {
		}
		return mash;
	}

	/**
	 * @return
	 */
	public static Bitmap mashCover(Bitmap bitmap, int resid) {
		// Non-positive ids return null directly; the mask is decoded at full size through
		// UtilKit's context, and a decode failure leaves it null so the overload below returns
		// null.
		if (bitmap == null || bitmap.isRecycled() || resid <= 0) {
			return null;
		}
		Bitmap mash = null;
		try {
			mash = BitmapFactory.decodeResource(
					UtilKit.getContext().getResources(), resid);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return mashCover(bitmap, mash);
	}

	/**
	 * @param bitmap 原始的 当前会被回收
	 * @param mash
	 *            蒙层 透明
	 * @return
	 */
	public static Bitmap mashCover(Bitmap bitmap, Bitmap mash) {
		// Scales the source to fit inside the mask size, draws it at the top-left of a mask-sized
		// ARGB bitmap, then draws the mask with DST_IN, which keeps the drawn pixels only where
		// the mask has alpha, weighted by it. Example: a 400x200 source with a 100x100 mask is
		// drawn as 100x50 in the top half; the bottom half stays transparent. The scaled copy is
		// recycled afterwards; when the factor is exactly 1 that copy is the caller's own bitmap.
		// The mask is never recycled here, and any Throwable gives null.
		if (mash == null || mash.isRecycled()) {
			return null;
		}
		try {
			if (bitmap == null || bitmap.isRecycled()) {
				return null;
			}
			LogUtils.d(TAG, "mashCover mash: w=" + mash.getWidth() + " h="
					+ mash.getHeight());
			final Bitmap scaled = BitmapUtils.scale(bitmap, mash.getWidth(),
					mash.getHeight(), ImageView.ScaleType.CENTER_INSIDE, false);
			Bitmap ret = Bitmap.createBitmap(mash.getWidth(), mash.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(ret);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// The first draw uses a null paint so the source lands normally on the transparent
			// background; only the mask draw uses the DST_IN mode.
			canvas.drawBitmap(scaled, 0, 0, null);
			canvas.drawBitmap(mash, 0, 0, paint);
			paint.setXfermode(null);
			clear(scaled);
			return ret;
		} catch (Throwable e) {
			LogUtils.e("", "", e);
			return null;
		}

	}

	public static Bitmap drawableToBitmap(Drawable drawableObj) {
		try {
			// 取 drawable 的长宽
			int w = drawableObj.getIntrinsicWidth();
			// Renders the drawable at its intrinsic size, using RGB_565 only when it reports
			// itself OPAQUE. Drawables without an intrinsic size report -1, which makes
			// createBitmap throw; that and any other Throwable give null.
			int h = drawableObj.getIntrinsicHeight();

			// 取 drawable 的颜色格式
			Bitmap.Config config = drawableObj.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565;
			// 建立对应 bitmap
			Bitmap bitmap = Bitmap.createBitmap(w, h, config);
			// 建立对应 bitmap 的画布
			Canvas canvas = new Canvas(bitmap);
			// setBounds must come before draw; otherwise the drawable paints into whatever bounds
			// it already had.
			drawableObj.setBounds(0, 0, w, h);
			// 把 drawable 内容画到画布中
			drawableObj.draw(canvas);
			return bitmap;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Clamps a requested region into the source: negative x or y become 0, and w or h are
	 * shortened so the region ends at the bitmap edge. Example: on a 100x100 source, x 80 with w
	 * 50 becomes w 20. A start at or past the right or bottom edge returns null, and any
	 * createBitmap failure, such as a non-positive w or h, is printed and gives null.
	 */
	public static Bitmap clip(Bitmap src, int x, int y, int w, int h) {
		if (src == null || src.isRecycled()) {
			return null;
		}
		if (x >= src.getWidth() || y >= src.getHeight()) {
			return null;
		}
		if (0 > x) {
			x = 0;
		}
		if (0 > y) {
			y = 0;
		}
		if (x + w > src.getWidth()) {
			w = src.getWidth() - x;
		}
		if (y + h > src.getHeight()) {
			h = src.getHeight() - y;
		}
		Bitmap bit = null;
		try {
			bit = Bitmap.createBitmap(src, x, y, w, h);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bit;
	}

	/**
	 * @param imgTagId 图片在ImageView 的 Tag 的位置
	 */
	public static void refresh(final ImageView imgView, int imgTagId,
			Bitmap bitmap, Bitmap defBitmap) {
		// The view's tag at imgTagId holds the bitmap last passed in; when a different bitmap
		// arrives, the previous one is recycled, so it must not be in use anywhere else. A null or
		// recycled bitmap shows defBitmap, but the tag still stores the given bitmap, so defBitmap
		// is never recycled by this method.
		if (imgView == null) {
			return;
		}
		Bitmap lastBitmap = (Bitmap) imgView.getTag(imgTagId);
		if (lastBitmap != bitmap) {
			clear(lastBitmap);
		}
        imgView.setImageBitmap((bitmap==null||bitmap.isRecycled())?defBitmap:bitmap);
		imgView.setTag(imgTagId, bitmap);
	}

	/**
	 * Same swap with a resource fallback. Returns the hashCode of the bitmap that was just
	 * recycled, or 0 when nothing was recycled or the view is null.
	 */
	public static int refresh(final ImageView imgView, int imgTagId,
			Bitmap bitmap, int imgResId) {
		if (imgView == null) {
			return 0;
		}
		Bitmap lastBitmap = (Bitmap) imgView.getTag(imgTagId);
		int hash = 0;
		if (lastBitmap != null && lastBitmap != bitmap) {
			hash = lastBitmap.hashCode();
			clear(lastBitmap);
		}
		if (bitmap == null || bitmap.isRecycled()) {
			imgView.setImageResource(imgResId);
		} else {
			imgView.setImageBitmap(bitmap);
		}
		imgView.setTag(imgTagId, bitmap);
		return hash;
	}

	public static Bitmap createBitmap(final Context context,
			final String filename) {
		// Decodes a file from the app's private files directory with the 400-pixel default target.
		return createBitmap(context, filename, MAX_SIZE);
	}

	/** 支持在 Context.getFilesDir() 之内的文件名 */
	public static Bitmap createBitmap(final Context context,
			final String filename, final int size) {
		// The path is getFilesDir() plus a separator plus filename, so filename is taken relative
		// to that directory.
		if (context == null || TextUtils.isEmpty(filename)) {
			return null;
		}
		return createBitmap(context.getFilesDir() + File.separator + filename,
				size);
	}

	/** 支持 assets 文件夹目录及其子目录 */
	public static Bitmap createBitmapFromAsset(final Context context,
			final String filename) {
		// Opens the asset, decodes it through the mark-and-reset stream decoder, and closes the
		// asset stream in finally whether decoding worked or not. An IOException while opening
		// gives null.
		if (context == null || TextUtils.isEmpty(filename)) {
			return null;
		}
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(filename);
			bitmap = createBitmap(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	public static Bitmap createBitmapFromFile(final Context context,
			final String filename) {
		// Same for a file opened with openFileInput from the app's private files; filename must be
		// a plain name, since openFileInput rejects path separators.
		if (context == null || TextUtils.isEmpty(filename)) {
			return null;
		}
		Bitmap bitmap = null;
		FileInputStream inputStream = null;
		try {
			inputStream = context.openFileInput(filename);

			bitmap = createBitmap(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	public static Bitmap createBitmap(final Bitmap source, final int x,
			final int y, final int width, final int height, final Matrix m,
			final boolean filter) {
		// Unlike the other transforms, failure returns the source itself rather than null, so a
		// caller detects failure only by identity with source. Only a null source gives null.
		if (source == null) {
			return null;
		}
		Bitmap result = source;
		try {
			result = Bitmap.createBitmap(source, x, y, width, height, m, filter);
		} catch (IllegalArgumentException e) {
			LogUtils.e("IllegalArgumentException",
					"IllegalArgumentException in rotate(): " + e.getMessage());
		} catch (OutOfMemoryError e) {
			LogUtils.e("OutOfMemoryError",
					"OutOfMemoryError in rotate(): " + e.getMessage());
		}
		return result;
	}

	/** 返回的数据格式是 ARGB_8888 */
	static public int[] getIntArray(Bitmap source) {
		// Copies all pixels as packed ARGB ints, row by row with stride w; a 1000x1000 bitmap
		// needs 4 MB. A failed allocation leaves null; any other failure is printed.
		int[] pixels = null;
		if (source == null || source.isRecycled()) {
			return pixels;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		try {
			pixels = new int[w * h];
			source.getPixels(pixels, 0, w, 0, 0, w, h);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			LogUtils.e(TAG, "method getIntArray w : " + w);
			LogUtils.e(TAG, "method getIntArray h : " + h);
			LogUtils.e(TAG, "OutOfMemoryError in method getIntArray : " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pixels;
	}

	/** 返回ARGB_8888 格式 */
	static public Bitmap decorate(Bitmap src, int[] pixels) {
		// Writes pixels back into src in place and returns src itself, not a copy. The array must
		// hold exactly w*h ints, and src must be mutable: setPixels throws on an immutable bitmap,
		// which is caught here and gives null.
		if (src == null || src.isRecycled()) {
			return null;
		}
		if (pixels == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		try {
			if (pixels.length != w * h) {
				return null;
			}
			if (pixels.length <= 0) {
				return null;
			}
			src.setPixels(pixels, 0, w, 0, 0, w, h);
			return src;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			LogUtils.e(TAG, "method decorate w : " + w);
			LogUtils.e(TAG, "method decorate h : " + h);
			LogUtils.e(TAG, "OutOfMemoryError in method decorate : " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存图像文件信息到 MediaStore
	 * 
	 * @param resolver 当前ContentResolver
	 * @param title    文件名(默认命名方式为 title+".jpg")
	 * @param location 位置信息
	 * @param orientation 图片方向
	 * @param jpeg    图片的二进制数据
	 * @param path    保存路径
	 * @return */
	@SuppressWarnings("deprecation")
	public static Uri saveToMediaStore(ContentResolver resolver, String title,
			Location location, int orientation, byte[] jpeg, String path) {
		// ContentValues(9) is sized for the nine columns that can be put. The jpeg array only
		// fills the SIZE column; this method writes no image bytes, and the DATA column simply
		// records path. DATE_TAKEN is the current time in milliseconds, and latitude and longitude
		// are added only for a non-null location. Returns the inserted row's URI, or null after
		// logging when the insert fails.
		ContentValues values = new ContentValues(9);
		values.put(MediaStore.Images.ImageColumns.TITLE, title);
		// DISPLAY_NAME always appends .jpg to title, whatever the actual file at path is called.
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
				new Date().getTime());
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
		values.put(MediaStore.Images.ImageColumns.DATA, path);
		values.put(MediaStore.Images.ImageColumns.SIZE, jpeg.length);
		if (location != null) {
			values.put(MediaStore.Images.ImageColumns.LATITUDE,
					location.getLatitude());
			values.put(MediaStore.Images.ImageColumns.LONGITUDE,
					location.getLongitude());
		}
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
		if (uri == null) {
			LogUtils.e(TAG, "Failed to write MediaStore");
		}
		return uri;
	}

	/** 格式化 png */
	public static byte[] toBytes(Bitmap b) {
		// Encodes as PNG, which is lossless, so the quality value is ignored and alpha is kept.
		// Returns null for a null or recycled bitmap.
		if (b == null || b.isRecycled()) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] dst = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dst;
	}

	/** 以当前时间生成图片文件名 */
	public static String getImageNameByTime() {
		// Builds IMG_ followed by year, month and day, an underscore, then hour, minute and
		// second, each zero padded, and .jpg. Calendar months are zero-based, hence the +1, and
		// Locale.US keeps the digits ASCII. Two calls in the same second give the same name.
		Calendar calendar = Calendar.getInstance();
		return String.format(Locale.US, "IMG_%04d%02d%02d_%02d%02d%02d.jpg",
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND));
	}

	public static String getImageNameFromUrl(String url, String postfix) {
		// Delegates with no ignore prefix.
		return getImageNameFromUrl(url, postfix, null);
	}

	/** 截取 url 中最后一个路径分隔符（含编码形式）与后缀之间的部分 */
	public static String getImageNameFromUrl(String url, String postfix,
			String ignoreTag) {
		// Returns url unchanged when it is empty or starts with a non-empty ignoreTag. Otherwise
		// the name starts after whichever comes last of /, %2F or %252F and ends before the last
		// occurrence of postfix; if postfix is absent, end is the index of the final character.
		// Example: a/b%2Fpic.jpg with .jpg gives start 6 (after %2F) and end 9, so pic. Returns
		// null when start is not before end.
		if (!TextUtils.isEmpty(url)
				&& (TextUtils.isEmpty(ignoreTag) || !url.startsWith(ignoreTag))) {
			int end = url.lastIndexOf(postfix);
			if (end < 0) {
				end = url.length() - 1;
			}
			int slashIndex = url.lastIndexOf("/") + 1;
			int encodedSlashIndex = url.lastIndexOf("%2F") + 3;
			int doubleEncodedSlashIndex = url.lastIndexOf("%252F") + 5;
			int start = Math.max(Math.max(slashIndex, encodedSlashIndex),
					doubleEncodedSlashIndex);
			if (start >= end) {
				return null;
			}
			url = url.substring(start, end);
		}
		return url;
	}

	/**
	 * Copies into the same config and mutability; the copy has its own pixels, so recycling either
	 * one leaves the other intact.
	 */
	public static Bitmap copy(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		return bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
	}

	/** 获取圆形图片方法 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// An instance method, unlike the rest of the class. The corner radius is half the width,
		// so a square input comes out as a circle. The input is not recycled.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = bitmap.getWidth() / 2;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Opens the raw resource only to fill the TypedValue with the resource's density, closes the
	 * stream at once, then decodes with that density as the target; decodeResource takes the same
	 * density as its input, so no density scaling happens.
	 */
	public static Bitmap decodeResource(final Resources resources,
			final int resource) {
		final TypedValue value = new TypedValue();
		final InputStream rawStream = resources.openRawResource(resource, value);
		try {
			rawStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTargetDensity = value.density;

		return BitmapFactory.decodeResource(resources, resource, options);
	}

	/**
	 * Decodes a resource at full size as ARGB_8888 through UtilKit's context; every Exception and
	 * Error, OutOfMemoryError included, is printed and gives null.
	 */
	public static Bitmap decodeOptimized(final int res) {
		Bitmap bmp = null;
		try {
			final BitmapFactory.Options decodeOpt = new BitmapFactory.Options();
			decodeOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bmp = BitmapFactory.decodeResource(UtilKit.getContext()
					.getResources(), res, decodeOpt);
		} catch (final Exception e) {
			e.printStackTrace();
		} catch (final Error e) {
			e.printStackTrace();
		}
		return bmp;
	}

	/**
	 * 获取图片outHeight,outWidth{@link BitmapFactory.Options}
	 * 
	 * @param filepath
	 * @return */
	public static BitmapFactory.Options getImageInfo(final String filepath) {
		// Bounds-only decode: outWidth, outHeight and outMimeType are filled but no pixels are
		// allocated. For a file that cannot be decoded, outWidth and outHeight are -1.
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filepath, options);
			return options;
		} catch (final Exception e) {
			LogUtils.e(TAG, e);
		}
		return null;
	}

	/** 建议特殊处理注意。。。 */
	public static Bitmap decodeOptimized(final Context context, final int res,
			int reqWidth, int reqHeight) {
		// Non-positive requested sizes fall back to the display size. The sample factor divides a
		// source side by the matching requested side, using height when the source is relatively
		// wider than the request and width otherwise, so the decoded image still covers the
		// request. Example: a 2000x1000 resource with 500x500 requested has srcScale 2 > 1, so
		// 1000/500 gives sample 2 and a 1000x500 decode. A request larger than the source gives 0,
		// which BitmapFactory treats as 1.
		if (context == null) {
			return null;
		}
		Bitmap bmp = null;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeResource(context.getResources(), res,
					options);
			final int srcWidth = options.outWidth;
			final int srcHeight = options.outHeight;
			if (reqWidth <= 0 || reqHeight <= 0) {
				final WindowManager windowManager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				reqWidth = reqWidth <= 0 ? windowManager.getDefaultDisplay()
						.getWidth() : reqWidth;
				reqHeight = reqHeight <= 0 ? windowManager.getDefaultDisplay()
						.getHeight() : reqHeight;
			}
			options.inSampleSize = 1;
			final float srcScale = srcWidth * 1.0f / srcHeight;
			final float reqScale = reqWidth * 1.0f / reqHeight;
			if (ImageView.ScaleType.CENTER_CROP == ImageView.ScaleType.CENTER_CROP) {
				options.inSampleSize = (srcScale > reqScale) ? (srcHeight / reqHeight)
						: (srcWidth / reqWidth);
			} else {
				options.inSampleSize = (srcScale < reqScale) ? (srcHeight / reqHeight)
						: (srcWidth / reqWidth);
			}
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bmp = BitmapFactory.decodeResource(context.getResources(), res,
					options);
		} catch (final OutOfMemoryError e) {
			LogUtils.e("decodeOptimized OutOfMemoryError", "OOM in createBitmap : " + e.getMessage());
		} catch (final Exception e) {
			e.printStackTrace();
		} catch (final Error e) {
			e.printStackTrace();
		}
		return bmp;
	}

	/**
	 * 按目标尺寸采样解码文件
	 * 
	 * @param filepath
	 *            文件路径
	 * @param cfg
	 *            编码
	 */
	public static Bitmap decodeOptimized(final String filepath,
			final Bitmap.Config cfg, final int reqWidth, final int reqHeight) {
		// With both requested sizes positive, a bounds-only pass on a separate Options object
		// feeds calculateInSampleSize; otherwise the file is decoded at full size. Exceptions and
		// OutOfMemoryError are logged and give null.
		Bitmap bmp = null;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			// 在解码的时候修改色的呈现，8888是最高的
			options.inPreferredConfig = cfg;
			if (reqWidth > 0 && reqHeight > 0) {
				// 获取原图尺寸以计算采样率
				final BitmapFactory.Options infoOptions = new BitmapFactory.Options();
				infoOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filepath, infoOptions);
				options.inSampleSize = calculateInSampleSize(infoOptions,
						reqWidth, reqHeight);
			}
			bmp = BitmapFactory.decodeFile(filepath, options);
			if (bmp != null) {
				LogUtils.v(TAG, " decodeOptimized out w:" + bmp.getWidth()
						+ " h:" + bmp.getHeight());
			}
		} catch (final Exception e) {
			LogUtils.e(TAG, e);
		} catch (final OutOfMemoryError e) {
			LogUtils.e(TAG, e);
		}
		return bmp;
	}
	
	public static Bitmap decodeOptimized(final byte[] data,
			final Bitmap.Config cfg, final int reqWidth, final int reqHeight) {
		// Same as the file version, reading dimensions and pixels from the whole data array; a
		// null array throws inside the try and gives null.
		Bitmap bmp = null;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			// 在解码的时候修改色的呈现，8888是最高的
			options.inPreferredConfig = cfg;
			if (reqWidth > 0 && reqHeight > 0) {
				// 获取原图尺寸以计算采样率
				final BitmapFactory.Options infoOptions = new BitmapFactory.Options();
				infoOptions.inJustDecodeBounds = true;
			    BitmapFactory.decodeByteArray(data, 0, data.length, infoOptions);
				options.inSampleSize = calculateInSampleSize(infoOptions,
						reqWidth, reqHeight);
				LogUtils.v(TAG, "robin decodeOptimized bytearray src w: "+ infoOptions.outWidth+"  h:"+infoOptions.outHeight+ "  sampleSize: "+options.inSampleSize);
			}
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			LogUtils.v(TAG, "robin decodeOptimized bytearray out w:" + bmp.getWidth()
					+ " h:" + bmp.getHeight());
		} catch (final Exception e) {
			LogUtils.e(TAG, e);
		} catch (final OutOfMemoryError e) {
			LogUtils.e(TAG, e);
		}
		return bmp;
	}

	public static Bitmap decodeBytesARGBOptimized(final byte[] data,
			final int reqWidth, final int reqHeight) {
		// ARGB_8888 keeps alpha at 4 bytes per pixel.
		return decodeOptimized(data, Bitmap.Config.ARGB_8888, reqWidth,
				reqHeight);
	}

	public static Bitmap decodeOptimized(final String filepath,
			final int reqWidth, final int reqHeight) {
		// RGB_565 halves memory against ARGB_8888 but drops alpha.
		return decodeOptimized(filepath, Bitmap.Config.RGB_565, reqWidth,
				reqHeight);
	}

	public static Bitmap decodeARGBOptimized(final String filepath) {
		// Full-size ARGB decode, since -1 disables sampling.
		return decodeOptimized(filepath, Bitmap.Config.ARGB_8888, -1, -1);
	}

	/**
	 * 计算inSampleSize
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return inSampleSize */
	private static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth,
			final int reqHeight) {
		// 源图片的高度和宽度
		if (reqWidth <= 0 || reqHeight <= 0) {
			// Non-positive targets disable sampling.
			return 1;
		}
		// The starting factor is the smaller of the rounded height and width ratios; it then grows
		// by one while the sampled pixel count exceeds twice the requested area. Example:
		// 4000x3000 for 2000x500 gives ratios 6 and 2, so 2; 12,000,000 / 4 = 3,000,000 exceeds
		// the cap of 2,000,000, so the factor becomes 3, giving 1,333,333, and stops.
		// BitmapFactory then rounds 3 down to 2.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			final float totalPixels = width * height;
			// Anything more than 2x the requested pixels we'll sample down
			// further.
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			// The cap comes from int arithmetic; a product that overflows to zero or below returns
			// 1 here, which keeps the loop below from running without end.
			if (totalReqPixelsCap <= 0) {
				return 1;
			}
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	/**
	 * 获取压缩比例
	 * 
	 * @param options
	 *            options
	 * @param preferWidth
	 *            想要压缩的成宽
	 * @param preferHeight
	 *            想要压缩的成高
	 * @return 缩小的倍数 */
	public static int calculateInSampleSize1(BitmapFactory.Options options, int preferWidth,
			int preferHeight) {
		// Doubles the factor until both sampled sides fit, so the result is always a power of two
		// and BitmapFactory applies it exactly. Example: 4000x3000 into 1000x1000 tries 1, 2, then
		// 4, where 1000 and 750 both fit.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > preferHeight || width > preferWidth) {
			while (height / inSampleSize > preferHeight
					|| width / inSampleSize > preferWidth) {
				inSampleSize = inSampleSize * 2;
			}
		}
		return inSampleSize;
	}

	public static Bitmap decodeOptimized(final String filepath) {
		// No sampling: a full-size RGB_565 decode.
		return decodeOptimized(filepath, -1, -1);
	}

	//默认的最小值，如果图片宽度小于200w 或者小于200h 则不满足要求
	public static final int MIN_SIZE_INLINE_PICTURE = 200;

	/**
	 * No size arguments require 200x200; one value is used for both sides; two or more give width
	 * and height, and extras are ignored. Only the bounds are read. Example: a 300x150 file with
	 * no arguments fails because 150 < 200. A file that cannot be decoded leaves -1 sizes and also
	 * fails.
	 */
	public static boolean canUseTheImageBySize(String imageFile,
			int... NeedSize) {
		if (TextUtils.isEmpty(imageFile)) {
			return false;
		}
		int NeedWidth = MIN_SIZE_INLINE_PICTURE;
		int NeedHeight = MIN_SIZE_INLINE_PICTURE;
		if (NeedSize != null) {
			if (NeedSize.length == 1) {
				NeedWidth = NeedSize[0];
				NeedHeight = NeedSize[0];
			} else if (NeedSize.length > 1) {
				NeedWidth = NeedSize[0];
				NeedHeight = NeedSize[1];
			}
		}
		int w = 0;
		int h = 0;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeFile(imageFile, opts);
			w = opts.outWidth;
			h = opts.outHeight;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (w >= NeedWidth && h >= NeedHeight) {
			return true;
		} else {
			return false;
		}
	}

	/** 按宽高比例获取圆角图片 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float ratio) {
		// The corner radii are width/ratio and height/ratio, so ratio 2 yields an ellipse filling
		// the bitmap. The default opaque paint serves as the mask, and only its alpha matters for
		// SRC_IN.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, bitmap.getWidth() / ratio,
				bitmap.getHeight() / ratio, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/*
	 * 读取图片 EXIF 中的旋转角度
	 * 
	 * @param file 图片地址
	 */
	public static int getBitmapDegree(String file) {
		// Maps the three EXIF rotation orientations to 90, 180 or 270 degrees. Every other value,
		// including the mirrored orientations, and any failure to read the file give 0.
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(file);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception ex) {
			LogUtils.e(TAG, ex);
		}
		return degree;
	}

	/**
	 * Fills a circle of diameter sizePx centred in a new ARGB_8888 square, leaving the corners
	 * transparent. sizePx must be positive, since the allocation helper returns null otherwise.
	 */
	public static Bitmap getRoundBitmap(int sizePx, int color) {
		Bitmap output = createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		final float roundPx = sizePx / 2.0f;
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);
		return output;
	}

	/**
	 * Usable means non-null and not yet recycled, the same pair of checks the other helpers make
	 * before touching a bitmap.
	 */
	public static boolean canUse(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled();
	}

	/**
	 * The transform methods' recycle flags go through this; null and already recycled bitmaps are
	 * ignored, so a second call on the same bitmap does nothing.
	 */
	public static void clear(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** 单纯的保存图片 */
	public static final void saveImage(Bitmap bitmap, String path) {
		// Writes a quality-100 JPEG to path without creating directories or recycling the bitmap;
		// any failure is only printed.
		try {
			FileOutputStream fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 保存图片后回收原图 */
	public static final void saveShareImage(Bitmap bitmap, String path) {
		// Same write, but the finally block recycles the bitmap whether or not the write
		// succeeded, so the caller must not use it afterwards.
		try {
			FileOutputStream fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);     
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			clean(bitmap);
		}
		
	}
}
