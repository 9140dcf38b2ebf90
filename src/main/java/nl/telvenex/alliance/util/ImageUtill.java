/*
 * Shrinks an image file by a power-of-two sample factor chosen against a target size, re-encodes
 * it as JPEG into a fixed file in the app cache and returns that file's path.
 * getDownSampleImagePath decodes the bounds first, picks the factor with sampleSize, decodes the
 * pixels through decode and decodeFile, writes the bitmap and recycles it. Every call overwrites
 * the same cache file, so a returned path is only valid until the next call.
 */
package nl.telvenex.alliance.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.androidquery.util.AQUtility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtill {
	
	private String Tag = ImageUtill.class.getSimpleName();
	private final String tempPath = "temp.JPEG";

	private Context context;
	public ImageUtill(Context context){
		this.context = context;
	}


	private String getTempImagePath() {
		
		
		File cDir = context.getCacheDir();

		File tempFile = new File(cDir.getPath() + "/" + tempPath);
		if(!tempFile.exists()){
			tempFile.canWrite();
		}
		
		return tempFile.getAbsolutePath();
	}


	/**
	 * Returns null when decoding fails, memory runs out or writing fails. imageSize is compared
	 * with the longer side of the source.
	 */
	public  String getDownSampleImagePath(String path, int imageSize){
		Bitmap bm = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			BitmapFactory.Options info = new BitmapFactory.Options();
			// Bounds-only pass: no pixels are allocated, and only outWidth and outHeight are
			// filled.
			info.inJustDecodeBounds = true;
			
			decode(path, info 	) ;
			
			int dim = info.outWidth;
			dim = Math.max(dim, info.outHeight);
			int ssize =  sampleSize(dim, imageSize);
			
			options.inSampleSize =ssize; 
			bm = decode(path,options) ;
			if (bm == null) {
				return null;
			}
			
			
			//write file
			File file = new File(getTempImagePath());
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos, 8192);

            try {
                // Quality 100 is the highest JPEG quality setting.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                fos.close();
            } finally {
                AQUtility.close(bos);
                AQUtility.close(fos);
            }

            return getTempImagePath();

		} catch(OutOfMemoryError e){
			Log.d(Tag," getDownSampleImagePath " , e);
		}
		catch (FileNotFoundException e) {
			Log.d(Tag," getDownSampleImagePath " , e);
		}
		catch (IOException e) {
			Log.d(Tag," getDownSampleImagePath " , e);
		}finally{
			if (bm != null) {
				bm.recycle();
			}
		}
		
		return null;
	}



	/**
	 * Halves actual until it is below twice target, doubling the factor each time, at most ten
	 * times (factor 1024). Example: 3000 against 500 goes to 1500 (factor 2), then 750 (factor 4),
	 * and 750 is below 1000, so the result is 4 and the decoded longer side is about 750.
	 */
	private static int sampleSize(int actual, int target) {
			int result = 1;
			
			for(int i = 0; i < 10; i++){
				if(actual < target * 2){
					break;
				}
				
				actual /= 2;
				result *= 2;
			}

			return result;
		}

		private static Bitmap decode(String path, BitmapFactory.Options options) {
			
			Bitmap result = null;
			
			if(path != null){
				result = decodeFile(path, options);
			}		
			
			if(result == null){
				if(options != null && !options.inJustDecodeBounds){
					AQUtility.debug("decode image failed", path);
				}
			}		
			
			return result;
		}

		private  static Bitmap decodeFile(String path, BitmapFactory.Options optionsNulable) {
			
			Bitmap result = null;			
			FileInputStream fis = null;
			
			// The flags below are set on the caller's options object itself, not on a copy.
			BitmapFactory.Options options = optionsNulable != null ? optionsNulable : new BitmapFactory.Options();

			
			options.inInputShareable = true;
			options.inPurgeable = true;
			
			try {
				fis = new FileInputStream(path);
				result = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
			} catch (IOException e) {
				AQUtility.report(e);
			} finally {
				AQUtility.close(fis);
			}
			
			return result;
		}
	


}
