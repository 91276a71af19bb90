/*
 * Defines the camera's selectable modes, each holding a string resource ID for its title, which
 * getTitle resolves through a Resources object. getCameraModes turns a comma-separated list of
 * mode numbers into an ordered array, or builds PRO, VIDEO, PHOTO, PORTRAIT, BEAUTY when no list
 * is given. In both paths PORTRAIT is added only when GpuSupport.isSupported reports support for
 * the given Context.
 */
package app.camera;

import android.content.Context;
import android.content.res.Resources;

import gpu.GpuSupport;

import java.util.ArrayList;

public enum CameraMode {

	PRO(StringRes.e),
	PHOTO(StringRes.n),
	PORTRAIT(StringRes.N),
	VIDEO(StringRes.f),
	BEAUTY(StringRes.b),
	TIME_LAPSE(StringRes.V),
	SHORT_VIDEO(StringRes.S),
	HDR(StringRes.D),
	DARK_CORNER(StringRes.z),
	DOCUMENTATION(StringRes.C),
	DEHAZE(StringRes.A),
	;

	private static final CameraMode[] defaultModes = new CameraMode[]{ CameraMode.PRO, CameraMode.VIDEO, CameraMode.PHOTO, CameraMode.PORTRAIT, CameraMode.BEAUTY };
	
	private final int titleResId;
	
	CameraMode(int titleResId) {
		this.titleResId = titleResId;
	}

	/**
	 * Returns null instead of a title when no Resources is passed.
	 */
	public String getTitle(Resources res) {
		String title = null;
		if(res != null) {
			title = res.getString(this.titleResId);
		}
		return title;
	}
	
	public int getTitleResId(){
		return titleResId;
	}
	
	// Parses a comma-separated list of mode numbers; null yields the default set.
	public static CameraMode[] getCameraModes(String modes, Context cxt) {
	
		ArrayList<CameraMode> modelArray = new ArrayList<CameraMode>();
		
		if(modes != null){
			String[] modeArray = modes.split(",");
			for (String mode : modeArray) {
				// Each entry goes through Integer.parseInt untrimmed, so "1, 2" or an empty string
				// throws NumberFormatException. Numbers with no case, such as 6, add nothing, and
				// a repeated number adds its mode again. For example, "3,4,9" without GPU support
				// gives PHOTO, HDR.
				switch(Integer.parseInt(mode)){
					case 1:	
						modelArray.add(CameraMode.PRO);	
					break;
					
					case 2:
						modelArray.add(CameraMode.VIDEO);
					break;
						
					case 3:
						modelArray.add(CameraMode.PHOTO);
					break;
					
					case 4:
						if(GpuSupport.isSupported(cxt)){
							modelArray.add(CameraMode.PORTRAIT);
						}
					break;
						
					
					case 5:
						modelArray.add(CameraMode.BEAUTY);
					break;
					
					case 7:
						modelArray.add(CameraMode.TIME_LAPSE);
					break;
					
					case 8:
						modelArray.add(CameraMode.SHORT_VIDEO);
					
					break;
					
					case 9:
						modelArray.add(CameraMode.HDR);
					break;
					
					
					case 10:
						modelArray.add(CameraMode.DARK_CORNER);
					break;
					
					case 11:
						modelArray.add(CameraMode.DOCUMENTATION);
					break;
					case 12:
						modelArray.add(CameraMode.DEHAZE);
					break;
					
				}
			}
		}
		else {
				modelArray.add(CameraMode.PRO);	
				modelArray.add(CameraMode.VIDEO);
				modelArray.add(CameraMode.PHOTO);
				if(GpuSupport.isSupported(cxt)){ 
					modelArray.add(CameraMode.PORTRAIT);
				}
				modelArray.add(CameraMode.BEAUTY);
		}
		
		// Copying into an array sized from the list keeps the input order.
		CameraMode[] modeArray = new CameraMode[modelArray.size()];
		modelArray.toArray(modeArray);
		return modeArray;
	}
	
}
