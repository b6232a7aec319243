/*
 * Wraps a Bitmap so it can travel through a Parcel. The Bitmap constructor stores the result of
 * Bitmap.createBitmap(src), writeToParcel writes that bitmap as a nested Parcelable, and CREATOR
 * rebuilds an instance through the Parcel constructor, which reads it back with the Bitmap class
 * loader.
 */
package garberex.dragonnest.dataset;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelBitmap implements Parcelable {
	
	private Bitmap mSrc = null;  
    public ParcelBitmap(Bitmap src)  {  
    	mSrc = Bitmap.createBitmap(src);  
    }
    
    public final Bitmap getBitmap() {
        return mSrc;  
    }
    
    @Override  
    public int describeContents() {
        return 0;  
    }  
    
    public ParcelBitmap(Parcel in) {
    	mSrc = in.readParcelable(Bitmap.class.getClassLoader());  
    }
    
    @Override  
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeParcelable(mSrc, flags);  
    }  
    
    public static final Parcelable.Creator<ParcelBitmap> CREATOR = new Parcelable.Creator<ParcelBitmap>() {

		@Override
		public ParcelBitmap createFromParcel(Parcel source) {
			return new ParcelBitmap(source);
		}

		@Override
		public ParcelBitmap[] newArray(int size) {
			return new ParcelBitmap[size];
		}
    
	};     
    
}
