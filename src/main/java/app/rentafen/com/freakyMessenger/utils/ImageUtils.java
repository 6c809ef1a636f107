package app.rentafen.com.freakyMessenger.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtils {

	 /**
	* This method is to convert base64 String to bitmap
	*
	* @param base64Image String
	* @return bitmap
	*/
	public static Bitmap decodeToImage(String base64Image) {

		Bitmap bitmapImage = null;
		try {
			byte[] imageByteArray = Base64.decode(base64Image, Base64.DEFAULT);
			ByteArrayInputStream imageStream = new ByteArrayInputStream(imageByteArray);
			bitmapImage = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
			imageStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmapImage;
	}

	 /**
	* This Method is to convert bitmap to base64 string
	 * Return format in base 64
	*
	* @param image Bitmap
	* @return base64 string
	*/
	public static String encodeToString(Bitmap image) {

		ByteArrayOutputStream baos = new  ByteArrayOutputStream();
			String base64EncodedString = null;
			try {
				image.compress(Bitmap.CompressFormat.JPEG,100, baos);
				byte[] b = baos.toByteArray();
				base64EncodedString = Base64.encodeToString(b, Base64.DEFAULT);
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
		}

		return base64EncodedString;
	}

}
